/*
 * Bean read by field name. kvpKeys lists which key-value pairs are passed on and is null when the
 * feed sets none; it is stored as given, so duplicate keys are kept. The CCPA address and message
 * are plain nullable strings.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.List;

/**
 * The feed's Google ad settings: the KVP keys to pass on and the CCPA contacts.
 */
public class GoogleAds {
    private List<String> kvpKeys;
    private String ccpaMailId;
    private String ccpaMessage;

    public List<String> getKvpKeys() { return kvpKeys; }

    public void setKvpKeys(List<String> kvpKeys) { this.kvpKeys = kvpKeys; }

    public String getCcpaMailId() { return ccpaMailId; }

    public void setCcpaMailId(String ccpaMailId) { this.ccpaMailId = ccpaMailId; }

    public String getCcpaMessage() { return ccpaMessage; }

    public void setCcpaMessage(String ccpaMessage) { this.ccpaMessage = ccpaMessage; }
}
