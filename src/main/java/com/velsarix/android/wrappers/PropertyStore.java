package com.velsarix.android.wrappers;

import java.util.HashMap;

public final class PropertyStore {

    /**
     * Mutable raw map that starts out empty.
     */
    public final HashMap properties = new HashMap<>();

}
