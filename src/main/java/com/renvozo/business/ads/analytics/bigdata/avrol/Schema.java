package com.renvozo.business.ads.analytics.bigdata.avrol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The Avro schema kinds the client schema uses: records, unions, maps and primitives. */
public class Schema extends JsonProperties {
    public enum Type { RECORD, UNION, MAP, STRING, INT, LONG, FLOAT, DOUBLE, NULL }

    private final Type type;
    private final Map<String, Field> fields = new LinkedHashMap<>();
    private final List<Schema> types = new ArrayList<>();
    private Schema valueType;

    private Schema(Type type) {
        super(Collections.<String>emptySet());
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public List<Field> getFields() {
        return new ArrayList<>(fields.values());
    }

    public Field getField(String name) {
        return fields.get(name);
    }

    public List<Schema> getTypes() {
        return types;
    }

    public Schema getValueType() {
        return valueType;
    }

    @Override
    public String toString() {
        return type == Type.UNION ? types.toString() : type.name().toLowerCase(Locale.ROOT);
    }

    public static class Field {
        public final String name;
        public final Schema schema;
        public final int pos;

        Field(String name, Schema schema, int pos) {
            this.name = name;
            this.schema = schema;
            this.pos = pos;
        }
    }

    public static class Parser {
        public Schema parse(InputStream in) throws IOException {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
            try {
                return parse(new JSONTokener(new String(text.toByteArray(), StandardCharsets.UTF_8)).nextValue());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }

        private Schema parse(Object json) throws JSONException {
            if (json instanceof JSONArray) {
                Schema union = new Schema(Type.UNION);
                for (int i = 0; i < ((JSONArray) json).length(); i++) {
                    union.types.add(parse(((JSONArray) json).get(i)));
                }
                return union;
            }
            if (json instanceof JSONObject) {
                JSONObject o = (JSONObject) json;
                String kind = o.optString("type");
                if ("record".equals(kind)) {
                    Schema record = new Schema(Type.RECORD);
                    JSONArray fs = o.getJSONArray("fields");
                    for (int i = 0; i < fs.length(); i++) {
                        JSONObject f = fs.getJSONObject(i);
                        record.fields.put(f.getString("name"), new Field(f.getString("name"), parse(f.get("type")), i));
                    }
                    return record;
                }
                if ("map".equals(kind)) {
                    Schema map = new Schema(Type.MAP);
                    map.valueType = parse(o.get("values"));
                    return map;
                }
                return parse(o.get("type"));
            }
            try {
                return new Schema(Type.valueOf(String.valueOf(json).toUpperCase(Locale.ROOT)));
            } catch (IllegalArgumentException e) {
                throw new AvroRuntimeException("Undefined name: " + json);
            }
        }
    }
}
