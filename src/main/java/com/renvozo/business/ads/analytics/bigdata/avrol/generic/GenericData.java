package com.renvozo.business.ads.analytics.bigdata.avrol.generic;

import com.renvozo.business.ads.analytics.bigdata.avrol.AvroRuntimeException;
import com.renvozo.business.ads.analytics.bigdata.avrol.Schema;

public class GenericData {

    /** Values by field position; put of a name the schema lacks throws. */
    public static class Record implements GenericRecord {
        private final Schema schema;
        private final Object[] values;

        public Record(Schema schema) {
            this.schema = schema;
            values = new Object[schema.getFields().size()];
        }

        @Override
        public void put(String key, Object value) {
            Schema.Field field = schema.getField(key);
            if (field == null) {
                throw new AvroRuntimeException("Not a valid schema field: " + key);
            }
            values[field.pos] = value;
        }

        @Override
        public Object get(String key) {
            Schema.Field field = schema.getField(key);
            return field == null ? null : values[field.pos];
        }
    }
}
