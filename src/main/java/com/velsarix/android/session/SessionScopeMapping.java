/*
 * Maps each PNSessionScope ordinal to branch number 1 for LIFETIME or 2 for SESSION. Any constant
 * missing at runtime is skipped and keeps slot 0.
 */
package com.velsarix.android.session;

import com.velsarix.android.enums.PNSessionScope;

public abstract class SessionScopeMapping {
    // Branch index for each session scope, used by switches over PNSessionScope
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[PNSessionScope.values().length];
        try {
            mapping[PNSessionScope.LIFETIME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[PNSessionScope.SESSION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
