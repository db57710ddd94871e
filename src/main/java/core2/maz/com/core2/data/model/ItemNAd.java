/*
 * Extends Serializable, so every implementation, Item included, must be serializable along with
 * its non-transient fields.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * A row of a section list: a catalogue item or an ad slot.
 */
public interface ItemNAd extends Serializable {
    boolean isDfpAd();
}
