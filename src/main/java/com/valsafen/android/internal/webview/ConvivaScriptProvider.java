/*
 * Reads the bundled analytics script asset, fills its four device placeholders with the Build
 * brand, manufacturer, model and release values, and returns it wrapped in a script tag for
 * inclusion in an HTML page.
 */
package com.valsafen.android.internal.webview;

import android.content.Context;
import android.os.Build;

/** Conviva library script provider. */
public class ConvivaScriptProvider {

  private Context context;

  public ConvivaScriptProvider(Context context) {
    this.context = context;
  }

  public String getConvivaScript() {
    String convivaJavaScript =
        com.valsafen.android.internal.util.AssetReader.readAsset(
            "valsafen/conviva.js", this.context);
    convivaJavaScript = convivaJavaScript.replaceAll("<!-- CONVIVA_DEVICE_BRAND -->", Build.BRAND);
    convivaJavaScript =
        convivaJavaScript.replaceAll(
            "<!-- CONVIVA_DEVICE_MANUFACTURER -->", Build.MANUFACTURER);
    convivaJavaScript = convivaJavaScript.replaceAll("<!-- CONVIVA_DEVICE_MODEL -->", Build.MODEL);
    convivaJavaScript =
        convivaJavaScript.replaceAll(
            "<!-- CONVIVA_DEVICE_VERSION -->", Build.VERSION.RELEASE);
    // The asset is read again on every call; nothing is cached between calls.
    return "<script>" + convivaJavaScript + "</script>";
  }
}
