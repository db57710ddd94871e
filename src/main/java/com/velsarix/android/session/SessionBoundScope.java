/*
 * Shared singleton SessionScopeProvider whose getScope always reports PNSessionScope.SESSION, so
 * callers need no new instance.
 */
package com.velsarix.android.session;

import com.velsarix.android.enums.PNSessionScope;

public final class SessionBoundScope implements SessionScopeProvider {
    public static final SessionBoundScope INSTANCE = new SessionBoundScope();
    public static final PNSessionScope scope = PNSessionScope.SESSION;

    @Override
    public final PNSessionScope getScope() {
        return scope;
    }
}
