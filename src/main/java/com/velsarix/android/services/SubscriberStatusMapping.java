/*
 * Builds a table from each PNSubscriberStatus ordinal to a fixed branch number from 1 to 4, which
 * switches over the status can index.
 */
package com.velsarix.android.services;

import com.velsarix.android.enums.PNSubscriberStatus;

public abstract class SubscriberStatusMapping
{
    // Branch index for each subscriber status, used by switches over PNSubscriberStatus
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The table is sized to the enum's constant count at runtime, and any ordinal not set
        // below stays 0.
        int[] mapping = new int[PNSubscriberStatus.values().length];
        try {
            // If a constant is missing at runtime, the NoSuchFieldError is swallowed so its slot
            // stays 0 and class setup still completes.
            mapping[PNSubscriberStatus.SUBSCRIBED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[PNSubscriberStatus.DISMISSED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[PNSubscriberStatus.DENIED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[PNSubscriberStatus.NOT_DETERMINED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }

}
