/*
 * Runs the log-in journeys end to end under AppHost. Each test launches, opens settings through
 * the toolbar menu and drives LoginActivity by clicks, then reads the results from
 * PersistentManager, the latest dialog and the stub backend's mails. The static helpers are shared
 * with the other job tests. launchWithFeed and dataWithFeed seed a temporary copy of the backend's
 * data through the process-wide backend.data system property, and stop clears it again.
 * openSettings, logInFromSettings and logIn replay the user's steps. Any test that seeds data must
 * call stop in its @After, or the property stays set for the next test.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import core2.maz.com.core2.R;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.DefaultBrowserActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.login.LoginActivity;

/**
 * Log in from the settings screen: empty and wrong entries are refused, then consent and a good
 * password sign in; Twitter and Google accounts sign in too. Forgot password has the backend mail
 * the user, a page link opens its page and cancel leaves the log-in screen.
 */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginJobTest {
    /**
     * Assigned by the launch helper a test uses, so that stopServers can stop it.
     */
    private AppHost host;

    @After
    public void stopServers() {
        // Tolerates a null host when a test fails before launching.
        LoginJobTest.stop(host);
    }

    @Test
    public void logInFromSettingsAfterWrongPasswordAndConsent() throws Exception {
        SettingActivity settings = launchToSettings();
        settings.findViewById(R.id.textViewSettingLogIn).performClick();
        LoginActivity login = host.waitFor(LoginActivity.class, 10_000);

        // Both fields are still empty here, so the dialog shown is expected to carry the
        // blank-email message.
        login.findViewById(R.id.loginButton).performClick();
        assertEquals(login.getString(R.string.kBlankEmailIdMessage), dialogMessage());

        // The first logIn also answers the consent dialog if consent is not yet recorded; see
        // logIn.
        logIn(login, "viewer@combo88.example", "wrongpass1");
        // Polled because the refusal arrives asynchronously. The text is compared as a literal,
        // not as a string resource.
        host.waitUntil(() -> "Invalid email or password".equals(dialogMessage()), 20_000, "wrong password refused");
        assertFalse(PersistentManager.isUserAuthenticationDone());

        logIn(login, "viewer@combo88.example", "secret123");
        // Returning to the same settings instance, not a new one, shows that the log-in screen
        // finished on success.
        host.waitUntil(() -> settings == host.top(), 20_000, "back on settings");
        assertTrue(PersistentManager.isUserAuthenticationDone());
        // The expected id must match what the stub backend's users data holds for this account.
        assertEquals("profile-1", PersistentManager.getProfileIdentifier());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.textViewSettingLogout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.textViewSettingLogIn).getVisibility());
    }

    @Test
    public void twitterThenGoogleAccountsSignInFromSettings() throws Exception {
        host = new AppHost(true);
        host.launch();
        // Both accounts are registered through static setters before settings opens, and they are
        // cleared in finally so they cannot leak into later tests.
        TwitterAuthClient.setTestAccount(new TwitterSession(new TwitterAuthToken("tw-token", "tw-secret"), 4242L));
        GoogleSignIn.setTestAccount(new GoogleSignInAccount("g-id-token", "Pat Viewer", "pat@combo88.example"));
        SettingActivity settings = openSettings(host);
        try {
            settings.findViewById(R.id.textViewSettingLogIn).performClick();
            host.waitFor(LoginActivity.class, 10_000).findViewById(R.id.twitterButton).performClick();
            host.waitUntil(() -> settings == host.top(), 20_000, "signed in with Twitter");
            assertTrue(PersistentManager.isUserAuthenticationDone());
            // Kept so the Google sign-in below can be shown to yield a different token.
            String twitterToken = PersistentManager.getAuthToken();

            settings.findViewById(R.id.textViewSettingLogout).performClick();
            // Logout is confirmed through the PersistentManager flag rather than the views.
            host.waitUntil(() -> !PersistentManager.isUserAuthenticationDone(), 10_000, "logged out");
            settings.findViewById(R.id.textViewSettingLogIn).performClick();
            LoginActivity login = host.waitFor(LoginActivity.class, 10_000);
            login.findViewById(R.id.googleButton).performClick();
            // The device's account picker (no app here) answers with the account picked.
            Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
            assertEquals(GoogleSignInClient.ACTION_SIGN_IN, picker.getAction());
            // Hands RESULT_OK back to the log-in activity as if the picker had returned, with an
            // empty data intent.
            shadowOf(login).receiveResult(picker, Activity.RESULT_OK, new Intent());
            host.waitUntil(() -> settings == host.top(), 20_000, "signed in with Google");
            assertTrue(PersistentManager.isUserAuthenticationDone());
            assertFalse(twitterToken.equals(PersistentManager.getAuthToken())); // another account
        } finally {
            // Runs even when an assertion fails, so that no later test signs in with these
            // accounts.
            TwitterAuthClient.setTestAccount(null);
            GoogleSignIn.setTestAccount(null);
        }
    }

    @Test
    public void forgotPasswordRefusesAnEmptyEmailThenMailsTheOwnUser() throws Exception {
        LoginActivity login = launchToLogIn();

        forgotPassword(login, "");
        host.waitUntil(() -> login.getString(R.string.kBlankEmailIdMessage).equals(dialogMessage()), 10_000, "empty email refused");
        // The empty email is refused without any mail reaching the backend.
        assertTrue(host.backend.mails().isEmpty());

        forgotPassword(login, "viewer@combo88.example");
        host.waitUntil(() -> login.getString(R.string.kForgotPasswordSent).equals(dialogMessage()), 20_000, "reset mail sent");
        // Exactly one mail is expected, and it must be addressed to the email that was typed.
        assertEquals(1, host.backend.mails().size());
        assertEquals("viewer@combo88.example", host.backend.mails().get(0).get("to").getAsString());
        // Asking for a reset does not sign the user in.
        assertFalse(PersistentManager.isUserAuthenticationDone());
    }

    @Test
    public void privacyPolicyLinkOpensItsPageAndCancelLeavesTheLogIn() throws Exception {
        LoginActivity login = launchToLogIn();

        login.findViewById(R.id.privacyPolicyText).performClick();
        DefaultBrowserActivity web = host.waitFor(DefaultBrowserActivity.class, 10_000);
        // Reads the URL the WebView was last asked to load through its Robolectric shadow, so no
        // page has to be fetched.
        assertEquals("https://www.combo88.example/privacy", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // Finishing the browser must bring back the same log-in instance.
        web.finish();
        host.waitUntil(() -> login == host.top(), 10_000, "back on log-in");

        login.findViewById(R.id.cancelLoginButton).performClick();
        // Cancel is checked only by type, since any settings instance counts, and the user stays
        // signed out.
        host.waitUntil(() -> host.top() instanceof SettingActivity, 10_000, "back on settings");
        assertFalse(PersistentManager.isUserAuthenticationDone());
    }

    /** Launches the app and opens settings from the home screen's toolbar. */
    private SettingActivity launchToSettings() throws Exception {
        host = new AppHost(true);
        host.launch();
        return openSettings(host);
    }

    /** Launches the app and opens the log-in screen from settings. */
    private LoginActivity launchToLogIn() throws Exception {
        launchToSettings().findViewById(R.id.textViewSettingLogIn).performClick();
        return host.waitFor(LoginActivity.class, 10_000);
    }

    /** Taps forgot password, types the email into the dialog's field and taps send. */
    private static void forgotPassword(LoginActivity login, String email) {
        login.findViewById(R.id.forgotPasswordText).performClick();
        // Takes the dialog the click just showed. The email field is the first child of the
        // AlertDialog's custom view container.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) ask.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(email);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens settings from the home screen's toolbar. */
    static SettingActivity openSettings(AppHost host) throws Exception {
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        // Calls the menu handler directly with the item found by its localized title, instead of
        // clicking the toolbar.
        main.onOptionsItemSelected(menuItem(main, main.getString(R.string.kSettings)));
        return host.waitFor(SettingActivity.class, 10_000);
    }

    /** Opens settings from the home screen's toolbar and logs in there. */
    static SettingActivity logInFromSettings(AppHost host, String email, String password) throws Exception {
        SettingActivity settings = openSettings(host);
        settings.findViewById(R.id.textViewSettingLogIn).performClick();
        logIn(host.waitFor(LoginActivity.class, 10_000), email, password);
        // Waits until that same settings instance is back on top, which means the log-in
        // succeeded.
        host.waitUntil(() -> settings == host.top(), 20_000, "back on settings");
        return settings;
    }

    /** Launches the app against a backend whose feed has these entries added (see dataWithFeed). */
    static AppHost launchWithFeed(String feedAdditions) throws IOException {
        // Must be set before new AppHost so that the launch sees the seeded data. Callers undo it
        // through stop.
        System.setProperty("backend.data", dataWithFeed(feedAdditions).toString());
        AppHost host = new AppHost(true);
        host.launch();
        return host;
    }

    /** Stops the servers and puts back what launchWithFeed set. */
    static void stop(AppHost host) {
        // A null host is skipped, so a test that failed before launching still clears the
        // property.
        if (host != null) host.stop();
        System.clearProperty("backend.data");
    }

    /** A copy of the backend's data whose feed has these top-level entries added (or replaced). */
    static Path dataWithFeed(String feedAdditions) throws IOException {
        // A relative path, resolved against the working directory the tests run in.
        Path source = Paths.get("stubs/backend/backend/app/data");
        // Each call creates a new temporary directory, and nothing here deletes it.
        Path copy = Files.createTempDirectory("backend-data");
        // app.json and users.json are copied unchanged; only feed.json is rewritten.
        for (String name : new String[]{"app.json", "users.json"}) Files.copy(source.resolve(name), copy.resolve(name));
        JsonObject feed = JsonParser.parseString(Files.readString(source.resolve("feed.json"))).getAsJsonObject();
        JsonObject add = JsonParser.parseString(feedAdditions).getAsJsonObject();
        for (String key : add.keySet()) {
            // Entries under sections are appended after the existing ones, so adding one section
            // to a feed of N sections gives N+1, with the new one last. Any other key replaces the
            // feed's value wholesale.
            if (key.equals("sections")) add.getAsJsonArray(key).forEach(feed.getAsJsonArray("sections")::add);
            else feed.add(key, add.get(key));
        }
        Files.writeString(copy.resolve("feed.json"), feed.toString());
        return copy;
    }

    /** Types the entries and taps log in; the first time, the privacy consent is agreed to. */
    static void logIn(LoginActivity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        // Consent is checked after the click. If it was not yet given, the click shows a consent
        // dialog whose positive button is pressed; once consent is recorded, later calls skip this
        // step.
        if (!PersistentManager.isGdprConsent()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null, not an empty string, when no dialog is showing or the dialog has no
        // standard message view. Callers that poll with equals therefore keep waiting.
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    static MenuItem menuItem(MainActivity main, String title) {
        android.view.Menu menu = main.toolbar.getMenu();
        // contentEquals compares the CharSequence title without converting it, and the first
        // matching item wins.
        for (int i = 0; i < menu.size(); i++) if (title.contentEquals(menu.getItem(i).getTitle())) return menu.getItem(i);
        // Fails the calling test when no toolbar item carries that title.
        throw new AssertionError("no menu item " + title);
    }
}
