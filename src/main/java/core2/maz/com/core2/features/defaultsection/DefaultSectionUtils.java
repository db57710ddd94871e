package core2.maz.com.core2.features.defaultsection;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;

/**
 * Opens a section's default row (isDefault in the feed) when the section is first shown; once
 * per row for the life of the process, so coming back to the section does not open it again.
 */
public class DefaultSectionUtils {
    private static final Set<String> opened = new HashSet<>();

    public static void openDefaultSectionHandling(Context context, ArrayList<ItemNAd> items, DefaultSectionCallback callback) {
        if (context == null || items == null || callback == null) return;
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i) instanceof Menu)) continue;
            Menu menu = (Menu) items.get(i);
            if (menu.isDefault() && menu.getIdentifier() != null) {
                if (opened.add(menu.getIdentifier())) callback.openDefaultSection(menu, i);
                return;
            }
        }
    }
}
