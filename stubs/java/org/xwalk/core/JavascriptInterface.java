// Stand-in for Crosswalk's org.xwalk.core.JavascriptInterface (Crosswalk is not served): marks a method that
// Crosswalk's web view exposes to JavaScript; the project's bridges carry it beside android.webkit's one.
package org.xwalk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
