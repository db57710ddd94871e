/*
 * Gson bean where the nested info object maps to AdobeDeviceInfo. id, code and info each stay null
 * when their key is missing, so code should be checked before it is shown.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The registration code the user enters on the provider site.
 */
public class AdobeRegisterCodeResponse {
    private String id;
    private String code;
    private AdobeDeviceInfo info;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }

    public AdobeDeviceInfo getInfo() { return info; }

    public void setInfo(AdobeDeviceInfo info) { this.info = info; }
}
