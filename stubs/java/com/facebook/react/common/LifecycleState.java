// Stand-in for React Native's LifecycleState (com.facebook.react.common), whose Android build is not served.
package com.facebook.react.common;

public enum LifecycleState { BEFORE_CREATE, BEFORE_RESUME, RESUMED }
