package com.renvozo.business.ads.analytics.server;

import com.google.gson.Gson;
import com.renvozo.business.ads.analytics.common.entities.BaseEntity;

import java.nio.charset.StandardCharsets;

public class ServerEntitySizer {
    static final Gson GSON = new Gson();

    /** The entity's size in a server report body, in bytes. */
    public static int sizeOf(BaseEntity entity) {
        return GSON.toJson(entity).getBytes(StandardCharsets.UTF_8).length;
    }
}
