/*
 * Binds the settings views with ButterKnife, sets each switch from PersistentManager, and writes
 * each change straight back. The login and logout rows follow the stored authentication state and
 * are refreshed on resume and after a logout. onClick dispatches by view id to login, logout
 * through ApiManager under a progress overlay, restore purchases, the subscription and help
 * screens, cache and PDF clean-up, test options, parental lock, the legal pages and a CCPA e-mail.
 * The CCPA row appears only when the cached CCPA data has a mail id or a message.
 */
package core2.maz.com.core2.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.responsemodel.GoogleAds;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.debug.DebugOptionActivity;
import core2.maz.com.core2.features.parentallock.ParentalLockActivity;
import core2.maz.com.core2.features.support.uidesign.SubscriptionAppHelpActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.SettingUtils;

/**
 * The older settings screen (the feed's "more" menu replaced it): log in/out, notification,
 * analytics and autoplay switches, restore purchases, help, cache and PDF clean-up, parental lock,
 * the privacy policy and terms pages, the CCPA row where the feed has CCPA data, and the test
 * options. Its views are bound by SettingActivity_ViewBinding.
 */
public class SettingActivity extends BaseActivity {
    /**
     * onCreate uses these views straight after ButterKnife.bind, so the binding must have set them
     * by then.
     */
    Toolbar toolbarContainer;
    LinearLayout linLaySettings, linLayLogin, linLay_notifications, linLay_autoplay_parent, linLay_analytics_tracking, linLaySubscription, linLayDownloadOptions, linLayAutoCache, linLayDownloadVideos, linLay_data, linLay_location, linLay_cations, linLayCcpa, linLayLegal, linLay_testing, linLayParentalControl;
    TextView toolbar_title, tv_save_content, login, logout, textViewIDPSessionManager, tv_subscriptions, tv_subscription_settings, tvSubscriptionHelp, restore, tv_help, tvFAQ, tvManageSubscription, tvAppHelp, deletePdf, tvClearCache, tv_captions_on, tv_data, tv_location, tv_countryName, tv_legal, privacyPolicy, terms, tvCcpa, tvLegal, tv_testing_option, tv_maz, tvParentalLock, tvParentalLockHeader;
    View view_create_account, viewSessionManager, viewSubHeader, viewFAQ, view_manage_subscription, line_view, line_view_clear_cache, line_view_up_DownloadVVideo, viewCcpa, viewLegal, tabBarShadowView;
    RelativeLayout rel_create_account, progressContainer, relativeLayoutSettingsParent;
    SwitchCompat sc_notifications, sc_analytics_tracking, sc_autoplay, scAutoCache, scDownloadVideo, sc_captions, scCcpa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding has to come before the first use of the view fields below.
        ButterKnife.bind(this);
        setSupportActionBar(toolbarContainer);
        // The login rows show the stored state at once, and onResume repeats this after returning
        // from the login screen.
        refreshLoginRows();
        // The parental-lock row takes its localised label when localised metadata exists;
        // otherwise the layout's text stays.
        if (GenericUtilsKt.getLocalisedMetaData() != null) tvParentalLock.setText(GenericUtilsKt.getLocalisedMetaData().getSParentalControl());
        // Checked unless the user has made a choice and turned it off. With no choice yet the
        // switch shows on; after a choice it shows that choice.
        sc_notifications.setChecked(!PersistentManager.getIsUserNotificationEnabledForDevice() || PersistentManager.getIsNotificationEnabledForDevice());
        sc_notifications.setOnCheckedChangeListener((button, checked) -> {
            // Any toggle records the choice as the user's own, then sends the new state through
            // ApiManager.
            PersistentManager.setIsUserNotificationEnabledForDevice(true);
            PersistentManager.setIsNotificationEnabledForDevice(checked);
            ApiManager.makePushNotificationApiCall(this);
        });
        // Each switch is set before its listener is attached, so the initial state writes nothing
        // back.
        sc_analytics_tracking.setChecked(PersistentManager.getIsUserAnalyticsTrackingEnabledForDevice());
        sc_analytics_tracking.setOnCheckedChangeListener((button, checked) -> PersistentManager.setIsUserAnalyticsTrackingEnabledForDevice(checked));
        sc_autoplay.setChecked(PersistentManager.getIsAutoPlayEnabledForDevice());
        sc_autoplay.setOnCheckedChangeListener((button, checked) -> PersistentManager.setIsAutoPlayEnabledForDevice(checked));
        GoogleAds ccpa = CachingManager.getCcpa();
        // The row is shown only when the mail id or the message is non-empty.
        if (ccpa != null && (!TextUtils.isEmpty(ccpa.getCcpaMailId()) || !TextUtils.isEmpty(ccpa.getCcpaMessage()))) {
            linLayCcpa.setVisibility(View.VISIBLE);
            tvCcpa.setText(ccpa.getCcpaMessage());
            scCcpa.setChecked(PersistentManager.isCcpaEnabled());
            scCcpa.setOnCheckedChangeListener((button, checked) -> PersistentManager.setIsCcpaEnabled(checked));
        }
    }

    private void refreshLoginRows() {
        boolean loggedIn = PersistentManager.isUserAuthenticationDone();
        login.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        logout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshLoginRows();
    }

    /**
     * One handler for all rows, chosen by view id; any other id does nothing.
     */
    void onClick(View view) {
        int id = view.getId();
        if (id == R.id.textViewSettingLogIn) {
            AppUtils.launchLoginActivity(this, false, false);
        } else if (id == R.id.textViewSettingLogout) {
            // The overlay stays until ApiManager reports success or error.
            progressContainer.setVisibility(View.VISIBLE);
            ApiManager.logoutFromApp(this, new OnApiSuccessListener() {
                @Override
                public void onSuccess() {
                    progressContainer.setVisibility(View.GONE);
                    Toast.makeText(SettingActivity.this, R.string.txt_logout_success, Toast.LENGTH_SHORT).show();
                    // On success the rows switch to the logged-out state; on error they stay as
                    // they were.
                    refreshLoginRows();
                }

                @Override
                public void onError() {
                    progressContainer.setVisibility(View.GONE);
                    Toast.makeText(SettingActivity.this, R.string.text_some_error_occurred, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (id == R.id.restore) {
            mPurchaseHelper.fetchAllPurchases("Settings", true);
            // The toast is shown as soon as fetchAllPurchases returns.
            Toast.makeText(this, R.string.text_restore_operation_finished, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.tv_subscription_settings || id == R.id.tvManageSubscription) {
            startActivity(new Intent(this, SubscriptionActivity.class));
        } else if (id == R.id.tvSubscriptionHelp || id == R.id.tvAppHelp || id == R.id.tvFAQ) {
            // All three help rows open the same screen, and the flag is true only for the
            // subscription help row.
            startActivity(new Intent(this, SubscriptionAppHelpActivity.class).putExtra("subscriptionHelp", id == R.id.tvSubscriptionHelp));
        } else if (id == R.id.deletePdf) {
            AppUtils.deletePdf();
        } else if (id == R.id.tvClearCache) {
            AppUtils.handleClearCache(this);
        } else if (id == R.id.tv_testing_option) {
            startActivity(new Intent(this, DebugOptionActivity.class));
        } else if (id == R.id.tvParentalLock) {
            startActivity(new Intent(this, ParentalLockActivity.class)
                    .putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", AppConstants.SHOW_SET_RESET_OPTIONS_SETTINGS));
        } else if (id == R.id.textViewSettingPrivacyPolicy || id == R.id.textViewSettingTermsAndCondition) {
            // The privacy and terms pages use URLs from string resources and pass no title extra.
            startActivity(new Intent(this, DefaultBrowserActivity.class).putExtra("web_url_key",
                    getString(id == R.id.textViewSettingPrivacyPolicy ? R.string.kPrivacyPolicyUrl : R.string.kTermsOfUseUrl)));
        } else if (id == R.id.tvCcpa) {
            String ccpaMailId = CachingManager.getCcpa().getCcpaMailId();
            // Mail is sent only when the mail id is non-empty, so a message-only CCPA row does
            // nothing when tapped.
            if (!TextUtils.isEmpty(ccpaMailId)) SettingUtils.sendEmail(this, ccpaMailId);
        }
    }
}
