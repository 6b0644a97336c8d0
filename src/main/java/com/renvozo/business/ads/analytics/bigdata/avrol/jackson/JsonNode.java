package com.renvozo.business.ads.analytics.bigdata.avrol.jackson;

/** A JSON attribute value: a String, Number, Boolean, org.json object or array. */
public final class JsonNode {
    public final Object value;

    public JsonNode(Object value) {
        this.value = value;
    }

    public boolean isTextual() {
        return value instanceof String;
    }

    public String getTextValue() {
        return isTextual() ? (String) value : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonNode && String.valueOf(value).equals(String.valueOf(((JsonNode) o).value));
    }

    @Override
    public int hashCode() {
        return String.valueOf(value).hashCode();
    }
}
