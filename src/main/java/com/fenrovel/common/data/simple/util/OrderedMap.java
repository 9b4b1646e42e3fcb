/*
 * Keeps values by string key and remembers the order in which keys were first added; putting an
 * existing key replaces its value without moving it.
 */
package com.fenrovel.common.data.simple.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderedMap<T> {

    private final Map<String, T> map      = new HashMap<String, T>();

    private final List<String>   keyOrder = new ArrayList<String>();

    public final List<String> keys() {
        // Returns a copy, so callers can change it without affecting the map.
        return new ArrayList<String>(this.keyOrder);
    }

    public final T get(String key) {
        return map.get(key);
    }

    public final void put(String key, T value) {
        if (!map.containsKey(key)) {
            keyOrder.add(key);
        }
        map.put(key, value);
    }

    /**
     * Follows HashMap iteration order, not insertion order; use keys() with get for ordered
     * access.
     */
    public final Collection<T> values() {
        return this.map.values();
    }

    public final int size() {
        return this.keyOrder.size();
    }

    public final boolean containsKey(String key) {
        return map.containsKey(key);
    }
}
