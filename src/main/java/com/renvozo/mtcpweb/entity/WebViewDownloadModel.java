package com.renvozo.mtcpweb.entity;

/**
 * The app an ad page offers for download (icon, package, name, version); the app's browser shows no download bar.
 */
public class WebViewDownloadModel {
    public WebViewDownloadModel(String iconUrl, String packageName, String appName, int versionCode) {
    }
}
