/*
 * Displays the detail screen for one feed item, either in a regular layout or in a TVOD layout
 * with purchase, rental, subscription, registration and event buttons. onViewCreated reads the
 * fragment arguments, resolves the item and the sibling list used for playback, then fills the
 * screen through setData or setTvodData; the TVOD path reloads stored entitlements and walks a
 * decision tree that ends in a play button, an event notice or calls to action for purchase. Taps
 * go through onClick into save, share, download, purchase or play flows, and play runs through
 * PLCInterstitialController, whose callback reaches playVideo and hands the item to the host
 * activity. The primaryCTA lists filled while the buttons are built are read again when a tier
 * button is tapped; the preview video is stopped in onPause, onStop and onDestroy, and the
 * download-progress receiver lives from onResume to onPause.
 */
package core2.maz.com.core2.ui.themes.interstitial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.torritra.customLayouts.image.CacheStrategy;
import com.torritra.customLayouts.image.ImageOptions;
import com.torritra.customLayouts.image.MazImageView;
import com.torritra.customLayouts.image.Priority;
import com.torritra.customLayouts.image.TransformImage;
import com.valsafen.android.api.ValsaFenView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.DownloadFeedManager;
import core2.maz.com.core2.data.api.responsemodel.BadgeTitle;
import core2.maz.com.core2.data.api.responsemodel.Entitlements;
import core2.maz.com.core2.data.api.responsemodel.EventsModel;
import core2.maz.com.core2.data.api.responsemodel.ExternalsModel;
import core2.maz.com.core2.data.api.responsemodel.Extras;
import core2.maz.com.core2.data.api.responsemodel.MenuAccessBundleModel;
import core2.maz.com.core2.data.api.responsemodel.PurchasesModel;
import core2.maz.com.core2.data.api.responsemodel.RentalsModel;
import core2.maz.com.core2.data.api.responsemodel.Role;
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionsMetaData;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionsModel;
import core2.maz.com.core2.data.api.responsemodel.TVOD;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.parentallock.PLCInterstitialController;
import core2.maz.com.core2.features.parentallock.ParentalLockActivity;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.managers.PreviewManager;
import core2.maz.com.core2.managers.ShowCoverInterface;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.themes.interstitial.adapter.InterstitialExtrasPagerAdapter;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.Mode;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import kotlin.Pair;

/**
 * The fragment is its own listener for every action view, the pull-to-refresh listener, the cover
 * callback given to PreviewManager, and the callback that PLCInterstitialController reports its
 * parental-lock decision to.
 */
public class InterstitialFragment extends ParentBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        ShowCoverInterface, PLCInterstitialController.ParentalLockUtilsCallback {


