/*
 * Holds a print subscriber's status as plain values: the start and end dates stay strings and are
 * not parsed here, and allAccessActive is a stored flag rather than a result computed from those
 * dates, so the two are set and read independently.
 */
package core2.maz.com.core2.data.model;

/**
 * A print subscriber's access period and message.
 */
public class SubscriberDataModel {
    private String startdate;
    private String enddate;
    private boolean allAccessActive;
    private String userMessageDescription;

    public String getStartdate() { return startdate; }

    public void setStartdate(String startdate) { this.startdate = startdate; }

    public String getEnddate() { return enddate; }

    public void setEnddate(String enddate) { this.enddate = enddate; }

    public boolean isAllAccessActive() { return allAccessActive; }

    public void setAllAccessActive(boolean allAccessActive) { this.allAccessActive = allAccessActive; }

    public String getUserMessageDescription() { return userMessageDescription; }

    public void setUserMessageDescription(String userMessageDescription) { this.userMessageDescription = userMessageDescription; }
}
