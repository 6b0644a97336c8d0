package com.renvozo.makeup.api.dataanalysis;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.renvozo.makeupcore.bean.BannerResultEntity;

import java.lang.reflect.Type;

/**
 * Reads the banner answer; an answer that is not an object (the server's [] or "" for "none")
 * reads as an empty result.
 */
public class BannerDeserializer implements JsonDeserializer<BannerResultEntity> {

    @Override
    public BannerResultEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return json.isJsonObject() ? new Gson().fromJson(json, BannerResultEntity.class) : new BannerResultEntity();
    }
}
