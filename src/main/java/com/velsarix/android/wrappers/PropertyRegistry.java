package com.velsarix.android.wrappers;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PropertyRegistry
{
    /**
     * Mutable map of listener lists by key, created empty for each instance.
     */
    public final HashMap<String, ArrayList<NullaryListener>> properties = new HashMap<>();
}
