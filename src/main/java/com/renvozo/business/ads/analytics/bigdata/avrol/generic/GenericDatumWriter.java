package com.renvozo.business.ads.analytics.bigdata.avrol.generic;

import com.renvozo.business.ads.analytics.bigdata.avrol.AvroRuntimeException;
import com.renvozo.business.ads.analytics.bigdata.avrol.Schema;
import com.renvozo.business.ads.analytics.bigdata.avrol.io.DatumWriter;
import com.renvozo.business.ads.analytics.bigdata.avrol.io.Encoder;

import java.io.IOException;
import java.util.Map;

public class GenericDatumWriter<D> implements DatumWriter<D> {
    private final Schema root;

    public GenericDatumWriter(Schema root) {
        this.root = root;
    }

    @Override
    public void write(D datum, Encoder out) throws IOException {
        write(root, datum, out);
    }

    private void write(Schema schema, Object datum, Encoder out) throws IOException {
        switch (schema.getType()) {
            case RECORD:
                for (Schema.Field f : schema.getFields()) {
                    write(f.schema, ((GenericRecord) datum).get(f.name), out);
                }
                break;
            case UNION:
                int i = resolveUnion(schema, datum);
                out.writeInt(i);
                write(schema.getTypes().get(i), datum, out);
                break;
            case MAP:
                Map<?, ?> map = (Map<?, ?>) datum;
                if (!map.isEmpty()) {
                    out.writeLong(map.size());
                    for (Map.Entry<?, ?> e : map.entrySet()) {
                        out.writeString(e.getKey().toString());
                        write(schema.getValueType(), e.getValue(), out);
                    }
                }
                out.writeLong(0);
                break;
            case STRING:
                out.writeString(datum.toString());
                break;
            case INT:
                out.writeInt((Integer) datum);
                break;
            case LONG:
                out.writeLong((Long) datum);
                break;
            case FLOAT:
                out.writeFloat((Float) datum);
                break;
            case DOUBLE:
                out.writeDouble((Double) datum);
                break;
            case NULL:
                if (datum != null) {
                    throw new AvroRuntimeException("Not null: " + datum);
                }
                break;
        }
    }

    private static int resolveUnion(Schema union, Object datum) {
        Schema.Type type = datum == null ? Schema.Type.NULL
                : datum instanceof CharSequence ? Schema.Type.STRING
                : datum instanceof Integer ? Schema.Type.INT
                : datum instanceof Long ? Schema.Type.LONG
                : datum instanceof Float ? Schema.Type.FLOAT
                : datum instanceof Double ? Schema.Type.DOUBLE
                : datum instanceof Map ? Schema.Type.MAP
                : datum instanceof GenericRecord ? Schema.Type.RECORD : null;
        for (int i = 0; i < union.getTypes().size(); i++) {
            if (union.getTypes().get(i).getType() == type) {
                return i;
            }
        }
        throw new AvroRuntimeException("Not in union " + union + ": " + datum);
    }
}
