/*
 * Reads an action string from the cached feed's onboarding metadata and matches its lowercase
 * prefix against login, registration and subscription screens, falling back to the main screen.
 * Both public entry points share launch and differ only in which action they read. Deeplink
 * details go along only on the main-screen path.
 */
package core2.maz.com.core2.features.onboarding.controller;

import android.app.Activity;
import android.content.Intent;

import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.login.barrier.LoginBarrierActivity;

/**
 * Leaves onboarding for the screen its metadata names: the primary action after the last screen's
 * button, the secondary one after its second button. Onboarding then counts as seen.
 */
public class OnBoardingManager {

    public void launchBasedOnMetadata(Activity activity, boolean hasDeeplinkAction, String deeplinkUrl) {
        OnboardingMetadata metadata = metadata();
        launch(activity, metadata != null ? metadata.getAction() : null, hasDeeplinkAction, deeplinkUrl);
    }

    public void launchBasedOnMetadataSecondaryAction(Activity activity, boolean hasDeeplinkAction, String deeplinkUrl) {
        OnboardingMetadata metadata = metadata();
        launch(activity, metadata != null ? metadata.getSecondaryAction() : null, hasDeeplinkAction, deeplinkUrl);
    }

    private static OnboardingMetadata metadata() {
        // Returns null when no feed is cached, and the callers then pass a null action, which ends
        // on MainActivity.
        return CachingManager.getAppFeed() != null ? CachingManager.getAppFeed().getOnboardingMetadata() : null;
    }

    private void launch(Activity activity, String action, boolean hasDeeplinkAction, String deeplinkUrl) {
        if (activity == null) return;
        // This is recorded before any screen is chosen, so the fall-through to MainActivity also
        // ends onboarding.
        PersistentManager.SetOnBoardingFlowShown();
        // The match is by prefix on lowercased text: "Subscribe_now" and "PURCHASE_x" both reach
        // SubscriptionActivity, while a null or unknown action reaches the else branch.
        String a = action == null ? "" : action.toLowerCase();
        Intent intent;
        if (a.startsWith("login")) {
            intent = new Intent(activity, LoginActivity.class);
        } else if (a.startsWith("register")) {
            // The extra carries the action with its original case, not the lowercased copy.
            intent = new Intent(activity, LoginBarrierActivity.class).putExtra("customised_url", action);
        } else if (a.startsWith("subscri") || a.startsWith("purchase")) {
            intent = new Intent(activity, SubscriptionActivity.class);
        } else {
            intent = new Intent(activity, MainActivity.class);
            intent.putExtra("from_react", true);
            intent.putExtra("actionUrl", deeplinkUrl);
            intent.putExtra("deeplinkAction", hasDeeplinkAction);
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
