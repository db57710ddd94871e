/*
 * Bean read by field name. descriptionLength is a primitive int, so a missing key leaves 0, the
 * same as an explicit 0; kvpType stays null when missing.
 */
package core2.maz.com.core2.data.api.responsemodel;

/** kvpType "springserve_kvp" sends the KVPs raw; descriptionLength cuts the description macro. */
public class AdvancedAdSettings {
    private String kvpType;
    private int descriptionLength;

    public String getKvpType() { return kvpType; }

    public void setKvpType(String kvpType) { this.kvpType = kvpType; }

    public int getDescriptionLength() { return descriptionLength; }

    public void setDescriptionLength(int descriptionLength) { this.descriptionLength = descriptionLength; }
}
