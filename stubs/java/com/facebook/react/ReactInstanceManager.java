// Stand-in for React Native (com.facebook.react), whose Android build is not served. It follows the host activity's
// life cycle; with no JS engine nothing consumes back, so back goes straight to the activity's default handler.
package com.facebook.react;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Application application;
    private final String bundleAssetName;
    private final boolean useDeveloperSupport;
    private final List<ReactRootView> rootViews = new ArrayList<>();
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backHandler;
    private LifecycleState state;

    private ReactInstanceManager(Builder b) {
        application = b.application;
        currentActivity = b.currentActivity;
        bundleAssetName = b.bundleAssetName;
        useDeveloperSupport = b.useDeveloperSupport;
        state = b.initialState;
    }

    public static Builder builder() {
        return new Builder();
    }

    void attachRootView(ReactRootView view) {
        if (!rootViews.contains(view)) rootViews.add(view);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        currentActivity = activity;
        backHandler = handler;
        state = LifecycleState.RESUMED;
    }

    public void onHostPause(Activity activity) {
        if (activity == currentActivity) state = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
            backHandler = null;
            rootViews.clear();
            state = LifecycleState.BEFORE_CREATE;
        }
    }

    public void onBackPressed() {
        if (backHandler != null) backHandler.invokeDefaultOnBackPressed();
    }

    /** The developer menu exists only with developer support; it names the JS bundle it would reload. */
    public void showDevOptionsDialog() {
        if (!useDeveloperSupport || currentActivity == null) return;
        // React Native opens its developer menu with reload and debugging options here; this stub
        // shows only an OK dialog naming the bundle asset.
        new AlertDialog.Builder(currentActivity).setTitle("React Native").setMessage(bundleAssetName)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static class Builder {
        private Application application;
        private Activity currentActivity;
        private String bundleAssetName;
        private boolean useDeveloperSupport;
        private LifecycleState initialState = LifecycleState.BEFORE_CREATE;

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setCurrentActivity(Activity activity) {
            this.currentActivity = activity;
            return this;
        }

        public Builder setBundleAssetName(String name) {
            this.bundleAssetName = name;
            return this;
        }

        /** With no JS engine here, a package has no native modules to register. */
        public Builder addPackage(MainReactPackage reactPackage) {
            return this;
        }

        public Builder setUseDeveloperSupport(boolean use) {
            this.useDeveloperSupport = use;
            return this;
        }

        public Builder setInitialLifecycleState(LifecycleState state) {
            this.initialState = state;
            return this;
        }

        public ReactInstanceManager build() {
            // React Native's builder also refuses to build without a JS bundle file or main module
            // path; this stub checks only the application.
            if (application == null) throw new IllegalStateException("Application property has not been set with this builder");
            return new ReactInstanceManager(this);
        }
    }
}
