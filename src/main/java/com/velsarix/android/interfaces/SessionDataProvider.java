/*
 * Contract for anything that exposes its session data as a PreferenceStore.
 */
package com.velsarix.android.interfaces;

import com.velsarix.android.PreferenceStore;

public interface SessionDataProvider {
    PreferenceStore getSessionData();
}
