/*
 * Four nullable strings read by field name, one per tier; a tier without text leaves its field
 * null. The class holds no language code itself, so which language it belongs to is known only to
 * whatever holds it.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Badge texts of one language, one per TVOD tier.
 */
public class BadgeTitle {
    private String subscription;
    private String purchase;
    private String rental;
    private String event;

    public String getSubscription() { return subscription; }

    public void setSubscription(String subscription) { this.subscription = subscription; }

    public String getPurchase() { return purchase; }

    public void setPurchase(String purchase) { this.purchase = purchase; }

    public String getRental() { return rental; }

    public void setRental(String rental) { this.rental = rental; }

    public String getEvent() { return event; }

    public void setEvent(String event) { this.event = event; }
}
