/*
 * Gives the current default locale's language code, such as "en", on each call.
 */
package com.renvozo.mtcpweb.util;

import java.util.Locale;

public class LocaleUtils {
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
