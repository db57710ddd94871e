/*
 * Plays a list of feed menu items in an ExoPlayer view inside a pager page or a full-screen live
 * activity, and layers ads, resume positions, paid-stream beacons, casting, live-channel polling
 * and parental-lock checks on top of that playback. onCreateView reads the list and flags from the
 * arguments. setUserVisibleHint and onResume then work out currentItem and playerPosition from
 * RememberSpot and start playback. They call initializePlayer directly, or in TVOD apps
 * startTvodBeacon, whose first successful stream save calls initializePlayer. initializePlayer
 * fills the shared MediaItem.Builder and creates mPlayer, and checkForAd then picks an ad path or
 * preparePlayer, which hands the built item to the player. Much state is shared through
 * AppConstants statics, so hiding, pausing and ad callbacks must clear and restore those flags in
 * the order shown.
 */
package core2.maz.com.core2.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.material.tabs.TabLayout;
import com.torritra.customLayouts.image.MazImageView;
import com.spotxchange.v4.SpotXAdPlayer;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.CaptionModel;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.ads.AdHelper;
import core2.maz.com.core2.features.ads.ExoPlayerManager;
import core2.maz.com.core2.features.ads.SpotxManager;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.casting.CastingManager;
import core2.maz.com.core2.features.livechannels.jwplayer.LiveChannelInterface;
import core2.maz.com.core2.features.livechannels.jwplayer.LiveChannelPresenter;
import core2.maz.com.core2.features.parentallock.PLCInterstitialController;
import core2.maz.com.core2.features.parentallock.ParentalLockActivity;
import core2.maz.com.core2.features.player.ExoplayerUtil;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveAnonymousStreamRequestModel;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveStreamRequestModel;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.LiveVideoPlayActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppLifecycleObserver;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.AltaVexWrapper;
import core2.maz.com.core2.utills.NetworkStatusHelper;
import core2.maz.com.core2.utills.OnTvodApiSuccessListener;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Pair;

/**
 * Every player, ad, live-channel, control-visibility and parental-lock callback arrives on this
 * one instance. The same instance is also kept in the static videoFragment, so methods called from
 * outside act on whichever fragment was resumed last.
 */
