/*
 * Holds a numeric locale id, country, region, language list, signature string and a usage-tracking
 * flag, on top of what MasterResponse carries. Only getters are declared, so values cannot be
 * changed through this class.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.List;

public class SignatureResponseModel extends MasterResponse {

    private int locale_id;
    private String country;
    private List<String> languages;
    private String region;
    private String signature;
    private boolean app_usage_tracking;

    public int getLocale_id()
    {
        return locale_id;
    }


    public String getCountry()
    {
        return country;
    }


    public List<String> getLanguages()
    {
        return languages;
    }


    public String getRegion()
    {
        return region;
    }

    public String getSignature()
    {
        return signature;
    }

    public boolean getApp_usage_tracking() {return app_usage_tracking;}

    /**
     * Leaves out country and region, and wraps the boolean in quotes as if it were text.
     */
    @Override
    public String toString() {
        return "SignatureResponseModel{" +
                "locale_id=" + locale_id +
                ", languages=" + languages +
                ", signature='" + signature + '\'' +
                ", appUsageTracking='" + app_usage_tracking + '\'' +
                '}';
    }

}
