/*
 * Holds an immutable snapshot of the playing item for the player UI: five strings set once by the
 * constructor and read through getters. It is Serializable, so it can be put in an Intent or
 * Bundle, and since every field is a String, nothing else needs to be serialisable.
 */
package core2.maz.com.core2.features.audioplayer.model;

import java.io.Serializable;

/**
 * What the audio player UI shows of the item now playing.
 */
public class CurrentAudio implements Serializable {
    private final String identifier;
    private final String title;
    private final String image;
    private final String imageAltTag;
    private final String dateLabel;

    public CurrentAudio(String identifier, String title, String image, String imageAltTag, String dateLabel) {
        this.identifier = identifier;
        this.title = title;
        this.image = image;
        this.imageAltTag = imageAltTag;
        this.dateLabel = dateLabel;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getImageAltTag() {
        return imageAltTag;
    }

    public String getDateLabel() {
        return dateLabel;
    }
}
