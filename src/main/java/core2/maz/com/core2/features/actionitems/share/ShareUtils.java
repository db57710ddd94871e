/*
 * Builds a plain-text send intent with the item's title as subject and title plus link as text,
 * wraps it in a chooser and starts it, logging the share only if a target activity exists.
 */
package core2.maz.com.core2.features.actionitems.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;

/**
 * Shares an item through the system share sheet: its title and link (the share link, else the
 * content URL).
 */
public class ShareUtils {

    public static void shareItem(Context context, Menu menu, boolean isFromPlayer) {
        if (context == null || menu == null) return;
        // The content URL is used only when the share link is null or empty.
        String link = !TextUtils.isEmpty(menu.getShareLinkUrl()) ? menu.getShareLinkUrl() : menu.getContentUrl();
        String title = menu.getTitle() == null ? "" : menu.getTitle();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // No link gives the title alone; e.g. title "News" and link L give "News", a newline, then
        // L.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(link) ? title : title + "\n" + link);
        Intent chooser = Intent.createChooser(intent, title);
        // Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK
        // on Android.
        if (!(context instanceof android.app.Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
            GoogleAnalyaticHandler.logEventToGA("Share", isFromPlayer ? "Share From Player" : "Share Item", title, link);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.text_some_error_occurred, Toast.LENGTH_SHORT).show();
        }
    }
}
