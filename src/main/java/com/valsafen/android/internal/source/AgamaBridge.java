/*
 * Connects player JavaScript to an EMPClient analytics client. initialise must run first: it
 * parses the player configuration JSON and builds the client. Every other JavaScript-facing method
 * returns at once while the client is null, which is the case before a successful initialise and
 * after unload. abrSession registers this object for activity lifecycle callbacks and exitSession
 * removes it; while it is registered, pause and resume are forwarded back to JavaScript. The
 * device id is kept in private shared preferences, so the first id signalled survives restarts and
 * later ids are ignored.
 */
package com.valsafen.android.internal.source;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.api.source.analytics.AgamaLogLevel;
import com.valsafen.android.api.source.analytics.AgamaPlayerConfiguration;
import com.valsafen.android.api.source.analytics.AgamaSourceConfiguration;
import com.valsafen.android.api.source.ssai.StreamType;
import com.valsafen.android.internal.util.DeviceInfo;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.gson.GsonManager;
import com.valsafen.android.internal.util.lifecycle.LifeCycleListener;

import lifecycle.LifeCycleDispatcher;

import tv.agama.emp.client.Definitions;
import tv.agama.emp.client.EMPClient;
import tv.agama.emp.client.exception.AgamaException;

class AgamaBridge implements LifeCycleListener {

    private static final String TAG = "AgamaBridge";

    /**
     * Name of the private preference file and the key under which the device id is persisted.
     */
    private static final String AGAMA_SHARED_FILE = "AGAMA_SHARED_FILE";
    private static final String AGAMA_DEVICE_ID = "AGAMA_DEVICE_ID";

    private EMPClient empClient;

    private JavaScriptExecutor javaScript;

    /**
     * Loaded from preferences in the constructor and null until an id is stored; once set,
     * signalDeviceMetadata never replaces it.
     */
    private String deviceId;

    private Context context;

    /**
     * Set in the constructor and again in initialise, and cleared by unload. signalDeviceMetadata,
     * its only reader here, gets past its guard only after initialise has fetched it again.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Kept from initialise because signalDeviceMetadata later reads the application name,
     * application version and user account id from it.
     */
    private AgamaPlayerConfiguration agamaPlayerConfiguration;

    private LifeCycleDispatcher lifecycleManager;

    AgamaBridge(LifeCycleDispatcher lifecycleManager, Context context, JavaScriptExecutor javaScript) {
        this.lifecycleManager = lifecycleManager;
        this.context = context;
        this.javaScript = javaScript;

        sharedPreferences = context.getSharedPreferences(AGAMA_SHARED_FILE, Context.MODE_PRIVATE);
        deviceId = sharedPreferences.getString(AGAMA_DEVICE_ID, null);
    }

