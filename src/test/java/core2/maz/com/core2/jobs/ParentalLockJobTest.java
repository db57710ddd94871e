/*
 * Exercises the parental lock through ParentalLockActivity screens and PLCInterstitialController.
 * Each screen is a fragment in fragment_container whose UI_TO_SHOW argument picks the view.
 * awaitScreen polls until the expected fragment type is resumed with that argument, and enterPin
 * fills the OTP field and presses buttonYes. Tests log in as the family account, wait for the lock
 * state to sync into PersistentManager, and then drive PIN entry from the options screen. Each
 * step there opens a new ParentalLockActivity on top, which awaitNewLock finds. The gate helper
 * records every callback in a list, so the order of action codes can be compared.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.features.parentallock.ParentalFragment;
import core2.maz.com.core2.features.parentallock.PLCInterstitialController;
import core2.maz.com.core2.features.parentallock.ParentalLockActivity;
import core2.maz.com.core2.features.parentallock.PinFragment;
import core2.maz.com.core2.features.parentallock.SelectRatingFragment;
import core2.maz.com.core2.features.parentallock.otpedittext.OtpTextView;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;
import core2.maz.com.core2.ui.login.LoginActivity;

/**
 * The parental lock from settings: a signed-out user logs in first, a wrong PIN is refused, the
 * right one lets the user change or remove the code and set a new one, and a picked rating gates
 * the items above it until the code is reset; and the gate before a mature item plays.
 */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ParentalLockJobTest {
    private AppHost host;

    @After
    public void stopServers() {
        LoginJobTest.stop(host);
    }

    @Test
    public void settingsRefuseWrongPinThenChangeRemoveAndSetTheCode() throws Exception {
        host = new AppHost(true);
        host.launch();
        ParentalLockActivity options = openOptions(LoginJobTest.openSettings(host));

        options.findViewById(R.id.tvSetParentalLock).performClick(); // signed out: log in first, then on
        LoginJobTest.logIn(host.waitFor(LoginActivity.class, 10_000), "family@combo88.example", "family123");
        // The PG-13 rating appearing shows the account's lock state has arrived before the PIN
        // screens depend on it.
        host.waitUntil(() -> "PG-13".equals(PersistentManager.getParentalLockSelectedRating()), 10_000, "lock state synced");
        ParentalLockActivity lock = awaitNewLock(options); // a code is set: validate, then remove or change
        // 0000 is the wrong code here; the later entries show 1234 is accepted.
        enterPin(lock, "0000");
        awaitScreen(lock, ParentalFragment.class, AppConstants.SHOW_INVALID_PLC_SHOW_REMOVE_UPDATE_PLC_MESSAGE);
        assertTrue(AppHost.visibleTexts(lock).containsAll(List.of("Incorrect code", "The code is wrong. Do you want to try again?", "No", "Yes")));
        lock.findViewById(R.id.buttonYes).performClick();
        // After Yes, the PIN screen returns with UI_TO_SHOW 11, and the value is matched exactly.
        awaitScreen(lock, PinFragment.class, 11);
        enterPin(lock, "1234");
        awaitScreen(lock, ParentalFragment.class, AppConstants.SHOW_REMOVE_UPDATE_PLC_MESSAGE);
        assertTrue(AppHost.visibleTexts(lock).containsAll(List.of("Set parental access code", "Cancel", "Remove code", "Change code")));
        lock.findViewById(R.id.buttonChangeCode).performClick();
        awaitScreen(lock, PinFragment.class, AppConstants.SET_NEW_PARENTAL_LOCK_CODE);
        // The new code is entered twice before the success screen is awaited.
        enterPin(lock, "4321");
        enterPin(lock, "4321");
        awaitScreen(lock, ParentalFragment.class, AppConstants.PARENTAL_LOCK_CODE_SUCCESSFULLY_SET_MESSAGE);
        // Once set, the new code can be read back from PersistentManager.
        assertEquals("4321", PersistentManager.getParentalLockCodeDownload());
        lock.findViewById(R.id.buttonYes).performClick();
        host.waitUntil(() -> options == host.top(), 10_000, "back on the lock settings");

        options.findViewById(R.id.tvSetParentalLock).performClick();
        ParentalLockActivity again = awaitNewLock(options);
        enterPin(again, "4321");
        awaitScreen(again, ParentalFragment.class, AppConstants.SHOW_REMOVE_UPDATE_PLC_MESSAGE);
        again.findViewById(R.id.buttonYes).performClick(); // remove the code
        host.waitUntil(() -> again.findViewById(R.id.buttonCancel).isShown() && !again.findViewById(R.id.buttonYes).isShown(), 10_000, "code removed");
        assertEquals("", PersistentManager.getParentalLockCodeDownload());
        again.findViewById(R.id.buttonCancel).performClick();
        // With no code set, the reset row is disabled, and so is the select-rating row.
        host.waitUntil(() -> options == host.top() && !options.findViewById(R.id.tvResetParentalLock).isEnabled(), 10_000, "no code to reset");
        assertFalse(options.findViewById(R.id.tvSelectRating).isEnabled());

        options.findViewById(R.id.tvSetParentalLock).performClick(); // no code: offered to set one
        ParentalLockActivity set = awaitNewLock(options);
        awaitScreen(set, ParentalFragment.class, AppConstants.SHOW_DO_YOU_WANT_TO_SET_NEW_PLC_MESSAGE);
        set.findViewById(R.id.buttonYes).performClick();
        awaitScreen(set, PinFragment.class, AppConstants.SET_NEW_PARENTAL_LOCK_CODE);
        enterPin(set, "2468");
        enterPin(set, "2468");
        awaitScreen(set, ParentalFragment.class, AppConstants.PARENTAL_LOCK_CODE_SUCCESSFULLY_SET_MESSAGE);
        set.findViewById(R.id.buttonYes).performClick();
        // The reset row being enabled again shows that a code now exists.
        host.waitUntil(() -> options == host.top() && options.findViewById(R.id.tvResetParentalLock).isEnabled(), 10_000, "code set again");
        assertEquals("2468", PersistentManager.getParentalLockCodeDownload());
    }

    @Test
    public void ratingPickedInSettingsGatesItemsAboveItUntilTheCodeIsReset() throws Exception {
        host = new AppHost(true);
        host.launch();
        SettingActivity settings = LoginJobTest.logInFromSettings(host, "family@combo88.example", "family123");
        host.waitUntil(() -> "PG-13".equals(PersistentManager.getParentalLockSelectedRating()), 10_000, "lock state synced");
        // Gate callbacks append here in call order, with -1 for a failure.
        List<Integer> actions = new ArrayList<>();
        PLCInterstitialController gate = gate(actions);
        // vid-4 is rated PG-13, which is within the synced limit, so the first recorded action is
        // 1.
        gate.onPlayButtonClick(AppFeedManager.getItem("vid-4")); // PG-13, allowed
        host.waitUntil(() -> actions.size() == 1, 10_000, "lock checked");

        ParentalLockActivity options = openOptions(settings);
        host.waitUntil(() -> options.findViewById(R.id.tvSelectRating).isEnabled(), 10_000, "rating enabled once a code is known");
        options.findViewById(R.id.tvSelectRating).performClick();
        // Picking a rating first asks for the code, on PinFragment with UI_TO_SHOW 21.
        awaitScreen(options, PinFragment.class, 21);
        enterPin(options, "1234");
        host.waitUntil(() -> shown(options) instanceof SelectRatingFragment && shown(options).isResumed(), 10_000, "rating list");
        // Gives the rating list 300 ms to settle before its rows are tapped by their text.
        CatalogueUser.settle(host, 300);
        CatalogueUser.tap(CatalogueUser.text(options, "PG"));
        CatalogueUser.tap(CatalogueUser.text(options, "Confirm"));
        awaitScreen(options, ParentalFragment.class, 20);
        assertEquals("PG", PersistentManager.getParentalLockSelectedRating());
        options.findViewById(R.id.buttonYes).performClick();
        host.waitUntil(() -> settings == host.top(), 10_000, "back on settings");

        gate.onPlayButtonClick(AppFeedManager.getItem("vid-3")); // PG plays
        gate.onPlayButtonClick(AppFeedManager.getItem("vid-4")); // PG-13 now asks for the code
        host.waitUntil(() -> actions.size() == 3, 10_000, "lock checked again");
        // Trace: vid-4 before the change gave 1, vid-3 after it gave 1 and vid-4 after it gave 16.
        // Lowering the limit to PG therefore changes only the PG-13 item's answer.
        assertEquals(List.of(1, 1, 16), actions);

        ParentalLockActivity again = openOptions(settings);
        host.waitUntil(() -> again.findViewById(R.id.tvResetParentalLock).isEnabled(), 10_000, "reset enabled");
        again.findViewById(R.id.tvResetParentalLock).performClick(); // reset by email
        ParentalLockActivity reset = awaitNewLock(again);
        awaitScreen(reset, ParentalFragment.class, AppConstants.WANT_TO_RESET_PARENTAL_LOCK_CODE_MESSAGE);
        reset.findViewById(R.id.buttonYes).performClick();
        // The Yes button being hidden marks the reset request as sent.
        host.waitUntil(() -> !reset.findViewById(R.id.buttonYes).isShown(), 10_000, "reset sent");
        reset.findViewById(R.id.buttonCancel).performClick();
        // After the reset no code is known, so the reset row is disabled again.
        host.waitUntil(() -> again == host.top() && !again.findViewById(R.id.tvResetParentalLock).isEnabled(), 10_000, "code reset");
        gate.onPlayButtonClick(AppFeedManager.getItem("vid-4"));
        host.waitUntil(() -> actions.size() == 4, 10_000, "lock checked after reset");
        assertEquals(15, (int) actions.get(3)); // a code is required: set one first
    }

    /** A mature item of a row that plays without its item page: log in, then the PIN; then it plays, and again without asking. */
    @Test
    public void matureRowItemNeedsLoginThenPinThenPlaysWhileNotIdle() throws Exception {
        host = new AppHost(true);
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        // With the user signed out, opening the mature movie shows the log-in screen first.
        ItemPageJobTest.openMovie(host, main, "Night Shift"); // R: mature here
        LoginJobTest.logIn(host.waitFor(LoginActivity.class, 10_000), "family@combo88.example", "family123");
        ParentalLockActivity lock = host.waitFor(ParentalLockActivity.class, 20_000);
        awaitScreen(lock, PinFragment.class, AppConstants.VALIDATE_PARENTAL_LOCK_CODE);
        enterPin(lock, "1234");
        // The player is finished so the same row item can be tried again from home.
        host.waitFor(VideoActivity.class, 20_000).finish();
        host.waitFor(MainActivity.class, 10_000);
        CatalogueUser.tap(CatalogueUser.text(main, "Night Shift"));
        // The second tap reaches the player with no PIN, and the identifier extra proves it is the
        // same item.
        assertEquals("vid-5", host.waitFor(VideoActivity.class, 10_000).getIntent().getStringExtra("identifier"));
    }

    /** The gate the item page and players ask before playing; it notes each answer. */
    private static PLCInterstitialController gate(List<Integer> actions) {
        // The callbacks run on whatever thread the controller uses; the list is only read after
        // waitUntil sees its size change.
        return new PLCInterstitialController(new PLCInterstitialController.ParentalLockUtilsCallback() {
            @Override public void parentalLockFailedCall() { actions.add(-1); }
            @Override public void parentalLockSuccessCall(int action) { actions.add(action); }
        });
    }

    /** The settings' parental control row: its options, once the server says whether a code is set. */
    private ParentalLockActivity openOptions(SettingActivity settings) throws Exception {
        settings.findViewById(R.id.tvParentalLock).performClick();
        ParentalLockActivity options = host.waitFor(ParentalLockActivity.class, 10_000);
        // The set row appears only once the options screen knows whether a code exists, so the
        // wait avoids reading a half-built screen.
        host.waitUntil(() -> options.findViewById(R.id.tvSetParentalLock) != null && options.findViewById(R.id.tvSetParentalLock).isShown(), 10_000, "lock options");
        return options;
    }

    private ParentalLockActivity awaitNewLock(ParentalLockActivity options) throws Exception {
        // Each action opens a new ParentalLockActivity above the options screen, and the identity
        // check excludes the options screen itself.
        host.waitUntil(() -> host.top() instanceof ParentalLockActivity && host.top() != options, 10_000, "PIN screen");
        return (ParentalLockActivity) host.top();
    }

    private static Fragment shown(ParentalLockActivity lock) {
        // Reads whichever fragment currently fills fragment_container; it may be null before the
        // first transaction.
        return lock.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void enterPin(ParentalLockActivity lock, String pin) {
        ((OtpTextView) lock.findViewById(R.id.otpView)).setOTP(pin);
        // buttonYes submits the typed PIN on the PIN screens.
        lock.findViewById(R.id.buttonYes).performClick();
    }

    private void awaitScreen(ParentalLockActivity lock, Class<? extends Fragment> type, int uiToShow) throws Exception {
        host.waitUntil(() -> {
            Fragment shown = shown(lock);
            // Arguments must exist before UI_TO_SHOW is read. getInt returns 0 for a missing key,
            // so a fragment without it never matches a non-zero target.
            return type.isInstance(shown) && shown.isResumed() && shown.getArguments() != null
                    && shown.getArguments().getInt(AppConstants.UI_TO_SHOW) == uiToShow;
        }, 10_000, type.getSimpleName() + " " + uiToShow);
    }
}