public class VideoFragment extends Fragment implements Player.Listener, PlayerControlView.VisibilityListener, AdHelper,
        ExoPlayerManager.OnAdLoaderListener, StyledPlayerControlView.VisibilityListener, LiveChannelInterface,
        OnRenderListener, PLCInterstitialController.ParentalLockUtilsCallback {

    /**
     * Prefix for keys in the "fakeLive" preferences. With the cta identifier appended, it stores
     * the identifier of the list's first item, which isNewItemAdded compares against to detect a
     * newly added item.
     */
    public static final String FIRST_ITEM = "firstItem";
    public static final String TAG = "VideoFragment";
    /**
     * getInstance fills this lazily, and onResume overwrites it with the resumed instance, so it
     * ends up pointing at the most recently resumed fragment.
     */
    public static VideoFragment videoFragment;
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        // ACCEPT_ORIGINAL_SERVER keeps a cookie only when its domain matches the host that sent
        // it.
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Holds the item whose lock state, title and remember spot stand for the whole list. For live
     * and svideo lists that is the first item itself; otherwise it is the first item's parent in
     * the feed. It can be null when the feed has no parent.
     */
    public Menu cta;
    /**
     * Playlist taken from the "list" argument. isNewItemAdded and checkNewSimLiveItem can replace
     * it with a fresh list from AppFeedManager, so don't keep references to the old list.
     */
    public ArrayList<Menu> menus;
    /**
     * Index into menus. STATE_ENDED and onPlayerError increment it before checking it, so it can
     * briefly equal menus.size(). nextVideo treats that as the end of the list, and onResume
     * clamps it back to 0.
     */
    public int currentItem = 0;
    /**
     * initializePlayer builds this anew. setPlayerSource and prepareImaPlayer call build() on it,
     * so they need initializePlayer to have run at least once before them.
     */
    MediaItem.Builder builder;
    /**
     * Posts the 2 second delayed loadAd from checkForAd. onPause and the hidden branch of
     * setUserVisibleHint remove the pending runnable and null this, and checkForAd makes a new
     * one.
     */
    Handler adHandler = new Handler();
    private boolean isFirst = true;
    /**
     * Posts the first-play runnable 1 second after the first onResume. It is set to null on pause
     * or hide, so later resumes skip the delayed post until setUserVisibleHint recreates it.
     */
    Handler handler1 = new Handler();
    private View videoBackground;
    private RelativeLayout imageContainer;
    private RelativeLayout videoContainer;
    private MazImageView ivLiveChannelBackground;
    private StyledPlayerView simpleExoPlayerView;
    private RelativeLayout progressContainer;
    private RelativeLayout autoStreamEntryLayout;
    private ImageView exitButton;
    private DataSource.Factory dataSourceFactory;
    private ExoPlayerManager exoPlayerManager;
    private MergingMediaSource mergedSource;
    private ExoPlayer mPlayer;
    private SpotxManager spotxManager;
    private boolean shouldAutoPlay;
    /**
     * Index playback started from, as worked out from RememberSpot. isAutoPlayCheck compares it
     * with currentItem, so analytics can tell an auto-advanced item from the one the user opened.
     */
    private int defaultPosition;
    /**
     * Set when an ad hides the auto-stream banner, so loadAd can show the banner again when
     * content is prepared.
     */
    private boolean shouldShowAutoStreamAfterAd = false;
    /**
     * True when the fragment is the page the user sees. It comes from setUserVisibleHint, the
     * "liveSimLiveSubSection" argument, or hosting in LiveVideoPlayActivity, and it gates every
     * automatic start of playback.
     */
    private boolean isVisibleToUser;
    private String userAgent;
    private Timer seekTimer;
    private TimerTask progressSeekTask;
    private AdsLoader adsLoader;
    private Uri loadedAdTagUri;
    private Handler mainHandler;
    /**
     * When true, initializePlayer seeks to playerWindow and playerPosition. setMediaItem is then
     * called with resetPosition false, so that seek survives.
     */
    private boolean shouldRestorePosition;
    private int playerWindow;
    /**
     * Resume position in milliseconds. C.TIME_UNSET means "seek to the default position" instead
     * of a fixed time.
     */
    private long playerPosition;
    /**
     * Hides the exit button after a tap. onStop and onDestroy null it, and the tap listener
     * recreates it on demand.
     */
    private Handler exitHandler = new Handler(Looper.getMainLooper());
    private CastContext mCastContext;
    private CastSession mCastSession;
    private CastingManager.PlaybackLocation mLocation;
    private LiveChannelPresenter liveChannelPresenter;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private MappingTrackSelector trackSelector;
    private NetworkStatusHelper networkStatusHelper;
    private Handler mHandlerAutoStream;
    private Runnable adRunnable;
    private Runnable playRunnable;
    private Runnable mRunnableAutoStream;
    private boolean isLocked;
    private boolean isAutoPlayFromSection = false;
    private String liveChannelId = null;
    /**
     * Mirrors the value the player last reported in onPlayWhenReadyChanged. STATE_READY only
     * registers the network receiver while this is true.
     */
    private boolean playWhenReady = true;
    private TimerTask tvodBeaconTask;
    private Timer tvodBeaconTimer;
    private float currentExoPosition = 0f, exoVideoDuration = 0f;
    private int exoProgress = 0;
    /**
     * False until the first successful stream save of a start. Requests send its negation as their
     * first-play flag, and onSuccess acts only while it is false, so a start initializes the
     * player once. Later beacons then only report progress.
     */
    private boolean isFirstPlay = false;
    private SaveAnonymousStreamRequestModel saveAnonymousStreamRequestModel = null;
    /**
     * URL returned by the stream save. getExoVideoContentURL gets it together with the menu
     * content URL to choose the URL to play.
     */
    private String cid = null, videoIdValue = null, episodeNumberValue = null, responseURL = null;
    private PLCInterstitialController plcInterstitialController = null;
    private boolean isResumed;
    private int sectionIdentifier;
    private boolean isComingFromExtra;
    private AppCompatTextView textViewAutoStream;
    /**
     * Handles the local "network_switch" broadcast while content is playing. It pauses playback,
     * shows the cellular warning, and resumes from the dialog callback if a player still exists. A
     * null action or player ends in the caught NullPointerException, which is only printed.
     */
    private final BroadcastReceiver mNetworkStatusReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, final Intent intent) {
            try {
                if (intent.getAction().equals("network_switch")) {
                    if (mPlayer.getPlayWhenReady()) {
                        Log.d("NetworkStatusHelper", "network switched from wifi to cellular");
                        Pair<String, String> copyBody = GenericUtilsKt.getCellularPlaybackWarningTitleAndMessage();
                        mPlayer.setPlayWhenReady(false);
                        UiUtil.showPostCellularAlert(getActivity(), copyBody.getFirst(), copyBody.getSecond(), false, dialog -> {
                            if (mPlayer != null) {
                                mPlayer.setPlayWhenReady(true);
                            }
                        });
                    }
                }
            } catch (final NullPointerException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Hides the tab bar only in landscape, when visible and flag is true. Any other case shows the
     * top bar, expands the toolbar and shows the tabs. The else branch casts the activity to
     * MainActivity, and every caller in this class checks for MainActivity first.
     */
    public void handleTabLayout(boolean flag) {
        TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
        if (!AppUtils.isDeviceInPortraitView() && isVisibleToUser && flag) {
            tabLayout.setVisibility(View.GONE);
        } else {
            ((MainActivity) getActivity()).showTop();
            ((MainActivity) getActivity()).expandToolbar(sectionIdentifier);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the static instance, creating one without arguments when none is stored yet.
     */
    public static VideoFragment getInstance() {
        if (videoFragment == null)
            videoFragment = new VideoFragment();
        return videoFragment;
    }

    /**
     * Supplied to DefaultMediaSourceFactory as the ads loader provider, so ExoPlayer calls it for
     * each media item that carries an ads configuration. A different ad tag releases the old
     * loader first. The loader is then rebound to the current mPlayer, because stopPlayer and
     * releasePlayer replace the player while the loader can stay.
     */
    private AdsLoader getAdsLoader(MediaItem.AdsConfiguration adsConfiguration) {
        // The ads loader is reused while the ad tag stays the same.
        if (!adsConfiguration.adTagUri.equals(loadedAdTagUri)) {
            releaseAdsLoader();
            loadedAdTagUri = adsConfiguration.adTagUri;
        }
        if (adsLoader == null) {
            adsLoader = exoPlayerManager.createAdLoader(mPlayer, menus.get(currentItem), simpleExoPlayerView, VideoFragment.this);
        }

        adsLoader.setPlayer(mPlayer);
        return adsLoader;
    }

    /**
     * Besides releasing the loader, this clears the ad views it added to the player's overlay
     * frame, so a new loader starts with an empty overlay. Clearing loadedAdTagUri forces the next
     * getAdsLoader call to build a fresh loader.
     */
    private void releaseAdsLoader() {
        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
            loadedAdTagUri = null;
            if (simpleExoPlayerView != null && simpleExoPlayerView.getOverlayFrameLayout() != null) {
                simpleExoPlayerView.getOverlayFrameLayout().removeAllViews();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists so ENDED, error and login-result handling can ask it
        // about the next item. onDestroy nulls it, which is why callers check for null first.
        plcInterstitialController = new PLCInterstitialController(VideoFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.video_fragment_layout, container, false);

        if (getArguments() != null) {
            menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        }

        // The following reads assume arguments were supplied, as the section and extras flags have
        // no fallback bundle.
        sectionIdentifier = getArguments().getInt("section_identifier");
        isComingFromExtra = getArguments().getBoolean("isComingFromExtra");
        // An earlier setUserVisibleHint(true) is kept. The sim-live subsection argument makes the
        // fragment visible even when no pager sets a hint.
        isVisibleToUser = isVisibleToUser || getArguments().getBoolean("liveSimLiveSubSection", false);

        // LiveVideoPlayActivity shows only this fragment, so it counts as visible from the start.
        if (getActivity() instanceof LiveVideoPlayActivity) {
            isVisibleToUser = true;
        }

        simpleExoPlayerView = rootView.findViewById(R.id.player_view);
        ivLiveChannelBackground = rootView.findViewById(R.id.ivLiveChannelBackground);
        progressContainer = rootView.findViewById(R.id.progressBar);
        autoStreamEntryLayout = rootView.findViewById(R.id.autoStreamEntryLayout);
        textViewAutoStream = rootView.findViewById(R.id.textViewAutoStream);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setBackgroundColor(Color.parseColor("#000000"));
        simpleExoPlayerView.setControllerVisibilityListener(this);

        mainHandler = new Handler();
        userAgent = Util.getUserAgent(getActivity(), "ExoPlayerDemo");

        videoBackground = rootView.findViewById(R.id.videoBackground);
        videoContainer = rootView.findViewById(R.id.videoContainer);
        imageContainer = rootView.findViewById(R.id.imageContainer);
        exitButton = rootView.findViewById(R.id.exitButton);

        shouldAutoPlay = true;

        simpleExoPlayerView.buildLayer();

        isFirst = true;

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    if ((getActivity() instanceof MainActivity) || (getActivity() instanceof LiveVideoPlayActivity)) {
                        getActivity().onBackPressed();
                    }
                }
            }
        });

        // When live controls are off the player has no controller, so a tap on the container
        // reveals the exit button for 5 seconds instead. Each tap posts another hide, and the
        // earliest pending hide removes the button first.
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!AppConfig.kEnableControlsLivePlayer) {
                    exitButton.setVisibility(View.VISIBLE);

                    if (exitHandler == null) {
                        exitHandler = new Handler(Looper.getMainLooper());
                    }
                    exitHandler.postDelayed(() -> exitButton.setVisibility(View.GONE), 5000);
                }
            }
        });

        liveChannelPresenter = new LiveChannelPresenter(this);

        // Factories are created here once per view. initializePlayer uses dataSourceFactory for
        // every player it builds, and spotxManager holds the same list reference that was read
        // from the arguments.
        dataSourceFactory = ExoplayerUtil.getDataSourceFactory(getActivity());

        exoPlayerManager = new ExoPlayerManager(getActivity());

        spotxManager = new SpotxManager(getActivity(), VideoFragment.this, menus);

        /**
         * Get the saved state of the player, in case screen rotation.
         * */
        if (savedInstanceState == null) {
            if (isVisibleToUser && menus != null && menus.size() > 0) {
                Menu tempMenu = menus.get(0);
                if (!"live".equalsIgnoreCase(tempMenu.getType())) {
                    cta = AppFeedManager.getParent(tempMenu.getIdentifier());
                } else {
                    cta = tempMenu;
                }

                if (getActivity() != null) {

                    if (AppConstants.isTvodApp() && tempMenu.getMenuAccess() != null && tempMenu.getMenuAccess().getMenuAccessBundleModel() != null) {
                        // TVOD rule: the item is locked unless it is free to watch or its bundle
                        // is purchased. For example, not free but purchased gives !(false || true)
                        // = false, so it is unlocked.
                        isLocked = !(GenericUtilsKt.isItemFreeToWatch(tempMenu) || GenericUtilsKt.isTvodItemPurchased(tempMenu.getMenuAccess().getMenuAccessBundleModel()));
                    } else {

                        if (getActivity() instanceof MainActivity) {
                            isLocked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta);
                        } else {
                            isLocked = false;
                        }

                    }
                }
            }
        } else {
            // restoreState needs spotxManager, which is created just above, so this call has to
            // stay after that line.
            restoreState(savedInstanceState);
        }

        if (menus != null) {
            // Casting is set up only when the app has casting. The session listener is created
            // here but registered later in onResume.
            if (CastingManager.getInstance().hasCasting()) {
                mCastContext = CastingManager.getInstance().getmCastContext(MyApplication.getAppContext());
                mCastSession = CastingManager.getInstance().getmCastSession();
                setupCastListener();
            }
        }

        if (getActivity() instanceof MainActivity)
            handleTabLayout(true);

        mHandlerAutoStream = new Handler(Looper.getMainLooper());

        // Consumes the global flag once. It is copied and then reset, so only the next fragment
        // whose view is created shows the auto-stream text.
        if (AppConstants.IS_AUTO_PLAY_FROM_SECTION) {
            isAutoPlayFromSection = AppConstants.IS_AUTO_PLAY_FROM_SECTION;
            AppConstants.IS_AUTO_PLAY_FROM_SECTION = false;
        }

        if (isAutoPlayFromSection) {
            isAutoPlayFromSection = false;
            displayAutoStreamText();
        }

        if (getActivity() != null && getActivity() instanceof LiveVideoPlayActivity) {
            AppUtils.makeFullScreenActivity(getActivity());
        }

        return rootView;
    }

    /**
     * Saves only when the list is non-empty, and always marks the position for restore so
     * restoreState seeks back after rotation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (menus != null && !menus.isEmpty()) {
            outState.putInt("currentItem", currentItem);
            outState.putBoolean("restorePosition", true);
            outState.putInt("playerWindow", playerWindow);
            outState.putLong("playerPosition", playerPosition);
        }
    }

    /**
     * Puts the saved index into both currentItem and defaultPosition, and keeps spotxManager on
     * the same index so ad callbacks refer to the right item.
     */
    private void restoreState(Bundle savedInstanceState) {
        currentItem = savedInstanceState.getInt("currentItem");
        spotxManager.setCurrentItem(currentItem);
        defaultPosition = currentItem;
        shouldRestorePosition = savedInstanceState.getBoolean("restorePosition");
        playerWindow = savedInstanceState.getInt("playerWindow");
        playerPosition = savedInstanceState.getLong("playerPosition");
    }

    /**
     * Called by the pager when this page becomes shown or hidden. When shown, it decides whether
     * video ads are allowed and computes the resume item and position. When hidden, it stops ads,
     * cancels pending starts, saves the spot and releases the player.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Reset to true on every change and then narrowed below, so a value left by another page
        // is not carried over.
        AppConstants.showAd = true;

        if (this.isVisibleToUser) {

            if (menus != null && menus.size() > 0) {
                boolean canShowVideoAd = true;
                // Live lists: ads are allowed unless the item is locked. With metering, any lock
                // blocks ads. Without metering, a lock blocks them only while the stored unlock
                // time reads "Expired" or "Locked".
                if ("live".equalsIgnoreCase(menus.get(0).getType())) {
                    Menu menu = menus.get(currentItem);
                    boolean isMenuLocked;

                    if (AppConstants.isTvodApp() && menu.getMenuAccess() != null && menu.getMenuAccess().getMenuAccessBundleModel() != null) {
                        isMenuLocked = !GenericUtilsKt.isItemFreeToWatch(menu) && !GenericUtilsKt.isTvodItemPurchased(menu.getMenuAccess().getMenuAccessBundleModel());
                    } else {
                        if (getActivity() instanceof MainActivity) {
                            isMenuLocked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(menu);
                        } else {
                            isMenuLocked = false;
                        }
                    }

                    if (MeteringManager.isMeteringExist()) {
                        if (isMenuLocked) {
                            canShowVideoAd = false;
                        }
                    } else {
                        if (!AppUtils.isEmpty(menu)) {
                            String unLockTime = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());

                            if (isMenuLocked && (unLockTime.equalsIgnoreCase("Expired") || unLockTime.equalsIgnoreCase("Locked"))) {
                                canShowVideoAd = false;
                            }
                        }
                    }

                    // When ads are not blocked, the item's own setting still decides, so showAd
                    // stays true only for items that allow video ads.
                    if (canShowVideoAd) {
                        AppConstants.showAd = menu.isShowVideoAd();
                    }
                } else if (!"svideo".equalsIgnoreCase(menus.get(0).getType())) {
                    // Lists other than live and svideo are refreshed from the feed first. A new
                    // first item then clears the stale remembered position before it is read
                    // below.
                    isNewItemAdded();

                    Menu tempMenu = AppFeedManager.getParent(menus.get(0).getIdentifier());

                    if (tempMenu != null) {
                        AppConstants.showAd = tempMenu.isShowVideoAd();
                        RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());

                        // In TVOD apps, a fake or menu parent keeps a per-playlist index, and the
                        // time is read from the chosen item instead of from the parent.
                        if (AppConstants.isTvodApp() && ((!AppUtils.isEmpty(tempMenu.getType()) && "fake".equalsIgnoreCase(tempMenu.getType())) || "menu".equalsIgnoreCase(tempMenu.getType()))) {
                            currentItem = rememberSpot.getCurrentItemPositionForPlayList(menus, tempMenu);
                        } else {
                            currentItem = rememberSpot.getCurrentItemPosition(menus, tempMenu);
                        }

                        spotxManager.setCurrentItem(currentItem);
                        defaultPosition = currentItem;
                        float currentTimeInSeconds = rememberSpot.getCurrentTimeInSeconds(tempMenu);
                        if (AppConstants.isTvodApp() && ((!AppUtils.isEmpty(tempMenu.getType()) && "fake".equalsIgnoreCase(tempMenu.getType())) || "menu".equalsIgnoreCase(tempMenu.getType()))) {
                            currentTimeInSeconds = rememberSpot.getCurrentTimeInSeconds(menus.get(currentItem));
                        }
                        // A percentage of 1 or more means the item was watched to the end, so
                        // playback restarts at 0.
                        if (rememberSpot.getPercentage(tempMenu) >= 1) {
                            currentTimeInSeconds = 0;
                        }
                        // Converts seconds to milliseconds. For example, 95.5 seconds becomes
                        // 95500, and 0 or a negative value gives 0.
                        playerPosition = currentTimeInSeconds > 0 ? (int) (currentTimeInSeconds * 1000) : 0;
                    }

                } else {
                    RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
                    currentItem = rememberSpot.getCurrentItemPosition(menus, menus.get(0));
                    spotxManager.setCurrentItem(currentItem);
                    defaultPosition = currentItem;

                    float currentTimeInSeconds = rememberSpot.getCurrentTimeInSeconds(menus.get(0));

                    if (rememberSpot.getPercentage(menus.get(0)) >= 1) {
                        currentTimeInSeconds = 0;
                    }

                    playerPosition = currentTimeInSeconds > 0 ? (int) (currentTimeInSeconds * 1000) : 0;
                }

                if (menus.size() > 0) {
                    Menu tempMenu = menus.get(0);
                    // The start-time analytics event is sent only for lists whose first item, or
                    // its parent, is of type fake or vid.
                    if (!AppUtils.isEmpty(tempMenu) && ("fake".equalsIgnoreCase(tempMenu.getType()) || !AppUtils.isEmpty(AppFeedManager.getParent(tempMenu.getIdentifier())) && "fake".equalsIgnoreCase(AppFeedManager.getParent(tempMenu.getIdentifier()).getType()))) {
                        GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch(), menus.get(currentItem).getCatalog());
                    } else if (!AppUtils.isEmpty(tempMenu) && ("vid".equalsIgnoreCase(tempMenu.getType()) || !AppUtils.isEmpty(AppFeedManager.getParent(tempMenu.getIdentifier())) && "vid".equalsIgnoreCase(AppFeedManager.getParent(tempMenu.getIdentifier()).getType()))) {
                        GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch(), menus.get(currentItem).getCatalog());
                    }
                }

                // Recreated here because onPause and hiding null it, and the first-play post in
                // onResume needs it.
                if (handler1 == null)
                    handler1 = new Handler();
            }
        } else {

            // Order matters here. setRememberSpot reads the live player position, so it must run
            // before releasePlayer nulls mPlayer. isPauseFromAd is then cleared so the next pause
            // is not mistaken for an ad pause.
            if (mPlayer != null) {
                if (spotxManager.getSpotxInstance() != null) {
                    spotxManager.getSpotxInstance().stop();
                }

                if (handler1 != null) {
                    handler1.removeCallbacks(playRunnable);
                }
                handler1 = null;

                if (adHandler != null) {
                    adHandler.removeCallbacks(adRunnable);
                    adHandler = null;
                }

                if ((getActivity() != null) && (getActivity() instanceof MainActivity)) {
                    ((MainActivity) getActivity()).persistTimeOnSharedPreference();
                }

                setRememberSpot();
                cancelSeekTimer();
                VideoFragment.this.releasePlayer();
                AppConstants.isPauseFromAd = false;
            }

            // The index of the last played simulated-live item is recorded only when the page is
            // left normally. The first hide call, which happens before any play, only clears
            // isFirst.
            if (!AppConstants.isPauseFromAd && !isFirst) {
                AppConstants.simulatedLiveLastVideoNum = currentItem;
            }

            if (isFirst)
                isFirst = false;
        }

    }

    /**
     * Called when the SpotX ad has been loaded
     *
     * @param adsManager SpotXAdPlayer
     * @param adError    Exception
     */
    @Override
    public void onLoadedAds(SpotXAdPlayer adsManager, Exception adError) {
        // The content is paused for every loaded ad, but the ad starts only if the page is visible
        // and resumed. A shown auto-stream banner is hidden for the ad and flagged to reappear in
        // loadAd.
        exoPlayerManager.pausePlayer(mPlayer);

        if (isVisibleToUser && isResumed) {
            adsManager.start();
            if (autoStreamEntryLayout.getVisibility() == View.VISIBLE) {
                autoStreamEntryLayout.setVisibility(View.GONE);
                if (mRunnableAutoStream != null)
                    mHandlerAutoStream.removeCallbacks(mRunnableAutoStream);
                shouldShowAutoStreamAfterAd = true;
            }
        }
    }

    /**
     * Completion, skip and error all resume content through playInitPlayer, and only when the page
     * is visible.
     */
    @Override
    public void onComplete() {
        isVisiblePlayInit();
    }

    private void isVisiblePlayInit() {
        if (isVisibleToUser) {
            playInitPlayer();
        }
    }

    @Override
    public void onSkip() {
        if (isVisibleToUser) {
            playInitPlayer();
        }
    }

    @Override
    public void onError(Exception error) {
        onComplete();
    }

    /**
     * Resumes content after a group of ads, without the visibility check the other ad callbacks
     * use.
     */
    @Override
    public void onGroupComplete() {
        exoPlayerManager.playPlayer(mPlayer);
    }

    /**
     * Posts to the main thread because ad callbacks may arrive elsewhere. An existing player just
     * resumes and restarts the beacon. Without one, a player is built, except in TVOD apps, where
     * the stream-save callback builds it later, so the setPlayerSource right after finds no player
     * and returns.
     */
    private void playInitPlayer() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    AppLifecycleObserver.startVideoBeaconing();
                    mPlayer.setPlayWhenReady(true);
                } else {
                    if (AppConstants.isTvodApp()) {
                        startTvodBeacon(false);
                    } else
                        initializePlayer(false);
                    setPlayerSource();
                }
            }
        });
    }


    /**
     * Player Listener callback. [Called when the player state is changed]
     *
     * @param playbackState Player State [STATE_IDLE, STATE_BUFFERING, STATE_READY, STATE_ENDED]
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // The first item decides list type and lock state here, while analytics below use the item
        // at currentItem.
        Menu menu = menus.get(0);
        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
                Log.d("STATE_IDLE", "onPlayerStateChanged: STATE_IDLE");
                break;
            case ExoPlayer.STATE_BUFFERING:
                // The spinner is shown while buffering and hidden again on READY.
                progressContainer.setVisibility(View.VISIBLE);
                break;
            case ExoPlayer.STATE_READY:

                progressContainer.setVisibility(View.GONE);

                // The network-switch receiver and callbacks are registered only when the feed
                // configures a cellular warning, the page is a sim-live subsection and playback is
                // meant to run. releasePlayer unregisters them under the same conditions.
                if (getArguments() != null && CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null && CachingManager.getAppFeed().getExtras().getCellularPlaybackWarning() != null) {
                    if (getArguments().getBoolean("liveSimLiveSubSection", false)) {
                        if (playWhenReady && (getActivity() != null)) {
                            networkStatusHelper = new NetworkStatusHelper(getActivity());
                            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mNetworkStatusReceiver, new IntentFilter("network_switch"));
                            networkStatusHelper.registerCallbacks();
                        }
                    }
                }

                break;
            // On end, the lock state is recomputed and end and 100 percent analytics are sent
            // before the index moves on, so they describe the finished item.
            case Player.STATE_ENDED:

                if (!menu.getType().equalsIgnoreCase("live")) {
                    cta = AppFeedManager.getParent(menu.getIdentifier());
                } else {
                    cta = menu;
                }

                if (getActivity() != null) {
                    if (AppConstants.isTvodApp() && menu.getMenuAccess() != null && menu.getMenuAccess().getMenuAccessBundleModel() != null) {
                        isLocked = !GenericUtilsKt.isItemFreeToWatch(menu) && !GenericUtilsKt.isTvodItemPurchased(menu.getMenuAccess().getMenuAccessBundleModel());
                    } else {
                        if (getActivity() instanceof MainActivity) {
                            isLocked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta);
                        } else {
                            isLocked = false;
                        }
                    }
                }

                GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch(), menus.get(currentItem).getCatalog());
                GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(!isComeFromSaved() && !isComeFromSearch() ? AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem)) : Utils.getSearchScreenLabel(isComeFromSaved(), isLocked, menus.get(currentItem)), 100, menus.get(currentItem).getContentUrl());

                PersistentManager.setEventAction("video_ended");
                AppLifecycleObserver.cancelVideoStreamingBeacon();

                // With autoplay on and not opened from extras, the index moves on. For example,
                // with 3 items and currentItem 2, it becomes 3, which fails the bounds check, so
                // nextVideo wraps the list to item 0. In range, the parental lock controller
                // decides, and its flow 1 callback calls nextVideo.
                if (PersistentManager.getIsAutoPlayEnabledForDevice() && !isComingFromExtra) {
                    if ((++currentItem < menus.size()) && (plcInterstitialController != null)) {
                        plcInterstitialController.onPlayButtonClick(menus.get(currentItem));
                    } else {
                        nextVideo();
                    }
                } else
                    releaseAllPlayerResources();
                break;
        }
    }

    /**
     * Player Listener callback. [Called when play-when-ready changes]
     *
     * @param playWhenReady Boolean
     * @param reason        reason for the change
     */
    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // A pause records "ad_started" when caused by an ad, otherwise "video_paused" only if a
        // beacon is running, and then stops the beacon. Resuming restarts the beacon.
        this.playWhenReady = playWhenReady;
        if (!playWhenReady) {
            if (AppConstants.isPauseFromAd) {
                PersistentManager.setEventAction("ad_started");
            } else if (AppLifecycleObserver.videoBeacon != null) {
                PersistentManager.setEventAction("video_paused");
            }

            AppLifecycleObserver.cancelVideoStreamingBeacon();
        } else
            AppLifecycleObserver.startVideoBeaconing();
    }

    /**
     * A live item counts as a live channel only when its stream provider type is "jw_player". Such
     * items poll for their channel id and skip the ad check.
     */
    public static boolean isLiveChannel(Menu menu) {
        return "live".equalsIgnoreCase(menu.getType()) && !(AppUtils.isEmpty(menu.getLiveStreamProvider()))
                && "jw_player".equalsIgnoreCase(menu.getLiveStreamProvider().getType());
    }

    /**
     * Player Listener callback. [Called when error comes during playing the player]
     *
     * @param exception playback error
     */
    @Override
    public void onPlayerError(PlaybackException exception) {
        Log.d("onPlayerError", "onPlayerError: ");
        if (getActivity() instanceof MainActivity) {
            handleTabLayout(false);
        }

        if (mPlayer != null) {
            mPlayer.removeListener(VideoFragment.this);
            mPlayer.stop();
            mPlayer.release();
            AltaVexWrapper.reportEndState();
            mPlayer = null;
            if (!isLiveChannel(menus.get(0))) {
                PersistentManager.setEventAction("video_ended");
                AppLifecycleObserver.cancelVideoStreamingBeacon();

                if (PersistentManager.getIsAutoPlayEnabledForDevice() && !isComingFromExtra) {
                    if ((++currentItem < menus.size()) && (plcInterstitialController != null)) {
                        plcInterstitialController.onPlayButtonClick(menus.get(currentItem));
                    } else {
                        nextVideo();
                    }
                } else
                    releaseAllPlayerResources();
            } else
                progressContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * initializePlayer a player [Called when setting up the player in case of normals videos and live channels]
     * Add Live Channel Once live streaming changes
     */
    private void initializePlayer(boolean shouldInitalizeAd) {

        if (getActivity() instanceof MainActivity)
            handleTabLayout(true);

        cancelSeekTimer();

        builder = new MediaItem.Builder();

        if ((menus != null) && (!menus.isEmpty())) {
            Menu menu = menus.get(currentItem);

            // Feed playback labels use the full section path. Saved or search playback uses "saved
            // | title" or "search | title".
            String gaLabel = "";
            if (!isComeFromSaved() && !isComeFromSearch()) {
                gaLabel = GoogleAnalyaticHandler.getCompletePath(menu);

            } else {
                gaLabel = gaLabel + (isComeFromSaved() ? "Saved".toLowerCase() : "Search".toLowerCase()) + " | " + Utils.getTitleForAnalytics(menu);
            }

            Log.d("RespURL:- ", GenericUtilsKt.getExoVideoContentURL(menu.getContentUrl(), responseURL));
            PersistentManager.setEventLabel(gaLabel);
            // The content URL is stored together with the label and id so the streaming beacon
            // started below reports this item.
            PersistentManager.setContentUrl(GenericUtilsKt.getExoVideoContentURL(menu.getContentUrl(), responseURL));
            PersistentManager.setContentId(menu.getIdentifier());
            // Cleared so the first onVideoSizeChanged of this item only records a height instead
            // of reporting a tier change.
            AppConstants.videoResolution = "";

            if (playWhenReady) {
                AppLifecycleObserver.startVideoBeaconing();
            }

            String videoUrl = GenericUtilsKt.getExoVideoContentURL(menu.getContentUrl(), responseURL);
            CaptionModel captionModel = null;
            // Only the first caption entry is used.
            if (menu.getClosedCaptions() != null) {
                captionModel = menu.getClosedCaptions().get(0);
            }

            Menu menuObject = menus.get(0);
            // For live and vid lists, vid always shows the controller and live shows it only when
            // the config flag is on. Seek buttons are set for both, previous and next are not.
            if ("live".equalsIgnoreCase(menuObject.getType()) || "vid".equalsIgnoreCase(menuObject.getType())) {
                simpleExoPlayerView.setUseController(AppConfig.kEnableControlsLivePlayer || "vid".equalsIgnoreCase(menuObject.getType()));
                simpleExoPlayerView.setShowFastForwardButton(true);
                simpleExoPlayerView.setShowPreviousButton(false);
                simpleExoPlayerView.setShowNextButton(false);
                simpleExoPlayerView.setShowRewindButton(true);
                DefaultTimeBar timeBar = simpleExoPlayerView.findViewById(R.id.exo_progress);
                TextView total = simpleExoPlayerView.findViewById(R.id.exo_duration);
                TextView position = simpleExoPlayerView.findViewById(R.id.exo_position);
            }

            if (!"live".equalsIgnoreCase(menuObject.getType()) && !"svideo".equalsIgnoreCase(menuObject.getType())) {
                cta = AppFeedManager.getParent(menuObject.getIdentifier());
            } else {
                cta = menuObject;
            }

            Context mContext = getContext();
            if (mContext != null)
                if (AppConstants.isTvodApp() && menu.getMenuAccess() != null && menu.getMenuAccess().getMenuAccessBundleModel() != null) {
                    isLocked = !GenericUtilsKt.isItemFreeToWatch(menu) && !GenericUtilsKt.isTvodItemPurchased(menu.getMenuAccess().getMenuAccessBundleModel());
                } else {
                    if (getActivity() instanceof MainActivity) {
                        isLocked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta);
                    } else {
                        isLocked = false;
                    }
                }

            Context activityContext;
            if (getActivity() != null) {
                activityContext = getActivity();
            } else {
                activityContext = getContext();
            }

            // A player is built only when none exists. While one exists, the builder stays empty
            // and the current media is left untouched.
            if ((mPlayer == null) && (activityContext != null)) {

                RenderersFactory renderersFactory = ExoplayerUtil.buildRenderersFactory(activityContext,false);
                // Routes any ads configuration on the media item through getAdsLoader, and uses
                // the player view as the ad view provider.
                DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
                        .setAdsLoaderProvider(this::getAdsLoader)
                        .setAdViewProvider(simpleExoPlayerView);
                trackSelector = new DefaultTrackSelector(activityContext);

                //Player
                if (mContext != null) {

                    // The rewind and fast-forward buttons jump 15 seconds, or 15000 ms, each way.
                    mPlayer = new ExoPlayer.Builder(activityContext, renderersFactory)
                            .setMediaSourceFactory(mediaSourceFactory)
                            .setTrackSelector(trackSelector)
                            .setSeekBackIncrementMs(15000)
                            .setSeekForwardIncrementMs(15000)
                            .build();

                    mPlayer.addListener(this);
                    // With handleAudioFocus true, the player requests and gives up audio focus
                    // itself.
                    mPlayer.setAudioAttributes(AudioAttributes.DEFAULT, true);

                    simpleExoPlayerView.setPlayer(mPlayer);
                    // shouldAutoPlay starts true and is later set from the player that
                    // releasePlayer released, so a paused video stays paused after returning.
                    mPlayer.setPlayWhenReady(shouldAutoPlay);

                    mPlayer.addListener(this);

                    // Items that are neither live nor svideo always seek to the remembered
                    // position. For example, playerPosition 95500 seeks item playerWindow to 95.5
                    // seconds.
                    if (!"live".equalsIgnoreCase(menu.getType()) && !"svideo".equalsIgnoreCase(menu.getType()))
                        shouldRestorePosition = true;

                    if (shouldRestorePosition) {
                        if (playerPosition == C.TIME_UNSET) {
                            mPlayer.seekToDefaultPosition(playerWindow);
                        } else {
                            mPlayer.seekTo(playerWindow, playerPosition);
                        }
                    }

                    GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch(), menus.get(currentItem).getCatalog());
                    Log.d("VideoURL:- ", videoUrl);

                    // Playback macros are filled in for the current item. For live channels, the
                    // literal "channelId" in the URL is then replaced with the id reported by
                    // polling.
                    String urlWithReplacedPlaybackMacros = GenericUtilsKt.getPlaybackMacroUrl(menus.get(currentItem), videoUrl, false);
                    Log.d("UrlWithPlayBackMacro:- ", urlWithReplacedPlaybackMacros);

                    if (isLiveChannel(menuObject)) {
                        if (liveChannelId != null) {
                            urlWithReplacedPlaybackMacros = urlWithReplacedPlaybackMacros.replace("channelId", liveChannelId);
                        }
                    }

                    Uri videoUri = Uri.parse(urlWithReplacedPlaybackMacros);

                    // Subtitles are attached only when the list is fake, directly or through its
                    // parent, captions are enabled, and a caption URL exists. In every other case
                    // the plain URI is set.
                    if (!(("fake".equalsIgnoreCase(menu.getType())) || (!(AppUtils.isEmpty(AppFeedManager.getParent(menu.getIdentifier()))) && "fake".equalsIgnoreCase(AppFeedManager.getParent(menu.getIdentifier()).getType()))) || !(Utils.isCaptionEnabled(getActivity())) || AppUtils.isEmpty(captionModel) || (AppUtils.isEmpty(captionModel.getUrl()))) {

                        builder.setUri(videoUri);

                    } else {

                        String subtitleUrl = captionModel.getUrl();
                        String mimeType = GenericUtilsKt.getMimeType(getActivity(), Uri.parse(subtitleUrl));
                        String mimeType1;
                        // A detected type containing "vtt" is loaded as WebVTT, and any other
                        // type, including none, as SubRip.
                        if (!AppUtils.isEmpty(mimeType) && mimeType.contains("vtt")) {
                            mimeType1 = MimeTypes.TEXT_VTT;
                        } else
                            mimeType1 = MimeTypes.APPLICATION_SUBRIP;

                        // If the URI cannot be set, the user sees a toast, the hosting activity is
                        // finished and the method returns before any subtitle setup.
                        try {
                            builder.setUri(videoUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(MyApplication.getAppContext(), "Unable to play this video", Toast.LENGTH_LONG).show();
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity)mContext).finish();
                            } else {
                                ((LiveVideoPlayActivity)mContext).finish();
                            }
                            return;
                        }

                        // One subtitle track, with language "en" when the caption has none. The
                        // value -1 sets every selection flag bit.
                        List<MediaItem.SubtitleConfiguration> subtitleConfigurations =
                                Collections.singletonList(new MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitleUrl))
                                        .setMimeType(mimeType1)
                                        .setLanguage(AppUtils.isEmpty(captionModel.getLang()) ? "en" : captionModel.getLang())
                                        .setSelectionFlags(-1)
                                        .build());

                        builder.setSubtitleConfigurations(subtitleConfigurations);

                    }


                }
            }

            // Channel polling starts only for live channels with a provider URL and no running
            // timer. Its results come back through liveStreamActive and liveStreamInActive.
            if (isLiveChannel(menuObject) && !AppUtils.isEmpty(menuObject.getLiveStreamProvider().getUrl()) && !liveChannelPresenter.isLiveChannelTimerInitialised()) {
                if (liveChannelPresenter != null) {
                    liveChannelPresenter.cancelLiveChannelTimer();
                    liveChannelPresenter.startLiveChannelPolling(menuObject.getLiveStreamProvider(), 0);
                }
            }

            if (mPlayer != null) {
                // Passes the item, the player and the TVOD video id and episode number to
                // AltaVexWrapper.
                AltaVexWrapper.setExoPlayerInfo(menu, mPlayer, null, videoIdValue, episodeNumberValue);
            }
        }

        if (shouldInitalizeAd) {
            checkForAd(true);
        }

    }


    /**
     * Pending ad and play runnables are cancelled and SpotX is stopped first. The spot is then
     * saved while the player still exists, and the TVOD beacon is cancelled. The player is
     * released unless the pause came from an ad, in which case the flag is consumed so the next
     * pause releases it.
     */
    @Override
    public void onPause() {
        isResumed = false;
        if ((adHandler != null)) {
            adHandler.removeCallbacks(adRunnable);
            adHandler = null;
        }

        if (spotxManager.getSpotxInstance() != null) {
            spotxManager.getSpotxInstance().stop();
        }
        if (handler1 != null) {
            handler1.removeCallbacks(playRunnable);
        }
        handler1 = null;
        if ((isVisibleToUser) && (getActivity() != null)) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).persistTimeOnSharedPreference();
            }
        }

        setRememberSpot();
        cancelTvodBeaconTimer();

        if (!AppConstants.isPauseFromAd) {
            cancelSeekTimer();
            VideoFragment.this.releasePlayer();
        } else
            AppConstants.isPauseFromAd = false;


        if (AppUtils.isDeviceInPortraitView()) {
            if (getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).showTop();
        }
        // The cast listener is removed here and added again in onResume.
        if (mCastContext != null && mCastContext.getSessionManager() != null)
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        super.onPause();
    }

    public boolean isFragmentVisible() {
        return isVisibleToUser;
    }

    /**
     * Release Player
     * Called when pause on to go another screen
     */
    private void releasePlayer() {
        if (liveChannelPresenter != null) {
            liveChannelPresenter.cancelLiveChannelTimer();
        }

        if (getArguments() != null && CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null && CachingManager.getAppFeed().getExtras().getCellularPlaybackWarning() != null) {
            if (getArguments().getBoolean("liveSimLiveSubSection", false)) {
                if (networkStatusHelper != null && (getActivity() != null)) {
                    networkStatusHelper.unregisterCallbacks();
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mNetworkStatusReceiver);
                }
            }
        }

        if (mPlayer != null) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
            if (currentItem < menus.size()) {
                GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(),
                        exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch(),menus.get(currentItem).getCatalog());
                if (mPlayer != null) {
                    int percentage = (int) (((float) mPlayer.getCurrentPosition() / (float) mPlayer.getDuration()) * 100);
                    GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(!isComeFromSaved() && !isComeFromSearch() ? AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem)) : Utils.getSearchScreenLabel(isComeFromSaved(), isLocked, menus.get(currentItem)), percentage, menus.get(currentItem).getContentUrl());
                }
            }

            // Kept so the next player starts paused if the user had paused this one.
            shouldAutoPlay = mPlayer.getPlayWhenReady();

            // A position is restored only for a non-dynamic window at media index above 0.
            // Seekable windows keep their time, and the others use TIME_UNSET. A single-item list
            // has index 0, so initializePlayer sets the restore flag again for non-live items.
            shouldRestorePosition = false;
            Timeline timeline = mPlayer.getCurrentTimeline();
            if (timeline != null) {
                playerWindow = mPlayer.getCurrentMediaItemIndex();
                if (playerWindow > 0) {
                    Timeline.Window window = timeline.getWindow(playerWindow, new Timeline.Window());
                    if (!window.isDynamic) {
                        shouldRestorePosition = true;
                        playerPosition = window.isSeekable ? mPlayer.getCurrentPosition() : C.TIME_UNSET;
                    }
                }
            }
            if (simpleExoPlayerView != null && exoPlayerManager != null) {
                exoPlayerManager.removeAdView(simpleExoPlayerView);
            }

            // The player reference is nulled after release so every "mPlayer != null" check in the
            // class treats it as gone.
            mPlayer.release();
            mPlayer = null;
            exoPlayerManager.release();
            AltaVexWrapper.reportEndState();
        }
    }


    /**
     * Landscape collapses the toolbar, hides the top bar, tabs and shadow, and gives the player
     * zero margins in full screen. Portrait shows the bars again, with a bottom margin equal to
     * the action bar height inside MainActivity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if ((isVisibleToUser) && (getActivity() != null)) {

            TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
            if (!AppUtils.isDeviceInPortraitView()) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).collapseToolBar();
                    ((MainActivity) getActivity()).hideTop(sectionIdentifier);
                    if (((MainActivity) getActivity()).tabBarShadowView != null) {
                        ((MainActivity) getActivity()).tabBarShadowView.setVisibility(View.GONE);
                    }
                }
                if (isVisibleToUser && (tabLayout != null)) {
                    tabLayout.setVisibility(View.GONE);
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, 0);
                simpleExoPlayerView.setLayoutParams(params);
                AppUtils.makeFullScreenActivity(getActivity());
            } else {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showTop();
                    ((MainActivity) getActivity()).expandToolbar(sectionIdentifier);
                    tabLayout.setVisibility(View.VISIBLE);
                }
                int margin = 0;
                AppUtils.showStatusBar(getActivity());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                TypedValue tv = new TypedValue();
                // Resolves the theme's action bar height to pixels. For example, 56dp at density 2
                // gives 112 px.
                if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    margin = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }

                if (getActivity() instanceof MainActivity) {
                    params.setMargins(0, 0, 0, margin);
                }

                videoContainer.setLayoutParams(params);
            }

            if (getActivity() != null) {
                if (getActivity() instanceof LiveVideoPlayActivity) {
                    AppUtils.makeFullScreenActivity(getActivity());
                }
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called to play next video and release previous resources
     */

    private void nextVideo() {
        // Reaching the end of the list wraps to item 0 and restarts with ads. Before the end, the
        // old player is stopped, the new item starts at 0, and its index is recorded for simulated
        // live.
        if (currentItem >= menus.size()) {
            releaseAllPlayerResources();
            isFirstPlay = false;

            if (AppConstants.isTvodApp())
                startTvodBeacon(true);
            else
                initializePlayer(true);

        } else {
            stopPlayer();
            playerPosition = 0;

            AppConstants.simulatedLiveVideoNum = currentItem;

            // In TVOD apps the player comes from the stream-save callback. Otherwise svideo lists
            // pass true, so initializePlayer runs checkForAd itself, and other lists run it in the
            // call below. Either way, each path checks for an ad once.
            if (AppConstants.isTvodApp())
                startTvodBeacon(true);
            else
                initializePlayer("svideo".equalsIgnoreCase(menus.get(0).getType()));

            // svideo lists skip the ad check here, and TVOD apps run it once the stream is saved.
            if (!AppConstants.isTvodApp() && !("svideo".equalsIgnoreCase(menus.get(0).getType()))) {
                checkForAd(true);
            }
        }

    }

    /**
     * Stops the player, returns to item 0 and resets the global simulated-live counters, where -1
     * means no last item was recorded.
     */
    private void releaseAllPlayerResources() {
        stopPlayer();
        currentItem = 0;
        spotxManager.setCurrentItem(currentItem);
        AppConstants.simulatedLiveVideoNum = 0;
        AppConstants.simulatedLiveLastVideoNum = -1;
    }


    /**
     * Lays out the player for the current orientation, then, for a visible non-empty list, sets
     * cta, lock state, the locked overlay and analytics. It works out the resume point, starts
     * playback, and switches to casting when a connected session exists.
     */
    @Override
    public void onResume() {
        isResumed = true;

        if (!AppUtils.isDeviceInPortraitView()) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).hideTop(sectionIdentifier);
                ((MainActivity) getActivity()).collapseToolBar();

            }
        }
        if (!AppUtils.isDeviceInPortraitView()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            simpleExoPlayerView.setLayoutParams(params);
            // In landscape the video keeps the full height and the width follows its aspect ratio.
            simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
        } else {
            int margin = 0;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            TypedValue tv = new TypedValue();
            if (!AppUtils.isEmpty(getActivity())) {
                if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    margin = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }
            }
            if (getActivity() instanceof MainActivity) {
                params.setMargins(0, 0, 0, margin);
            }

            videoContainer.setLayoutParams(params);
        }
        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).handleBackButton(sectionIdentifier, menus);
            }
        }
        // Makes this instance the one that external callers reach through the static field.
        VideoFragment.videoFragment = this;

        if ((menus != null) && (!menus.isEmpty())) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).hideBanner(sectionIdentifier);
            }

            Menu menu = menus.get(0);
            // The first item's ad setting is applied first. For non-live, non-svideo lists the
            // parent's setting replaces it further down.
            AppConstants.showAd = menu.isShowVideoAd();


            if ("live".equalsIgnoreCase(menu.getType()) || "svideo".equalsIgnoreCase(menu.getType())) {
                cta = menu;
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).handleCta(menu, sectionIdentifier, false, false);
                }
            } else {
                cta = AppFeedManager.getParent(menu.getIdentifier());
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).handleCta(cta, sectionIdentifier, false, false);
                }
            }


            boolean isItemLocked;
            if (AppConstants.isTvodApp() && menu.getMenuAccess() != null && menu.getMenuAccess().getMenuAccessBundleModel() != null) {
                isItemLocked = !GenericUtilsKt.isItemFreeToWatch(menu) && !GenericUtilsKt.isTvodItemPurchased(menu.getMenuAccess().getMenuAccessBundleModel());
            } else {
                if (getActivity() instanceof MainActivity) {
                    isItemLocked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta);
                } else {
                    isItemLocked = false;
                }
            }
            isLocked = isItemLocked;


            // The unlock counter appears only when metering is off and the content is locked.
            if (!MeteringManager.isMeteringExist() && isLocked && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showCounterForLiveFeed(cta, sectionIdentifier, menu);
            }

            if (!AppUtils.isEmpty(cta)) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setTitle(cta.getTitle(), sectionIdentifier);
                }
            }

            // With metering, the locked overlay covers fake, live and vid items only while locked.
            // Without metering, it needs a lock plus a stored unlock time of "Expired" or
            // "Locked". TVOD apps then apply the plain lock state on top.
            if (MeteringManager.isMeteringExist()) {
                if (("fake".equals(menus.get(currentItem).getType())) || ("live".equalsIgnoreCase(menus.get(currentItem).getType())) || ("vid".equalsIgnoreCase(menus.get(currentItem).getType()))) {
                    if (isLocked) {
                        imageContainer.setVisibility(View.GONE);
                        videoBackground.setVisibility(View.VISIBLE);
                    } else {
                        videoBackground.setVisibility(View.GONE);
                    }

                } else {
                    videoBackground.setVisibility(View.GONE);
                }

            } else {
                if (!AppUtils.isEmpty(cta)) {
                    String unLockTime = PersistentManager.getFeedUnLockedTime(cta.getIdentifier());

                    if (isLocked && (unLockTime.equalsIgnoreCase("Expired") || unLockTime.equalsIgnoreCase("Locked"))) {
                        imageContainer.setVisibility(View.GONE);
                        videoBackground.setVisibility(View.VISIBLE);
                    } else {
                        videoBackground.setVisibility(View.GONE);
                    }
                } else {
                    videoBackground.setVisibility(View.GONE);
                }
            }

            if (AppConstants.isTvodApp()) {
                if (isLocked) {
                    imageContainer.setVisibility(View.GONE);
                    videoBackground.setVisibility(View.VISIBLE);
                } else {
                    videoBackground.setVisibility(View.GONE);
                }
            }

            if (isVisibleToUser) {
                if (cta != null) {
                    GoogleAnalyaticHandler.screenNameLogEvent(cta, isLocked);
                }
                String screenLabel = "Time In Feed" + (isLocked ? " (Locked)" : " (Unlocked)");

                // Clamps an index left past the end by an earlier STATE_ENDED or error.
                if (currentItem >= menus.size())
                    currentItem = 0;

                GoogleAnalyaticHandler.loggedTimeInFeedEventForContentAsSection(
                        menus.get(currentItem), screenLabel, cta, menus.get(currentItem).getCatalog());

                // Non-live lists recompute the resume item and time the same way
                // setUserVisibleHint does, so returning from another screen continues from the
                // saved spot.
                if (!"live".equalsIgnoreCase(menus.get(0).getType())) {

                    Menu tempMenu;
                    if ("svideo".equalsIgnoreCase(menus.get(0).getType())) {
                        tempMenu = menus.get(0);
                    } else {
                        isNewItemAdded();
                        tempMenu = AppFeedManager.getParent(menus.get(0).getIdentifier());

                        if (!AppUtils.isEmpty(tempMenu)) {
                            AppConstants.showAd = tempMenu.isShowVideoAd();
                        }
                    }

                    RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
                    if (AppConstants.isTvodApp() && ((tempMenu != null && !AppUtils.isEmpty(tempMenu.getType()) && "fake".equalsIgnoreCase(tempMenu.getType())) || (tempMenu != null && "menu".equalsIgnoreCase(tempMenu.getType())))) {
                        currentItem = rememberSpot.getCurrentItemPositionForPlayList(menus, tempMenu);
                    } else {
                        currentItem = rememberSpot.getCurrentItemPosition(menus, tempMenu);
                    }
                    spotxManager.setCurrentItem(currentItem);
                    defaultPosition = currentItem;
                    float currentTimeInSeconds = rememberSpot.getCurrentTimeInSeconds(tempMenu);
                    if (AppConstants.isTvodApp() && ((tempMenu != null && !AppUtils.isEmpty(tempMenu.getType()) && "fake".equalsIgnoreCase(tempMenu.getType())) || (tempMenu != null && "menu".equalsIgnoreCase(tempMenu.getType())))) {
                        currentTimeInSeconds = rememberSpot.getCurrentTimeInSeconds(menus.get(currentItem));
                    } else if (tempMenu != null) {
                        if (rememberSpot.getPercentage(tempMenu) >= 1) {
                            currentTimeInSeconds = 0;
                        }
                    }
                    playerPosition = currentTimeInSeconds > 0 ? (int) (currentTimeInSeconds * 1000) : 0;
                }

                // On the first resume, the start is delayed by 1000 ms. Later resumes start at
                // once. Both paths build a player only when none exists.
                if (isFirst) {
                    if (handler1 != null) {
                        handler1.postDelayed(playRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (AppConstants.isTvodApp()) {
                                    isFirstPlay = false;
                                    startTvodBeacon(isVisibleToUser && mPlayer == null);
                                } else {
                                    isVisibleInitializePlayer(isVisibleToUser && mPlayer == null);
                                }

                                isFirst = false;
                            }
                        }, 1000);
                    }
                } else {
                    if (AppConstants.isTvodApp()) {
                        isFirstPlay = false;
                        startTvodBeacon(mPlayer == null);
                    } else
                        isVisibleInitializePlayer(mPlayer == null);
                }

                Context mContext = getContext();

                // Lock state is recomputed for the item at currentItem, and only an unlocked item
                // may move to a cast device below.
                if (mContext != null) {
                    if (AppConstants.isTvodApp() && menus.get(currentItem).getMenuAccess() != null && menus.get(currentItem).getMenuAccess().getMenuAccessBundleModel() != null) {
                        isItemLocked = !(GenericUtilsKt.isItemFreeToWatch(menus.get(currentItem)) || GenericUtilsKt.isTvodItemPurchased(menus.get(currentItem).getMenuAccess().getMenuAccessBundleModel()));
                    } else {
                        if (getActivity() instanceof MainActivity) {
                            isItemLocked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta);
                        } else {
                            isItemLocked = false;
                        }
                    }
                }

                if (!"svideo".equalsIgnoreCase(menus.get(0).getType()) && !AppConstants.isResumedFromAd && "live".equalsIgnoreCase(menus.get(0).getType())) {
                    videoBackground.getVisibility();
                }

                // The cast listener is registered and any connected session moves playback to the
                // cast device. Otherwise local playback resumes.
                if (!isItemLocked) {
                    if (CastingManager.getInstance().hasCasting()) {
                        if (mCastContext != null)
                            mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
                        if (mCastSession == null) {
                            mCastSession = CastingManager.getInstance().getmCastSession();
                        }

                        if (mCastSession != null && mCastSession.isConnected()) {
                            updatePlaybackLocation(CastingManager.PlaybackLocation.REMOTE);
                        } else {
                            updatePlaybackLocation(CastingManager.PlaybackLocation.LOCAL);
                        }
                    }
                }
            }
        }

        if (liveChannelPresenter == null) {
            liveChannelPresenter = new LiveChannelPresenter(VideoFragment.this);
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        // The exit action and beacon stop are recorded on both stop and destroy, so either path
        // ends the stream beacon.
        PersistentManager.setEventAction("video_exited");
        AppLifecycleObserver.cancelVideoStreamingBeacon();
        exitHandler = null;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        PersistentManager.setEventAction("video_exited");
        AppLifecycleObserver.cancelVideoStreamingBeacon();
        // Detaches the player from the view at destroy.
        simpleExoPlayerView.setPlayer(null);
        // Drops the pending banner hide, and any other message on this handler, before the view
        // goes away.
        mHandlerAutoStream.removeCallbacksAndMessages(null);
        plcInterstitialController = null;
        exitHandler = null;
        super.onDestroy();
    }

    /**
     * [Load Ad if VAST tag is provided else initialize player ]
     */

    private void loadAd() {
        if (CachingManager.getAdTagUrl() != null) {
            exoPlayerManager.createAdLoader(mPlayer, menus.get(currentItem), simpleExoPlayerView, VideoFragment.this);
            playerBasedOnType();
        } else {
            preparePlayer();
            if ((videoBackground.getVisibility() != View.VISIBLE)) {
                AppConstants.isPauseFromAd = true;

                AppConstants.isResumedFromAd = true;

                if (shouldShowAutoStreamAfterAd) {
                    displayAutoStreamText();
                }

                {
                    spotxManager.initializeSpotXPlayer();
                }

            }
        }
    }


    /**
     * [Check whether an ad should be played before the media, else prepare the player]
     *
     * @param shouldInitalizeAd Boolean [Whether the ad is loaded after a delay]
     */

    private void checkForAd(boolean shouldInitalizeAd) {
        // Ad checks are skipped for live channels and when ads are off. An ad plays for live lists
        // set to request one every time, or when the global video counter is on the interval. For
        // example, with first index 1 and interval 3, counts 1, 4 and 7 get ads, while 0, 2 and 3
        // do not.
        if (!isLiveChannel(menus.get(0)) && AppUtils.playAd()) {

            int firstVideoAdIndex = CachingManager.getAppFeed().getFirstVideoAdIndex();
            if ((CachingManager.getAppFeed().isRequestAdEverytimeForLive() &&
                    "live".equalsIgnoreCase(menus.get(0).getType())) ||
                    ((((AppConstants.currVideoNum - firstVideoAdIndex) % AppUtils.getSpotXAdInterval()) == 0) &&
                            (AppConstants.currVideoNum >= firstVideoAdIndex))) {
                // A delayed check waits 2000 ms before loading the ad, and the runnable is kept so
                // pause or hide can cancel it.
                if (shouldInitalizeAd) {
                    adHandler = new Handler();

                    adHandler.postDelayed(adRunnable = new Runnable() {
                        @Override
                        public void run() {
                            loadAd();
                        }
                    }, 2000);
                } else
                    loadAd();
            } else {
                preparePlayer();
            }

            // Live lists set to request an ad every time do not advance the counter. Every other
            // checked item advances it by one.
            if ("live".equalsIgnoreCase(menus.get(0).getType())) {
                if (!CachingManager.getAppFeed().isRequestAdEverytimeForLive()) {
                    AppConstants.currVideoNum++;
                }
            } else {
                AppConstants.currVideoNum++;
            }
        } else {
            preparePlayer();
        }
    }

    /**
     * With no player yet, one is built first, except in TVOD apps, where the stream-save callback
     * builds it and setPlayerSource has nothing to do.
     */
    private void preparePlayer() {
        if (mPlayer != null) {
            setPlayerSource();
        } else {
            if (AppConstants.isTvodApp())
                startTvodBeacon(false);
            else
                initializePlayer(false);
            setPlayerSource();
        }
    }

    /**
     * The built item replaces the media. resetPosition is the negation of shouldRestorePosition,
     * so a seek done in initializePlayer is kept.
     */
    private void setPlayerSource() {
        if (mPlayer != null) {
            MediaItem mediaItem = builder.build();
            mPlayer.setMediaItem(mediaItem, !shouldRestorePosition);
            mPlayer.prepare();
            if (!AppConstants.isTvodApp())
                startTvodBeacon(false);
        }
    }

    /**
     * [Prepare the IMA player unless the locked background is shown]
     */

    private void playerBasedOnType() {
        // While the locked overlay is shown, the content is prepared without any ad configuration.
        if (videoBackground.getVisibility() != View.VISIBLE) {
            prepareImaPlayer();
        } else {
            preparePlayer();
        }
    }


    /**
     * Adding the ads configuration makes the player ask getAdsLoader for a loader when it prepares
     * the media. For non-live lists, the one-second ad-break timer is restarted when frequency or
     * cue-point breaks are configured.
     */
    private void prepareImaPlayer() {
        AppConstants.isPauseFromAd = false;
        if (mPlayer != null) {
            builder.setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(Uri.parse(GenericUtilsKt.getPlayerAdUrl(menus.get(currentItem)))).build());
            MediaItem mediaItem = builder.build();
            mPlayer.setMediaItem(mediaItem, !shouldRestorePosition);
            mPlayer.prepare();

            if (!"live".equalsIgnoreCase(menus.get(0).getType())) {
                new Handler().post(new Runnable() {
                    public void run() {
                        if ((AppUtils.isNonVmapAdBreakFrequency() || AppUtils.isNonVmapCuePointKey())) {
                            cancelSeekTimer();
                            ArrayList<Long> cuePointsTimeListInSecond = new ArrayList<>();
                            if (AppUtils.isNonVmapCuePointKey()) {
                                // Cue points are turned into a list of seconds, which
                                // checkIfNonVmapAdBreak compares with whole-second positions.
                                cuePointsTimeListInSecond = AppUtils.getCuePointsTimeListInSecond(menus.get(currentItem).getCuepoints());
                            }
                            startNonVmapAdBreakTimer(cuePointsTimeListInSecond);
                        }

                    }
                });
            }

            if (!AppConstants.isTvodApp())
                startTvodBeacon(false);
        }
    }

    /**
     * Only TVOD apps schedule the beacon, and it is posted to a handler so the timer starts after
     * the current callback returns.
     */
    private void startTvodBeacon(boolean status) {
        if (AppConstants.isTvodApp()) {
            new Handler().post(new Runnable() {
                public void run() {
                    startTvodBeaconTimer(status);
                }
            });
        }

    }

    /**
     * Runs every 1000 ms from the start on the timer thread. Each run moves to the UI thread
     * because it reads the player.
     */
    private void startNonVmapAdBreakTimer(final ArrayList<Long> list) {
        seekTimer = new Timer();
        progressSeekTask = new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkIfNonVmapAdBreak(list);
                        }
                    });
                }
            }
        };
        seekTimer.schedule(progressSeekTask, 0, 1000);
    }

    /**
     * A cancelled Timer cannot schedule again, so each start creates a new one. This only stops
     * the old one and purges its queue.
     */
    private void cancelSeekTimer() {
        if (progressSeekTask != null) {
            progressSeekTask.cancel();
        }
        if (seekTimer != null) {
            seekTimer.cancel();
            seekTimer.purge();
        }
    }


    /**
     * The previous timer is cancelled so only one beacon timer runs. status is passed on to
     * initializePlayer after the first successful save.
     */
    private void startTvodBeaconTimer(boolean status) {
        // first beacon after 1 second, then every 10 seconds
        cancelTvodBeaconTimer();
        tvodBeaconTimer = new Timer();
        tvodBeaconTask = new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            postStreamProgress(status);
                        }
                    });
                }
            }
        };
        tvodBeaconTimer.schedule(tvodBeaconTask, 1000, 10000);
    }

    private void cancelTvodBeaconTimer() {
        if (tvodBeaconTask != null) {
            tvodBeaconTask.cancel();
        }
        if (tvodBeaconTimer != null) {
            tvodBeaconTimer.cancel();
            tvodBeaconTimer.purge();
        }
    }

    /**
     * Anonymous users stop beaconing after the first play. Each run sends the current item's cid
     * with the locale, language and platform ("amazon" or "android"), and adds an anonymous
     * request carrying the app id and API key when nobody is logged in.
     */
    private void postStreamProgress(boolean status) {
        if (!AppUtils.isTvodUserLoggedIn() && isFirstPlay) {
            cancelTvodBeaconTimer();
            return;
        }

        SignatureResponseModel signatureResponseModel = PersistentManager.getSignatureInfo();
        SaveStreamRequestModel saveStreamRequestModel = new SaveStreamRequestModel(menus.get(currentItem).getCid(), 100, signatureResponseModel.getLocale_id(), Objects.requireNonNull(GenericUtilsKt.getAppLanguage(signatureResponseModel)), AppConstants.isAmazon ? "amazon" : "android", !isFirstPlay);

        SaveAnonymousStreamRequestModel saveAnonymousStreamRequestModel = null;

        if (!AppUtils.isTvodUserLoggedIn()) {
            saveAnonymousStreamRequestModel = new SaveAnonymousStreamRequestModel(Integer.parseInt(AppConfig.AppId),menus.get(currentItem).getCid(), 100, signatureResponseModel.getLocale_id(), Objects.requireNonNull(GenericUtilsKt.getAppLanguage(signatureResponseModel)), AppConstants.isAmazon ? "amazon" : "android", AppConfig.TVOD_API_KEY, !isFirstPlay);
        }

        TvodApiManager.INSTANCE.saveStreamList(saveStreamRequestModel, saveAnonymousStreamRequestModel, new OnTvodApiSuccessListener() {
            @Override
            public void onSuccess(String asset, String url, String validTill, String endPointUrl, String videoId, String videoEpisodeNumber) {
                // Only the first success of a start acts, and later successes are just progress
                // reports. A sim-live response without a URL but with an endpoint message shows
                // that message, and dismissing it leaves the screen.
                if (!isFirstPlay && AppConstants.isTvodApp()) {
                    isFirstPlay = true;
                    responseURL = url;

                    if (AppUtils.isEmpty(url) && !AppUtils.isEmpty(endPointUrl) && (getActivity() != null)
                            && getArguments() != null && getArguments().getBoolean("liveSimLiveSubSection", false)
                            && ((getActivity() instanceof MainActivity) || (getActivity() instanceof LiveVideoPlayActivity))) {

                        progressContainer.setVisibility(View.GONE);
                        cancelTvodBeaconTimer();

                        UiUtil.showAlertDialogWithListener(getActivity(), endPointUrl, getString(R.string.kDismiss), () -> onDismiss());

                    } else {
                        // Inside MainActivity, the player is built only when this fragment's tab
                        // is selected and the activity is at least resumed, so a hidden page
                        // doesn't start playback.
                        videoIdValue = videoId;
                        episodeNumberValue = videoEpisodeNumber;
                        if ((getActivity() != null) && (getActivity() instanceof MainActivity)) {
                            if (((MainActivity) getActivity()).isTabSelectedIsSame(sectionIdentifier) && getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                initializePlayer(status);
                            }
                        } else
                            initializePlayer(status);
                    }
                }
            }

            @Override
            public void onError(int maxAllowedTime) {
                // On an error response, playback stops, the first-play flag is reset so the next
                // beacon counts as a fresh start, and the maximum allowed streams is shown.
                stopPlayer();
                isFirstPlay = false;
                if (getActivity() != null) {
                    UiUtil.showAlertDialog(getActivity(), getActivity().getString(R.string.max_stream_message, String.valueOf(maxAllowedTime)), true, getActivity().getString(R.string.max_stream_title));
                }
            }
        });
    }

    /**
     * Positions are compared in whole seconds. With a frequency of 300, an ad triggers at 300, 600
     * and so on. A resumed start skips the second it resumed at, so resuming at 300 s doesn't
     * start an ad at once. Cue points trigger when the current second is in the list.
     */
    private void checkIfNonVmapAdBreak(final ArrayList<Long> list) {
        if (mPlayer == null || mPlayer.getCurrentPosition() <= 0) return;
        int readFreq = AppUtils.nonVmapAdBreakFrequency();
        int currentPosition = (int) (mPlayer.getCurrentPosition() / 1000);
        int playerCurrentPosition = (int) (playerPosition / 1000);
        if (AppUtils.isNonVmapAdBreakFrequency()) {
            int adFreqTimerTrigger = currentPosition % readFreq;
            if (playerCurrentPosition == 0) {
                if (currentPosition > 0 && adFreqTimerTrigger == 0) {
                    handleAdBreakPlay();
                }
            } else if (currentPosition > 0 && playerCurrentPosition > 0 && adFreqTimerTrigger == 0 && currentPosition != playerCurrentPosition) {
                handleAdBreakPlay();
            }
        }
        if (AppUtils.isNonVmapCuePointKey()) {
            if (playerCurrentPosition == 0) {
                if (currentPosition > 0 && list.contains((long) currentPosition)) {
                    handleAdBreakPlay();
                }
            } else if (currentPosition > 0 && playerCurrentPosition > 0 &&
                    list.contains((long) currentPosition) && currentPosition != playerCurrentPosition) {
                handleAdBreakPlay();
            }
        }
    }

    /**
     * The spot is saved, and the resume point is then read back from it, so content continues
     * where it left off once the ad ends.
     */
    private void handleAdBreakPlay() {
        setRememberSpot();
        setPlayerPosition();
        loadAd();
    }

    /**
     * Reads the resume point from the parent of the first item, not the playlist-aware TVOD path
     * used in onResume.
     */
    private void setPlayerPosition() {
        Menu menu = AppFeedManager.getParent(menus.get(0).getIdentifier());
        RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
        currentItem = rememberSpot.getCurrentItemPosition(menus, menu);
        spotxManager.setCurrentItem(currentItem);
        defaultPosition = currentItem;
        float currentTimeInSeconds = rememberSpot.getCurrentTimeInSeconds(menu);
        if (rememberSpot.getPercentage(menu) >= 1) {
            currentTimeInSeconds = 0;
        }
        playerPosition = currentTimeInSeconds > 0 ? (int) (currentTimeInSeconds * 1000) : 0;
    }

    /**
     * Both helpers fall back to false when the fragment has no arguments.
     */
    private boolean isComeFromSearch() {
        return getArguments() != null ? getArguments().getBoolean("isSearch", false) : false;
    }

    private boolean isComeFromSaved() {
        return getArguments() != null ? getArguments().getBoolean("isSave", false) : false;
    }

    private int getDefaultInitialPosition() {
        return defaultPosition;
    }


    /**
     * Update Playback Location from Local to Remote
     *
     * @param location
     */

    private void updatePlaybackLocation(CastingManager.PlaybackLocation location) {

        mLocation = location;
        if (location == CastingManager.PlaybackLocation.REMOTE) {

            // Locked content is not cast
            if (!isLocked) {
                if (mPlayer != null) {
                    mPlayer.setPlayWhenReady(false);
                }

                ArrayList<Menu> tempMenus = new ArrayList<>(menus);

                // The copy keeps later changes to menus from reaching the cast queue. The flag
                // passed after the index is true for items that aren't live.
                CastingManager.getInstance().loadRemoteMedia(0, tempMenus, currentItem, !"live".equalsIgnoreCase(menus.get(currentItem).getType()), false);
            }


        } else {
            if (mPlayer != null) {
                mPlayer.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Cast Listener to respond to the Cast Session State
     */

    private void setupCastListener() {
        // Started and resumed sessions go to the cast device. Ended and failed sessions return to
        // local playback. Transitional callbacks do nothing.
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
            }

            // The session is also stored in CastingManager, so other screens and the next onResume
            // see the same connection.
            private void onApplicationConnected(CastSession castSession) {
                mCastSession = castSession;
                CastingManager.getInstance().setmCastSession(castSession);
                if (menus.get(currentItem) != null) {
                    if ((null != mCastSession) && mCastSession.isConnected()) {
                        updatePlaybackLocation(CastingManager.PlaybackLocation.REMOTE);
                    }
                }
            }

            private void onApplicationDisconnected() {
                updatePlaybackLocation(CastingManager.PlaybackLocation.LOCAL);
                mLocation = CastingManager.PlaybackLocation.LOCAL;
            }
        };
    }

    /**
     * [Check if new video is added to playlist or live channel
     * Clear the remember spot for the item]
     */

    private boolean isNewItemAdded() {
        // Reloads menus from the feed under cta. The first time a list is seen, its first item id
        // is stored and false is returned. A different first item later replaces the stored id,
        // clears the remembered data for cta, and returns true.
        if (cta == null) {
            cta = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
        }

        if (AppUtils.isEmpty(cta))
            return false;

        menus = AppFeedManager.getMenus(cta.getIdentifier());

        if (getActivity() != null) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("fakeLive", Context.MODE_PRIVATE);
            String firstItemId = sharedPreferences.getString(FIRST_ITEM + cta.getIdentifier(), null);

            if (firstItemId == null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(FIRST_ITEM + cta.getIdentifier(), menus.get(0).getIdentifier());
                // commit writes at once, so the id is stored before any remembered data is
                // cleared.
                editor.commit();
                return false;
            } else if (!AppUtils.isEmpty(menus.get(0))) {
                if (!menus.get(0).getIdentifier().equals(firstItemId)) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(FIRST_ITEM + cta.getIdentifier(), menus.get(0).getIdentifier());
                    editor.commit();
                    RememberSpot.getInstance(getActivity()).clearRememeberedData(cta, false);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Saves position and duration in seconds. Live lists, ads, and players with unknown duration
     * are skipped. svideo lists are keyed by the first item, others by cta. For example, 95500 ms
     * of 600000 ms is stored as 95.5 of 600.0.
     */
    private void setRememberSpot() {
        if ((menus != null) && (menus.size() > 0) && (menus.get(0) != null)) {

            if (!"live".equalsIgnoreCase(menus.get(0).getType())) {
                if ((mPlayer != null) && mPlayer.getCurrentPosition() >= 0 && mPlayer.getDuration() > 0) {
                    if (!mPlayer.isPlayingAd()) {
                        if ("svideo".equalsIgnoreCase(menus.get(0).getType())) {
                            RememberSpot.getInstance(getActivity()).setRememberSpotForItem(menus.get(0), mPlayer.getCurrentPosition() / 1000.0f, mPlayer.getDuration() / 1000.0f, menus.get(currentItem).getIdentifier());
                        } else {
                            if (cta == null) {
                                cta = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                            }
                            RememberSpot.getInstance(getActivity()).setRememberSpotForItem(cta == null ? menus.get(currentItem) : cta, mPlayer.getCurrentPosition() / 1000.0f, mPlayer.getDuration() / 1000.0f, menus.get(currentItem).getIdentifier());
                        }
                    }
                }
            }
        }

        // TVOD apps also store the playlist index under a playlist or fake parent. A limited
        // series whose grandparent is fake saves the item's own time and returns. A fake parent
        // also saves the item's time.
        if (AppConstants.isTvodApp()) {
            if (menus != null && menus.size() > 0) {
                Menu tempParentMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                if (tempParentMenu != null && (GenericUtilsKt.getIfParentIsPlaylist(tempParentMenu) || (!AppUtils.isEmpty(tempParentMenu.getType()) && "fake".equalsIgnoreCase(tempParentMenu.getType())))) {

                    RememberSpot.getInstance(getContext()).setCurrentItemPositionForPlayList(tempParentMenu, menus.get(currentItem));
                    Menu tempParentMenu1 = AppFeedManager.getParent(tempParentMenu.getIdentifier());
                    if (!AppUtils.isEmpty(tempParentMenu1) && !AppUtils.isEmpty(tempParentMenu.getCatalogType()) && tempParentMenu.getCatalogType().contains("LimitedSeries") && !AppUtils.isEmpty(tempParentMenu1.getType()) && "fake".equalsIgnoreCase(tempParentMenu1.getType())) {
                        if ((mPlayer != null) && mPlayer.getCurrentPosition() >= 0 && mPlayer.getDuration() > 0) {
                            if (!mPlayer.isPlayingAd()) {
                                RememberSpot.getInstance(getActivity()).setRememberSpotForItem(menus.get(currentItem), mPlayer.getCurrentPosition() / 1000.0f, mPlayer.getDuration() / 1000.0f, menus.get(currentItem).getIdentifier());
                            }
                        }
                        return;
                    }
                }
                if ((tempParentMenu != null) && (!AppUtils.isEmpty(tempParentMenu.getType()) && "fake".equalsIgnoreCase(tempParentMenu.getType()))) {
                    if ((mPlayer != null) && mPlayer.getCurrentPosition() >= 0 && mPlayer.getDuration() > 0) {
                        if (!mPlayer.isPlayingAd()) {
                            RememberSpot.getInstance(getActivity()).setRememberSpotForItem(menus.get(currentItem), mPlayer.getCurrentPosition() / 1000.0f, mPlayer.getDuration() / 1000.0f, menus.get(currentItem).getIdentifier());
                        }
                    }
                }
            }
        }
    }

    /**
     * [Syncing remember spot and current item position when is controlled from outside]
     */
    public void syncRememberSpot() {

        if (!isAdded()) return;

        if ((menus != null) && (!menus.isEmpty())) {

            if (!"live".equalsIgnoreCase(menus.get(0).getType())) {
                Menu tempMenu;
                int tempCurrentItem = 0;
                if ("svideo".equalsIgnoreCase(menus.get(0).getType())) {
                    tempMenu = menus.get(0);
                } else {
                    isNewItemAdded();
                    tempMenu = AppFeedManager.getParent(menus.get(0).getIdentifier());
                }

                RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
                tempCurrentItem = rememberSpot.getCurrentItemPosition(menus, tempMenu);
                float currentTimeInSeconds = rememberSpot.getCurrentTimeInSeconds(tempMenu);
                if (rememberSpot.getPercentage(tempMenu) >= 1) {
                    currentTimeInSeconds = 0;
                }
                int tempPlayerPosition = currentTimeInSeconds > 0 ? (int) (currentTimeInSeconds * 1000) : 0;

                if (currentItem == tempCurrentItem) {
                    // Both positions are in milliseconds. For example, 5000 against 5020 differs
                    // by 20, which is more than 10, so the player restarts at 5020. A different
                    // item is switched to only when no player is running.
                    if (Math.abs(playerPosition - tempPlayerPosition) > 10) {
                        playerPosition = (tempPlayerPosition);
                        stopPlayer();

                        if (AppConstants.isTvodApp())
                            startTvodBeacon(isVisibleToUser);
                        else
                            isVisibleInitializePlayer(isVisibleToUser);
                    }
                } else if (mPlayer == null) {
                    currentItem = tempCurrentItem;
                    spotxManager.setCurrentItem(currentItem);
                    playerPosition = tempPlayerPosition;

                    if (AppConstants.isTvodApp())
                        startTvodBeacon(isVisibleToUser);
                    else
                        isVisibleInitializePlayer(isVisibleToUser);
                }
            }
        }
    }


    /**
     * [Checking new item for the live channel items]
     */

    public void checkNewSimLiveItem() {
        // Checks a non-live list for a new first item. If there is one, playback restarts from
        // item 0 at position 0 and the simulated-live counters are reset.
        if (!isAdded()) return;


        if ((menus != null) && (!menus.isEmpty()) && (!"live".equalsIgnoreCase(menus.get(0).getType()))) {
            boolean isNewItem = false;

            if (!"svideo".equalsIgnoreCase(menus.get(0).getType())) {
                if (cta == null) {
                    cta = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                }

                if (!AppUtils.isEmpty(cta)) {
                    menus = AppFeedManager.getMenus(cta.getIdentifier());
                    isNewItem = isNewItemAdded();
                }
            }

            if (isNewItem) {
                stopPlayer();
                currentItem = 0;
                playerPosition = 0;
                spotxManager.setCurrentItem(currentItem);

                AppConstants.simulatedLiveVideoNum = currentItem;
                AppConstants.simulatedLiveLastVideoNum = -1;

                initializePlayer(true);
            }
        }
    }


    /**
     * Builds the player, with the ad check, only when the caller passes true.
     */
    private void isVisibleInitializePlayer(boolean isVisible) {
        if (isVisible) {
            initializePlayer(true);
        }
    }

    @Override
    public void onPlay() {
        if ((getActivity() != null) && (getActivity() instanceof MainActivity)) {
            ((MainActivity) getActivity()).persistTimeOnSharedPreference();
        }
    }

    /**
     * The lock state of the first item is worked out into a local variable, and the unlock counter
     * is shown only when metering is off and the item is locked.
     */
    @Override
    public void onEnded() {
        if (menus != null && !menus.isEmpty() && (getActivity() != null)) {
            boolean isLocked = false;
            Menu menuObject = menus.get(0);

            if (AppConstants.isTvodApp() && menuObject.getMenuAccess() != null && menuObject.getMenuAccess().getMenuAccessBundleModel() != null) {
                isLocked = !GenericUtilsKt.isItemFreeToWatch(menuObject) && !GenericUtilsKt.isTvodItemPurchased(menuObject.getMenuAccess().getMenuAccessBundleModel());
            } else {
                if (getActivity() instanceof MainActivity)
                    isLocked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta);
            }


            if (!MeteringManager.isMeteringExist() && isLocked && (getActivity() instanceof MainActivity)) {

                ((MainActivity) getActivity()).showCounterForLiveFeed(cta, sectionIdentifier, menuObject);

            }
        }
    }

    /**
     * Drops the player reference after stop and release. It also detaches the ads loader so the
     * next getAdsLoader attaches the new player.
     */
    private void stopPlayer() {

        // false makes handleTabLayout show the tabs and top bar again while no video is playing.
        if (getActivity() instanceof MainActivity) {
            handleTabLayout(false);
        }
        cancelSeekTimer();
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

        if (adsLoader != null) {
            adsLoader.setPlayer(null);
        }
    }


    @Override
    public void liveStreamActive(String channelId) {
        // The first item is used for the live-feed image check regardless of currentItem.
        Menu menuObject = menus.get(0);

        if (getActivity() instanceof MainActivity) {
            handleTabLayout(false);
        }

        if (isLiveChannel(menuObject) && !AppUtils.isEmpty(menuObject.getLiveFeedImage()) && !AppUtils.isEmpty(menuObject.getLiveFeedImage().getUrl())) {
            imageContainer.setVisibility(View.GONE);
        } else {
            progressContainer.setVisibility(View.GONE);
        }
        // A first id after null counts as a change, so the player is rebuilt when polling first
        // finds the channel and whenever the id changes. The same id again leaves playback alone.
        boolean isChannelChanged = liveChannelId == null || !liveChannelId.equals(channelId);
        this.liveChannelId = channelId;

        if (isChannelChanged) {
            stopPlayer();
            PersistentManager.setEventAction("video_ended");
            AppLifecycleObserver.cancelVideoStreamingBeacon();
            initializePlayer(true);
        }
    }

    @Override
    public void liveStreamInActive() {
        // Releases the player and clears the channel id, so the next active report rebuilds it.
        // The live feed image is shown when one exists and the locked overlay is hidden. Otherwise
        // the spinner stays.
        if (mPlayer != null) {
            mPlayer.removeListener(VideoFragment.this);
            mPlayer.stop();
            mPlayer.release();
            AltaVexWrapper.reportEndState();
            mPlayer = null;
        }

        liveChannelId = null;

        Menu menuObject = menus.get(0);
        if (isLiveChannel(menuObject) && !AppUtils.isEmpty(menuObject.getLiveFeedImage()) && !AppUtils.isEmpty(menuObject.getLiveFeedImage().getUrl())) {
            if ((videoBackground.getVisibility() != View.VISIBLE)) {
                progressContainer.setVisibility(View.GONE);
                imageContainer.setVisibility(View.VISIBLE);
                ivLiveChannelBackground.loadImage(menuObject.getLiveFeedImage().getUrl());
                ivLiveChannelBackground.setContentDescription(menuObject.getImageAltTag());
            }
        } else {
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The video height is used as the resolution. A change from a recorded height, for example 720
     * to 1080, reports "tier_changed" and restarts the beacon. An empty value only records the
     * height.
     */
    @Override
    public void onVideoSizeChanged(final VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
        if (!AppUtils.isEmpty(AppConstants.videoResolution) && !AppConstants.videoResolution.equalsIgnoreCase(String.valueOf(videoSize.height))) {
            AppConstants.videoResolution = String.valueOf(videoSize.height);

            PersistentManager.setEventAction("tier_changed");
            AppLifecycleObserver.cancelVideoStreamingBeacon();
            AppLifecycleObserver.startVideoBeaconing();
        }

        AppConstants.videoResolution = String.valueOf(videoSize.height);
    }

    @Override
    public void onInitiallyRendered(int pageCount) {

    }

    @Override
    public void onVisibilityChange(int visibility) {
        if (getActivity() == null) return;

        // && binds tighter than ||, so the exit button appears either for a sim-live subsection
        // inside MainActivity or for any LiveVideoPlayActivity. A GONE visibility hides it
        // afterwards in every case.
        if (getArguments() != null && getArguments().getBoolean("liveSimLiveSubSection", false) && getActivity() instanceof MainActivity || (getActivity() instanceof LiveVideoPlayActivity)) {
            exitButton.setVisibility(View.VISIBLE);
        }

        if (visibility == View.GONE) {
            exitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {

    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }

    /**
     * Shows the feed's entry text in its configured color, or hides the banner when the text is
     * empty. The banner hides itself after 5000 ms, and onLoadedAds can cancel that hide.
     */
    private void displayAutoStreamText() {
        autoStreamEntryLayout.setVisibility(View.VISIBLE);

        if (!AppUtils.isEmpty(CachingManager.getAppFeed().getStreamOnEntryInstructionsText())) {
            textViewAutoStream.setText(CachingManager.getAppFeed().getStreamOnEntryInstructionsText());
        } else {
            autoStreamEntryLayout.setVisibility(View.GONE);
        }

        if (!AppUtils.isEmpty(CachingManager.getAppFeed().getStreamOnEntryTextColor())) {
            textViewAutoStream.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getStreamOnEntryTextColor()));
        }

        mRunnableAutoStream = () -> autoStreamEntryLayout.setVisibility(View.GONE);
        mHandlerAutoStream.postDelayed(mRunnableAutoStream, 5000);
    }

    @Override
    public void parentalLockSuccessCall(int flow) {
        // Flow 1 plays the next item through nextVideo, with currentItem already advanced by the
        // caller. The other flows open a screen whose result returns through onActivityResult.
        switch (flow) {

            case 1:
                nextVideo();
                break;

            case 13:
                // opens the login screen, result comes back with request code 101
                Intent intent = new Intent(AppLifecycleObserver.context, LoginActivity.class);
                intent.putExtra("ORIGIN_KEY", 13);
                startActivityForResult(intent, 101);
                break;

            case 15:
                // opens the parental lock screen, result comes back with request code 100
                Intent plIntent = new Intent(AppLifecycleObserver.context, ParentalLockActivity.class);
                plIntent.putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 15);
                plIntent.putExtra("ACTIVITY_RESULT_ACTION", "PLAY_VIDEO_STRING");
                startActivityForResult(plIntent, 100);
                break;

            // Opens the parental lock screen without the play action extra, and its result also
            // comes back with request code 100.
            case 16:
                Intent psIntent = new Intent(AppLifecycleObserver.context, ParentalLockActivity.class);
                psIntent.putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 16);
                startActivityForResult(psIntent, 100);
                break;
        }
    }

    @Override
    public void parentalLockFailedCall() {
        // A failed lock check only shows a toast and leaves playback as it is.
        Toast.makeText(AppLifecycleObserver.context, getString(R.string.text_no_data_from_server), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100: parental lock screen, 101: login screen
        if (requestCode == 100) {
            if (data != null) {
                // Result 1 plays the next item, result 4 leaves the screen, and any other value,
                // including a missing extra, does nothing.
                int actionResult = data.getIntExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION", 0);

                if (actionResult == 1)
                    nextVideo();

                else if (actionResult == 4)
                    requireActivity().onBackPressed();
            }
        } else if (requestCode == 101) {
            if (data != null) {
                int resultVal = data.getIntExtra("LOGIN_ACTIVITY_RESULT_ACTION", 0);

                // After a login with result 1, the current item goes through the parental lock
                // check again, or nextVideo runs when the index is past the end.
                if (resultVal == 1) {
                    if ((currentItem < menus.size()) && (plcInterstitialController != null)) {
                        plcInterstitialController.onPlayButtonClick(menus.get(currentItem));
                    } else {
                        nextVideo();
                    }
                }
            }
        }
    }

    /**
     * Leaves the player screen the same way the exit button does, and only from the two hosting
     * activities.
     */
    private void onDismiss() {
        if (getActivity() != null) {
            if ((getActivity() instanceof MainActivity) || (getActivity() instanceof LiveVideoPlayActivity)) {
                getActivity().onBackPressed();
            }
        }
    }

}
