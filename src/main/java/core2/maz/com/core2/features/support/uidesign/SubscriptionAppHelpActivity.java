/*
 * Shows SubscriptionHelpFragment as the whole content of the screen. The title depends on the
 * "subscriptionHelp" extra, which counts as true when it is absent.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import core2.maz.com.core2.R;

/**
 * Hosts the subscription-help form. Extra "subscriptionHelp": false when it is opened as the
 * app's general help.
 */
public class SubscriptionAppHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean subscriptionHelp = getIntent().getBooleanExtra("subscriptionHelp", true);
        setTitle(subscriptionHelp ? getString(R.string.kSubscriptionsHelp) : getString(R.string.kAppName));
        // After recreation, the fragment manager restores the existing fragment. Adding a new one
        // then would replace the restored form and lose what was entered.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SubscriptionHelpFragment()).commit();
        }
    }
}
