// Stand-in for the maker's share SDK's Gson deserializer of the online share config: it holds nothing.
package com.renvozo.makeupshare.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class SharePlatformDeserializer implements JsonDeserializer<ShareOnlineBean> {

    @Override
    public ShareOnlineBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return new ShareOnlineBean();
    }
}
