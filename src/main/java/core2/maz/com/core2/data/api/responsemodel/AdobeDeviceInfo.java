/*
 * Two nullable strings read by field name and nested as info inside AdobeRegisterCodeResponse;
 * this class treats their contents as opaque text.
 */
package core2.maz.com.core2.data.api.responsemodel;

/** AdobeDeviceInfo */
public class AdobeDeviceInfo {
    private String deviceId;
    private String deviceInfo;

    public String getDeviceId() { return deviceId; }

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public String getDeviceInfo() { return deviceInfo; }

    public void setDeviceInfo(String deviceInfo) { this.deviceInfo = deviceInfo; }
}
