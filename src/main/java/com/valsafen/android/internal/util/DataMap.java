/*
 * A DataHolder over a String-to-Object map, with put, get and containsKey passed straight to that
 * map.
 */
package com.valsafen.android.internal.util;

import java.util.HashMap;
import java.util.Map;

public class DataMap extends DataHolder<Map<String, Object>, Object> {
    public DataMap() {
        // The default HashMap accepts null values and keeps no key order.
        this(new HashMap<>());
    }

    /**
     * The given map is wrapped as it is, so writes through this holder change the caller's map.
     */
    public DataMap(Map<String, Object> map) {
        super(map);
    }

    public void put(String key, Object value) {
        getData().put(key, value);
    }

    public Object get(String key) {
        return getData().get(key);
    }

    public boolean containsKey(String key) {
        return getData().containsKey(key);
    }
}
