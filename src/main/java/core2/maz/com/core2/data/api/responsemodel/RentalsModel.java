/*
 * Same identifier, title and StoreIap as PurchasesModel, plus a duration text and finish. finish
 * is a boxed Long, null when absent. Multiply it by 1000 to compare with
 * System.currentTimeMillis(), so finish 100 is 100000 ms.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * A rental tier; finish is when the rental ends (epoch seconds).
 */
public class RentalsModel {
    private String identifier;
    private String title;
    private StoreIap iap;
    private String rentalDurationText;
    private Long finish;

    public String getIdentifier() { return identifier; }

    public void setIdentifier(String identifier) { this.identifier = identifier; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public StoreIap getIap() { return iap; }

    public void setIap(StoreIap iap) { this.iap = iap; }

    public String getRentalDurationText() { return rentalDurationText; }

    public void setRentalDurationText(String rentalDurationText) { this.rentalDurationText = rentalDurationText; }

    public Long getFinish() { return finish; }

    public void setFinish(Long finish) { this.finish = finish; }
}
