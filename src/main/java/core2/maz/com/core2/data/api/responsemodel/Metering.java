/*
 * freeViews is 0 until set, while periodDays starts at 30 when the object is built through its
 * constructor, so an omitted period means a 30-day window.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * View metering of locked content: free views per period of periodDays days.
 */
public class Metering {
    private int freeViews;
    private int periodDays = 30;

    public int getFreeViews() { return freeViews; }

    public void setFreeViews(int freeViews) { this.freeViews = freeViews; }

    public int getPeriodDays() { return periodDays; }

    public void setPeriodDays(int periodDays) { this.periodDays = periodDays; }
}
