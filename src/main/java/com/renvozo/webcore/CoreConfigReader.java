package com.renvozo.webcore;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the web core settings from assets/core_config.properties; empty when there is none.
 */
public class CoreConfigReader {
    public static Properties readProperties(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("core_config.properties")) {
            properties.load(in);
        } catch (Exception e) {
            // no settings file
        }
        return properties;
    }
}
