/*
 * Contract for objects that report which PNSessionScope they belong to.
 */
package com.velsarix.android.session;

import com.velsarix.android.enums.PNSessionScope;

public interface SessionScopeProvider {
    PNSessionScope getScope();
}
