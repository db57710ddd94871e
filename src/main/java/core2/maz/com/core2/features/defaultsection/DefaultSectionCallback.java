package core2.maz.com.core2.features.defaultsection;

import core2.maz.com.core2.data.model.Menu;

/**
 * A section page that can open the row the feed marks as its default.
 */
public interface DefaultSectionCallback {
    void openDefaultSection(Menu defaultSectionMenu, int defaultSectionPosition);
}
