package com.renvozo.makeup.api.dataanalysis;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.renvozo.makeupcore.bean.MainPopBean;

import java.lang.reflect.Type;

/**
 * Reads the main pop-up answer; an answer that is not an object (the server's [] or "" for
 * "none") reads as no pop-up.
 */
public class MainPopDeserializer implements JsonDeserializer<MainPopBean> {

    @Override
    public MainPopBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return json.isJsonObject() ? new Gson().fromJson(json, MainPopBean.class) : null;
    }
}
