package com.velsarix.android.wrappers;

import java.util.ArrayList;
import java.util.HashMap;

public final class PropertyStore {

    /**
     * Mutable map of listener lists by key; starts out empty.
     */
    public final HashMap<String, ArrayList<UnaryListener>> properties = new HashMap<>();

}
