/*
 * Checks both exits from the onboarding screen shown on first launch when the feed carries
 * onboardingMetadata. Each test adds ONBOARDING to the backend's feed through
 * LoginJobTest.launchWithFeed. It then sends a local broadcast, launch_next or launch_register,
 * and follows the activity that opens. Teardown goes through LoginJobTest.stop, so the seeded feed
 * does not outlive the test.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.login.LoginActivity;

/** First run of a feed with onboarding: its screens (React, here a stand-in) lead to home or to sign-up. */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OnboardingJobTest {
    /**
     * One screen, with main as the primary action and register_url as the secondary one.
     * launchWithFeed adds this top-level key to the feed, replacing any existing value.
     */
    private static final String ONBOARDING = "{\"onboardingMetadata\": {\"action\": \"main\", \"secondaryAction\": \"register_url\","
            + " \"buttonTitle\": \"Get started\", \"numberOfScreens\": 1}}";
    private AppHost host;

    @After
    public void stopServers() {
        LoginJobTest.stop(host);
    }

    @Test
    public void lastScreenButtonOpensHomeOnce() throws Exception {
        host = LoginJobTest.launchWithFeed(ONBOARDING);
        OnBoardingReactActivity onboarding = host.waitFor(OnBoardingReactActivity.class, 60_000);

        // getInstance returns the app-wide local broadcast manager, so the receivers the app
        // registered get the intent.
        LocalBroadcastManager.getInstance(onboarding).sendBroadcast(new Intent("launch_next"));
        host.waitFor(MainActivity.class, 10_000);
        // Onboarding must finish once home opens, and the app must record that the flow was shown.
        assertTrue(onboarding.isFinishing());
        assertTrue(PersistentManager.isOnBoardingFlowShown());
    }

    @Test
    public void registerButtonSignsUpBehindTheBarrierThenHome() throws Exception {
        host = LoginJobTest.launchWithFeed(ONBOARDING);
        OnBoardingReactActivity onboarding = host.waitFor(OnBoardingReactActivity.class, 60_000);

        LocalBroadcastManager.getInstance(onboarding).sendBroadcast(new Intent("launch_register"));
        LoginActivity signUp = host.waitFor(LoginActivity.class, 10_000);
        // The log-in screen opens in sign-up mode, as its title shows.
        assertEquals(signUp.getString(R.string.kSignUp), ((TextView) signUp.findViewById(R.id.loginTitle)).getText().toString());

        // Reuses logIn on the sign-up screen, so the consent dialog is answered too if needed.
        LoginJobTest.logIn(signUp, "new.viewer@combo88.example", "newpass123");
        host.waitFor(MainActivity.class, 20_000); // the barrier, given the sign-up's result, opens home
        assertTrue(PersistentManager.isUserAuthenticationDone());
    }
}
