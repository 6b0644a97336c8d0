package com.renvozo.business.ads.analytics;

import static org.junit.Assert.assertFalse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Reads Avro binary datums back by the shipped client schema, as the collector would. */
final class AvroDecoder {
    private final JSONArray fields;
    private final ByteBuffer in;

    AvroDecoder(byte[] data) throws Exception {
        try (InputStream is = AvroDecoder.class.getClassLoader().getResourceAsStream("assets/ad_android_client_v17.avsc")) {
            fields = new JSONObject(new String(is.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("fields");
        }
        in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Decodes a body of exactly one datum. */
    static Map<String, Object> decode(byte[] data) throws Exception {
        AvroDecoder d = new AvroDecoder(data);
        Map<String, Object> record = d.next();
        assertFalse(d.hasNext());
        return record;
    }

    boolean hasNext() {
        return in.hasRemaining();
    }

    Map<String, Object> next() throws Exception {
        Map<String, Object> record = new LinkedHashMap<>();
        for (int i = 0; i < fields.length(); i++) {
            record.put(fields.getJSONObject(i).getString("name"), read(fields.getJSONObject(i).get("type")));
        }
        return record;
    }

    private Object read(Object type) throws Exception {
        if (type instanceof JSONArray) {
            return read(((JSONArray) type).get((int) varint()));
        }
        if (type instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (long n; (n = varint()) != 0; ) {
                for (long i = 0; i < n; i++) {
                    map.put((String) read("string"), read(((JSONObject) type).get("values")));
                }
            }
            return map;
        }
        switch ((String) type) {
            case "null":
                return null;
            case "int":
                return (int) varint();
            case "long":
                return varint();
            case "float":
                return in.getFloat();
            case "double":
                return in.getDouble();
            default:
                byte[] b = new byte[(int) varint()];
                in.get(b);
                return new String(b, StandardCharsets.UTF_8);
        }
    }

    private long varint() {
        long v = 0;
        byte b;
        int shift = 0;
        do {
            b = in.get();
            v |= (long) (b & 0x7F) << shift;
            shift += 7;
        } while (b < 0);
        return (v >>> 1) ^ -(v & 1);
    }
}
