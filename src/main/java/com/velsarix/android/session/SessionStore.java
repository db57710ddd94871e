/*
 * Session data source that also exposes a RepeatingTimer record and an untyped set of entries.
 */
package com.velsarix.android.session;

import com.velsarix.android.RepeatingTimer;
import com.velsarix.android.interfaces.SessionDataProvider;

import java.util.Set;

public interface SessionStore extends SessionDataProvider {
    RepeatingTimer getRecord();

    public Set getEntries();
}
