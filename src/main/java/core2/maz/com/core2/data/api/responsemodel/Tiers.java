/*
 * Keeps the five TVOD tier lists side by side, each with its own model type. Any list is null when
 * the data leaves it out. Each setter keeps the caller's list itself rather than a copy, so later
 * changes to that list show through the getter.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * The TVOD tiers of the feed.
 */
public class Tiers {
    /**
     * The fields are typed ArrayList, not List, so that concrete type is part of every getter and
     * setter signature.
     */
    private ArrayList<SubscriptionsModel> subscriptions;
    private ArrayList<RentalsModel> rentals;
    private ArrayList<EventsModel> events;
    private ArrayList<PurchasesModel> purchases;
    private ArrayList<ExternalsModel> externals;

    public ArrayList<SubscriptionsModel> getSubscriptions() { return subscriptions; }

    public void setSubscriptions(ArrayList<SubscriptionsModel> subscriptions) { this.subscriptions = subscriptions; }

    public ArrayList<RentalsModel> getRentals() { return rentals; }

    public void setRentals(ArrayList<RentalsModel> rentals) { this.rentals = rentals; }

    public ArrayList<EventsModel> getEvents() { return events; }

    public void setEvents(ArrayList<EventsModel> events) { this.events = events; }

    public ArrayList<PurchasesModel> getPurchases() { return purchases; }

    public void setPurchases(ArrayList<PurchasesModel> purchases) { this.purchases = purchases; }

    public ArrayList<ExternalsModel> getExternals() { return externals; }

    public void setExternals(ArrayList<ExternalsModel> externals) { this.externals = externals; }
}
