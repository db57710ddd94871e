/*
 * A DataHolder over a map from String to String; the no-argument constructor starts it with an
 * empty HashMap.
 */
package com.valsafen.android.internal.util;

import java.util.HashMap;
import java.util.Map;

public class ReadOnlyMapString extends DataHolder<Map<String, String>, String> {

    public ReadOnlyMapString() {
        this(new HashMap<>());
    }

    public ReadOnlyMapString(Map<String, String> map) {
        super(map);
    }
}
