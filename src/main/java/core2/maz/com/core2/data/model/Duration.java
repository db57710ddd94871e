/*
 * value is a primitive int, so it reads 0 when absent. unit is null when absent and is not checked
 * against the listed values.
 */
package core2.maz.com.core2.data.model;

/**
 * A subscription period, for example 1 month: value and unit ("day", "week", "month", "year").
 */
public class Duration implements java.io.Serializable {
    private int value;
    private String unit;

    public int getValue() { return value; }

    public void setValue(int value) { this.value = value; }

    public String getUnit() { return unit; }

    public void setUnit(String unit) { this.unit = unit; }
}
