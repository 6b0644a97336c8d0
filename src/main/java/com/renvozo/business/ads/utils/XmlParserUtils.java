/*
 * Copies a DOM node's text into an int, String or boolean only when the node name equals tagName.
 * Otherwise the passed-in value is returned unchanged, so a caller can run each node through the
 * getters and carry the results along. The int and String getters overwrite only a value that is
 * still unset (-4095 or empty), while the boolean getter overwrites on every match.
 */
package com.renvozo.business.ads.utils;

import android.text.TextUtils;

import org.w3c.dom.Node;

/**
 * XmlParserUtils 工具类
 */
public final class XmlParserUtils {
    private static final boolean DEBUG = LogUtils.isEnabled;

    public static int getXmlIntElement(Node node, String tagName, int value) {
        // -4095 marks an unset value. Parse failure returns -4095 again, so the value stays unset.
        // For example, a node "w" with text "12" and tagName "w" gives 12, and later matches leave
        // it.
        if (value == -4095) {
            String nodeName = node.getNodeName();
            if (!TextUtils.isEmpty(nodeName) && !TextUtils.isEmpty(tagName) && nodeName.equals(tagName)) {
                value = StringUtils.parseIntOrDefault(node.getTextContent(), -4095);
            }
        }
        return value;
    }

    public static String getXmlStringElement(Node node, String tagName, String value) {
        // Only a null or empty value is filled, so the first matching node wins.
        if (TextUtils.isEmpty(value) && node != null) {
            String nodeName = node.getNodeName();
            if (!TextUtils.isEmpty(nodeName) && !TextUtils.isEmpty(tagName) && nodeName.equals(tagName)) {
                value = node.getTextContent();
            }
        }
        return value;
    }

    public static boolean getXmlBooleanElement(Node node, String tagName, boolean value) {
        if (node == null) {
            return value;
        }

        String nodeName = node.getNodeName();
        if (DEBUG) {
            LogUtils.d("XmlParserUtils", "getXmlBooleanElement NodeName : " + nodeName);
        }
        if (!TextUtils.isEmpty(nodeName) && !TextUtils.isEmpty(tagName) && nodeName.equals(tagName)) {
            // parseBoolean gives true only for "true" in any case. Any other text, such as "1",
            // gives false, so the default never survives a match.
            value = StringUtils.parseBooleanOrDefault(node.getTextContent(), value);
            if (DEBUG) {
                LogUtils.d("XmlParserUtils", "StringUtils.parseBoolean : " + value);
            }
        }

        return value;
    }

}
