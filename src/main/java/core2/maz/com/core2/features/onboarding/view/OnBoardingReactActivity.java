/*
 * Shows the onboarding screens as a React Native view and handles the buttons pressed there.
 * onCreate starts a timed analytics event, keeps the deep-link flag and URL from the launching
 * intent, and passes the feed's onboarding metadata as JSON to the OnboardingView component. While
 * the activity is resumed, a local broadcast receiver listens for the launch_next, launch_main and
 * launch_register actions. Each action hands off to OnBoardingManager, MainActivity or the login
 * barrier and passes the deep-link data along. Lifecycle, back and menu-key events are forwarded
 * to the shared React instance manager.
 */
package core2.maz.com.core2.features.onboarding.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.google.gson.Gson;

import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.onboarding.controller.OnBoardingManager;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;
import core2.maz.com.core2.features.react.ReactInstanceBuilder;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.login.barrier.LoginBarrierActivity;

public class OnBoardingReactActivity extends Activity implements DefaultHardwareBackBtnHandler {

    /**
     * Shared React instance obtained in onCreate; each lifecycle callback checks it for null
     * before forwarding to it.
     */
    private ReactInstanceManager mReactInstanceManager;
    /**
     * Deep-link values read from the launching intent and kept so that each exit path can pass
     * them on; they are false and null when the intent or extra is absent.
     */
    private boolean hasDeeplinkAction;
    private String deeplinkUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Call for recording time spent on onboarding screens .
        GoogleAnalyaticHandler.startOnBoardingTimedEvent("Onboarding", "Tap CTA", getEventLabel(), "");
        Intent intent = getIntent();
        if (intent != null) {
            hasDeeplinkAction = intent.getBooleanExtra("deeplinkAction", false);
            deeplinkUrl = intent.getStringExtra("actionUrl");

        }
        ReactRootView mReactRootView = new ReactRootView(this);
        mReactInstanceManager=ReactInstanceBuilder.getInstance(this,getApplication());
        Bundle initialProperties = new Bundle();
        // The metadata is sent as a JSON string, and it is null when no feed or no onboarding
        // metadata is cached.
        initialProperties.putString("onboardingMetadata",getOnBoardingMetadata());
        // getting the data required for on boarding screens as string.
        mReactRootView.startReactApplication(mReactInstanceManager,"OnboardingView" ,initialProperties);
        setContentView(mReactRootView);


    }
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
    private  String getOnBoardingMetadata() {
        Gson gson = new Gson();
        Feed appfeed =CachingManager.getAppFeed();
        if(appfeed != null && appfeed.getOnboardingMetadata() != null)
             return gson.toJson(appfeed.getOnboardingMetadata());
        else  return null;
    }
    // Set label to the name of CTA  tapped, else empty
    private  String getEventLabel() {
        Feed appfeed =CachingManager.getAppFeed();
        // The label is the feed's button title, or an empty string when the feed, the metadata or
        // the title is missing.
        String label = "";
        if(appfeed != null) {
            OnboardingMetadata onboardingMetadata = appfeed.getOnboardingMetadata();
            if(onboardingMetadata != null && onboardingMetadata.getButtonTitle() != null)
                return onboardingMetadata.getButtonTitle();
        }
        return label;
    }
    /**
     * Receives the next, main and register launch actions sent from the onboarding screens.
     */

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                // Next: ends the CTA timer started in onCreate, logs the tap, then lets
                // OnBoardingManager pick the next step from the metadata.
                if (intent.getAction() != null && intent.getAction().equals("launch_next")) {
                    //Call for end timer for onCTA.
                    GoogleAnalyaticHandler.endOnBoardingTimedEvent("Tap CTA");
                    GoogleAnalyaticHandler.logEventOnBoarding("Onboarding", "Tap CTA", getEventLabel());
                    OnBoardingManager onBoardingManager = new OnBoardingManager();
                    onBoardingManager.launchBasedOnMetadata(OnBoardingReactActivity.this, hasDeeplinkAction, deeplinkUrl);

                }else  if (intent.getAction() != null && intent.getAction().equals("launch_main")) {
                    // Marks onboarding as shown, then opens MainActivity with from_react set and
                    // the deep-link data.
                    PersistentManager.SetOnBoardingFlowShown();
                   Intent intent1=new Intent(OnBoardingReactActivity.this, MainActivity.class);
                   intent1.putExtra("from_react", true);
                   intent1.putExtra("actionUrl", deeplinkUrl);
                   intent1.putExtra("deeplinkAction", hasDeeplinkAction);
                   startActivity(intent1);
                } else if (intent.getAction()!=null && intent.getAction().equals("launch_register")) {

                    OnboardingMetadata metadata = CachingManager.getAppFeed().getOnboardingMetadata();

                    if (metadata != null) {
                        String secondaryAction = metadata.getSecondaryAction();
                        // The login barrier opens only for register_url or login_url; any other
                        // secondary action, null, or missing metadata goes through
                        // launchBasedOnCondition.
                        if (secondaryAction != null && (secondaryAction.equals("register_url") || secondaryAction.equals("login_url"))) {
                            launchLoginBarrierActivity();
                        } else {
                            launchBasedOnCondition();
                        }
                    } else {
                        launchBasedOnCondition();
                    }
                }

            }  catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    };


    /**
     * Ends the CTA timer, logs the tap and lets OnBoardingManager act on the secondary action with
     * the deep-link data.
     */
    private void launchBasedOnCondition() {

        GoogleAnalyaticHandler.endOnBoardingTimedEvent("Tap CTA");
        GoogleAnalyaticHandler.logEventOnBoarding("Onboarding", "Tap CTA", getEventLabel());
        OnBoardingManager onBoardingManager = new OnBoardingManager();
        onBoardingManager.launchBasedOnMetadataSecondaryAction(OnBoardingReactActivity.this,hasDeeplinkAction,deeplinkUrl);

    }
    private void launchLoginBarrierActivity(){

        // Default sent when the feed or its secondary action is missing; otherwise the secondary
        // action itself is sent as customised_url.
        String registerUrl = "register_url";

        Feed appFeed = CachingManager.getAppFeed();

        if (appFeed != null) {
            OnboardingMetadata metadata = appFeed.getOnboardingMetadata();
            if (metadata != null && metadata.getSecondaryAction() != null) {

                registerUrl = metadata.getSecondaryAction();

            }
        }
        Intent intent = new Intent(OnBoardingReactActivity.this, LoginBarrierActivity.class);
        intent.putExtra("customised_url", registerUrl);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here and registering again in onResume means broadcasts from the screens
        // are handled only while this activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("launch_next");
        intentFilter.addAction("launch_register");
        intentFilter.addAction("launch_main");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            // Back presses go to React first; if the JS side does not handle them, it calls
            // invokeDefaultOnBackPressed.
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the React Native developer options dialog when a React instance
        // exists; every other key keeps the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
