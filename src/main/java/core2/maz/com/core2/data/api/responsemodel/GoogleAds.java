package core2.maz.com.core2.data.api.responsemodel;

import java.util.List;

/**
 * The feed's Google ad settings: the ad tag, the KVP keys to pass on and the CCPA contacts.
 */
public class GoogleAds {
    private String adTagUrl;
    private List<String> kvpKeys;
    private String ccpaMailId;
    private String ccpaMessage;

    public String getAdTagUrl() { return adTagUrl; }

    public void setAdTagUrl(String adTagUrl) { this.adTagUrl = adTagUrl; }

    public List<String> getKvpKeys() { return kvpKeys; }

    public void setKvpKeys(List<String> kvpKeys) { this.kvpKeys = kvpKeys; }

    public String getCcpaMailId() { return ccpaMailId; }

    public void setCcpaMailId(String ccpaMailId) { this.ccpaMailId = ccpaMailId; }

    public String getCcpaMessage() { return ccpaMessage; }

    public void setCcpaMessage(String ccpaMessage) { this.ccpaMessage = ccpaMessage; }
}
