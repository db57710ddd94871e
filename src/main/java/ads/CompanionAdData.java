/*
 * Immutable holder whose constructor stores five companion values unchanged; height and width have
 * no range or sign check.
 */
package ads;

/**
 * A companion ad of an ad, as sent to JavaScript.
 */
public class CompanionAdData {
    private final String apiFramework;
    private final String resourceValue;
    private final String adSlotId;
    private final int height;
    private final int width;

    public CompanionAdData(String apiFramework, String resourceValue, String adSlotId, int height, int width) {
        this.apiFramework = apiFramework;
        this.resourceValue = resourceValue;
        this.adSlotId = adSlotId;
        this.height = height;
        this.width = width;
    }
}
