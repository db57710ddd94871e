/*
 * Fetches DRM licenses through a JSON envelope. The raw key request is Base64-encoded into a
 * Payload field, the whole JSON is Base64-encoded again and posted as text/plain, and the reply's
 * "license" field is Base64-decoded into the license bytes. With an auth token, the envelope holds
 * the payload and the token. Without one, it holds the payload plus a registration object built
 * from the account fields and a device description. The two choices are made per request in
 * executeKeyRequest, and each envelope is built fresh.
 */
package com.valsafen.android.internal.exoplayer.drm;

import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.valsafen.android.api.source.drm.preintegration.DRMPreIntegrationConfiguration;
import com.valsafen.android.api.source.drm.preintegration.TitaniumDRMConfiguration;
import com.valsafen.exoplayer2.drm.ExoMediaDrm;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TitaniumWidevineDrmCallback extends PostDrmCallback {

    private static final String TAG = "DrmCallback";

    private final String titaniumUrl;
    private final String accountName;
    private final String customerName;
    private final String friendlyName;
    private final String portalId;
    private final String authToken;

    /**
     * Required: titaniumUrl, accountName, customerName and portalId, each non-null and non-empty,
     * else IllegalArgumentException. The friendlyName and authToken may be null. A null authToken
     * switches requests to the registration envelope, and a null friendlyName leaves that key out,
     * because JSONObject.put with a null value removes the mapping.
     */
    public TitaniumWidevineDrmCallback(String titaniumUrl, String accountName, String customerName, String friendlyName, String portalId, String authToken) {
        this.titaniumUrl = titaniumUrl;
        this.accountName = accountName;
        this.customerName = customerName;
        this.friendlyName = friendlyName;
        this.portalId = portalId;
        this.authToken = authToken;

        if (titaniumUrl == null || titaniumUrl.isEmpty()) {
            throw new IllegalArgumentException("No valid Tatinium backend URL specified!");
        }

        if (accountName == null || accountName.isEmpty()) {
            throw new IllegalArgumentException("No valid accountName specified!");
        }

        if (customerName == null || customerName.isEmpty()) {
            throw new IllegalArgumentException("No valid customerName specified!");
        }

        if (portalId == null || portalId.isEmpty()) {
            throw new IllegalArgumentException("No valid portalId specified!");
        }
    }

    /**
     * getWidevine() must return non-null, since its URL is read before the constructor validates
     * anything.
     */
    private static TitaniumWidevineDrmCallback fromTitaniumConfiguration(TitaniumDRMConfiguration configuration) {
        return new TitaniumWidevineDrmCallback(
                configuration.getWidevine().getLicenseAcquisitionURL(),
                configuration.getAccountName(),
                configuration.getCustomerName(),
                configuration.getFriendlyName(),
                configuration.getPortalId(),
                configuration.getAuthToken());
    }

    /**
     * JSONException is turned into an unchecked RuntimeException. This builder runs before the
     * post in executeKeyRequest, outside its try block, so such a failure propagates unchanged
     * instead of becoming an IOException.
     */
    private JSONObject buildRegistrationJson() {

        JSONObject json = new JSONObject();

        try {
            json.put("CustomerName", customerName);
            json.put("AccountName", accountName);
            json.put("PortalId", portalId);
            json.put("FriendlyName", friendlyName);
            json.put("DeviceInfo", buildDeviceInfoJson());
        }
        catch (JSONException e) {
            throw new RuntimeException("Unable to encode request data: " + e.getMessage(), e);
        }

        return json;
    }

    /**
     * Precondition: configuration must be a TitaniumDRMConfiguration, or the cast throws
     * ClassCastException.
     */
    public static TitaniumWidevineDrmCallback createTitaniumWidevineDrmCallback(DRMPreIntegrationConfiguration configuration) {
        TitaniumDRMConfiguration titaniumConfiguration = (TitaniumDRMConfiguration) configuration;
        return fromTitaniumConfiguration(titaniumConfiguration);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws IOException {
        final Uri.Builder uriBuilder = Uri.parse(titaniumUrl).buildUpon();
        final Map<String, String> requestProperties = new HashMap<>();
        requestProperties.put("Content-Type", "text/plain;charset=UTF-8");

        byte[] requestBytes = null;
        // Any non-null authToken, even an empty one, selects the auth envelope. Either envelope is
        // turned into bytes with the default charset and then Base64-encoded with NO_WRAP, so the
        // body is a single line. The key bytes are therefore encoded twice: key bytes 1, 2, 3
        // become Payload "AQID" inside the JSON, and that JSON is encoded again.
        if (authToken != null) {
            requestBytes = Base64.encode(buildAuthJson(request.getData()).getBytes(), Base64.NO_WRAP);
        } else {
            requestBytes = Base64.encode(buildRequestJson(request.getData()).getBytes(), Base64.NO_WRAP);
        }

        String url = uriBuilder.build().toString();

        try {
            // The reply must be a JSON object with a string "license" field. A reply that is not
            // JSON, or lacks the field, throws JSONException, which is turned into an IOException
            // below.
            byte[] response = post(url, requestBytes, requestProperties);
            JSONObject code = new JSONObject(new String(response));
            String license = code.getString("license");
            return Base64.decode(license, Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Error during license acquisition", e);
            throw new IOException("License not found: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "Error during license acquisition", e);
            throw new IOException("Error during license acquisition", e);
        } catch (JSONException e) {
            throw new IOException("Error during license acquisition", e);
        }

    }

    /**
     * Registration envelope, used when no auth token is configured: it holds the Base64 key
     * request plus the account and device description from buildRegistrationJson.
     */
    private String buildRequestJson(byte[] key) {
        JSONObject json = new JSONObject();

        try {
            String request = new String(Base64.encode(key, Base64.NO_WRAP));
            json.put("Payload", request);
            json.put("LatensRegistration", buildRegistrationJson());
        }
        catch (JSONException e) {
            throw new RuntimeException("Unable to encode request data: " + e.getMessage(), e);
        }

        return json.toString();
    }

    /**
     * On API 21 and later, the first entry of SUPPORTED_ABIS is the device's preferred ABI. Older
     * releases only offer CPU_ABI. Every other value except manufacturer and model is a fixed
     * string, so the server sees the same DRM description from every device.
     */
    private JSONObject buildDeviceInfoJson() {
        JSONObject json = new JSONObject();

        String abi;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abi = Build.SUPPORTED_ABIS[0];
        } else {
            abi = Build.CPU_ABI;
        }

        try {
            json.put("FormatVersion", "1");
            json.put("DeviceType", "ANDROID");
            json.put("OSType", abi);
            json.put("OSVersion", "");
            json.put("DRMProvider", "Google");
            json.put("DRMVersion", "v5.0.0-android");
            json.put("DRMType", "Widevine");
            json.put("DeviceVendor", Build.MANUFACTURER);
            json.put("DeviceModel", Build.MODEL);
        }
        catch (JSONException e) {
            throw new RuntimeException("Unable to encode request data: " + e.getMessage(), e);
        }

        return json;
    }

    /**
     * Auth envelope: the Base64 key request plus the configured token, with no account or device
     * data.
     */
    private String buildAuthJson(byte[] key) {
        JSONObject json = new JSONObject();

        try {
            String request = new String(Base64.encode(key, Base64.NO_WRAP));
            json.put("Payload", request);
            json.put("AuthToken", authToken);
        }
        catch (JSONException e) {
            throw new RuntimeException("Unable to encode request data: " + e.getMessage(), e);
        }

        return json.toString();
    }
}
