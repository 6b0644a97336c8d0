package com.renvozo.business.ads.analytics.bigdata.avrol.util;

import com.renvozo.business.ads.analytics.bigdata.avrol.jackson.JsonNode;

public class JacksonUtils {
    public static Object toObject(JsonNode node) {
        return node == null ? null : node.value;
    }
}
