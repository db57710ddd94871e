/*
 * Builds the app's React Native instance on the first call and returns that same instance on every
 * later call. The method is synchronized, so two threads asking at once cannot build two
 * instances. The instance loads its JS from the bundled asset, turns on developer support only in
 * debug builds, and starts in the before-resume state.
 */
package core2.maz.com.core2.features.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;

import core2.maz.com.core2.BuildConfig;

/**
 * The one React Native instance of the app, running the bundled onboarding JS.
 */
public class ReactInstanceBuilder {
    private static ReactInstanceManager instance;

    public static synchronized ReactInstanceManager getInstance(Activity activity, Application application) {
        // Only the first caller's activity and application go into the instance. The arguments of
        // every later call are ignored.
        if (instance == null) {
            instance = ReactInstanceManager.builder()
                    .setApplication(application)
                    .setCurrentActivity(activity)
                    .setBundleAssetName("index.android.bundle")
                    .addPackage(new MainReactPackage())
                    .setUseDeveloperSupport(BuildConfig.DEBUG)
                    .setInitialLifecycleState(LifecycleState.BEFORE_RESUME)
                    .build();
        }
        return instance;
    }
}
