package com.velsarix.android.wrappers;

import java.util.HashMap;

public abstract class PropertyRegistry
{
    /**
     * Mutable raw map, created empty and shared by every subclass instance.
     */
    public final HashMap properties = new HashMap<>();
}
