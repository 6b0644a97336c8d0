package com.renvozo.business.ads.analytics.bigdata.avrol.jackson;

/** Receives the JSON attributes a schema writes out. */
public interface JsonGenerator {
    void writeObjectField(String name, JsonNode value);
}
