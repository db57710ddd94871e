/*
 * Holds one SubscriptionHelpEntry under each of the keys en, es and pt. A key the data leaves out
 * stays null, so check each getter's result for null before using it.
 */
package core2.maz.com.core2.data.api.responsemodel;

/** SubscriptionHelpLanguages */
public class SubscriptionHelpLanguages {
    private SubscriptionHelpEntry en;
    private SubscriptionHelpEntry es;
    private SubscriptionHelpEntry pt;

    public SubscriptionHelpEntry getEn() { return en; }

    public void setEn(SubscriptionHelpEntry en) { this.en = en; }

    public SubscriptionHelpEntry getEs() { return es; }

    public void setEs(SubscriptionHelpEntry es) { this.es = es; }

    public SubscriptionHelpEntry getPt() { return pt; }

    public void setPt(SubscriptionHelpEntry pt) { this.pt = pt; }
}
