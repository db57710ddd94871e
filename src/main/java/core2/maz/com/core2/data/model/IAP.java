/*
 * price is a boxed Float: null when missing, not 0, and unboxing a null throws
 * NullPointerException.
 */
package core2.maz.com.core2.data.model;

/**
 * A store product: its id and price.
 */
public class IAP implements java.io.Serializable {
    private String identifier;
    private Float price;

    public String getIdentifier() { return identifier; }

    public void setIdentifier(String identifier) { this.identifier = identifier; }

    public Float getPrice() { return price; }

    public void setPrice(Float price) { this.price = price; }
}
