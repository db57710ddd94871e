// Stand-in for React Native's MainReactPackage (com.facebook.react.shell), whose Android build is not served. With no
// JS engine here there are no native view managers for it to hold.
package com.facebook.react.shell;

public class MainReactPackage {
}
