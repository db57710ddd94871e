// Stand-in for React Native (com.facebook.react), whose Android build is not served. There is no JS engine here:
// the root view is an empty frame that records which JS component it was asked to run, and with which props.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private ReactInstanceManager instanceManager;
    private String moduleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        this.instanceManager = manager;
        this.moduleName = moduleName;
        this.appProperties = initialProperties;
        manager.attachRootView(this);
    }
}
