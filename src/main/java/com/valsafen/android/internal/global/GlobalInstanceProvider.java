/*
 * Keeps one process-wide instance, made lazily under the class lock from the first caller's
 * context; making it also starts activity tracking, so that happens once. Later calls get the same
 * instance whatever context they pass, and the content protection registry made with it is shared
 * by all.
 */
package com.valsafen.android.internal.global;

import android.app.Application;
import android.content.Context;
import com.valsafen.android.internal.activity.ActivityTracker;
import com.valsafen.android.internal.contentprotection.integration.DefaultContentProtectionIntegrationRegistry;

/**
 * What all players of the app share: the application and the registered content protection integrations.
 */
public class GlobalInstanceProvider {
    private static GlobalInstanceProvider sharedInstance;

    private final Application application;
    private final DefaultContentProtectionIntegrationRegistry contentProtectionRegistry = new DefaultContentProtectionIntegrationRegistry();

    private GlobalInstanceProvider(Application application) {
        this.application = application;
        ActivityTracker.init(application);
    }

    /**
     * The one instance of the app, made on first use from the context's application.
     */
    public static synchronized GlobalInstanceProvider getSharedInstance(Context context) {
        if (sharedInstance == null) {
            // The application context is kept rather than the caller's, so the singleton holds no
            // activity.
            sharedInstance = new GlobalInstanceProvider((Application) context.getApplicationContext());
        }
        return sharedInstance;
    }

    public Application getApplication() {
        return application;
    }

    public DefaultContentProtectionIntegrationRegistry getContentProtectionIntegrationInitProvider() {
        return contentProtectionRegistry;
    }
}
