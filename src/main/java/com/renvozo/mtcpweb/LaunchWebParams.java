/*
 * Carries the URL, title, menu flag and optional ad model that WebLauncher copies into the web
 * screen's intent. Builder fills one instance in place, and create hands it back.
 */
package com.renvozo.mtcpweb;

import com.renvozo.mtcpweb.entity.AdvertiseWebModel;

/**
 * What the in-app browser opens.
 */
public class LaunchWebParams {
    final String url;
    final String title;
    boolean showMenu;
    AdvertiseWebModel advertiseWebModel;

    LaunchWebParams(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public static class Builder {
        private final LaunchWebParams params;

        public Builder(String url, String title) {
            params = new LaunchWebParams(url, title);
        }

        public Builder setShowMenu(boolean showMenu) {
            params.showMenu = showMenu;
            return this;
        }

        public Builder setAdvertiseWebModel(AdvertiseWebModel model) {
            params.advertiseWebModel = model;
            return this;
        }

        /**
         * Returns the same instance on every call, so setters used after create still change a
         * params already handed out.
         */
        public LaunchWebParams create() {
            return params;
        }
    }
}
