package com.renvozo.business.ads.analytics.bigdata.avrol;

import com.renvozo.business.ads.analytics.bigdata.avrol.jackson.JsonGenerator;
import com.renvozo.business.ads.analytics.bigdata.avrol.jackson.JsonNode;
import com.renvozo.business.ads.analytics.bigdata.avrol.util.JacksonUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds extra JSON attributes keyed by name, apart from the reserved names given by the subclass.
 */
public abstract class JsonProperties {
    public static final NullMarker NULL = new NullMarker();
    /**
     * Insertion order is kept, so writeProperties emits properties in the order they were added.
     */
    Map<String, JsonNode> properties = new LinkedHashMap<>(1);
    private Set<String> reservedNames;

    JsonProperties(Set<String> reserved) {
        this.reservedNames = reserved;
    }

    public String getString(String name) {
        JsonNode tree = this.getProp(name);
        // Null both when the property is missing and when it is not a text node.
        return tree != null && tree.isTextual() ? tree.getTextValue() : null;
    }

    void writeProperties(JsonGenerator g) {
        for (Map.Entry<String, JsonNode> entry : this.properties.entrySet()) {
            g.writeObjectField(entry.getKey(), entry.getValue());
        }
    }
    
    /**
     * A property is write-once: reserved names and null values throw, adding an equal value again
     * is a no-op, and a different value throws.
     */
    @Deprecated
    public synchronized void addProp(String name, JsonNode value) {
        if (reservedNames.contains(name)) {
            throw new AvroRuntimeException("Can't set reserved property: " + name);
        }

        if (value == null) {
            throw new AvroRuntimeException("Can't set a property to null: " + name);
        }

        JsonNode old = properties.get(name);
        if (old == null) {
            properties.put(name, value);
        } else if (!old.equals(value)) {
            throw new AvroRuntimeException("Can't overwrite property: " + name);
        }
    }

    @Deprecated
    public synchronized JsonNode getProp(String name) {
        return properties.get(name);
    }

    public synchronized Object getValue(String name) {
        return JacksonUtils.toObject(properties.get(name));
    }

    /**
     * The private constructor leaves NULL as the only instance.
     */
    public static class NullMarker {
        private NullMarker() {}
    }
}
