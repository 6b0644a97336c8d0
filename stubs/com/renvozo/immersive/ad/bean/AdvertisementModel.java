// Stand-in for the maker's immersive ad SDK's page model.
package com.renvozo.immersive.ad.bean;

import java.util.HashMap;

public class AdvertisementModel {
    String html5Url;

    public static class Builder {
        private final AdvertisementModel model = new AdvertisementModel();

        public Builder setExtraMap(HashMap<String, String> extraMap) {
            return this;
        }

        public Builder setAdvertisementId(String id) {
            return this;
        }

        public Builder setAdvertisementIdeaId(String id) {
            return this;
        }

        public Builder setPageId(String pageId) {
            return this;
        }

        public Builder setHtml5Url(String url) {
            model.html5Url = url;
            return this;
        }

        public AdvertisementModel create() {
            return model;
        }
    }

    public String getHtml5Url() {
        return html5Url;
    }
}
