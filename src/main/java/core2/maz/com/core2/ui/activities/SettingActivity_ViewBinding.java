/*
 * Looks up the settings screen's views in an inflated layout, stores them in the activity's
 * fields, and attaches a debouncing click listener to eighteen of them, each forwarding to the
 * activity's single onClick method. All binding happens in the constructor, so the layout must
 * already exist when it runs; a missing view or a view of the wrong type stops binding with an
 * exception. The eighteen clickable views are also kept in this object's own fields so that unbind
 * can later detach their listeners. unbind reverses the work: it nulls the activity's view fields,
 * removes the listeners and makes any later unbind call fail.
 */
package core2.maz.com.core2.ui.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

/**
 * Implements Unbinder so the activity can keep this object after binding and later release its
 * views through unbind.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. The constructor sets it and unbind nulls it, and unbind uses that
   * null to detect a second call.
   */
  private SettingActivity target;

  /**
   * Each field of this kind holds one clickable view that got a listener in the constructor.
   * unbind needs these fields to reach the views again after it has nulled the activity's own
   * fields. The declaration order here differs from the binding order; only the pairing of each
   * field with its view matters.
   */
  private View view2131362691;

  private View view2131362873;

  private View view2131362844;

  private View view2131361926;

  private View view2131362680;

  private View view2131363036;

  private View view2131362704;

  private View view2131363156;

  private View view2131362023;

  private View view2131362828;

  private View view2131362410;

  private View view2131362720;

  private View view2131363116;

  private View view2131363145;

  private View view2131362718;

  private View view2131362956;

  private View view2131362411;

  private View view2131363503;

  /**
   * Searches the activity's whole window, starting at its decor view. It only works after the
   * activity has set its content view; if called earlier, the first required lookup throws because
   * the views don't exist yet.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view that contains the settings layout. target is final because every
   * click listener below captures it.
   */
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it holds the raw View just long enough to cast it into the
    // activity field, store it here and attach the listener.
    View view;
    // findRequiredViewAsType finds the view by id and casts it in one step. The quoted description
    // is used only in the exception message when the id is missing or the view has another type.
    target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbarContainer, "field 'toolbarContainer'", Toolbar.class);
    target.linLaySettings = Utils.findRequiredViewAsType(source, R.id.linLaySettings, "field 'linLaySettings'", LinearLayout.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    target.linLayLogin = Utils.findRequiredViewAsType(source, R.id.linLayLogin, "field 'linLayLogin'", LinearLayout.class);
    target.tv_save_content = Utils.findRequiredViewAsType(source, R.id.tv_save_content, "field 'tv_save_content'", TextView.class);
    target.view_create_account = Utils.findRequiredView(source, R.id.view_create_account, "field 'view_create_account'");
    target.rel_create_account = Utils.findRequiredViewAsType(source, R.id.rel_create_account, "field 'rel_create_account'", RelativeLayout.class);
    // Each clickable view takes three steps: a required lookup, a checked cast into the activity
    // field, and storage in a local field so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.textViewSettingLogIn, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.textViewSettingLogIn, "field 'login'", TextView.class);
    view2131362691 = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // runs the re-enable it posts after the first click. A quick double tap therefore reaches
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor forwards to the same onClick and passes the clicked
        // view, so the activity must tell the actions apart by the view's id.
        target.onClick(p0);
      }
    });
    // Logout is bound the same way as login. Both are required lookups, so the layout must contain
    // both views.
    view = Utils.findRequiredView(source, R.id.textViewSettingLogout, "field 'logout' and method 'onClick'");
    target.logout = Utils.castView(view, R.id.textViewSettingLogout, "field 'logout'", TextView.class);
    view2131362873 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views bound without a listener are not kept in this class's own fields. unbind clears them
    // only through the activity's fields.
    target.textViewIDPSessionManager = Utils.findRequiredViewAsType(source, R.id.textViewIDPSessionManager, "field 'textViewIDPSessionManager'", TextView.class);
    target.viewSessionManager = Utils.findRequiredView(source, R.id.view_session_manager, "field 'viewSessionManager'");
    target.linLay_notifications = Utils.findRequiredViewAsType(source, R.id.linLay_notifications, "field 'linLay_notifications'", LinearLayout.class);
    target.linLay_autoplay_parent = Utils.findRequiredViewAsType(source, R.id.linLay_autoplay_parent, "field 'linLay_autoplay_parent'", LinearLayout.class);
    target.linLay_analytics_tracking = Utils.findRequiredViewAsType(source, R.id.linLay_analytics_tracking, "field 'linLay_analytics_tracking'", LinearLayout.class);
    // The switches get no click listener here. Any toggle handling has to be set up by the
    // activity itself.
    target.sc_notifications = Utils.findRequiredViewAsType(source, R.id.sc_notifications, "field 'sc_notifications'", SwitchCompat.class);
    target.sc_analytics_tracking = Utils.findRequiredViewAsType(source, R.id.sc_analytics_tracking, "field 'sc_analytics_tracking'", SwitchCompat.class);
    target.sc_autoplay = Utils.findRequiredViewAsType(source, R.id.sc_autoplay, "field 'sc_autoplay'", SwitchCompat.class);
    target.tv_subscriptions = Utils.findRequiredViewAsType(source, R.id.tv_subscriptions, "field 'tv_subscriptions'", TextView.class);
    target.viewSubHeader = Utils.findRequiredView(source, R.id.viewSubHeader, "field 'viewSubHeader'");
    target.linLaySubscription = Utils.findRequiredViewAsType(source, R.id.linLaySubscription, "field 'linLaySubscription'", LinearLayout.class);
    // This is where the subscription and help rows that react to taps are bound. Each gets its own
    // listener instance, but all of them share one handler.
    view = Utils.findRequiredView(source, R.id.tv_subscription_settings, "field 'tv_subscription_settings' and method 'onClick'");
    target.tv_subscription_settings = Utils.castView(view, R.id.tv_subscription_settings, "field 'tv_subscription_settings'", TextView.class);
    view2131362844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSubscriptionHelp, "field 'tvSubscriptionHelp' and method 'onClick'");
    target.tvSubscriptionHelp = Utils.castView(view, R.id.tvSubscriptionHelp, "field 'tvSubscriptionHelp'", TextView.class);
    view2131362704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.restore, "field 'restore' and method 'onClick'");
    target.restore = Utils.castView(view, R.id.restore, "field 'restore'", TextView.class);
    view2131361926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_help = Utils.findRequiredViewAsType(source, R.id.tv_help, "field 'tv_help'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvFAQ, "field 'tvFAQ' and method 'onClick'");
    target.tvFAQ = Utils.castView(view, R.id.tvFAQ, "field 'tvFAQ'", TextView.class);
    view2131362680 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewFAQ = Utils.findRequiredView(source, R.id.view_faq, "field 'viewFAQ'");
    view = Utils.findRequiredView(source, R.id.tvManageSubscription, "field 'tvManageSubscription' and method 'onClick'");
    target.tvManageSubscription = Utils.castView(view, R.id.tvManageSubscription, "field 'tvManageSubscription'", TextView.class);
    view2131363036 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.view_manage_subscription = Utils.findRequiredView(source, R.id.view_manage_subscription, "field 'view_manage_subscription'");
    view = Utils.findRequiredView(source, R.id.tvAppHelp, "field 'tvAppHelp' and method 'onClick'");
    target.tvAppHelp = Utils.castView(view, R.id.tvAppHelp, "field 'tvAppHelp'", TextView.class);
    view2131362718 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.line_view = Utils.findRequiredView(source, R.id.line_view, "field 'line_view'");
    view = Utils.findRequiredView(source, R.id.deletePdf, "field 'deletePdf' and method 'onClick'");
    target.deletePdf = Utils.castView(view, R.id.deletePdf, "field 'deletePdf'", TextView.class);
    view2131362023 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The download-option containers and switches are plain lookups. In this group, only
    // tvClearCache gets a listener.
    target.linLayDownloadOptions = Utils.findRequiredViewAsType(source, R.id.linLayDownloadOptions, "field 'linLayDownloadOptions'", LinearLayout.class);
    target.linLayAutoCache = Utils.findRequiredViewAsType(source, R.id.linLayAutoCache, "field 'linLayAutoCache'", LinearLayout.class);
    target.scAutoCache = Utils.findRequiredViewAsType(source, R.id.scAutoCache, "field 'scAutoCache'", SwitchCompat.class);
    target.line_view_clear_cache = Utils.findRequiredView(source, R.id.line_view_clear_cache, "field 'line_view_clear_cache'");
    target.line_view_up_DownloadVVideo = Utils.findRequiredView(source, R.id.line_view_up_DownloadVVideo, "field 'line_view_up_DownloadVVideo'");
    target.linLayDownloadVideos = Utils.findRequiredViewAsType(source, R.id.linLayDownloadVideos, "field 'linLayDownloadVideos'", LinearLayout.class);
    target.scDownloadVideo = Utils.findRequiredViewAsType(source, R.id.scDownloadVideo, "field 'scDownloadVideo'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.tvClearCache, "field 'tvClearCache' and method 'onClick'");
    target.tvClearCache = Utils.castView(view, R.id.tvClearCache, "field 'tvClearCache'", TextView.class);
    view2131362828 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linLay_data = Utils.findRequiredViewAsType(source, R.id.linLay_data, "field 'linLay_data'", LinearLayout.class);
    // Here a whole LinearLayout row is clickable, so castView checks for LinearLayout instead of
    // TextView. If the layout gives this id another view type, binding throws at this point.
    view = Utils.findRequiredView(source, R.id.linLay_location, "field 'linLay_location' and method 'onClick'");
    target.linLay_location = Utils.castView(view, R.id.linLay_location, "field 'linLay_location'", LinearLayout.class);
    view2131362410 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linLay_cations = Utils.findRequiredViewAsType(source, R.id.linLay_cations, "field 'linLay_cations'", LinearLayout.class);
    target.tv_captions_on = Utils.findRequiredViewAsType(source, R.id.tv_captions_on, "field 'tv_captions_on'", TextView.class);
    target.sc_captions = Utils.findRequiredViewAsType(source, R.id.sc_captions, "field 'sc_captions'", SwitchCompat.class);
    target.tv_data = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tv_data'", TextView.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    target.tv_countryName = Utils.findRequiredViewAsType(source, R.id.tv_countryName, "field 'tv_countryName'", TextView.class);
    target.tv_legal = Utils.findRequiredViewAsType(source, R.id.tv_legal, "field 'tv_legal'", TextView.class);
    // The field name privacyPolicy differs from the layout id. The description string names the
    // field, so an error points at the activity member.
    view = Utils.findRequiredView(source, R.id.textViewSettingPrivacyPolicy, "field 'privacyPolicy' and method 'onClick'");
    target.privacyPolicy = Utils.castView(view, R.id.textViewSettingPrivacyPolicy, "field 'privacyPolicy'", TextView.class);
    view2131363156 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewSettingTermsAndCondition, "field 'terms' and method 'onClick'");
    target.terms = Utils.castView(view, R.id.textViewSettingTermsAndCondition, "field 'terms'", TextView.class);
    view2131363145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The Ccpa group mixes both kinds of binding: tvCcpa gets a listener, while the container,
    // scCcpa and viewCcpa are plain lookups.
    target.linLayCcpa = Utils.findRequiredViewAsType(source, R.id.linLayCcpa, "field 'linLayCcpa'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvCcpa, "field 'tvCcpa' and method 'onClick'");
    target.tvCcpa = Utils.castView(view, R.id.tvCcpa, "field 'tvCcpa'", TextView.class);
    view2131362720 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.scCcpa = Utils.findRequiredViewAsType(source, R.id.scCcpa, "field 'scCcpa'", SwitchCompat.class);
    target.viewCcpa = Utils.findRequiredView(source, R.id.viewCcpa, "field 'viewCcpa'");
    target.linLayLegal = Utils.findRequiredViewAsType(source, R.id.linLayLegal, "field 'linLayLegal'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvLegal, "field 'tvLegal' and method 'onClick'");
    target.tvLegal = Utils.castView(view, R.id.tvLegal, "field 'tvLegal'", TextView.class);
    view2131362956 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewLegal = Utils.findRequiredView(source, R.id.viewLegal, "field 'viewLegal'");
    // linLay_testing is a plain lookup, while tv_testing_option is the view that receives taps.
    target.linLay_testing = Utils.findRequiredViewAsType(source, R.id.linLay_testing, "field 'linLay_testing'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_testing_option, "field 'tv_testing_option' and method 'onClick'");
    target.tv_testing_option = Utils.castView(view, R.id.tv_testing_option, "field 'tv_testing_option'", TextView.class);
    view2131362411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_maz, "field 'tv_maz' and method 'onClick'");
    target.tv_maz = Utils.castView(view, R.id.tv_maz, "field 'tv_maz'", TextView.class);
    view2131363503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // progressContainer is bound from the progressBarDialog id, so here too the field and id names
    // differ.
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.progressBarDialog, "field 'progressContainer'", RelativeLayout.class);
    target.tabBarShadowView = Utils.findRequiredView(source, R.id.tabBarShadowView, "field 'tabBarShadowView'");
    target.linLayParentalControl = Utils.findRequiredViewAsType(source, R.id.linLayParentalControl, "field 'linLayParentalControl'", LinearLayout.class);
    // This is the last clickable view bound; the constructor ends after two more plain lookups.
    view = Utils.findRequiredView(source, R.id.tvParentalLock, "field 'tvParentalLock' and method 'onClick'");
    target.tvParentalLock = Utils.castView(view, R.id.tvParentalLock, "field 'tvParentalLock'", TextView.class);
    view2131363116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvParentalLockHeader = Utils.findRequiredViewAsType(source, R.id.tvParentalLockHeader, "field 'tvParentalLockHeader'", TextView.class);
    target.relativeLayoutSettingsParent = Utils.findRequiredViewAsType(source, R.id.relativeLayoutSettingsParent, "field 'relativeLayoutSettingsParent'", RelativeLayout.class);
  }

  /**
   * Releases every reference this binding created. A second call throws IllegalStateException,
   * because the first call nulls target.
   */
  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // The check runs on the local copy taken above, so the check and the nulling below work on the
    // same reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before anything else is released, so from here on any repeated call fails
    // at the check above.
    this.target = null;

    // Nulling the activity's fields lets the views be garbage-collected even if the activity
    // object lives on. Activity code that uses these fields after unbind will get null.
    target.toolbarContainer = null;
    target.linLaySettings = null;
    target.toolbar_title = null;
    target.linLayLogin = null;
    target.tv_save_content = null;
    target.view_create_account = null;
    target.rel_create_account = null;
    target.login = null;
    target.logout = null;
    target.textViewIDPSessionManager = null;
    target.viewSessionManager = null;
    target.linLay_notifications = null;
    target.linLay_autoplay_parent = null;
    target.linLay_analytics_tracking = null;
    target.sc_notifications = null;
    target.sc_analytics_tracking = null;
    target.sc_autoplay = null;
    target.tv_subscriptions = null;
    target.viewSubHeader = null;
    target.linLaySubscription = null;
    target.tv_subscription_settings = null;
    target.tvSubscriptionHelp = null;
    target.restore = null;
    target.tv_help = null;
    target.tvFAQ = null;
    target.viewFAQ = null;
    target.tvManageSubscription = null;
    target.view_manage_subscription = null;
    target.tvAppHelp = null;
    target.line_view = null;
    target.deletePdf = null;
    target.linLayDownloadOptions = null;
    target.linLayAutoCache = null;
    target.scAutoCache = null;
    target.line_view_clear_cache = null;
    target.line_view_up_DownloadVVideo = null;
    target.linLayDownloadVideos = null;
    target.scDownloadVideo = null;
    target.tvClearCache = null;
    target.linLay_data = null;
    target.linLay_location = null;
    target.linLay_cations = null;
    target.tv_captions_on = null;
    target.sc_captions = null;
    target.tv_data = null;
    target.tv_location = null;
    target.tv_countryName = null;
    target.tv_legal = null;
    target.privacyPolicy = null;
    target.terms = null;
    target.linLayCcpa = null;
    target.tvCcpa = null;
    target.scCcpa = null;
    target.viewCcpa = null;
    target.linLayLegal = null;
    target.tvLegal = null;
    target.viewLegal = null;
    target.linLay_testing = null;
    target.tv_testing_option = null;
    target.tv_maz = null;
    target.progressContainer = null;
    target.tabBarShadowView = null;
    target.linLayParentalControl = null;
    target.tvParentalLock = null;
    target.tvParentalLockHeader = null;
    target.relativeLayoutSettingsParent = null;

    // Removing each listener breaks the link from the view to a listener that captured target.
    // Without this, a view that outlives the binding would keep the activity reachable. This step
    // needs the local fields, because the activity's fields were nulled above.
    view2131362691.setOnClickListener(null);
    view2131362691 = null;
    view2131362873.setOnClickListener(null);
    view2131362873 = null;
    view2131362844.setOnClickListener(null);
    view2131362844 = null;
    view2131362704.setOnClickListener(null);
    view2131362704 = null;
    view2131361926.setOnClickListener(null);
    view2131361926 = null;
    view2131362680.setOnClickListener(null);
    view2131362680 = null;
    view2131363036.setOnClickListener(null);
    view2131363036 = null;
    view2131362718.setOnClickListener(null);
    view2131362718 = null;
    view2131362023.setOnClickListener(null);
    view2131362023 = null;
    view2131362828.setOnClickListener(null);
    view2131362828 = null;
    view2131362410.setOnClickListener(null);
    view2131362410 = null;
    view2131363156.setOnClickListener(null);
    view2131363156 = null;
    view2131363145.setOnClickListener(null);
    view2131363145 = null;
    view2131362720.setOnClickListener(null);
    view2131362720 = null;
    view2131362956.setOnClickListener(null);
    view2131362956 = null;
    view2131362411.setOnClickListener(null);
    view2131362411 = null;
    view2131363503.setOnClickListener(null);
    view2131363503 = null;
    // The eighteen views given listeners in the constructor are all released here, in a different
    // order. Any view added there with a listener needs a matching pair of lines here; otherwise
    // its listener stays attached.
    view2131363116.setOnClickListener(null);
    view2131363116 = null;
  }
}