    @BindView(R.id.ivInterstitialHeader) MazImageView ivInterstitialHeader;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.linLayInfo) LinearLayout linLayInfo;
    @BindView(R.id.tvCopyright) TextView tvCopyright;
    @BindView(R.id.tvDuration) TextView tvDuration;
    @BindView(R.id.tvRating) TextView tvRating;
    @BindView(R.id.tvDetailSummary) TextView tvDetailSummary;
    @BindView(R.id.linLayRoles) LinearLayout linLayRoles;
    @BindView(R.id.linLayCast) LinearLayout linLayCast;
    @BindView(R.id.tvCastActors) TextView tvCastActors;
    @BindView(R.id.linLayDirector) LinearLayout linLayDirector;
    @BindView(R.id.tvDirector) TextView tvDirector;
    @BindView(R.id.tvDirectorName) TextView tvDirectorName;
    @BindView(R.id.linLayGenre) LinearLayout linLayGenre;
    @BindView(R.id.tvGenre) TextView tvGenre;
    @BindView(R.id.tvGenreName) TextView tvGenreName;
    /**
     * Its background is cast to GradientDrawable in setColors, so the layout must give it a shape
     * drawable or the cast throws at runtime.
     */
    @BindView(R.id.linLayPlay) ConstraintLayout linLayPlay;
    @BindView(R.id.relLayPlay) RelativeLayout relLayPlay;
    @BindView(R.id.ivPlay) ImageView ivPlay;
    @BindView(R.id.tvPlay) TextView tvPlay;
    @BindView(R.id.linLaySave) LinearLayout linLaySave;
    @BindView(R.id.ivSave) ImageView ivSave;
    @BindView(R.id.ivShare) ImageView ivShare;
    @BindView(R.id.tvShare) TextView tvShare;
    @BindView(R.id.tvTrailer) TextView tvTrailer;
    @BindView(R.id.tvFavourite) TextView tvFavourite;
    @BindView(R.id.scrollView) NestedScrollView scrollView;
    @BindView(R.id.extraBorder) View extraBorder;
    @BindView(R.id.extrasViewLinearLayout) LinearLayout extrasViewLinearLayout;
    /**
     * Its text and the matching icon are refreshed by updateDownloadViewTVOD, both during
     * setColors and on each download-progress broadcast.
     */
    @BindView(R.id.tvTvodDonwload) TextView tvTvodDonwload;
    @BindView(R.id.noImageTV) TextView noImageTV;

    /**
     * Enabled only in TVOD apps; the refreshFeed callback re-enables it after each refresh
     * finishes.
     */
    @BindView(R.id.swipeRefreshLayout) MazSwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.ivTvodSave) ImageView ivTvodSave;
    @BindView(R.id.ivTvodDownload) ImageView ivTvodDownload;
    @BindView(R.id.ivTvodShare) ImageView ivTvodShare;
    @BindView(R.id.ivTvodTrailer) ImageView ivTvodTrailer;
    @BindView(R.id.linearLayoutShare) LinearLayout linearLayoutShare;
    @BindView(R.id.linearLayoutTrailer) LinearLayout linearLayoutTrailer;
    @BindView(R.id.linearLayoutViewFavourite) LinearLayout linearLayoutViewFavourite;

    @BindView(R.id.linearLayoutDownload) LinearLayout linearLayoutDownload;


    /**
     * The tab strip and pager list the item's child menus as extras and are wired only in
     * setExtrasViewPagerAdapter.
     */
    @BindView(R.id.extrasTabLayout) TabLayout extrasTabLayout;
    @BindView(R.id.extrasViewPager) ViewPager2 extrasViewPager;
    /**
     * This view and previewPlayerView are handed to PreviewManager together with the header image
     * and the no-image text.
     */
    @BindView(R.id.valsaFenView) ValsaFenView valsaFenView;
    @BindView(R.id.previewPlayerView) StyledPlayerView previewPlayerView;

    /**
     * Made visible once a TVOD summary exists, and also the container that setBadgeOnInterstitial
     * places badges into.
     */
    @BindView(R.id.tvodLLDetailAndBottomViews) ConstraintLayout tvodLLDetailAndBottomViews;
    @BindView(R.id.tvodIncludedSubscriptionText) TextView tvodIncludedSubscriptionText;
    @BindView(R.id.tvodSubDetailStarringText) TextView tvodSubDetailStarringText;
    @BindView(R.id.tvodSubDetailDirectorText) TextView tvodSubDetailDirectorText;
    @BindView(R.id.tvodHowToWatchText) TextView tvodHowToWatchText;
    @BindView(R.id.tvodMorePurchaseText) TextView tvodMorePurchaseText;
    /**
     * These two texts sit inside tvodLLBundleTierMultipleView, the rental and event call to
     * action: a title-and-price line above a duration or start-time line.
     */
    @BindView(R.id.tvodBundleTierMultipleViewExpireText) TextView tvodBundleTierMultipleViewExpireText;
    @BindView(R.id.tvodBundleTierMultipleViewText) TextView tvodBundleTierMultipleViewText;
    /**
     * Single-line call to action used for subscription, registration and purchase tiers; its tap
     * goes to performBundleTierSingleViewClickEvent.
     */
    @BindView(R.id.tvodLLBundleTierSingleView) LinearLayout tvodLLBundleTierSingleView;
    @BindView(R.id.tvodLLBundleTierMultipleView) LinearLayout tvodLLBundleTierMultipleView;
    @BindView(R.id.tvodBundleTierSingleViewText) TextView tvodBundleTierSingleViewText;
    @BindView(R.id.tvodDetailSummary) TextView tvodDetailSummary;
    /**
     * The metadata line is written either here or into tvodSubDetailDateText, depending on the
     * feed's interstitialMetadataPosition setting.
     */
    @BindView(R.id.tvodSubDetailDateTimeTop) TextView tvodSubDetailDateTimeTop;
    @BindView(R.id.tvodSubDetailDateText) TextView tvodSubDetailDateText;
    @BindView(R.id.tvodLLSaveAndShare) LinearLayout tvodLLSaveAndShare;
    @BindView(R.id.tvodLLHowToWatch) LinearLayout tvodLLHowToWatch;
    @BindView(R.id.tvodLLMorePurchaseOptions) LinearLayout tvodLLMorePurchaseOptions;
    @BindView(R.id.tvodSubTitleText) TextView tvodSubTitleText;
    //For Event based layout
    @BindView(R.id.tvodLLEventStartText) LinearLayout tvodLLEventStartText;
    /**
     * Holds either the event-ended message or the localized start time of a pending event.
     */
    @BindView(R.id.tvodEventStartDateTimeText) TextView tvodEventStartDateTimeText;
    @BindView(R.id.regularLLSaveAndShare) LinearLayout regularLLSaveAndShare;
    //For Extra locked
    @BindView(R.id.tvodLLExtraLocked) LinearLayout tvodLLExtraLocked;
    /**
     * Filled with the extras-locked string followed by the parent item's title when a locked extra
     * is opened.
     */
    @BindView(R.id.tvodExtraLockedTitle) TextView tvodExtraLockedTitle;

    //Country Rating Layout and Image
    @BindView(R.id.ivCountryRatingTop) ImageView ivCountryRatingTop;
    /**
     * After setTvodData finishes, exactly one of countryRatingTop and countryRatingBottom is
     * visible, matching where the metadata line went.
     */
    @BindView(R.id.countryRatingTop) LinearLayout countryRatingTop;

    @BindView(R.id.badgesLayout) LinearLayout badgesLayout;

    @BindView(R.id.ivCountryRatingBottom) ImageView ivCountryRatingBottom;
    @BindView(R.id.countryRatingBottom) LinearLayout countryRatingBottom;

    /**
     * Created only in the TVOD branch of onViewCreated; doIAPAndSendDataToHost uses it to start
     * in-app purchases.
     */
    private PurchaseHelper purchaseHelper;
    /**
     * Item on display, looked up from the "parentId" argument and looked up again by
     * mazIdIdentifier after each pull-to-refresh.
     */
    public Menu menu = null;
    /**
     * Sibling items passed with position to the host activity for playback. Its source depends on
     * the entry flags: the parent's children, the cached search results, saved items or downloads;
     * when it ends up empty, or the entry is a section, it becomes a one-item list holding menu.
     */
    private ArrayList<Menu> menus;
    /**
     * Index of menu inside menus, forced to 0 when menus is replaced by a one-item list.
     */
    private int position;
    /**
     * Callback handed to PullToRefreshFeed in onRefresh; built in onViewCreated so it can rebuild
     * the screen with refreshed data.
     */
    private RefreshFeed refreshFeed;
    /**
     * Screen width and height in pixels, captured in onViewCreated before any call that sizes the
     * banner image or the play button.
     */
    private int width_ = 0;
    private int height = 0;
    /**
     * Host activity captured in onCreate and used as the Context for strings, saving, sharing and
     * the broadcast manager.
     */
    private Activity mContext;

    /**
     * Overwritten from AppConstants.isTvodApp() in onViewCreated; chooses between the TVOD and
     * regular layouts throughout the class.
     */
    private boolean isTvodTypeApp = true;
    /**
     * Tier catalogue (subscriptions, purchases, rentals, events, externals) read from the app feed
     * in the TVOD branch; stays null in regular apps.
     */
    private TVOD tvodData;


    /**
     * Calls to action collected while the TVOD buttons are built. Click handlers and the button
     * setters read their first entry, so a list must be filled by showPrimaryCTAButton or a
     * getPlatform method before the matching button is tapped or labelled.
     */
    private final ArrayList<SubscriptionsModel> primaryCTASubscriptionModel = new ArrayList<>();
    private final ArrayList<PurchasesModel> primaryCTAPurchaseModel = new ArrayList<>();
    private final ArrayList<ExternalsModel> primaryCTAExternalsModel = new ArrayList<>();
    private final ArrayList<EventsModel> primaryCTAEventsModel = new ArrayList<>();
    private final ArrayList<RentalsModel> primaryCTARentalModel = new ArrayList<>();
    /**
     * Entitlements stored in preferences, reloaded at the start of each setTvodData pass before
     * the buttons are decided.
     */
    private ArrayList<Entitlements> entitlementResponseDataList = new ArrayList<>();

    /**
     * Stays -1 until a tier button is tapped; then set to 920, 922 or 923 in onClick or
     * performBundleTierSingleViewClickEvent, and read again when request 10003 returns so the
     * interrupted purchase can resume with the same type.
     */
    private int bundleType = -1;

    /**
     * Event type from the arguments, sent back in the result intent unless the screen was opened
     * from a deep link.
     */
    private String eventType = null;

    /**
     * Copied from the parent BaseFragment and passed to MainActivity to hide banners and calls to
     * action for that section, and to the play handlers.
     */
    private int sectionIdentifier;
    private int seriesSeasonPosition = 0;
    public boolean isFromSection = false;
    private boolean isComingFromSearch = false;
    private boolean isComingFromSave = false;
    /**
     * True for an item with access bundles that is neither free nor purchased; together with
     * isComingFromExtra it replaces all buttons with the locked banner.
     */
    private boolean isExtrasLocked = false;
    /**
     * True when the item's catalog is "extra". Extras get no trailer action, no favourite, no
     * extras pager and no preview, and their play button goes through playExtrasVideo instead of
     * the parental check.
     */
    private boolean isComingFromExtra = false;
    private boolean isComingFromDownloads = false;
    private boolean isComingFromInterstitialExtra = false;
    private Menu extrasParentMenu = null;
    private boolean isComingFromDeepLink = false;
    private boolean isFlattenDeepLinkFromBanner = false;
    /**
     * The "parentId" argument, which is the displayed item's own identifier; used to reload menu
     * after a refresh and passed on to play and save handlers.
     */
    private String mazIdIdentifier = null;
    /**
     * Last selected extras page, kept by the page callback and restored in onConfigurationChanged.
     */
    private int currentItemPager = 0;
    private Feed mFeed;
    /**
     * Non-null only while a preview is loaded; stopPreviewManager stops it and sets it back to
     * null.
     */
    private PreviewManager previewManager = null;
    private ShowCoverInterface showCoverInterface = null;
    /**
     * Set when the preview is stopped; while true, the refreshFeed callback skips rebuilding the
     * screen. onResume clears it in TVOD apps.
     */
    private boolean isInterstitialInBG = false;
    /**
     * Inflated view kept across onCreateView calls, so a recreated fragment view reuses the same
     * view tree and its current state.
     */
    private View view;
    private Typeface primaryFontTypeface;
    private Typeface secondaryFontTypeface;
    /**
     * Built in onCreate with this fragment as its callback and cleared in onDestroy.
     */
    private PLCInterstitialController plcInterstitialController = null;
    /**
     * Whether the parental-lock flow should end in playback; written by
     * checkParentalControlAndPlayVideo and read by playVideo and by the login result handler.
     */
    private boolean videoPlay = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before any view exists, because later setup methods use it as their Context.
        mContext = getActivity();
        // Fonts are loaded only while attached to an activity; a failure is printed and leaves the
        // typefaces null, which setCustomFont and setTabCustomTextStyle tolerate.
        if (!AppUtils.isEmpty(mContext)) {
            try {
                primaryFontTypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(requireContext()));
                secondaryFontTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(requireContext()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The controller reports its decision through parentalLockSuccessCall or
        // parentalLockFailedCall.
        plcInterstitialController = new PLCInterstitialController(InterstitialFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call; later calls return the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_fragment_interstitial, container, false);
        }
        // Binding still runs every time, so the @BindView fields point at the cached view again.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before anything else because every later branch of setup depends on it.
        isTvodTypeApp = AppConstants.isTvodApp();
        if (getArguments() != null) {
            // The list passed by the caller is only the default; the steps below may replace it.
            menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        }
        position = getArguments().getInt("position");
        mazIdIdentifier = getArguments().getString("parentId");
        // An identifier missing from the feed yields null here, which the TVOD fallback below
        // tries to fill from the saved items.
        menu = AppFeedManager.getItem(getArguments().getString("parentId"));
        eventType = getArguments().getString("event_type");
        isFromSection = getArguments().getBoolean("isFromSection");
        seriesSeasonPosition = getArguments().getInt("season_position");
        isComingFromSearch = getArguments().getBoolean("is_coming_from_search");
        isComingFromSave = getArguments().getBoolean("is_comimg_from_save_fragment");
        isComingFromDownloads = getArguments().getBoolean("is_coming_from_downloads");
        isComingFromInterstitialExtra = getArguments().getBoolean("isComingFromInterstitialExtra");
        isComingFromDeepLink = getArguments().getBoolean("isComingFromDeepLink");
        isFlattenDeepLinkFromBanner = getArguments().getBoolean("isFlattenLayoutFromDeepLink");

        // Extra status needs a catalog, so an item without one stays non-extra and unlocked.
        if ((menu != null) && !AppUtils.isEmpty(menu.getCatalog())) {
            isComingFromExtra = "extra".equalsIgnoreCase(menu.getCatalog());
            if (menu.getMenuAccess() != null && !AppUtils.isEmpty(menu.getMenuAccess().getMenuAccessBundleModel())) {
                // Locked only when the item is not free and none of its access bundles is
                // purchased. Example: catalog "extra" with one paid bundle not yet bought gives
                // isExtrasLocked true, and setTvodInterstitialButtonsData then shows only the
                // locked banner.
                isExtrasLocked = !(GenericUtilsKt.isItemFreeToWatch(menu)) && !(GenericUtilsKt.isTvodItemPurchased(menu.getMenuAccess().getMenuAccessBundleModel()));
            }
        }

        // For a normal entry (not search, save or section) the siblings are the children of the
        // item's parent in the feed, replacing the passed list when that parent has children.
        if (menu != null && !isComingFromSearch && !isComingFromSave && !isFromSection && AppFeedManager.getParent(menu.getIdentifier()) != null && !AppUtils.isEmpty(AppFeedManager.getMenus(AppFeedManager.getParent(menu.getIdentifier()).getIdentifier()))) {
            menus = AppFeedManager.getMenus(AppFeedManager.getParent(menu.getIdentifier()).getIdentifier());
        }
        // In TVOD apps an item missing from the feed, such as one only kept in saved items, is
        // read back from the saved store.
        if ((menu == null) && AppConstants.isTvodApp()) {
            menu = SaveUtils.getSavedItemInCaseOfTvod(getArguments().getString("parentId"));
        }

        // Search and save entries take their list from the cached results, overriding the sibling
        // lookup above.
        if (isComingFromSearch) {
            menus = CachingManager.getSearchResult();
        }
        if (isComingFromSave) {
            menus = CachingManager.getSaveItemList();
        }

        // Download entries always use the current download list, whatever list was passed in.
        if (isComingFromDownloads) {
            if (menus == null) {
                menus = new ArrayList<>();
            }
            menus.clear();
            menus = DownloadFeedManager.INSTANCE.getDownloadItemsList();
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh exists only in TVOD apps; regular apps also clear any running spinner.
        if (isTvodTypeApp) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setRefreshing(false);
        }
        // Runs when PullToRefreshFeed finishes. The spinner always stops, but the screen is
        // rebuilt only for a refreshed menu with an identifier and only while the screen is in the
        // foreground.
        refreshFeed = refreshedMenu -> {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
            }
            if ((refreshedMenu != null) && !TextUtils.isEmpty(refreshedMenu.getIdentifier())) {
                if (!isInterstitialInBG) {
                    // Download entries keep using the download list; other entries take the
                    // refreshed parent's children.
                    if (isComingFromDownloads) {
                        menus = DownloadFeedManager.INSTANCE.getDownloadItemsList();
                    } else {
                        menus = AppFeedManager.getMenus(refreshedMenu.getIdentifier());
                    }
                    // Reloads the displayed item by its own identifier so the rebuild below works
                    // on refreshed data.
                    menu = AppFeedManager.getItem(mazIdIdentifier);
                    setTvodData(false);
                    handleTVODActionIconsMargins();
                    // The old player is stopped before checkAndLoadPreviewVideo builds a new
                    // PreviewManager, so the old preview does not keep playing underneath.
                    if (previewManager != null) {
                        previewManager.stopPlayer();
                    }
                    checkAndLoadPreviewVideo();
                }
            }
        };

        if (getParentFragment() != null) {
            // The parent fragment is cast to BaseFragment, so this screen must be hosted by one
            // when it has a parent.
            BaseFragment baseFragment = (BaseFragment) getParentFragment();
            sectionIdentifier = baseFragment.sectionIdentifier;
        }
        if (menu != null) {
            // Section entries and empty lists collapse to just this item at position 0, so play
            // handlers receive a list that holds menu.
            if (isFromSection || AppUtils.isEmpty(menus)) {
                menus = new ArrayList<>();
                menus.add(menu);
                position = 0;
            }
        }

        // Colors and fonts are applied first; the content setup below may still change
        // visibilities they set.
        setColors();
        setCustomFont();
        // Captured before setData or setTvodData run, because setBannerImageData and
        // setPlayButtonDimensions read width_ and height.
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getActivity());
        width_ = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        // TVOD needs the feed's tier data and a purchase helper before setTvodData decides the
        // buttons; without a menu the TVOD content is left unfilled.
        if (isTvodTypeApp) {
            mFeed = CachingManager.getAppFeed();
            purchaseHelper = new PurchaseHelper();
            tvodData = mFeed.getTvod();
            if (menu != null) {
                setTvodData(false);
            }
        } else {
            setData(menu);
        }
        ivSave.setVisibility(View.VISIBLE);
        // The save icon of the active layout is updated to reflect whether the item is saved.
        SaveUtils.handleSaveStatus(menu, isTvodTypeApp ? ivTvodSave : ivSave, mContext);
        // The download slot appears only when downloads are enabled for this item.
        linearLayoutDownload.setVisibility(GenericUtilsKt.isDownloadEnabledForTVOD(menu) ? View.VISIBLE : View.GONE);
        ivSave.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        relLayPlay.setOnClickListener(this);
        tvodLLBundleTierSingleView.setOnClickListener(this);
        tvodLLBundleTierMultipleView.setOnClickListener(this);
        tvodLLMorePurchaseOptions.setOnClickListener(this);
        tvodLLHowToWatch.setOnClickListener(this);
        ivTvodSave.setOnClickListener(this);
        ivTvodShare.setOnClickListener(this);
        linearLayoutTrailer.setOnClickListener(this);
        linearLayoutShare.setOnClickListener(this);
        linearLayoutViewFavourite.setOnClickListener(this);
        linearLayoutDownload.setOnClickListener(this);
        ivTvodSave.setOnClickListener(this);
        ivTvodDownload.setOnClickListener(this);
        handleShareIconVisibility();
        // When the save icon ends up hidden, its slot weight drops to 0 so the remaining actions
        // share the row.
        if (ivSave.getVisibility() == View.GONE) {
            LinearLayout.LayoutParams tvShareParam = (LinearLayout.LayoutParams) linLaySave.getLayoutParams();
            tvShareParam.weight = 0;
            linLaySave.setLayoutParams(tvShareParam);
        }
        // Runs last, once every action view has its final visibility, because the margins depend
        // on which actions are visible.
        handleTVODActionIconsMargins();
    }

    /**
     * Refreshes the download label, icon and action-row margins from the item's current download
     * state; called during setColors and for every progress broadcast.
     */
    private void updateDownloadViewTVOD() {
        tvTvodDonwload.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
        tvTvodDonwload.setText(GenericUtilsKt.getDownloadTextTVOD(mContext, menu));
        ivTvodDownload.setImageDrawable(GenericUtilsKt.getDownloadIconTVOD(mContext, menu));
        handleTVODActionIconsMargins();
    }

    @Override
    public void onRefresh() {
        if (menu != null) {
            PullToRefreshFeed pullToRefreshFeed = new PullToRefreshFeed(refreshFeed);
            if (!AppUtils.isEmpty(AppFeedManager.getParent(menu.getIdentifier()))) {
                pullToRefreshFeed.startPullToRefresh(AppFeedManager.getParent(menu.getIdentifier()));
            } else {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(true);
                }
            }
        }
    }

    /**
     * Shareability comes from the parent item, not the item itself. TVOD apps show
     * linearLayoutShare and regular apps ivShare; a missing or non-shareable parent hides both,
     * and with no menu the layout defaults stay.
     */
    private void handleShareIconVisibility() {
        if (!AppUtils.isEmpty(menu)) {
            Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
            if (!AppUtils.isEmpty(parentMenu) && parentMenu.isShareable()) {
                if (isTvodTypeApp) {
                    linearLayoutShare.setVisibility(View.VISIBLE);
                } else {
                    ivShare.setVisibility(View.VISIBLE);
                }
            } else {
                ivShare.setVisibility(View.GONE);
                linearLayoutShare.setVisibility(View.GONE);
            }
        }
    }


    private void setColors() {
        // SaveUtils adjusts the save icon of the active layout before any colors are applied.
        SaveUtils.hideSaveIcon(isTvodTypeApp ? ivTvodSave : ivSave);
        linearLayoutDownload.setVisibility(GenericUtilsKt.isDownloadEnabledForTVOD(menu) ? View.VISIBLE : View.GONE);

        // TVOD apps with feed extras colour both play backgrounds with the configured primary
        // button color; otherwise the feed's primary color is used. Both backgrounds must be
        // GradientDrawable shapes.
        if (isTvodTypeApp && CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null) {
            int buttonBackground = CachingManager.getColor(GenericUtilsKt.getPrimaryButtonColor());
            ((GradientDrawable) relLayPlay.getBackground()).setColor(buttonBackground);
            ((GradientDrawable) linLayPlay.getBackground()).setColor(buttonBackground);
        } else {
            int buttonBackground = CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor());
            ((GradientDrawable) relLayPlay.getBackground()).setColor(buttonBackground);
            ((GradientDrawable) linLayPlay.getBackground()).setColor(buttonBackground);
        }

        // The audio button color doubles as the play label and icon color in regular apps.
        int mSeekBarColor = CachingManager.getColor(AudioUtil.getButtonColor());
        int mTextColor = CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor());
        int opaqueStateColor = CachingManager.getColor(GenericUtilsKt.getBackgroundColor());

        // When the feed disables rounded corners, every button background is squared.
        if (GenericUtilsKt.shouldDisableCornerRadius()) {
            ((GradientDrawable) tvodLLBundleTierMultipleView.getBackground()).setCornerRadius(0);
            ((GradientDrawable) tvodLLBundleTierSingleView.getBackground()).setCornerRadius(0);
            ((GradientDrawable) tvodLLHowToWatch.getBackground()).setCornerRadius(0);
            ((GradientDrawable) relLayPlay.getBackground()).setCornerRadius(0);
            ((GradientDrawable) tvodLLMorePurchaseOptions.getBackground()).setCornerRadius(0);
            ((GradientDrawable) tvodLLEventStartText.getBackground()).setCornerRadius(0);
            ((GradientDrawable) tvodLLExtraLocked.getBackground()).setCornerRadius(0);
        }

        // Regular apps get the play label, its color and the icon tint from the audio button
        // color.
        if (!isTvodTypeApp) {
            tvPlay.setText(mContext.getString(R.string.kISPlay));
            tvPlay.setTextColor(mSeekBarColor);
            GenericUtilsKt.setColorFilterForImageView(ivPlay, mSeekBarColor, Mode.SRC_ATOP);
        }

        // TVOD apps tint the action icons with the primary font color, use an opaque background,
        // take the favourite label from the feed or the default string, and refresh the download
        // row.
        if (isTvodTypeApp) {
            GenericUtilsKt.setColorFilterForImageView(ivTvodSave, mTextColor, Mode.SRC_ATOP);
            GenericUtilsKt.setColorFilterForImageView(ivTvodDownload, mTextColor, Mode.SRC_ATOP);
            GenericUtilsKt.setColorFilterForImageView(ivTvodShare, mTextColor, Mode.SRC_ATOP);
            GenericUtilsKt.setColorFilterForImageView(ivTvodTrailer, mTextColor, Mode.SRC_ATOP);
            scrollView.setBackgroundColor(opaqueStateColor);
            tvPlay.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryButtonTitleColor()));
            tvTrailer.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
            tvFavourite.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
            tvFavourite.setText(!AppUtils.isEmpty(CachingManager.getAppFeed().getFavoriteButtonLabel()) ? CachingManager.getAppFeed().getFavoriteButtonLabel() : mContext.getString(R.string.KISFavouriteLabel));
            updateDownloadViewTVOD();
            tvShare.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
        } else {
            GenericUtilsKt.setColorFilterForImageView(ivSave, mTextColor, Mode.SRC_ATOP);
            GenericUtilsKt.setColorFilterForImageView(ivShare, mTextColor, Mode.SRC_ATOP);
        }
    }

    private void setCustomFont() {
        // Primary font for the title, secondary for all other texts; a null typeface keeps the
        // layout's font.
        if (primaryFontTypeface != null) {
            tvTitle.setTypeface(primaryFontTypeface);
        }
        if (secondaryFontTypeface != null) {
            tvCopyright.setTypeface(secondaryFontTypeface);
            tvDuration.setTypeface(secondaryFontTypeface);
            tvRating.setTypeface(secondaryFontTypeface);
            tvDetailSummary.setTypeface(secondaryFontTypeface);
            tvCastActors.setTypeface(secondaryFontTypeface);
            tvDirector.setTypeface(secondaryFontTypeface);
            tvDirectorName.setTypeface(secondaryFontTypeface);
            tvGenre.setTypeface(secondaryFontTypeface);
            tvGenreName.setTypeface(secondaryFontTypeface);
            tvPlay.setTypeface(secondaryFontTypeface);
            tvodSubTitleText.setTypeface(secondaryFontTypeface);
            tvodIncludedSubscriptionText.setTypeface(secondaryFontTypeface);
            tvodBundleTierSingleViewText.setTypeface(secondaryFontTypeface);
            tvodBundleTierMultipleViewText.setTypeface(secondaryFontTypeface);
            tvodBundleTierMultipleViewExpireText.setTypeface(secondaryFontTypeface);
            tvodEventStartDateTimeText.setTypeface(secondaryFontTypeface);
            tvodDetailSummary.setTypeface(secondaryFontTypeface);
            tvodSubDetailDateText.setTypeface(secondaryFontTypeface);
            tvodSubDetailDateTimeTop.setTypeface(secondaryFontTypeface);
            tvodSubDetailDirectorText.setTypeface(secondaryFontTypeface);
            tvodSubDetailStarringText.setTypeface(secondaryFontTypeface);
            tvodMorePurchaseText.setTypeface(secondaryFontTypeface);
            tvodHowToWatchText.setTypeface(secondaryFontTypeface);
            tvTrailer.setTypeface(secondaryFontTypeface);
            tvFavourite.setTypeface(secondaryFontTypeface);
            tvTvodDonwload.setTypeface(secondaryFontTypeface);
            tvShare.setTypeface(secondaryFontTypeface);
            tvodExtraLockedTitle.setTypeface(secondaryFontTypeface);
        }
    }


    /**
     * Fills the regular, non-TVOD layout. Each info and role row is made visible only when it has
     * content, and nothing is hidden here, so empty rows keep the layout's default visibility.
     */
    private void setData(Menu menu) {
        setTitleData(menu.getTitle());
        setBannerImageData();
        setPlayButtonDimensions();
        String duration;
        if (!AppUtils.isEmpty(menu.getCopyright()) || !AppUtils.isEmpty(menu.getDuration()) || !AppUtils.isEmpty(menu.getRating())) {
            linLayInfo.setVisibility(View.VISIBLE);
            if (!AppUtils.isEmpty(menu.getCopyright())) {
                tvCopyright.setVisibility(View.VISIBLE);
                tvCopyright.setText(menu.getCopyright());
            }
            if (!AppUtils.isEmpty(menu.getDuration())) {
                tvDuration.setVisibility(View.VISIBLE);
                duration = AppUtils.formatDuration(menu.getDuration(), requireContext());
                tvDuration.setText(duration);
            }
            if (!AppUtils.isEmpty(menu.getRating())) {
                tvRating.setVisibility(View.VISIBLE);
                tvRating.setText(menu.getRating());
            }
        }
        Role role = menu.getRole();
        // The roles block appears when there is an actor, a director or a genre.
        if ((!AppUtils.isEmpty(role) && (!AppUtils.isEmpty(role.getActor()) || !AppUtils.isEmpty(role.getDirector()))) || (!AppUtils.isEmpty(menu.getGenre()))) {
            linLayRoles.setVisibility(View.VISIBLE);
            if (!AppUtils.isEmpty(role) && !AppUtils.isEmpty(role.getActor())) {
                linLayCast.setVisibility(View.VISIBLE);
                tvCastActors.setText(role.getActor());
            }
            if (!AppUtils.isEmpty(role) && !AppUtils.isEmpty(role.getDirector())) {
                linLayDirector.setVisibility(View.VISIBLE);
                // A comma picks the plural label. Example: director "A, B" gives txt_directors,
                // director "A" gives txt_director; genre follows the same rule below.
                if (!role.getDirector().contains(",")) {
                    tvDirector.setText(requireActivity().getResources().getString(R.string.txt_director));
                } else {
                    tvDirector.setText(requireActivity().getResources().getString(R.string.txt_directors));
                }
                tvDirectorName.setText(role.getDirector());
            }
            if (!AppUtils.isEmpty(menu.getGenre())) {
                linLayGenre.setVisibility(View.VISIBLE);
                if (!menu.getGenre().contains(",")) {
                    tvGenre.setText(requireActivity().getResources().getString(R.string.txt_genre));
                } else {
                    tvGenre.setText(requireActivity().getResources().getString(R.string.txt_genres));
                }
                tvGenreName.setText(menu.getGenre());
            }
        }
        setDescriptionData(menu);
        setDynamicFonts();
    }

    private void setDescriptionData(Menu menu) {
        // The summary is parsed as HTML only when AppUtils.validateHtml accepts it, using the
        // FROM_HTML_MODE_LEGACY overload on API 24 and later. LinkMovementMethod makes links in it
        // tappable; a null summary leaves the view unchanged.
        String summary = menu.getSummary();
        if (summary != null) {
            if (AppUtils.validateHtml(summary)) {
                Spanned result;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    result = Html.fromHtml(summary, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    result = Html.fromHtml(summary);
                }
                tvDetailSummary.setText(result);
            } else {
                tvDetailSummary.setText(summary);
            }
            tvDetailSummary.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void setDynamicFonts() {
        if (!AppUtils.isEmpty(primaryFontTypeface)) {
            tvTitle.setTypeface(primaryFontTypeface);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() != null) {
            if ((getParentFragment() != null) && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            }
            if (!isVisibleToUser && (getContext() != null)) {
                if (previewManager != null) {
                    previewManager.stopPlayer();
                }
            }
            if (isVisibleToUser && (getContext() != null)) {
                checkAndLoadPreviewVideo();
            }
        }
    }

    private void registerDownloadProgressReceiver() {
        // Registers with the local broadcast manager for download progress; onPause unregisters,
        // so the two calls must stay paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torritra.progress_update_receiver");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(downloadProgressReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any running preview stops first, so the one loaded at the end of this method is the only
        // player.
        stopPreviewManager();
        registerDownloadProgressReceiver();
        // The banner is hidden only when hosted in MainActivity.
        if ((getParentFragment() != null) && getParentFragment().getActivity() != null && (getActivity() instanceof MainActivity)) {
            ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
        }
        if (!AppUtils.isEmpty(menus)) {
            if (menu != null && (getActivity() instanceof MainActivity)) {
                boolean isVideoGrid = false;
                // Walks two levels up: the grandparent's layout "videoGrid", together with its
                // global CTA setting, decides whether a global call to action applies.
                Menu parentA = AppFeedManager.getParent(menu.getIdentifier());
                Menu parentB = null;
                if (!AppUtils.isEmpty(parentA)) {
                    parentB = AppFeedManager.getParent(parentA.getIdentifier());
                }
                if (!AppUtils.isEmpty(parentB) && parentB.getLayout() != null && !AppUtils.isEmpty(parentB)) {
                    isVideoGrid = parentB.getLayout().equalsIgnoreCase("videoGrid");
                }
                // Section entries leave the toolbar alone. TVOD apps hide the section CTA and
                // tabs, show search and reset the toolbar; regular apps hand the list and parent
                // to displayCtaHandling.
                if (!isFromSection) {
                    if (isTvodTypeApp) {
                        ((MainActivity) getParentFragment().requireActivity()).hideCta(sectionIdentifier);
                        ((MainActivity) getParentFragment().requireActivity()).tabLayout.setVisibility(View.GONE);
                        if (((MainActivity) getParentFragment().requireActivity()).search != null) {
                            ((MainActivity) getParentFragment().requireActivity()).search.setVisible(true);
                        }
                        ((MainActivity) getParentFragment().requireActivity()).setToolbarAndAppBarLayout("", Integer.MIN_VALUE);
                    } else {
                        displayCtaHandling(menus, parentA, sectionIdentifier, true, (isVideoGrid && CachingManager.showGlobalCta(parentB)));
                    }
                }
            }
        }
        // Back in the foreground, so refreshFeed may rebuild again and the preview reloads.
        if (isTvodTypeApp) {
            isInterstitialInBG = false;
            checkAndLoadPreviewVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is removed before the preview stops, mirroring onResume.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(downloadProgressReceiver);
        stopPreviewManager();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPreviewManager();
    }

    public void stopPreviewManager() {
        // Marks the screen as in the background so refreshFeed skips rebuilding, tells the manager
        // its preview is in the background, stops it and drops the reference. With no preview
        // loaded nothing changes, isInterstitialInBG included.
        if (previewManager != null) {
            isInterstitialInBG = true;
            previewManager.setIsPreviewInBG(true);
            previewManager.stopPlayer();
            previewManager = null;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // All download views share one handler, which receives the current item.
            case R.id.ivTvodDownload:
            case R.id.linearLayoutDownload:
            case R.id.tvTvodDonwload:
                if (getActivity() != null) {
                    GenericUtilsKt.handleDownloadClickEventTVOD(getActivity(), menu);
                }
                break;
            case R.id.linearLayoutTrailer:
                // Trailer playback needs a network connection; offline, an alert is shown instead.
                if (AppUtils.isInternetAvailableOnDevice()) {
                    GenericUtilsKt.navigateToPlayTrailer(menu, 0, getActivity(), mazIdIdentifier);
                } else {
                    if (getActivity() != null) {
                        UiUtil.showAlertDialog(getActivity(), getActivity().getString(R.string.no_internet_msg), false, "");
                    }
                }
                break;
            case R.id.ivSave:
            case R.id.ivTvodSave:
            case R.id.linearLayoutViewFavourite:
                if (menu != null) {
                    // Inside InterstitialActivity no fragment is passed to SaveUtils; elsewhere
                    // this fragment receives save callbacks such as onSaveMenuItemClick.
                    if (getActivity() instanceof InterstitialActivity) {
                        SaveUtils.onSavedIconClickEvent(mContext, null, new SaveActionItem(menu, position, false, false, false, false));
                    } else {
                        SaveUtils.onSavedIconClickEvent(mContext, this, new SaveActionItem(menu, position, false, false, false, false));
                    }
                }
                break;
            case R.id.ivShare:
            case R.id.linearLayoutShare:
                if (menu != null) {
                    ShareUtils.shareItem(mContext, menu, false);
                }
                break;
            case R.id.relLayPlay:
                // Extras play directly; other items go through the parental-lock check with
                // immediate playback requested.
                if (isComingFromExtra) {
                    playExtrasVideo();
                } else {
                    checkParentalControlAndPlayVideo(true);
                }
                break;
            case R.id.tvodLLBundleTierMultipleView:
                // Rental tiers collected earlier give bundle type 920, otherwise 922, which
                // getSaveEntitlementRequestData maps to a rental or an event request.
                bundleType = (primaryCTARentalModel != null && !primaryCTARentalModel.isEmpty()) ? 920 : 922;
                doIAPAndSendDataToHost(bundleType);
                break;
            case R.id.tvodLLBundleTierSingleView:
                performBundleTierSingleViewClickEvent();
                break;
            case R.id.tvodLLMorePurchaseOptions:
                // Started through the host activity with request code 907, which onActivityResult
                // maps to a rebuild of the TVOD screen.
                Intent mIntent = new Intent(getActivity(), MorePurchaseOptionsActivity.class);
                mIntent.putExtra("bundle_data_list", menu);
                if (getActivity() != null) {
                    getActivity().startActivityForResult(mIntent, 907);
                }
                break;
            case R.id.tvodLLHowToWatch:
                // Request code 908 has no case in onActivityResult.
                intent = new Intent(getActivity(), MoreWaysToWatchActivity.class);
                if (getActivity() != null) {
                    getActivity().startActivityForResult(intent, 908);
                }
                break;
        }
    }

    /**
     * Builds the result returned to the calling activity when playback is handed back. Deep-link
     * entries always report "row_click" and set is_From_Interstitial; audio items also carry the
     * item, its parent id and the save flag; the flatten flag is sent only in TVOD apps. menu must
     * be non-null.
     */
    private Intent getIntentObjectSendToPreviousActivity() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("identifier", menu.getIdentifier());
        bundle.putString("event_type", isComingFromDeepLink ? "row_click" : eventType);
        bundle.putInt("season_position", seriesSeasonPosition);
        if ("audio".equals(menu.getType())) {
            bundle.putSerializable("menu", menu);
            bundle.putString("parentId", mazIdIdentifier);
            bundle.putBoolean("isSave", isComingFromSave);
        }
        if (isComingFromDeepLink) {
            bundle.putBoolean("is_From_Interstitial", true);
        }
        if (isFlattenDeepLinkFromBanner && AppConstants.isTvodApp()) {
            bundle.putBoolean("isFlattenLayoutFromDeepLink", true);
        }
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onSaveMenuItemClick(int position, String identifier, boolean isFav) {
        // Negative positions are ignored; otherwise the saved state of this fragment's menu
        // toggles with the given favourite flag, and the identifier argument is not used.
        if (position > -1) {
            SaveUtils.onSavedIconClickEvent(mContext, this, new SaveActionItem(menu, position, isFav, false, false, false));
        }
    }

    /**
     * Lets other code refresh the save icon of the active layout for a given item.
     */
    public void handleSaveStatus(Menu menu) {
        SaveUtils.handleSaveStatus(menu, isTvodTypeApp ? ivTvodSave : ivSave, mContext);
    }

    private void setTitleData(String title) {
        // An empty title leaves the title view unchanged, including its previous text.
        if (!AppUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
        }
    }

    private void setBannerImageData() {
        if (menu != null) {
            // Phones use the full width; tablets use it in portrait and half of it in landscape.
            // The width is converted to dp to pick the best image size. Example: tablet 2560x1600
            // in landscape at density 2.0 gives widthActual 1280 and asks for a 640 dp image.
            int widthActual = width_;
            if (!AppUtils.isSmartPhone(getActivity())) {
                if (height > width_) {
                    widthActual = width_;
                } else {
                    widthActual = width_ / 2;
                }
            }
            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(mContext);
            ImageOptions imageOptions = new ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP);
            imageOptions.setDiskStrategy(CacheStrategy.SOURCE);
            // Image preference: the preview info image, then a string preview image, then the item
            // image; with none of them the no-image text replaces the header.
            if (!AppUtils.isEmpty(menu.getPreviewInfo()) && !AppUtils.isEmpty(menu.getPreviewInfo().getImage())) {
                final String url = ImageCoverHandler.getBestImageUrl(menu.getPreviewInfo().getSizes(), (int) (widthActual / displayMetrics.density), menu.getPreviewInfo().getImage());
                ImageCoverHandler.loadImageWithOptions(menu.getPreviewInfo().getImage(), url, ivInterstitialHeader, imageOptions);
                ivInterstitialHeader.setContentDescription(menu.getPreviewInfo().getImageAltTag());
                ivInterstitialHeader.setVisibility(View.VISIBLE);
                noImageTV.setVisibility(View.GONE);
            } else if (!AppUtils.isEmpty(menu.getPreviewImage()) && (menu.getPreviewImage() instanceof String)) {
                final String url = ImageCoverHandler.getBestImageUrl(menu.getPreviewSizes(), (int) (widthActual / displayMetrics.density), (String) menu.getPreviewImage());
                ImageCoverHandler.loadImageWithOptions((String) menu.getPreviewImage(), url, ivInterstitialHeader, imageOptions);
                ivInterstitialHeader.setContentDescription(menu.getPreviewAltTag());
                ivInterstitialHeader.setVisibility(View.VISIBLE);
                noImageTV.setVisibility(View.GONE);
            } else if (!AppUtils.isEmpty(menu.getImage())) {
                final String url = ImageCoverHandler.getBestImageUrl(menu.getSizes(), (int) (widthActual / displayMetrics.density), menu.getImage());
                ImageCoverHandler.loadImageWithOptions(menu.getImage(), url, ivInterstitialHeader, imageOptions);
                ivInterstitialHeader.setContentDescription(menu.getImageAltTag());
                ivInterstitialHeader.setVisibility(View.VISIBLE);
                noImageTV.setVisibility(View.GONE);
            } else {
                ivInterstitialHeader.setVisibility(View.GONE);
                noImageTV.setVisibility(View.VISIBLE);
            }
        } else {
            ivInterstitialHeader.setVisibility(View.GONE);
            noImageTV.setVisibility(View.VISIBLE);
        }
    }

    private void setPlayButtonDimensions() {
        // Tablets in landscape get a play button half the screen width, for example 1280 px on a
        // 2560 px screen; phones and portrait keep the layout width.
        if (!AppUtils.isSmartPhone(getActivity()) && height < width_) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relLayPlay.getLayoutParams();
            params.width = width_ / 2;
            relLayPlay.setLayoutParams(params);
        }
    }

    private void setTvodInterstitialButtonsData(boolean isNeedToPlayVideoImmediately) {
        // A locked extra shows only the locked banner and returns early, so no play, purchase or
        // event button appears.
        if (isExtrasLocked && isComingFromExtra) {
            hideAllInterstitialButtons();
            Menu parentMenu = GenericUtilsKt.getExtraLockedParentMenu(menu);
            String title = parentMenu != null ? parentMenu.getTitle() : "";
            title = mContext.getString(R.string.KISExtrasLocked) + " " + title;
            tvodExtraLockedTitle.setText(title);
            tvodExtraLockedTitle.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
            GradientDrawable drawable = (GradientDrawable) tvodLLExtraLocked.getBackground();
            // The border follows the primary font color only when the feed has extras settings;
            // the fill is always transparent.
            if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null) {
                drawable.setStroke(2, CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
            }
            drawable.setColor(android.graphics.Color.TRANSPARENT);
            tvodExtraLockedTitle.setVisibility(View.VISIBLE);
            tvodLLExtraLocked.setVisibility(View.VISIBLE);
            return;
        }
        // Free items with both start and end times are treated as events; other free items just
        // get the play button.
        if (GenericUtilsKt.isItemFreeToWatch(menu)) {
            if (!AppUtils.isEmpty(menu.getMenuAccess()) && !AppUtils.isEmpty(menu.getMenuAccess().getStartsAt()) && !AppUtils.isEmpty(menu.getMenuAccess().getEndsAt())) {
                showFreeOrPurchasedEventBasedButtons(null);
            } else {
                relLayPlay.setVisibility(View.VISIBLE);
                linearLayoutDownload.setVisibility(GenericUtilsKt.isDownloadEnabledForTVOD(menu) ? View.VISIBLE : View.GONE);
                ivPlay.getDrawable().setTint(CachingManager.getColor(GenericUtilsKt.getPrimaryButtonTitleColor()));
                tvPlay.setText(mContext.getString(R.string.kISPlay));
                handleTVODActionIconsMargins();
            }
        } else if (entitlementResponseDataList != null && GenericUtilsKt.isTvodItemPurchased(menu.getMenuAccess().getMenuAccessBundleModel())) {
            performBundleTypeTVODButtonsShowHide(GenericUtilsKt.getBundlePurchasedType(entitlementResponseDataList, menu.getMenuAccess().getMenuAccessBundleModel()), GenericUtilsKt.getBundlePurchasedToken(entitlementResponseDataList, menu.getMenuAccess().getMenuAccessBundleModel()), isNeedToPlayVideoImmediately);
        } else {
            // Unpaid items start with play and the badge hidden; an ended event (status 0) shows
            // the ended notice instead of calls to action.
            relLayPlay.setVisibility(View.GONE);
            tvodIncludedSubscriptionText.setVisibility(View.GONE);
            int eventTimeStatus = GenericUtilsKt.eventStartEndTimeValidation(menu.getMenuAccess().getStartsAt(), menu.getMenuAccess().getEndsAt());
            if (!AppUtils.isEmpty(menu.getMenuAccess()) && !AppUtils.isEmpty(menu.getMenuAccess().getStartsAt()) && !AppUtils.isEmpty(menu.getMenuAccess().getEndsAt()) && (eventTimeStatus == 0)) {
                showFreeOrPurchasedEventBasedButtons(null);
            } else {
                // These three steps run in order and a later one can hide what an earlier one
                // showed: more purchase options, the primary call to action, then how to watch,
                // which hides both tier buttons and play when no tier is active on this store.
                showHideMorePurchaseOptionButton();
                showPrimaryCTAButton();
                showHideHowToWatchOptionButtonCase3And4();
            }
        }
    }

    private void performBundleTypeTVODButtonsShowHide(String bundleTypePurchased, String bundlePurchasedToken, boolean isNeedToPlayVideoImmediately) {
        // Picks the entitlement check for the bought bundle type; an empty or unrecognised type
        // changes nothing, so the buttons keep their previous state.
        if (!TextUtils.isEmpty(bundleTypePurchased)) {
            if (bundleTypePurchased.equals(AppConstants.EXTERNALS)) {
                checkExternalsOnForBundleToken(bundlePurchasedToken, isNeedToPlayVideoImmediately);
            } else if (bundleTypePurchased.equals(AppConstants.SUBSCRIPTIONS)) {
                checkSubscriptionOnForBundleToken(bundlePurchasedToken, isNeedToPlayVideoImmediately);
            } else if (bundleTypePurchased.equals(AppConstants.PURCHASES)) {
                checkPurchaseOnForBundleToken(bundlePurchasedToken, isNeedToPlayVideoImmediately);
            } else if (bundleTypePurchased.equals(AppConstants.RENTALS)) {
                checkRentalOnForBundleToken(bundlePurchasedToken, isNeedToPlayVideoImmediately);
            } else if (bundleTypePurchased.equals(AppConstants.EVENTS)) {
                showFreeOrPurchasedEventBasedButtons(bundlePurchasedToken);
            }
        }
    }

    private void checkExternalsOnForBundleToken(String bundlePurchasedToken, boolean isNeedToPlayVideoImmediately) {
        // Like the three check methods below: only with an active entitlement for the token, a
        // live item gets the event layout and other items get play, a badge and the parental
        // check, which plays at once only when isNeedToPlayVideoImmediately is true. An inactive
        // entitlement changes nothing. Externals use the subscription badge text.
        if (GenericUtilsKt.isExternalsOnFromEntitlements(bundlePurchasedToken, entitlementResponseDataList)) {
            if (!AppUtils.isEmpty(menu.getType()) && "live".equalsIgnoreCase(menu.getType())) {
                showFreeOrPurchasedEventBasedButtons(bundlePurchasedToken);
            } else {
                showPlayButtonAndHideOthers();
                tvodIncludedSubscriptionText.setText(GenericUtilsKt.getSubscriptionBadgeText());
                tvodIncludedSubscriptionText.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
                tvodIncludedSubscriptionText.setVisibility(View.VISIBLE);
                checkParentalControlAndPlayVideo(isNeedToPlayVideoImmediately);
            }
        }
    }

    private void checkSubscriptionOnForBundleToken(String bundlePurchasedToken, boolean isNeedToPlayVideoImmediately) {
        if (GenericUtilsKt.isSubscriptionOnFromEntitlements(bundlePurchasedToken, entitlementResponseDataList)) {
            if (!AppUtils.isEmpty(menu.getType()) && "live".equalsIgnoreCase(menu.getType())) {
                showFreeOrPurchasedEventBasedButtons(bundlePurchasedToken);
            } else {
                showPlayButtonAndHideOthers();
                // Badge text comes from the feed's badge titles, else from the string resource; a
                // badge title without a subscription entry leaves the previous text in place.
                BadgeTitle badgeTitle = GenericUtilsKt.getSubscriptionBadgeTitle();
                if (!AppUtils.isEmpty(badgeTitle)) {
                    String subscription = badgeTitle.getSubscription();
                    if (!AppUtils.isEmpty(subscription)) {
                        tvodIncludedSubscriptionText.setText(subscription);
                    }
                } else {
                    tvodIncludedSubscriptionText.setText(R.string.txt_badge_subscription);
                }
                tvodIncludedSubscriptionText.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
                tvodIncludedSubscriptionText.setVisibility(View.VISIBLE);
                checkParentalControlAndPlayVideo(isNeedToPlayVideoImmediately);
            }
        }
    }

    private void checkPurchaseOnForBundleToken(String bundlePurchasedToken, boolean isNeedToPlayVideoImmediately) {
        if (GenericUtilsKt.isPurchaseOnFromEntitlements(bundlePurchasedToken, entitlementResponseDataList)) {
            if (!AppUtils.isEmpty(menu.getType()) && "live".equalsIgnoreCase(menu.getType())) {
                showFreeOrPurchasedEventBasedButtons(bundlePurchasedToken);
            } else {
                showPlayButtonAndHideOthers();
                BadgeTitle badgeTitle = GenericUtilsKt.getSubscriptionBadgeTitle();
                if (!AppUtils.isEmpty(badgeTitle)) {
                    String purchase = badgeTitle.getPurchase();
                    if (!AppUtils.isEmpty(purchase)) {
                        tvodIncludedSubscriptionText.setText(purchase);
                    }
                } else {
                    tvodIncludedSubscriptionText.setText(R.string.txt_badge_purchase);
                }
                tvodIncludedSubscriptionText.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
                tvodIncludedSubscriptionText.setVisibility(View.VISIBLE);
                checkParentalControlAndPlayVideo(isNeedToPlayVideoImmediately);
            }
        }
    }

    private void checkRentalOnForBundleToken(String bundlePurchasedToken, boolean isNeedToPlayVideoImmediately) {
        if (GenericUtilsKt.isRentalOnFromEntitlements(bundlePurchasedToken, entitlementResponseDataList)) {
            if (!AppUtils.isEmpty(menu.getType()) && "live".equalsIgnoreCase(menu.getType())) {
                showFreeOrPurchasedEventBasedButtons(bundlePurchasedToken);
            } else {
                showPlayButtonAndHideOthers();
                BadgeTitle badgeTitle = GenericUtilsKt.getSubscriptionBadgeTitle();
                if (!AppUtils.isEmpty(badgeTitle)) {
                    String rental = badgeTitle.getRental();
                    if (!AppUtils.isEmpty(rental)) {
                        // The rental badge appends the rental's expiry converted to local time.
                        String text = rental + " " + GenericUtilsKt.rentalUTCToLocalTime(bundlePurchasedToken, entitlementResponseDataList);
                        tvodIncludedSubscriptionText.setText(text);
                    }
                } else {
                    tvodIncludedSubscriptionText.setText(R.string.txt_badge_rentals);
                }
                tvodIncludedSubscriptionText.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
                tvodIncludedSubscriptionText.setVisibility(View.VISIBLE);
                checkParentalControlAndPlayVideo(isNeedToPlayVideoImmediately);
            }
        }
    }

    private void showFreeOrPurchasedEventBasedButtons(String bundlePurchasedToken) {
        // Works out the event status from the item's window and whether the token's event
        // entitlement covers it; a null or empty token counts as not purchased.
        String startTime = menu.getMenuAccess().getStartsAt();
        String endTime = menu.getMenuAccess().getEndsAt();
        int eventTimeStatus = GenericUtilsKt.eventStartEndTimeValidation(startTime, endTime);
        if (!AppUtils.isEmpty(menu.getMenuAccess()) && !AppUtils.isEmpty(bundlePurchasedToken) && GenericUtilsKt.isEventOnFromEntitlements(bundlePurchasedToken, entitlementResponseDataList, startTime, endTime)) {
            checkEventCasesAndShowViews(eventTimeStatus, true);
        } else {
            checkEventCasesAndShowViews(eventTimeStatus, false);
        }
    }

    private void checkEventCasesAndShowViews(int eventTimeStatus, boolean isEventPurchased) {
        if (eventTimeStatus == 0) {  //Event Ended
            // Ended (status 0): the helper shows play, which is hidden again; the ended text
            // replaces it and favourites disappear.
            showPlayButtonAndHideOthers();
            relLayPlay.setVisibility(View.GONE);
            tvodEventStartDateTimeText.setText(mContext.getString(R.string.the_event_has_ended));
            tvodEventStartDateTimeText.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
            tvodEventStartDateTimeText.setVisibility(View.VISIBLE);
            tvodLLEventStartText.setVisibility(View.VISIBLE);
            GradientDrawable drawable = (GradientDrawable) tvodLLEventStartText.getBackground();
            if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null) {
                drawable.setStroke(2, CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
            }
            drawable.setColor(android.graphics.Color.TRANSPARENT);
            ivTvodSave.setVisibility(View.GONE);
            linearLayoutViewFavourite.setVisibility(View.GONE);
            tvFavourite.setVisibility(View.GONE);
        } else if (eventTimeStatus == 1) {  //Event Live
            // Live (status 1): play stays visible, and the badge shows only for a purchased event.
            showPlayButtonAndHideOthers();
            BadgeTitle badgeTitle = GenericUtilsKt.getSubscriptionBadgeTitle();
            if (!AppUtils.isEmpty(badgeTitle)) {
                String event = badgeTitle.getEvent();
                if (!AppUtils.isEmpty(event)) {
                    tvodIncludedSubscriptionText.setText(event);
                }
            } else {
                tvodIncludedSubscriptionText.setText(R.string.txt_badge_event);
            }
            tvodIncludedSubscriptionText.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
            tvodIncludedSubscriptionText.setVisibility(isEventPurchased ? View.VISIBLE : View.GONE);
        } else if (eventTimeStatus == 2) { //Event Pending
            // Pending (status 2): play is hidden and the start time is shown in local time; any
            // other status leaves the buttons unchanged.
            showPlayButtonAndHideOthers();
            relLayPlay.setVisibility(View.GONE);
            BadgeTitle badgeTitle = GenericUtilsKt.getSubscriptionBadgeTitle();
            if (!AppUtils.isEmpty(badgeTitle)) {
                String event = badgeTitle.getEvent();
                if (!AppUtils.isEmpty(event)) {
                    tvodIncludedSubscriptionText.setText(event);
                }
            } else {
                tvodIncludedSubscriptionText.setText(R.string.txt_badge_event);
            }
            tvodIncludedSubscriptionText.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
            tvodIncludedSubscriptionText.setVisibility(isEventPurchased ? View.VISIBLE : View.GONE);
            String eventStartAt = mContext.getString(R.string.event_start_at) + " " + AppUtils.convertIntoLocalTime(menu.getMenuAccess().getStartsAt());
            tvodEventStartDateTimeText.setText(eventStartAt);
            tvodEventStartDateTimeText.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
            tvodEventStartDateTimeText.setVisibility(View.VISIBLE);
            tvodLLEventStartText.setVisibility(View.VISIBLE);
            GradientDrawable drawable = (GradientDrawable) tvodLLEventStartText.getBackground();
            if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null) {
                drawable.setStroke(2, CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
            }
            drawable.setColor(android.graphics.Color.TRANSPARENT);
        }
        // A trailer is offered only when the item has one and the event is neither ended nor
        // pending.
        if (!AppUtils.isEmpty(menu.getTrailer())) {
            linearLayoutTrailer.setVisibility(((eventTimeStatus == 0) || (eventTimeStatus == 2)) ? View.GONE : View.VISIBLE);
        } else {
            linearLayoutTrailer.setVisibility(View.GONE);
        }
    }

    private void showPlayButtonAndHideOthers() {
        // Shows play and hides every purchase and how-to-watch button; also resets the download
        // slot, icon tint, label and action margins.
        relLayPlay.setVisibility(View.VISIBLE);
        linearLayoutDownload.setVisibility(GenericUtilsKt.isDownloadEnabledForTVOD(menu) ? View.VISIBLE : View.GONE);
        ivPlay.getDrawable().setTint(CachingManager.getColor(GenericUtilsKt.getPrimaryButtonTitleColor()));
        tvPlay.setText(mContext.getString(R.string.kISPlay));
        tvodLLBundleTierMultipleView.setVisibility(View.GONE);
        tvodLLBundleTierSingleView.setVisibility(View.GONE);
        tvodLLMorePurchaseOptions.setVisibility(View.GONE);
        tvodLLHowToWatch.setVisibility(View.GONE);
        handleTVODActionIconsMargins();
    }

    private void hideAllInterstitialButtons() {
        // Hides every call to action, play included, leaving room for the locked banner.
        relLayPlay.setVisibility(View.GONE);
        tvodLLBundleTierMultipleView.setVisibility(View.GONE);
        tvodLLBundleTierSingleView.setVisibility(View.GONE);
        tvodLLMorePurchaseOptions.setVisibility(View.GONE);
        tvodLLHowToWatch.setVisibility(View.GONE);
    }


    public void setTvodData(boolean isNeedToPlayVideoImmediately) {
        // Builds the whole TVOD layout and is called again after refreshes and purchase results.
        // Rating images go first because the returned URL tells the metadata line below whether a
        // text rating is needed.
        String countryRatingImage = setRatingImages();
        hideRegularInterstitialViewsForTVOD();
        setTitleData(menu.getTitle());
        setBannerImageData();
        tvodBundleTierSingleViewText.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryButtonTitleColor()));
        tvodBundleTierMultipleViewText.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryButtonTitleColor()));
        tvodBundleTierMultipleViewExpireText.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryButtonTitleColor()));
        tvodHowToWatchText.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryButtonTitleColor()));
        tvodMorePurchaseText.setTextColor(CachingManager.getColor(GenericUtilsKt.getSecondaryButtonTitleColor()));
        // Entitlements are reloaded before the buttons are decided, so a purchase completed
        // meanwhile, for example after request 924 returns, now takes the purchased branch and
        // shows play.
        entitlementResponseDataList = (ArrayList<Entitlements>) GenericUtilsKt.getEntitlementDataFromPreference();
        setTvodInterstitialButtonsData(isNeedToPlayVideoImmediately);
        if (!AppUtils.isEmpty(menu)) {
            // Non-extra items with a trailer get the trailer action here.
            if (menu.getTrailer() != null) {
                if (!isComingFromExtra) {
                    linearLayoutTrailer.setVisibility(View.VISIBLE);
                }
            }
        }
        if (!AppUtils.isEmpty(menu)) {
            if (!TextUtils.isEmpty(menu.getSubtitle())) {
                tvodSubTitleText.setText(menu.getSubtitle());
                tvodSubTitleText.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
                tvodSubTitleText.setVisibility(View.VISIBLE);
            }
        }
        if (!AppUtils.isEmpty(menu)) {
            if (!TextUtils.isEmpty(menu.getSummary())) {
                tvodDetailSummary.setText(GenericUtilsKt.formatStringWithHtmlTags(menu.getSummary()));
                tvodDetailSummary.setVisibility(View.VISIBLE);
                tvodDetailSummary.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
                tvodLLDetailAndBottomViews.setVisibility(View.VISIBLE);
            }
        }

        tvodLLSaveAndShare.setVisibility(View.VISIBLE);
        // Favourites only for items that are not extras; SaveUtils may still hide the layout
        // afterwards.
        if (!isComingFromExtra && !"extra".equalsIgnoreCase(menu.getCatalog())) {
            linearLayoutViewFavourite.setVisibility(View.VISIBLE);
        } else {
            linearLayoutViewFavourite.setVisibility(View.GONE);
        }
        SaveUtils.hideSaveLayout(linearLayoutViewFavourite);

        if (!AppUtils.isEmpty(menu)) {
            if (menu.getRole() != null) {
                if (!TextUtils.isEmpty(menu.getRole().getActor())) {
                    String castText = mContext.getString(R.string.starring_hint) + menu.getRole().getActor();
                    tvodSubDetailStarringText.setText(castText);
                    tvodSubDetailStarringText.setVisibility(View.VISIBLE);
                    tvodSubDetailStarringText.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
                }
                if (!TextUtils.isEmpty(menu.getRole().getDirector())) {
                    String directorText = mContext.getString(R.string.director_hint) + menu.getRole().getDirector();
                    tvodSubDetailDirectorText.setText(directorText);
                    tvodSubDetailDirectorText.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
                    tvodSubDetailDirectorText.setVisibility(View.VISIBLE);
                }
            }
        }
        String dateTime = "";
        if (AppUtils.isEmpty(countryRatingImage)) {
            final String contentCountryRating = GenericUtilsKt.getContentCountryRating(menu);
            if (!TextUtils.isEmpty(contentCountryRating)) {
                dateTime += contentCountryRating;
                dateTime = dateTime.toUpperCase();
            }
        }
        if (!TextUtils.isEmpty(menu.getCopyright())) {
            dateTime = getPipedText(dateTime, menu.getCopyright());
        }
        if (!TextUtils.isEmpty(menu.getDuration())) {
            dateTime = getPipedText(dateTime, AppUtils.formatDurationForInterstitial(menu.getDuration(), requireContext()));
        }
        if (!TextUtils.isEmpty(menu.getGenre())) {
            dateTime = getPipedText(dateTime, menu.getGenre());
        }
        // Feed setting "top" puts the line and rating container above; any other value, or no
        // setting, puts them below.
        if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null && CachingManager.getAppFeed().getExtras().getInterstitialMetadataPosition() != null && (CachingManager.getAppFeed().getExtras().getInterstitialMetadataPosition().equalsIgnoreCase("top"))) {
            tvodSubDetailDateTimeTop.setText(dateTime);
            tvodSubDetailDateTimeTop.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
            tvodSubDetailDateTimeTop.setVisibility(View.VISIBLE);

            countryRatingTop.setVisibility(View.VISIBLE);

            tvodSubDetailDateText.setVisibility(View.GONE);
            countryRatingBottom.setVisibility(View.GONE);
        } else {
            tvodSubDetailDateText.setText(dateTime);
            tvodSubDetailDateText.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
            tvodSubDetailDateText.setVisibility(View.VISIBLE);

            countryRatingBottom.setVisibility(View.VISIBLE);

            tvodSubDetailDateTimeTop.setVisibility(View.GONE);
            countryRatingTop.setVisibility(View.GONE);
        }
        // Fake items never get the extras pager; other items with children get it unless opened as
        // an extra themselves.
        if (!AppUtils.isEmpty(menu.getType()) && !"fake".equalsIgnoreCase(menu.getType())) {
            ArrayList<Menu> childItems = AppFeedManager.getMenus(menu.getIdentifier());
            if (childItems != null && childItems.size() > 0) {
                if (!isComingFromExtra) {
                    extrasViewLinearLayout.setVisibility(View.VISIBLE);
                    extraBorder.setVisibility(View.VISIBLE);
                    setExtrasViewPagerAdapter(childItems);
                }
            }
        }
        // Badges are placed only while the fragment is attached.
        if (isAdded() && (requireActivity() != null)) {
            GenericUtilsKt.setBadgeOnInterstitial(menu.getBadgeIds(), tvodLLDetailAndBottomViews, requireActivity());
        }
        // Runs last so icon placement follows the feed after every rebuild.
        setPlayIconPosition();
    }

    private void setExtrasViewPagerAdapter(ArrayList<Menu> extrasMenus) {
        // Runs only while attached, because the adapter and the tab views need the activity.
        if (isAdded()) {
            InterstitialExtrasPagerAdapter pagerAdapter = new InterstitialExtrasPagerAdapter(this, extrasMenus, menu, isComingFromSave, mazIdIdentifier);
            // Swiping between extras is disabled, so tabs are the only way to change page; one
            // page is kept offscreen.
            extrasViewPager.setUserInputEnabled(false);
            extrasViewPager.setOffscreenPageLimit(1);
            extrasViewPager.setAdapter(pagerAdapter);
            // Each tab gets a custom TextView with the extra's title; the first tab is styled as
            // selected.
            new TabLayoutMediator(extrasTabLayout, extrasViewPager, (tab, position) -> {
                View view = requireActivity().getLayoutInflater().inflate(R.layout.custom_tab_text_view, null);
                tab.setCustomView(view);
                setTabCustomTextStyle(view, position == 0);
                if (tab.getCustomView() != null) {
                    ((TextView) tab.getCustomView()).setText(extrasMenus.get(position).getTitle());
                }
            }).attach();
            // Records the selected page for onConfigurationChanged.
            extrasViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    currentItemPager = position;
                    super.onPageSelected(position);
                }
            });
            extrasTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    setTabCustomTextStyle(tab.getCustomView(), true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    setTabCustomTextStyle(tab.getCustomView(), false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            extrasViewPager.setCurrentItem(0);
        }
    }

    private void setTabCustomTextStyle(View tab, boolean isSelected) {
        // Selected tabs use 18 sp bold primary font, the others 14 sp normal secondary font; views
        // that are not TextViews are ignored.
        if (tab instanceof TextView) {
            if (isSelected) {
                ((TextView) tab).setTextSize(18);
                ((TextView) tab).setTypeface(primaryFontTypeface, Typeface.BOLD);
            } else {
                ((TextView) tab).setTextSize(14);
                ((TextView) tab).setTypeface(secondaryFontTypeface, Typeface.NORMAL);
            }
            ((TextView) tab).setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On orientation change the pager moves to the previous page and back without animation,
        // ending on currentItemPager. Example: page 2 goes to 1 then 2; page 0 stays at 0 twice.
        if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) || (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            int currItem = currentItemPager;
            extrasViewPager.setCurrentItem(Math.max(currItem - 1, 0), false);
            extrasViewPager.setCurrentItem(currItem, false);
        }
    }

    private String setRatingImages() {
        // Returns the rating image URL for the user's country, or an empty string when any lookup
        // fails.
        SignatureResponseModel signatureResponseModel = PersistentManager.getSignatureInfo();
        String countryRatingImage = "";
        HashMap<String, String> countryRatingHash = CachingManager.getAppFeed().getCountryRatingImages();
        // The country comes from the stored signature, the item maps country to rating code, and
        // the feed maps code to image. Example: country "US" to code "PG" to an image URL.
        if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null && countryRatingHash != null && menu.getCountryRatings() != null && menu.getCountryRatings().containsKey(signatureResponseModel.getCountry())) {
            Extras extras = CachingManager.getAppFeed().getExtras();
            String countryRatingCode = menu.getCountryRatings().get(signatureResponseModel.getCountry());
            countryRatingImage = countryRatingHash.get(countryRatingCode);
            if (!AppUtils.isEmpty(countryRatingImage)) {
                GenericUtilsKt.loadImage(ivCountryRatingTop, countryRatingImage);
                GenericUtilsKt.loadImage(ivCountryRatingBottom, countryRatingImage);
            }
            // The image shows top or bottom per interstitialMetadataPosition, and the other side
            // is hidden.
            if (extras.getInterstitialMetadataPosition() != null && (extras.getInterstitialMetadataPosition().equalsIgnoreCase("top"))) {
                if (!AppUtils.isEmpty(countryRatingImage)) {
                    countryRatingTop.setVisibility(View.VISIBLE);
                    ivCountryRatingTop.setVisibility(View.VISIBLE);
                } else {
                    ivCountryRatingTop.setVisibility(View.GONE);
                }
                ivCountryRatingBottom.setVisibility(View.GONE);
                countryRatingBottom.setVisibility(View.GONE);
            } else {
                if (!AppUtils.isEmpty(countryRatingImage)) {
                    countryRatingBottom.setVisibility(View.VISIBLE);
                    ivCountryRatingBottom.setVisibility(View.VISIBLE);
                } else {
                    ivCountryRatingBottom.setVisibility(View.GONE);
                }
                ivCountryRatingTop.setVisibility(View.GONE);
                countryRatingTop.setVisibility(View.GONE);
            }
        } else {
            // Without a match only the two icons are hidden; their containers are set later in
            // setTvodData.
            hideAllRatingImages();
        }
        return countryRatingImage;
    }

    private void hideAllRatingImages() {
        ivCountryRatingBottom.setVisibility(View.GONE);
        ivCountryRatingTop.setVisibility(View.GONE);
    }

    private void setPlayIconPosition() {
        // Feed value "left" puts the icon before the label; any other value, or none, puts it
        // after.
        if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null && (CachingManager.getAppFeed().getExtras().getInterstitialPlayIconPosition() != null && CachingManager.getAppFeed().getExtras().getInterstitialPlayIconPosition().equalsIgnoreCase("left"))) {
            //Icon placed before the text
            ConstraintLayout.LayoutParams iconLayoutParams = (ConstraintLayout.LayoutParams) ivPlay.getLayoutParams();
            // Both directions are cleared before one is set, because an earlier call may have set
            // the opposite constraint.
            iconLayoutParams.endToStart = ConstraintLayout.LayoutParams.UNSET;
            iconLayoutParams.startToEnd = ConstraintLayout.LayoutParams.UNSET;
            iconLayoutParams.endToStart = R.id.tvPlay;
            ivPlay.setLayoutParams(iconLayoutParams);

            ConstraintLayout.LayoutParams textLayoutParams = (ConstraintLayout.LayoutParams) tvPlay.getLayoutParams();
            textLayoutParams.endToStart = ConstraintLayout.LayoutParams.UNSET;
            textLayoutParams.startToEnd = ConstraintLayout.LayoutParams.UNSET;
            textLayoutParams.startToEnd = R.id.ivPlay;
            tvPlay.setLayoutParams(textLayoutParams);
        } else {
            // Default order: the label first, the icon after it.
            ConstraintLayout.LayoutParams textLayoutParams = (ConstraintLayout.LayoutParams) tvPlay.getLayoutParams();
            textLayoutParams.endToStart = ConstraintLayout.LayoutParams.UNSET;
            textLayoutParams.startToEnd = ConstraintLayout.LayoutParams.UNSET;
            textLayoutParams.endToStart = R.id.ivPlay;
            tvPlay.setLayoutParams(textLayoutParams);

            ConstraintLayout.LayoutParams iconLayoutParams = (ConstraintLayout.LayoutParams) ivPlay.getLayoutParams();
            iconLayoutParams.endToStart = ConstraintLayout.LayoutParams.UNSET;
            iconLayoutParams.startToEnd = ConstraintLayout.LayoutParams.UNSET;
            iconLayoutParams.startToEnd = R.id.tvPlay;
            ivPlay.setLayoutParams(iconLayoutParams);
        }
    }

    private String getPipedText(String dateTime, String tvodData) {
        // Joins parts with " | ". Example: "" plus "Drama" gives "Drama"; "PG" plus "Drama" gives
        // "PG | Drama".
        if (dateTime.isEmpty()) {
            dateTime = dateTime + tvodData;
        } else {
            dateTime = dateTime + " | " + tvodData;
        }
        return dateTime;
    }

    private void hideRegularInterstitialViewsForTVOD() {
        // Hides the regular layout's info row, summary, roles and action row so only TVOD views
        // show.
        linLayInfo.setVisibility(View.GONE);
        tvDetailSummary.setVisibility(View.GONE);
        linLayRoles.setVisibility(View.GONE);
        regularLLSaveAndShare.setVisibility(View.GONE);
    }

    private void showHideMorePurchaseOptionButton() {
        // Shown only with tier data, more than one bundle on the item, at least two store-active
        // tier matches and no externals collected so far, and it hides how to watch. It runs
        // before the primary call-to-action step of the same pass, so it sees externals collected
        // by earlier passes only.
        if ((tvodData != null && tvodData.getTiers() != null) && menu.getMenuAccess() != null && !menu.getMenuAccess().getMenuAccessBundleModel().isEmpty() && (menu.getMenuAccess().getMenuAccessBundleModel().size() > 1) && morePurchaseOptionActiveForPlatform()) {
            if (primaryCTAExternalsModel.isEmpty()) {
                tvodMorePurchaseText.setText(mContext.getString(R.string.kISMorePurchase));
                tvodLLMorePurchaseOptions.setVisibility(View.VISIBLE);
                if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null) {
                    ((GradientDrawable) tvodLLMorePurchaseOptions.getBackground()).setColor(CachingManager.getColor(GenericUtilsKt.getSecondaryButtonColor()));
                }
                tvodLLHowToWatch.setVisibility(View.GONE);
            } else {
                tvodLLMorePurchaseOptions.setVisibility(View.GONE);
            }
        } else {
            tvodLLMorePurchaseOptions.setVisibility(View.GONE);
        }
    }

    private boolean morePurchaseOptionActiveForPlatform() {
        // Collects one entry per store-active tier match for the item's bundles: subscriptions,
        // then rentals, events and purchases. The store is Amazon or Google per
        // AppConstants.isAmazon. Example: bundles S1 and R1, both with a Google iap on a
        // non-Amazon build, give two entries and true.
        final ArrayList<Boolean> isOnForPlatform = new ArrayList<>();
        for (MenuAccessBundleModel TVODTier : menu.getMenuAccess().getMenuAccessBundleModel()) { //For Tiers
            if ((tvodData.getTiers() != null) && !AppUtils.isEmpty(tvodData.getTiers().getSubscriptions())) { //For Subscription
                for (SubscriptionsModel subscriptions : tvodData.getTiers().getSubscriptions()) {
                    if (Objects.equals(TVODTier.getIdentifier(), subscriptions.getIdentifier()) && subscriptions.getMetadata() != null) {
                        for (SubscriptionsMetaData metaData : subscriptions.getMetadata()) {
                            if (metaData.getIap() != null) {
                                if (AppConstants.isAmazon ? (metaData.getIap().getAmazon() != null) : (metaData.getIap().getGoogle() != null)) {
                                    isOnForPlatform.add(true);
                                    // Leaves only the metadata loop, so several matching
                                    // subscriptions can each add an entry.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        for (MenuAccessBundleModel TVODTier : menu.getMenuAccess().getMenuAccessBundleModel()) { //For Tiers
            if ((tvodData.getTiers() != null) && !AppUtils.isEmpty(tvodData.getTiers().getRentals())) { //For Rental
                for (RentalsModel rental : tvodData.getTiers().getRentals()) {
                    if (Objects.equals(TVODTier.getIdentifier(), rental.getIdentifier()) && rental.getIap() != null) {
                        if (AppConstants.isAmazon ? (rental.getIap().getAmazon() != null) : (rental.getIap().getGoogle() != null)) {
                            isOnForPlatform.add(true);
                            // Leaves the rental loop, so each bundle adds at most one rental
                            // entry; events and purchases below behave the same.
                            break;
                        }
                    }
                }
            }
        }
        for (MenuAccessBundleModel TVODTier : menu.getMenuAccess().getMenuAccessBundleModel()) { //For Tiers
            if ((tvodData.getTiers() != null) && !AppUtils.isEmpty(tvodData.getTiers().getEvents())) { //For Events
                for (EventsModel events : tvodData.getTiers().getEvents()) {
                    if (Objects.equals(TVODTier.getIdentifier(), events.getIdentifier()) && events.getIap() != null) {
                        if (AppConstants.isAmazon ? (events.getIap().getAmazon() != null) : (events.getIap().getGoogle() != null)) {
                            isOnForPlatform.add(true);
                            break;
                        }
                    }
                }
            }
        }
        for (MenuAccessBundleModel TVODTier : menu.getMenuAccess().getMenuAccessBundleModel()) { //For Tiers
            if ((tvodData.getTiers() != null) && !AppUtils.isEmpty(tvodData.getTiers().getPurchases())) { //For Purchases
                for (PurchasesModel purchases : tvodData.getTiers().getPurchases()) {
                    if (Objects.equals(TVODTier.getIdentifier(), purchases.getIdentifier()) && purchases.getIap() != null) {
                        if (AppConstants.isAmazon ? (purchases.getIap().getAmazon() != null) : (purchases.getIap().getGoogle() != null)) {
                            isOnForPlatform.add(true);
                            break;
                        }
                    }
                }
            }
        }
        return isOnForPlatform.size() > 1;
    }

    private void showHideHowToWatchOptionButtonCase3And4() {
        // Shown only when no tier is active on this store and no external registration matches; it
        // then replaces both tier buttons and play.
        if (allTypeOfTvodTiersOffForThePlatform() && (getPlatformRegistrations().isEmpty()))//All tvod tiers off condition checked
        {
            tvodHowToWatchText.setText(mContext.getString(R.string.kISHowToWatch));
            if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null) {
                ((GradientDrawable) tvodLLHowToWatch.getBackground()).setColor(CachingManager.getColor(GenericUtilsKt.getPrimaryButtonColor()));
            }
            tvodLLHowToWatch.setVisibility(View.VISIBLE);
            tvodLLBundleTierSingleView.setVisibility(View.GONE);
            tvodLLBundleTierMultipleView.setVisibility(View.GONE);
            relLayPlay.setVisibility(View.GONE);
        }
    }

    private boolean allTypeOfTvodTiersOffForThePlatform() {
        // True when no list holds true, which includes the case with no tier data at all, since
        // the lists then stay empty.
        ArrayList<Boolean> tvodTierList = new ArrayList<>();
        if ((tvodData != null && tvodData.getTiers() != null) && menu.getMenuAccess() != null && menu.getMenuAccess().getMenuAccessBundleModel() != null && !menu.getMenuAccess().getMenuAccessBundleModel().isEmpty()) {
            tvodTierList.addAll(subscriptionOffForThePlatform());
            tvodTierList.addAll(purchasesOffForThePlatform());
            tvodTierList.addAll(rentalsOffForThePlatform());
            tvodTierList.addAll(eventsOffForThePlatform());

        }
        return !tvodTierList.contains(true);
    }

    private ArrayList<Boolean> subscriptionOffForThePlatform() {
        // Adds one entry per matching subscription; the first active one adds true and stops the
        // scan for that bundle. The caller only asks whether any true exists; the three methods
        // below do the same for purchases, rentals and events.
        ArrayList<Boolean> subscriptionList = new ArrayList<>();
        if ((tvodData.getTiers() != null) && !AppUtils.isEmpty(tvodData.getTiers().getSubscriptions())) { //For Subscription
            for (MenuAccessBundleModel TVODTier : menu.getMenuAccess().getMenuAccessBundleModel()) { //For Tiers
                for (SubscriptionsModel subscriptions : tvodData.getTiers().getSubscriptions()) {
                    if (Objects.equals(subscriptions.getIdentifier(), TVODTier.getIdentifier())) {
                        if (!platformIsOnForSubscription(subscriptions)) { //If modules are on it returns true and if off returns false
                            subscriptionList.add(false);
                        } else {
                            subscriptionList.add(true);
                            break;
                        }
                    }
                }
            }
        }
        return subscriptionList;
    }

    private ArrayList<Boolean> purchasesOffForThePlatform() {
        ArrayList<Boolean> purchasesList = new ArrayList<>();
        if (tvodData.getTiers() != null && !AppUtils.isEmpty(tvodData.getTiers().getPurchases())) { //For Purchases
            for (MenuAccessBundleModel TVODTier : menu.getMenuAccess().getMenuAccessBundleModel()) { //For Tiers
                for (PurchasesModel purchases : tvodData.getTiers().getPurchases()) {
                    if (Objects.equals(purchases.getIdentifier(), TVODTier.getIdentifier())) {
                        if (!platformIsOnForPurchases(purchases)) { //If modules are on it returns true and if off returns false
                            purchasesList.add(false);
                        } else {
                            purchasesList.add(true);
                            break;
                        }
                    }
                }
            }
        }
        return purchasesList;
    }

    private ArrayList<Boolean> rentalsOffForThePlatform() {
        ArrayList<Boolean> rentalsList = new ArrayList<>();
        if (tvodData.getTiers() != null && !AppUtils.isEmpty(tvodData.getTiers().getRentals())) { //For Rental
            for (MenuAccessBundleModel TVODTier : menu.getMenuAccess().getMenuAccessBundleModel()) { //For Tiers
                for (RentalsModel rentals : tvodData.getTiers().getRentals()) {
                    if (Objects.equals(rentals.getIdentifier(), TVODTier.getIdentifier())) {
                        if (!platformIsOnForRentals(rentals)) { //If modules are on it returns true and if off returns false
                            rentalsList.add(false);
                        } else {
                            rentalsList.add(true);
                            break;
                        }
                    }
                }
            }
        }
        return rentalsList;
    }

    private ArrayList<Boolean> eventsOffForThePlatform() {
        ArrayList<Boolean> eventsList = new ArrayList<>();
        if ((tvodData.getTiers() != null) && !AppUtils.isEmpty(tvodData.getTiers().getEvents())) { //For Events
            for (MenuAccessBundleModel TVODTier : menu.getMenuAccess().getMenuAccessBundleModel()) { //For Tiers
                for (EventsModel events : tvodData.getTiers().getEvents()) {
                    if (Objects.equals(events.getIdentifier(), TVODTier.getIdentifier())) {
                        if (!platformIsOnForEvents(events)) { //If modules are on it returns true and if off returns false
                            eventsList.add(false);
                        } else {
                            eventsList.add(true);
                            break;
                        }
                    }
                }
            }
        }
        return eventsList;
    }

    private void showPrimaryCTAButton() {
        // Adds each store-active subscription that matches a bundle to
        // primaryCTASubscriptionModel; a non-empty list gives the subscription button, otherwise
        // the other tier kinds are tried.
        if ((tvodData != null && tvodData.getTiers() != null) && menu.getMenuAccess() != null && !menu.getMenuAccess().getMenuAccessBundleModel().isEmpty() && tvodData.getTiers().getSubscriptions() != null && !tvodData.getTiers().getSubscriptions().isEmpty()) { //For Subscription
            for (MenuAccessBundleModel TVODTier : menu.getMenuAccess().getMenuAccessBundleModel()) { //For Tier
                for (SubscriptionsModel subscriptions : tvodData.getTiers().getSubscriptions()) {
                    if (subscriptions.getIdentifier() != null && Objects.equals(TVODTier.getIdentifier(), subscriptions.getIdentifier())) {
                        final boolean subsOn = platformIsOnForSubscription(subscriptions);
                        if (subsOn) {
                            primaryCTASubscriptionModel.add(subscriptions);
                        }
                    }
                }
            }
        }
        if (primaryCTASubscriptionModel != null && !primaryCTASubscriptionModel.isEmpty()) {
            setSubscriptionDataToPrimaryCTAButton();
        } else {
            showPrimaryCTAButtonDataForNonSubTier();
        }
    }

    private void showPrimaryCTAButtonDataForNonSubTier() { //Determines the primary CTA data when no subscription tier is available
        // Priority: externals, then purchases, rentals and events. The first non-empty kind sets
        // the button; when none qualifies no call to action is set here. Each getter also runs
        // again inside its own condition.
        if ((tvodData != null && tvodData.getTiers() != null) && menu.getMenuAccess() != null && !menu.getMenuAccess().getMenuAccessBundleModel().isEmpty()) {
            if (getPlatformRegistrations() != null && !getPlatformRegistrations().isEmpty()) {
                setRegistrationsDataToPrimaryCTAButton();
            } else if (getPlatformPurchases() != null && !getPlatformPurchases().isEmpty() && getPlatformPurchases().get(0).getIap() != null) {
                setPurchaseDataToPrimaryCTAButton();
            } else if (getPlatformRentals() != null && !getPlatformRentals().isEmpty() && getPlatformRentals().get(0).getIap() != null) {
                setRentalDataToPrimaryCTAButton();
            } else if (getPlatformEvents() != null && !getPlatformEvents().isEmpty() && getPlatformEvents().get(0).getIap() != null) {
                setEventDataToPrimaryCTAButton();
            }
        }
    }


    /**
     * Appends bundle-matching externals to primaryCTAExternalsModel and returns that same list;
     * unlike the getters below it does not check the store. Each call appends again, so entries
     * can repeat across calls.
     */
    private ArrayList<ExternalsModel> getPlatformRegistrations() {
        if ((tvodData != null && tvodData.getTiers() != null) && !AppUtils.isEmpty(tvodData.getTiers().getExternals())) {
            for (MenuAccessBundleModel TVODTier : menu.getMenuAccess().getMenuAccessBundleModel()) { //For Tiers
                for (ExternalsModel externals : tvodData.getTiers().getExternals()) {
                    if (externals.getIdentifier() != null && Objects.equals(TVODTier.getIdentifier(), externals.getIdentifier())) {
                        primaryCTAExternalsModel.add(externals);
                    }
                }
            }
        }
        return primaryCTAExternalsModel;
    }

    /**
     * Same pattern for purchases, keeping only those active on the current store; rentals and
     * events below follow it too.
     */
    private ArrayList<PurchasesModel> getPlatformPurchases() {
        if ((tvodData != null && tvodData.getTiers() != null) && !AppUtils.isEmpty(tvodData.getTiers().getPurchases())) {
            for (MenuAccessBundleModel TVODTier : menu.getMenuAccess().getMenuAccessBundleModel()) { //For Tiers
                for (PurchasesModel purchases : tvodData.getTiers().getPurchases()) {
                    if (purchases.getIdentifier() != null && Objects.equals(TVODTier.getIdentifier(), purchases.getIdentifier()) && platformIsOnForPurchases(purchases)) {
                        primaryCTAPurchaseModel.add(purchases);
                    }
                }
            }
        }
        return primaryCTAPurchaseModel;
    }

    private ArrayList<RentalsModel> getPlatformRentals() {
        if ((tvodData != null && tvodData.getTiers() != null) && !AppUtils.isEmpty(tvodData.getTiers().getRentals())) {
            for (MenuAccessBundleModel TVODTier : menu.getMenuAccess().getMenuAccessBundleModel()) { //For Tiers
                for (RentalsModel rentals : tvodData.getTiers().getRentals()) {
                    if (rentals.getIdentifier() != null && Objects.equals(TVODTier.getIdentifier(), rentals.getIdentifier()) && platformIsOnForRentals(rentals)) {
                        primaryCTARentalModel.add(rentals);
                    }
                }
            }
        }
        return primaryCTARentalModel;
    }

    private ArrayList<EventsModel> getPlatformEvents() {
        if ((tvodData != null && tvodData.getTiers() != null) && !AppUtils.isEmpty(tvodData.getTiers().getEvents())) {
            for (MenuAccessBundleModel TVODTier : menu.getMenuAccess().getMenuAccessBundleModel()) { //For Tiers
                for (EventsModel events : tvodData.getTiers().getEvents()) {
                    if (events.getIdentifier() != null && Objects.equals(TVODTier.getIdentifier(), events.getIdentifier()) && platformIsOnForEvents(events)) {
                        primaryCTAEventsModel.add(events);
                    }
                }
            }
        }
        return primaryCTAEventsModel;
    }

    private Boolean platformIsOnForSubscription(SubscriptionsModel subscriptions) {
        // No metadata, or an empty list, gives false. Example: metadata [Google iap, no iap] gives
        // false on a Google build.
        boolean isOn = false;
        if (subscriptions.getMetadata() != null) {
            //The last metadata entry decides whether the subscription is on for this platform
            for (SubscriptionsMetaData metaData : subscriptions.getMetadata()) {
                isOn = metaData.getIap() != null && (AppConstants.isAmazon ? (metaData.getIap().getAmazon() != null) : (metaData.getIap().getGoogle() != null));
            }
        }
        return isOn;
    }

    private Boolean platformIsOnForPurchases(PurchasesModel purchases) {
        // True only with a model, an iap block and the current store's entry; rentals and events
        // use the same test.
        return purchases != null && purchases.getIap() != null && (AppConstants.isAmazon ? (purchases.getIap().getAmazon() != null) : (purchases.getIap().getGoogle() != null));
    }

    private Boolean platformIsOnForRentals(RentalsModel rentals) {
        return rentals != null && rentals.getIap() != null && (AppConstants.isAmazon ? (rentals.getIap().getAmazon() != null) : (rentals.getIap().getGoogle() != null));
    }

    private Boolean platformIsOnForEvents(EventsModel events) {
        return events != null && events.getIap() != null && (AppConstants.isAmazon ? (events.getIap().getAmazon() != null) : (events.getIap().getGoogle() != null));
    }

    private void setSubscriptionDataToPrimaryCTAButton() {
        // Uses the first collected subscription's title after the kISWatchWith string and shows
        // only the single tier button.
        String text = mContext.getString(R.string.kISWatchWith) + " " + primaryCTASubscriptionModel.get(0).getTitle();
        tvodBundleTierSingleViewText.setText(text);
        tvodLLBundleTierSingleView.setVisibility(View.VISIBLE);
        tvodLLBundleTierMultipleView.setVisibility(View.GONE);
        ((GradientDrawable) tvodLLBundleTierSingleView.getBackground()).setColor(CachingManager.getColor(GenericUtilsKt.getPrimaryButtonColor()));
    }

    private void setEventDataToPrimaryCTAButton() {
        String startTime = menu.getMenuAccess().getStartsAt();
        String endTime = menu.getMenuAccess().getEndsAt();
        int eventTimeStatus = GenericUtilsKt.eventStartEndTimeValidation(startTime, endTime);
        // Ended events get the same notice as in checkEventCasesAndShowViews, but with the border
        // in the primary button color.
        if (eventTimeStatus == 0) {
            showPlayButtonAndHideOthers();
            relLayPlay.setVisibility(View.GONE);
            tvodEventStartDateTimeText.setText(mContext.getString(R.string.the_event_has_ended));
            tvodEventStartDateTimeText.setTextColor(CachingManager.getColor(GenericUtilsKt.getPrimaryFontColor()));
            tvodEventStartDateTimeText.setVisibility(View.VISIBLE);
            tvodLLEventStartText.setVisibility(View.VISIBLE);
            GradientDrawable drawable = (GradientDrawable) tvodLLEventStartText.getBackground();
            if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null) {
                drawable.setStroke(2, CachingManager.getColor(GenericUtilsKt.getPrimaryButtonColor()));
            }
            drawable.setColor(android.graphics.Color.TRANSPARENT);
            ivTvodSave.setVisibility(View.GONE);
            linearLayoutViewFavourite.setVisibility(View.GONE);
            tvFavourite.setVisibility(View.GONE);
        } else {
            // Other events show "title $price" from the first collected event and the start time
            // below; a missing store entry or price leaves the label empty. The caller has checked
            // that this first event has an iap block.
            String remainingTime = null;
            String eventStartAt;
            if (AppConstants.isAmazon) {
                if (primaryCTAEventsModel.get(0).getIap().getAmazon() != null) {
                    if (primaryCTAEventsModel.get(0).getIap().getAmazon().getPrice() != null) {
                        remainingTime = primaryCTAEventsModel.get(0).getTitle() + " $" + primaryCTAEventsModel.get(0).getIap().getAmazon().getPrice().toString();
                    }
                }
            } else {
                if (primaryCTAEventsModel.get(0).getIap().getGoogle() != null) {
                    if (primaryCTAEventsModel.get(0).getIap().getGoogle().getPrice() != null) {
                        remainingTime = primaryCTAEventsModel.get(0).getTitle() + " $" + primaryCTAEventsModel.get(0).getIap().getGoogle().getPrice().toString();
                    }
                }
            }
            tvodBundleTierMultipleViewText.setText(remainingTime);
            eventStartAt = mContext.getString(R.string.event_start) + " " + AppUtils.convertIntoLocalTime(startTime);
            if (!TextUtils.isEmpty(eventStartAt)) {
                tvodBundleTierMultipleViewExpireText.setText(eventStartAt);
            } else {
                tvodBundleTierMultipleViewExpireText.setVisibility(View.GONE);
            }
            tvodLLBundleTierSingleView.setVisibility(View.GONE);
            tvodLLBundleTierMultipleView.setVisibility(View.VISIBLE);
            if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null) {
                ((GradientDrawable) tvodLLBundleTierMultipleView.getBackground()).setColor(CachingManager.getColor(GenericUtilsKt.getPrimaryButtonColor()));
            }
        }
    }

    private void setRentalDataToPrimaryCTAButton() {
        // Label "title $price" from the first collected rental, for example "Movie $3.99"; the
        // second line shows the rental duration text, or hides when it is empty.
        String remainingTime = null;
        if (AppConstants.isAmazon) {
            if (primaryCTARentalModel.get(0).getIap().getAmazon() != null) {
                if (primaryCTARentalModel.get(0).getIap().getAmazon().getPrice() != null) {
                    remainingTime = primaryCTARentalModel.get(0).getTitle() + " $" + primaryCTARentalModel.get(0).getIap().getAmazon().getPrice().toString();
                }
            }
        } else {
            if (primaryCTARentalModel.get(0).getIap().getGoogle() != null) {
                if (primaryCTARentalModel.get(0).getIap().getGoogle().getPrice() != null) {
                    remainingTime = primaryCTARentalModel.get(0).getTitle() + " $" + primaryCTARentalModel.get(0).getIap().getGoogle().getPrice().toString();
                }
            }
        }
        tvodBundleTierMultipleViewText.setText(remainingTime);
        remainingTime = primaryCTARentalModel.get(0).getRentalDurationText();
        if (!TextUtils.isEmpty(remainingTime)) {
            tvodBundleTierMultipleViewExpireText.setText(remainingTime);
        } else {
            tvodBundleTierMultipleViewExpireText.setVisibility(View.GONE);
        }
        tvodLLBundleTierSingleView.setVisibility(View.GONE);
        tvodLLBundleTierMultipleView.setVisibility(View.VISIBLE);
        if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null) {
            ((GradientDrawable) tvodLLBundleTierMultipleView.getBackground()).setColor(CachingManager.getColor(GenericUtilsKt.getPrimaryButtonColor()));
        }
    }

    private void setRegistrationsDataToPrimaryCTAButton() {
        // Logged-in users see the unified-login button text when the feed sets it; everyone else
        // sees the first external's title.
        if (AppUtils.isTvodUserLoggedIn()) {
            if (CachingManager.getLoginUiMetaData() != null && CachingManager.getLoginUiMetaData().getTvodLogin() != null && CachingManager.getLoginUiMetaData().getTvodLogin().getUnifiedLoginStrings() != null && CachingManager.getLoginUiMetaData().getTvodLogin().getUnifiedLoginStrings().getUnauthorizedExternalButtonText() != null) {
                tvodBundleTierSingleViewText.setText(CachingManager.getLoginUiMetaData().getTvodLogin().getUnifiedLoginStrings().getUnauthorizedExternalButtonText());
            } else {
                String text = primaryCTAExternalsModel.get(0).getTitle();
                tvodBundleTierSingleViewText.setText(text);
            }
        } else {
            String text = primaryCTAExternalsModel.get(0).getTitle();
            tvodBundleTierSingleViewText.setText(text);
        }
        tvodLLBundleTierSingleView.setVisibility(View.VISIBLE);
        ((GradientDrawable) tvodLLBundleTierSingleView.getBackground()).setColor(CachingManager.getColor(GenericUtilsKt.getPrimaryButtonColor()));
    }

    private void setPurchaseDataToPrimaryCTAButton() {
        String price;
        // Label like "Movie $3.99". The caller checked the first purchase has an iap block, and
        // each collected purchase has the current store's entry.
        price = AppConstants.isAmazon ? primaryCTAPurchaseModel.get(0).getIap().getAmazon().getPrice().toString() : primaryCTAPurchaseModel.get(0).getIap().getGoogle().getPrice().toString();
        String remainingTime = primaryCTAPurchaseModel.get(0).getTitle() + " $" + price;
        tvodBundleTierSingleViewText.setText(remainingTime);
        tvodLLBundleTierSingleView.setVisibility(View.VISIBLE);
        ((GradientDrawable) tvodLLBundleTierSingleView.getBackground()).setColor(CachingManager.getColor(GenericUtilsKt.getPrimaryButtonColor()));
    }

    private void performBundleTierSingleViewClickEvent() {
        // Subscriptions open the durations screen with request 924; otherwise bundle type 923
        // starts a purchase, or the externals flow when externals were collected.
        if (primaryCTASubscriptionModel != null && !primaryCTASubscriptionModel.isEmpty()) {
            Intent mIntent = new Intent(getActivity(), SubscriptionsDurationsScreenActivity.class);
            mIntent.putExtra("subscribe_data_list", primaryCTASubscriptionModel.get(0));
            mIntent.putExtra("bundle_data_list", menu);
            getActivity().startActivityForResult(mIntent, 924);
        } else {
            bundleType = 923;
            if (primaryCTAExternalsModel.isEmpty()) {
                doIAPAndSendDataToHost(bundleType);
            } else {
                doExternalsTierEntitlementCall();
            }
        }
    }

    private void doExternalsTierEntitlementCall() {
        // Logged-in users get a rebuild from current entitlements, then the feed's pop-up when the
        // item is still neither purchased nor free; others go to registration, and offline shows a
        // toast.
        if (AppUtils.isInternetAvailableOnDevice()) {
            if (AppUtils.isTvodUserLoggedIn()) {
                Log.d("RegistrationLock:- ", "Success");
                setTvodData(false);
                if (!GenericUtilsKt.isTvodItemPurchased(menu.getMenuAccess().getMenuAccessBundleModel()) && !GenericUtilsKt.isItemFreeToWatch(menu)) {
                    UiUtil.showAlertDialogWithListener(getActivity(), GenericUtilsKt.getPrimeTimePopUpTitle(), GenericUtilsKt.getPrimeTimePopUpBody(), GenericUtilsKt.getPrimeTimePopUpDismissText(), null);
                }
            } else {
                AppUtils.launchRegisterActivity(requireActivity(), false, true);
            }
        } else {
            AppUtils.showToast(mContext.getString(R.string.no_internet_msg));
        }
    }

    private void doIAPAndSendDataToHost(int bundleType) {
        // Needs network and a TVOD login. The request is stored in AppConstants before the
        // purchase starts; a missing token or an already-bought item just rebuilds. Without a
        // login, registration opens, and its result 10003 resumes with the same bundleType.
        if (AppUtils.isInternetAvailableOnDevice()) {
            if (AppUtils.isTvodUserLoggedIn()) {
                SaveEntitlementRequestModel saveEntitlementRequestModel = getSaveEntitlementRequestData(bundleType);
                if (saveEntitlementRequestModel.getBundle_token() != null && !GenericUtilsKt.isItemAlreadyPurchased(saveEntitlementRequestModel.getBundle_token())) {
                    AppConstants.setEntitlementRequestModel(saveEntitlementRequestModel);
                    purchaseHelper.startPurchaseProcess(requireActivity(), saveEntitlementRequestModel.getProduct_id(), "inapp", false);
                } else {
                    setTvodData(false);
                }
            } else {
                AppUtils.launchRegisterActivity(requireActivity(), false, true);
            }
        } else {
            AppUtils.showToast(mContext.getString(R.string.no_internet_msg));
        }
    }

    private SaveEntitlementRequestModel getSaveEntitlementRequestData(int bundleType) {
        // Maps the bundle type to a request: 923 purchases, 920 rentals, 942 registrations, 922
        // events; any other value returns null.
        SaveEntitlementRequestModel saveEntitlementRequestModel = null;
        switch (bundleType) {
            case 923:
                saveEntitlementRequestModel = GenericUtilsKt.getPurchaseEntitlementRequest(primaryCTAPurchaseModel, menu);
                break;
            case 920:
                saveEntitlementRequestModel = GenericUtilsKt.getRentalEntitlementRequest(primaryCTARentalModel, menu);
                break;
            case 942:
                saveEntitlementRequestModel = GenericUtilsKt.getRegistrationsEntitlementRequest(menu);
                break;
            case 922:
                saveEntitlementRequestModel = GenericUtilsKt.getEventEntitlementRequest(primaryCTAEventsModel, menu);
                break;
            default:
                break;
        }
        return saveEntitlementRequestModel;
    }

    public void onRowClickedEvent(int position, String identifier, boolean shouldStartActivity) {
        if ((menu != null) && !AppUtils.isEmpty(identifier) && !AppUtils.isEmpty(menu.getIdentifier())) {
            Menu clickedMenu = AppFeedManager.getItem(identifier);
            Menu parentMenu = AppFeedManager.getParent(identifier);
            ArrayList<Menu> childMenus;
            // A fake parent means the clicked item's siblings are passed; otherwise its own
            // children.
            if ((parentMenu != null) && "fake".equalsIgnoreCase(parentMenu.getType())) {
                childMenus = AppFeedManager.getMenus(parentMenu.getIdentifier());
            } else {
                childMenus = AppFeedManager.getMenus(clickedMenu.getIdentifier());
                // Limited series open only when the remembered episode of the first season is free
                // or purchased, and the method returns either way.
                if ("fake".equalsIgnoreCase(clickedMenu.getType()) && !AppUtils.isEmpty(clickedMenu.getCatalogType()) && clickedMenu.getCatalogType().contains("LimitedSeries") && !AppUtils.isEmpty(childMenus)) {
                    ArrayList<Menu> playListDatMenu = AppFeedManager.getMenus(childMenus.get(0).getIdentifier());
                    if (!AppUtils.isEmpty(playListDatMenu)) {
                        int currentItemPosition = RememberSpot.getInstance(getActivity()).getCurrentItemPositionForPlayList(playListDatMenu, childMenus.get(0));
                        if (GenericUtilsKt.isItemFreeToWatch(playListDatMenu.get(currentItemPosition)) || ((!AppUtils.isEmpty(playListDatMenu.get(currentItemPosition).getMenuAccess())) && GenericUtilsKt.isTvodItemPurchased(playListDatMenu.get(currentItemPosition).getMenuAccess().getMenuAccessBundleModel()))) {
                            ThemeClickUtils.onRowClickedEvent(mContext, clickedMenu, position, childMenus, new ArrayList<>(), false, true, false, mazIdIdentifier, sectionIdentifier, getParentFragment(), false, shouldStartActivity, false);
                        }
                        return;
                    }
                }
            }
            ThemeClickUtils.onRowClickedEvent(mContext, clickedMenu, position, childMenus, new ArrayList<>(), false, true, false, mazIdIdentifier, sectionIdentifier, getParentFragment(), false, shouldStartActivity, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; anything else is dropped.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // The parental lock was passed, so playback goes ahead if it was requested.
                    if (data != null && (data.getIntExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION", 0) == 1)) {
                        playVideo();
                    }
                    break;
                case 907:
                case 924:
                // Purchase flows finished, so the TVOD screen is rebuilt from fresh entitlements.
                case 9869:
                    setTvodData(false);
                    break;
                case 10003:
                    // After registration: externals are unlocked, or the purchase resumes with the
                    // saved bundleType.
                    if (AppUtils.isTvodUserLoggedIn()) {
                        if ((getPlatformRegistrations() != null) && !getPlatformRegistrations().isEmpty()) {
                            doUnlockingExternals();
                        } else {
                            doIAPAndSendDataToHost(bundleType);
                        }
                    }
                    break;
                case 101:
                    // After the login opened by scenario 13, the check runs again with the saved
                    // videoPlay.
                    if (data != null && (data.getIntExtra("LOGIN_ACTIVITY_RESULT_ACTION", 0) == 1)) {
                        // User logged in, continue the previous flow
                        checkParentalControlAndPlayVideo(videoPlay);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void doUnlockingExternals() {
        // Fetches entitlements and rebuilds when externals match; errors are ignored and the
        // screen stays as it is.
        TvodApiManager tvodApiManager = TvodApiManager.INSTANCE;
        tvodApiManager.getEntitlement(new OnApiSuccessListener() {
            @Override
            public void onSuccess() {
                if ((getPlatformRegistrations() != null) && !getPlatformRegistrations().isEmpty()) {
                    Log.d("RegistrationLock:- ", "Success");
                    setTvodData(false);
                }

            }

            @Override
            public void onError() {

            }
        });
    }

    private void fetchMenus() {
        // Fills an empty list from the children of the item's parent, taken from the item itself
        // or from the feed.
        if (AppUtils.isEmpty(menus)) {
            if (AppUtils.isEmpty(menu.getParent())) {
                menus = AppFeedManager.getMenus(AppFeedManager.getParent(menu.getIdentifier()).getIdentifier());
            } else {
                menus = AppFeedManager.getMenus(menu.getParent().getIdentifier());
            }
        }
    }


    private void checkAndLoadPreviewVideo() {
        // Loads a preview only with a content URL, while attached, for a non-extra item on a
        // visible page; 2000 and 1000 ms are passed as given. Each call builds a new
        // PreviewManager, and onResume and refreshFeed stop the old one first.
        if (getActivity() != null && getContext() != null && menu != null && menu.getPreviewInfo() != null && !AppUtils.isEmpty(menu.getPreviewInfo().getContentUrl())) {
            if (!isComingFromExtra && getUserVisibleHint()) {
                showCoverInterface = this;
                previewManager = new PreviewManager(getActivity(), getContext(), previewPlayerView, valsaFenView, ivInterstitialHeader, noImageTV, menu.getPreviewInfo().getContentUrl(), menu.getPreviewInfo().getCid(), true, 2000L, 1000L, showCoverInterface);
            }
        }
    }

    @Override
    public void onPreviewLoadErrorOrFinished() {
        // Once the preview fails or ends, the header image is restored.
        setBannerImageData();
    }


    /**
     * Every progress broadcast refreshes the download label and icon; registered in onResume and
     * removed in onPause.
     */
    private final BroadcastReceiver downloadProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateDownloadViewTVOD();
        }
    };

    private void handleTVODActionIconsMargins() {
        // Adds a 20 left margin to each visible favourite, download or share action that has a
        // visible action before it. Example: trailer and share visible gives only share the
        // margin.
        if (AppConstants.isTvodApp()) {
            if (linearLayoutTrailer.getVisibility() == View.VISIBLE && linearLayoutViewFavourite.getVisibility() == View.VISIBLE) {
                GenericUtilsKt.setViewMargin(linearLayoutViewFavourite, 20, 0, 0, 0);
            }
            if ((linearLayoutViewFavourite.getVisibility() == View.VISIBLE || linearLayoutTrailer.getVisibility() == View.VISIBLE) && linearLayoutDownload.getVisibility() == View.VISIBLE) {
                GenericUtilsKt.setViewMargin(linearLayoutDownload, 20, 0, 0, 0);
            }
            if ((linearLayoutViewFavourite.getVisibility() == View.VISIBLE || linearLayoutTrailer.getVisibility() == View.VISIBLE || linearLayoutDownload.getVisibility() == View.VISIBLE) && linearLayoutShare.getVisibility() == View.VISIBLE) {
                GenericUtilsKt.setViewMargin(linearLayoutShare, 20, 0, 0, 0);
            }
        }
    }

    public void checkParentalControlAndPlayVideo(boolean isNeedToPlayVideoImmediately) {
        // Stored so playVideo and the login result know whether the check should end in playback.
        videoPlay = isNeedToPlayVideoImmediately;
        // Fake items are playlists, so the controller receives the remembered entry, not the item.
        if (menu != null && "fake".equalsIgnoreCase(menu.getType())) {
            final ArrayList<Menu> playListMenu = AppFeedManager.getMenus(menu.getIdentifier());
            if (!AppUtils.isEmpty(playListMenu)) {
                // Limited series use the remembered episode of the first season.
                if (!AppUtils.isEmpty(menu.getCatalogType()) && (menu.getCatalogType().contains("LimitedSeries"))) {
                    ArrayList<Menu> seasonDatMenus = AppFeedManager.getMenus(playListMenu.get(0).getIdentifier());
                    if (!AppUtils.isEmpty(seasonDatMenus)) {
                        final int currentItemPosition = RememberSpot.getInstance(mContext).getCurrentItemPositionForPlayList(seasonDatMenus, playListMenu.get(0));
                        if (!AppUtils.isEmpty(seasonDatMenus) && currentItemPosition < seasonDatMenus.size()) {
                            if (seasonDatMenus.get(currentItemPosition) != null) {
                                plcInterstitialController.onPlayButtonClick(seasonDatMenus.get(currentItemPosition));
                            }
                        }
                    }
                } else {
                    // The remembered index is checked against the list size before use.
                    final int currentItemPosition = RememberSpot.getInstance(mContext).getCurrentItemPositionForPlayList(playListMenu, menu);
                    if (!AppUtils.isEmpty(playListMenu) && currentItemPosition < playListMenu.size()) {
                        if (playListMenu.get(currentItemPosition) != null) {
                            plcInterstitialController.onPlayButtonClick(playListMenu.get(currentItemPosition));
                        }
                    }
                }
            }
        } else {
            // Other items are checked directly.
            plcInterstitialController.onPlayButtonClick(menu);
        }
    }

    @Override
    public void parentalLockSuccessCall(int parentalControlScenario) {
        // Scenario 1 plays; 13 opens login for result 101; 15 and 16 open ParentalLockActivity
        // with their flow key for result 100; anything else is ignored. These start from the
        // fragment, so results reach onActivityResult here.
        switch (parentalControlScenario) {
            case 1:
                playVideo();
                break;
            case 13:
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                loginIntent.putExtra("ORIGIN_KEY", 13);
                startActivityForResult(loginIntent, 101);
                break;
            case 15:
                Intent playIntent = new Intent(getActivity(), ParentalLockActivity.class);
                playIntent.putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 15);
                playIntent.putExtra("ACTIVITY_RESULT_ACTION", "PLAY_VIDEO_STRING");
                startActivityForResult(playIntent, 100);
                break;
            case 16:
                Intent intent = new Intent(getActivity(), ParentalLockActivity.class);
                intent.putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 16);
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }

    @Override
    public void parentalLockFailedCall() {
        // The controller could not decide, so a toast reports no data from the server.
        Toast.makeText(mContext, getString(R.string.text_no_data_from_server), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the preview and drops the controller.
        stopPreviewManager();
        plcInterstitialController = null;
    }

    private void playVideo() {
        // Nothing happens unless playback was requested by the last parental check.
        if (videoPlay) {
            // Offline playback is allowed only for items available offline.
            if (!AppUtils.isInternetAvailableOnDevice() && !AppUtils.isItemAvailableOffline(menu)) {
                UiUtil.showAlertDialog(mContext, mContext.getString(R.string.no_internet_msg), false, "");
            } else {
                if (getActivity() instanceof MainActivity) {
                    // In MainActivity, download state 1004 plays directly before the cellular
                    // check; otherwise a configured cellular warning is shown for non-audio on
                    // cellular data, TVOD audio takes the podcast path, and everything else plays
                    // directly.
                    if (AppConstants.isTvodApp() && AppFeedManager.downloadStateMap != null && menu != null && AppFeedManager.downloadStateMap.containsKey(menu.getCid()) && AppFeedManager.downloadStateMap.get(menu.getCid()) == 1004) {
                        ((MainActivity) getActivity()).handleInterstitialPlay(menu.getIdentifier(), position, isFromSection);
                    } else if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null && CachingManager.getAppFeed().getExtras().getCellularPlaybackWarning() != null && GenericUtilsKt.isConnectedToCellular(getActivity()) && !"audio".equalsIgnoreCase(menu.getType())) {
                        Pair<String, String> cellularAlertTitleBody = GenericUtilsKt.getCellularPlaybackWarningTitleAndMessage();
                        UiUtil.showPreCellularAlertActivity(getActivity(), cellularAlertTitleBody.getFirst(), cellularAlertTitleBody.getSecond(), menu, position, () -> {
                            ((MainActivity) getActivity()).handleInterstitialPlay(menu.getIdentifier(), position, isFromSection);
                        });
                    } else if (AppConstants.isTvodApp() && "audio".equalsIgnoreCase(menu.getType())) {
                        playPodcastAudio();
                    } else {
                        ((MainActivity) getActivity()).handleInterstitialPlay(menu.getIdentifier(), position, isFromSection);
                    }
                } else {
                    if (getActivity() instanceof InterstitialActivity || getActivity() instanceof SearchActivity) {
                        // In InterstitialActivity the item is handed back through handleClickEvent
                        // and the screen closes, with the same call whether or not the item has a
                        // download entry.
                        if ((getActivity() instanceof InterstitialActivity) && AppConstants.isTvodApp() && AppFeedManager.downloadStateMap != null && menu != null && AppFeedManager.downloadStateMap.containsKey(menu.getCid())) {
                            ((InterstitialActivity) requireActivity()).handleClickEvent(menu.getIdentifier(), requireActivity(), menus, position, 30, "isSave", isComingFromSave, false, true, null, "row_click", isComingFromDeepLink, mazIdIdentifier, false, null, null, isComingFromSearch);
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        } else if ((getActivity() instanceof InterstitialActivity)) {
                            ((InterstitialActivity) requireActivity()).handleClickEvent(menu.getIdentifier(), requireActivity(), menus, position, 30, "isSave", isComingFromSave, false, true, null, "row_click", isComingFromDeepLink, mazIdIdentifier, false, null, null, isComingFromSearch);
                            // After handing the item back, the screen closes.
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        } else if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null && CachingManager.getAppFeed().getExtras().getCellularPlaybackWarning() != null && GenericUtilsKt.isConnectedToCellular(getActivity()) && !"audio".equalsIgnoreCase(menu.getType())) {
                            Pair<String, String> cellularAlertTitleBody = GenericUtilsKt.getCellularPlaybackWarningTitleAndMessage();
                            UiUtil.showPreCellularAlertActivity(getActivity(), cellularAlertTitleBody.getFirst(), cellularAlertTitleBody.getSecond(), menu, position, () -> {
                                if ((isComingFromSearch || isComingFromSave) && "live".equalsIgnoreCase(menu.getType()) && AppConstants.isTvodApp()) {
                                    GenericUtilsKt.navigateToLiveVideoPlayActivity(getActivity(), menu, position, sectionIdentifier, isComingFromSearch, isComingFromSave, false, false, false, isFromSection);
                                } else {
                                    Intent intent = getIntentObjectSendToPreviousActivity();
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                    getActivity().finish();
                                }
                            });
                        } else if ((isComingFromSearch || isComingFromSave) && "live".equalsIgnoreCase(menu.getType()) && AppConstants.isTvodApp()) {
                            GenericUtilsKt.navigateToLiveVideoPlayActivity(getActivity(), menu, position, sectionIdentifier, isComingFromSearch, isComingFromSave, false, false, false, isFromSection);
                        } else {
                            // Search entries refill the list, hand the item to the host activity
                            // and go back; other entries return the result intent and finish.
                            if (isComingFromSearch) {
                                fetchMenus();
                                if (getActivity() instanceof InterstitialActivity) {
                                    ((InterstitialActivity) requireActivity()).handleClickEvent(menu.getIdentifier(), requireActivity(), menus, position, 30, "isSave", isComingFromSave, false, true, null, "row_click", isComingFromDeepLink, mazIdIdentifier, false, null, null, isComingFromSearch);
                                } else if ((getActivity() instanceof SearchActivity)) {
                                    ((SearchActivity) requireActivity()).handleClickEvent(menu.getIdentifier(), requireActivity(), menus, position, 30, "isSave", isComingFromSave, false, true, null, "row_click", isComingFromDeepLink, mazIdIdentifier, false, null, null, isComingFromSearch);
                                }
                                requireActivity().onBackPressed();
                            } else {
                                Intent intent = getIntentObjectSendToPreviousActivity();
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            }
                        }
                    }
                }
            }
        }
    }

    private void playExtrasVideo() {

        // Extras with download state 1004 skip the cellular check and play directly.
        if (AppConstants.isTvodApp() && AppFeedManager.downloadStateMap != null && menu != null && AppFeedManager.downloadStateMap.containsKey(menu.getCid()) && AppFeedManager.downloadStateMap.get(menu.getCid()) == 1004) {
            navigateToPlayExtras();
        } else if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null && CachingManager.getAppFeed().getExtras().getCellularPlaybackWarning() != null && GenericUtilsKt.isConnectedToCellular(requireActivity())) {
            Pair<String, String> cellularAlertTitleBody = GenericUtilsKt.getCellularPlaybackWarningTitleAndMessage();
            UiUtil.showPreCellularAlertActivity(getActivity(), cellularAlertTitleBody.getFirst(), cellularAlertTitleBody.getSecond(), menu, position, this::navigateToPlayExtras);
        } else {
            navigateToPlayExtras();
        }

    }

    private void navigateToPlayExtras() {
        // Live extras open the live player and others the normal player with their children; the
        // interstitial then pops behind the player.
        if ("live".equalsIgnoreCase(menu.getType()) && AppConstants.isTvodApp()) {
            GenericUtilsKt.navigateToLiveVideoPlayActivity(getActivity(), menu, position, sectionIdentifier, isComingFromSearch, isComingFromSave, false, isComingFromInterstitialExtra, false, isFromSection);
        } else {
            GenericUtilsKt.navigateToPlayNormalVideos(getActivity(), AppFeedManager.getMenus(menu.getIdentifier()), menu, position, mazIdIdentifier, isComingFromSave, isComingFromSearch, isComingFromDeepLink, sectionIdentifier, isComingFromInterstitialExtra, false, false);
        }
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void playPodcastAudio() {
        // Pops the screen first. audioPosition is 1 when the same item is already loaded, and then
        // nothing restarts; this runs only in the MainActivity branch, so the cast holds.
        requireActivity().onBackPressed();
        int audioPosition = (!AppUtils.isEmpty(MainActivity.audioIdentifier) && MainActivity.audioIdentifier.equalsIgnoreCase((menu.getIdentifier()))) ? 1 : 0;
        if ("audio".equals(menu.getType()) && (audioPosition == 0)) {
            ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus, position, 70, "", false, false, true, null, "audio_click", false, mazIdIdentifier, false, null, null, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

}