    /**
     * Null, and any type other than DASH, HLS or HLSX, give UNDEFINED; both HLS variants give
     * APPLE_HLS.
     */
    private Definitions.DsProtocol toDsProtocol(SourceType sourceType) {
        if (sourceType == null) {
            return Definitions.DsProtocol.UNDEFINED;
        }
        switch (sourceType) {
            case DASH:
                return Definitions.DsProtocol.MPEG_DASH;
            case HLS:
            case HLSX:
                return Definitions.DsProtocol.APPLE_HLS;
            default:
                return Definitions.DsProtocol.UNDEFINED;
        }
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void abrSession(String typedSourceJSON, String agamaSourceConfigurationJSON) {
        if (empClient == null) return;
        TypedSource typedSource = GsonManager.fromJson(typedSourceJSON, TypedSource.class);
        AgamaSourceConfiguration agamaSourceConfiguration = GsonManager.fromJson(agamaSourceConfigurationJSON, AgamaSourceConfiguration.class);

        Definitions.DsPlaylistType playlistType = agamaSourceConfiguration.getStreamType() == StreamType.VOD ? Definitions.DsPlaylistType.VOD : Definitions.DsPlaylistType.LIVE;
        lifecycleManager.addListener(this);
        empClient.abrSession(typedSource.getSrc(), toDsProtocol(typedSource.getType()), agamaSourceConfiguration.getAsset(), playlistType, Definitions.ViewStates.INITIAL_BUFFERING);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void event(String eventType, String additionalInfo) {
        if (empClient == null) return;
        empClient.event(eventType, additionalInfo);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void exitSession() {
        if (empClient == null) return;
        lifecycleManager.removeListener(this);
        empClient.exitSession();
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void initialise(String agamaPlayerConfigurationJSON) {
        sharedPreferences = context.getSharedPreferences(AGAMA_SHARED_FILE, Context.MODE_PRIVATE);
        try {
            agamaPlayerConfiguration = GsonManager.fromJson(agamaPlayerConfigurationJSON, AgamaPlayerConfiguration.class);

            AgamaLogLevel agamaLogLevel = agamaPlayerConfiguration.getLogLevel();
            if (agamaLogLevel != null) {
                empClient = new EMPClient(agamaPlayerConfiguration.getConfig(), toLogLevel(agamaLogLevel));
            } else {
                empClient = new EMPClient(agamaPlayerConfiguration.getConfig());
            }
        } catch (AgamaException e) {
            Log.e(TAG, "Failed to initialise EMPClient.");
        }
    }

    @Override
    public void onTPVActivityPause() {
        // This listener is added only in abrSession and removed in exitSession, so pause and
        // resume reach JavaScript only during a session.
        javaScript.execute("agamaUpwardBridge.goingToBackground();");
    }

    @Override
    public void onTPVActivityResume() {
        javaScript.execute("agamaUpwardBridge.comingToForeground();");
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setMeasurement(String measurement, int value) {
        if (empClient == null) return;
        // The name must match a Definitions.Measurement constant exactly, otherwise valueOf throws
        // IllegalArgumentException.
        Definitions.Measurement enumMeasurement = Definitions.Measurement.valueOf(measurement);
        empClient.setMeasurement(enumMeasurement, value);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setSessionMetadataNumber(String metadata, int value) {
        if (empClient == null) return;
        // Same name rule, with Definitions.SessionMetadata; this method uses the int overload of
        // setSessionMetadata and the next method uses the String overload.
        Definitions.SessionMetadata enumMetadata = Definitions.SessionMetadata.valueOf(metadata);
        empClient.setSessionMetadata(enumMetadata, value);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setSessionMetadataString(String metadata, String value) {
        if (empClient == null) return;
        Definitions.SessionMetadata enumMetadata = Definitions.SessionMetadata.valueOf(metadata);
        empClient.setSessionMetadata(enumMetadata, value);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void shutdown(String shutdownMode) {
        if (empClient == null) return;
        // Only "shutdown_normal_shutdown" triggers a shutdown; any other mode string is ignored.
        switch (shutdownMode) {
            case "shutdown_normal_shutdown":
                empClient.shutdown(Definitions.ShutdownType.NORMAL_SHUTDOWN);
                break;
            default:
                break;
        }
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void signalDeviceMetadata(
            String deviceId,
            String ValsaFenVersion,
            String ValsaFenBuildDate
    ) {
        if (empClient == null) return;
        // The first id signalled wins. It is stored in memory and written with apply, which saves
        // asynchronously; later calls, and later runs that load it in the constructor, keep the
        // stored id and ignore the argument.
        if (this.deviceId == null) {
            this.deviceId = deviceId;

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(AGAMA_DEVICE_ID, deviceId);
            editor.apply();
        }

        empClient.setDeviceMetadata(Definitions.DeviceMetadata.DEVICE_ID, this.deviceId);
        empClient.setDeviceMetadata(Definitions.DeviceMetadata.DEVICE_TYPE, DeviceInfo.getDeviceType(context));
        empClient.setDeviceMetadata(Definitions.DeviceMetadata.DEVICE_MANUFACTURER, android.os.Build.MANUFACTURER);
        empClient.setDeviceMetadata(Definitions.DeviceMetadata.DEVICE_MODEL, android.os.Build.MODEL);
        empClient.setDeviceMetadata(Definitions.DeviceMetadata.DEVICE_IP, DeviceInfo.getIPaddress());
        empClient.setDeviceMetadata(Definitions.DeviceMetadata.DEVICE_OS, "Android");
        empClient.setDeviceMetadata(Definitions.DeviceMetadata.DEVICE_OS_VERSION, DeviceInfo.getOSMajorMinorPatch());

        empClient.setDeviceMetadata(Definitions.DeviceMetadata.PLAYER, "ValsaFen");
        empClient.setDeviceMetadata(Definitions.DeviceMetadata.PLAYER_VERSION, "4.12.4");

        empClient.setDeviceMetadata(Definitions.DeviceMetadata.EMPCLIENT_INTEGRATION_VERSION, ValsaFenVersion);
        empClient.setDeviceMetadata(Definitions.DeviceMetadata.EMPCLIENT_INTEGRATION_BUILDDATE, ValsaFenBuildDate);

        // Application name and version come from the configuration when it sets them, and
        // otherwise from DeviceInfo for this context.
        empClient.setDeviceMetadata(Definitions.DeviceMetadata.APPLICATION, agamaPlayerConfiguration.getApplication() == null ? DeviceInfo.getApplicationName(context) : agamaPlayerConfiguration.getApplication());
        empClient.setDeviceMetadata(Definitions.DeviceMetadata.APPLICATION_VERSION, agamaPlayerConfiguration.getApplicationVersion() == null ? DeviceInfo.getApplicationVersion(context) : agamaPlayerConfiguration.getApplicationVersion());

        // Connection type is sent only when DeviceInfo reports one; it is queried twice, once for
        // the check and once for the value.
        if (DeviceInfo.getConnectionType(context) != null) {
            empClient.setDeviceMetadata(Definitions.DeviceMetadata.DATA_CONNECTION_TYPE, DeviceInfo.getConnectionType(context));
        }

        // The user account id is sent only when the configuration provides one.
        if (agamaPlayerConfiguration.getUserAccountID() != null) {
            empClient.setDeviceMetadata(Definitions.DeviceMetadata.USER_ACCOUNT_ID, agamaPlayerConfiguration.getUserAccountID());
        }
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void unload() {
        // Dropping the client turns every guarded method into a no-op until initialise runs again;
        // the lifecycle listener is not removed here.
        empClient = null;
        sharedPreferences = null;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void viewStateChanged(String viewStateString) {
        if (empClient == null) return;
        Definitions.ViewStates viewState = Definitions.ViewStates.valueOf(viewStateString);
        empClient.viewStateChanged(viewState);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void viewStateExtended(String viewStateString, String targetWidth, String targetHeight) {
        if (empClient == null) return;
        Definitions.ViewStates viewState = Definitions.ViewStates.valueOf(viewStateString);
        empClient.viewStateExtended(viewState, targetWidth, targetHeight);
    }

    /**
     * ERROR, FATAL, DEBUG and INFO map one to one; every other level becomes WARNING.
     */
    private Definitions.LogLevel toLogLevel(AgamaLogLevel agamaLogLevel) {
        switch (agamaLogLevel) {
            case ERROR:
                return Definitions.LogLevel.ERROR;
            case FATAL:
                return Definitions.LogLevel.FATAL;
            case DEBUG:
                return Definitions.LogLevel.DEBUG;
            case INFO:
                return Definitions.LogLevel.INFO;
            default:
                return Definitions.LogLevel.WARNING;
        }
    }

}
