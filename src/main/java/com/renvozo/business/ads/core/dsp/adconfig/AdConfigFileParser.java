/*
 * Reads a dsp configuration XML from the application's assets and turns each ad_config element
 * into a DspConfigNode keyed by its id attribute. Each config holds one DspNode per dsp element,
 * with that element's name, class and element children. getInputStream and parse are used as a
 * pair: the first opens the asset, and the second consumes and closes it. Failures at either step
 * give null, or an empty or partly filled map, rather than an exception.
 */
package com.renvozo.business.ads.core.dsp.adconfig;

import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.utils.LogUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 解析 assets 中的 dsp 配置文件：
 * {@code <ad_config id position_id page_id animator main_ad wait_load reward_ad><dsp name class>参数子元素</dsp></ad_config>}
 */
public class AdConfigFileParser {
    private static final boolean DEBUG = LogUtils.DEBUG;

    public InputStream getInputStream(String fileName) {
        // Returns null when there is no file name or application. A failure to open the asset is
        // swallowed and also gives null, which parse() turns into an empty map.
        if (fileName == null || GlobalAdConfig.getApplication() == null) {
            return null;
        }
        try {
            return GlobalAdConfig.getApplication().getAssets().open(fileName);
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d("AdConfigFileParser", "getInputStream " + fileName + " e = " + e);
            }
            return null;
        }
    }

    /**
     * @return adConfigId 到配置节点的映射；流为空或解析失败时为空 map
     */
    public Map<String, DspConfigNode> parse(InputStream in) {
        Map<String, DspConfigNode> result = new HashMap<>();
        if (in == null) {
            return result;
        }
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            // getElementsByTagName searches all descendants of the root, not only its direct
            // children.
            NodeList configs = root.getElementsByTagName("ad_config");
            for (int i = 0; i < configs.getLength(); i++) {
                Element config = (Element) configs.item(i);
                DspConfigNode node = new DspConfigNode();
                node.mAdPositionId = config.getAttribute("position_id");
                node.mPageId = config.getAttribute("page_id");
                node.mAnimator = config.getAttribute("animator");
                // main_ad and reward_ad are true only for "true" in any letter case; a missing or
                // other value gives false.
                node.mIsMainAd = Boolean.parseBoolean(config.getAttribute("main_ad"));
                // wait_load works the other way round: only the exact value "false" turns it off,
                // so a missing attribute means true.
                node.mWaitload = !"false".equals(config.getAttribute("wait_load"));
                node.mIsRewardAd = Boolean.parseBoolean(config.getAttribute("reward_ad"));
                // This also finds dsp elements nested deeper inside the ad_config, in document
                // order.
                NodeList dsps = config.getElementsByTagName("dsp");
                for (int j = 0; j < dsps.getLength(); j++) {
                    Element dsp = (Element) dsps.item(j);
                    DspNode dspNode = new DspNode();
                    dspNode.dspName = dsp.getAttribute("name");
                    dspNode.dspClassPath = dsp.getAttribute("class");
                    List<Node> bundle = new ArrayList<>();
                    // Only element children are kept, so whitespace text and comments between the
                    // parameters are dropped.
                    for (Node child = dsp.getFirstChild(); child != null; child = child.getNextSibling()) {
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            bundle.add(child);
                        }
                    }
                    dspNode.bundle = bundle;
                    node.mNodes.add(dspNode);
                }
                // A repeated id overwrites the earlier node; after a parse exception, the map
                // still holds the configs put so far.
                result.put(config.getAttribute("id"), node);
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        } finally {
            try {
                // The stream is closed here in every case, so the caller cannot reuse it.
                in.close();
            } catch (Exception ignored) {
            }
        }
        return result;
    }
}
