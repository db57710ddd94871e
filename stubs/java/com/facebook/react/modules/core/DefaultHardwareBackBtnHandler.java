// Stand-in for React Native (com.facebook.react), whose Android build is not served: what runs when JS lets back go.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
