/*
 * Gathers the screen actions that the catalogue job tests share, all working on live activities
 * from AppHost. Lookups walk the window's view tree and keep only views that are shown, so a row
 * must be scrolled into layout before text() can find it. Taps climb to the nearest ancestor that
 * has a click listener. settle() advances the host in 100 ms steps, and the callers follow each
 * action with it so the app has time to answer.
 */
package core2.maz.com.core2.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import core2.maz.com.core2.R;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.login.LoginActivity;

/** What the user of the catalogue jobs does on a screen: finds what it shows and taps it. */
final class CatalogueUser {
    private CatalogueUser() {
    }

    /** Launches the app and waits for its home screen. */
    static MainActivity start(AppHost host) throws Exception {
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        settle(host, 1500);
        return main;
    }

    /** On the log-in screen the app opened: types the stand-in backend's viewer, logs in and agrees to the privacy policy. */
    static void logIn(AppHost host) throws Exception {
        LoginActivity login = host.waitFor(LoginActivity.class, 10_000);
        // It switches modes only when the title exists and reads something other than the log-in
        // title, so a screen already in log-in mode is left alone.
        if (login.findViewById(R.id.loginTitle) != null && !login.getString(R.string.kLogIn).contentEquals(((TextView) login.findViewById(R.id.loginTitle)).getText())) {
            tap(login.findViewById(R.id.switchModeText));
        }
        ((TextView) login.findViewById(R.id.emailEditText)).setText("viewer@combo88.example");
        ((TextView) login.findViewById(R.id.passwordEditText)).setText("secret123");
        tap(login.findViewById(R.id.loginButton));
        // A short settle lets the consent dialog appear before it is looked for.
        settle(host, 300);
        Dialog consent = ShadowDialog.getLatestDialog(); // the data privacy consent, agreed to
        // If the latest dialog is not an AlertDialog or is already closed, nothing is pressed, and
        // the wait below decides the outcome.
        if (consent instanceof AlertDialog && consent.isShowing()) ((AlertDialog) consent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Done as soon as any other activity is on top, not one in particular.
        host.waitUntil(() -> host.top() != login, 20_000, "no return from log-in");
    }

    /** The list shown on screen (the current tab's or page's). */
    static RecyclerView list(Activity activity) {
        // Matches by the shared recyclerView id and by some part being on screen, so a list in an
        // off-screen page is skipped; the first match in tree order wins.
        List<View> found = find(activity, v -> v instanceof RecyclerView && v.getId() == R.id.recyclerView
                && v.getGlobalVisibleRect(new android.graphics.Rect()));
        if (found.isEmpty()) throw new AssertionError("no list on " + AppHost.visibleTexts(activity));
        return (RecyclerView) found.get(0);
    }

    /** Swipes the list until the row at position shows, then lets it draw. */
    static void scrollTo(AppHost host, RecyclerView list, int position) throws Exception {
        // scrollToPosition takes an adapter index and only lays that row out; the settle then lets
        // it draw.
        list.scrollToPosition(position);
        settle(host, 300);
    }

    /** Lets the app run for ms (its requests answered, its screens drawn). */
    static void settle(AppHost host, long ms) throws Exception {
        // Rounds up to whole 100 ms steps: 1500 gives 15 steps and 250 gives 3. Each step sleeps
        // in real time and advances the host by the same amount.
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            host.step(Duration.ofMillis(100));
        }
    }

    /** The shown views of the screen that match. */
    static List<View> find(Activity activity, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), match, found);
        return found;
    }

    private static void collect(View view, Predicate<View> match, List<View> found) {
        // A hidden view hides its whole subtree, so the children of a hidden group are never
        // tested.
        if (!view.isShown()) return;
        if (match.test(view)) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), match, found);
        }
    }

    /** The shown text view that reads text. */
    static TextView text(Activity activity, String text) {
        // Needs an exact, whole match of the text; the first shown match in tree order is
        // returned.
        List<View> found = find(activity, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        if (found.isEmpty()) throw new AssertionError("no \"" + text + "\" on " + AppHost.visibleTexts(activity));
        return (TextView) found.get(0);
    }

    /** Taps the view: the nearest one that answers a tap, from it up. */
    static void tap(View view) {
        // Walks up through the View parents; the root's parent is not a View, so the loop ends
        // with null.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A view without a listener, such as a title inside a clickable row, passes the tap up
            // to the row.
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("nothing answers a tap on " + view);
    }
}
