/*
 * Both flags are set together by the constructor, and there is no no-argument constructor, so code
 * must give both values up front. getConsent uses get rather than is for a boolean.
 */
package core2.maz.com.core2.data.model;

/**
 * The user's GDPR consents sent with sign-up and login.
 */
public class GdprModel implements java.io.Serializable {
    private boolean consent;
    private boolean third_party_consent;

    public GdprModel(boolean consent, boolean third_party_consent) {
        this.consent = consent;
        this.third_party_consent = third_party_consent;
    }

    public boolean getConsent() { return consent; }

    public void setConsent(boolean consent) { this.consent = consent; }

    public boolean getThird_party_consent() { return third_party_consent; }

    public void setThird_party_consent(boolean third_party_consent) { this.third_party_consent = third_party_consent; }
}
