package com.fenrovel.common.data.simple;

import java.util.Set;

/**
 * Data bean read and written by key, named by its node name; the codecs walk it through keys(),
 * get/set and the declared types.
 */
public interface DataAccessor {
    String getNodeName();

    void setNodeName(String name);

    Set<String> keys();

    Object get(String key);

    boolean set(String key, Object value);

    Class<?> getClassOf(String key);

    /**
     * index selects one of the type arguments of the field named by key.
     */
    Class<?> getTypeOf(String key, int index);

    DataFormatType getFormat();
}
