/*
 * Reached through Feed.getTve. provider and data each stay null when absent, and the statement
 * itself sits one level down, in getData().getSoftware_statement().
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * TV Everywhere sign-in: the pay-TV provider and the software statement of the app.
 */
public class Tve {
    private String provider;
    private TveData data;

    public String getProvider() { return provider; }

    public void setProvider(String provider) { this.provider = provider; }

    public TveData getData() { return data; }

    public void setData(TveData data) { this.data = data; }
}
