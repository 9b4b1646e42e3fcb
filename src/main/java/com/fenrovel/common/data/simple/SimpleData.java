/*
 * Key-value access to a named data record: list its keys, read, set or remove values, and query
 * their classes.
 */
package com.fenrovel.common.data.simple;

import java.util.Set;

public interface SimpleData {
    String getSimpleName();

    DataFormatType getFormat();

    Set<String> keys();

    Object get(String key);

    boolean set(String key, Object value);

    void remove(String key);

    Class<?> getClassOf(String key);

    Class<?> getTypeOf(String key, int index);
}
