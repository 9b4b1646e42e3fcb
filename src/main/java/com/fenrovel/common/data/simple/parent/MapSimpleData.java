/*
 * Stores arbitrary keyed values in a concurrent map for nodes that have no fixed class;
 * DATA_NAME.unknown maps to this class. Its keys are whatever has been set, and its node name can
 * be set freely.
 */
package com.fenrovel.common.data.simple.parent;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.DataFormatType;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MapSimpleData implements DataAccessor {

    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

    private String                    name   = "unknown";

    @Override
    public final String getNodeName() {
        return name;
    }

    @Override
    public final void setNodeName(String name) {
        this.name = name;
    }

    @Override
    public final Set<String> keys() {
        return this.values.keySet();
    }

    @Override
    public final boolean set(String key, Object value) {
        // Null values are dropped, since ConcurrentHashMap rejects them, leaving any earlier value
        // for the key in place; the result is still true.
        if (value != null) {
            this.values.put(key, value);
        }
        return true;
    }

    @Override
    public final Object get(String key) {
        return this.values.get(key);
    }

    @Override
    public final Class<?> getClassOf(String key) {
        Object value = this.get(key);
        return value == null ? null : value.getClass();
    }

    /**
     * Map entries have no declared generic types, so there is nothing to report.
     */
    @Override
    public final Class<?> getTypeOf(String key, int index) {
        return null;
    }

    @Override
    public final DataFormatType getFormat() {
        return DataFormatType.xml;
    }
}
