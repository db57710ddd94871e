/*
 * Shared singleton SessionScopeProvider whose getScope always reports PNSessionScope.LIFETIME, so
 * callers need no new instance.
 */
package com.velsarix.android.session;

import com.velsarix.android.enums.PNSessionScope;

public final class LifetimeScope implements SessionScopeProvider {
    public static final LifetimeScope INSTANCE = new LifetimeScope();
    public static final PNSessionScope scope = PNSessionScope.LIFETIME;

    @Override
    public final PNSessionScope getScope() {
        return scope;
    }
}
