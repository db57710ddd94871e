/*
 * Plays a playlist of feed items full-screen with ExoPlayer, advancing to the next item on end or
 * error when device auto-play is on. onCreate builds `menus` from the launching intent (saved,
 * search, MazId, downloads or sibling items) and filters it to playable entries. onResume, or
 * restoreState after recreation, starts the item at `currentItem` through initializePlayer,
 * initPlayer and checkForAd, and from there preparePlayer or prepareImaPlayer. For TVOD apps a
 * repeating beacon timer runs first, and its server reply supplies the stream URL. Ads come from
 * an IMA ads loader when an ad tag exists and from SpotX otherwise, whose callbacks resume or
 * rebuild the player. The activity also drives picture-in-picture, EPG schedule limits, metering
 * countdowns, continue-watching prompts and parental-lock and login results, all sharing the
 * fields `menus`, `currentItem` and `mPlayer`.
 */
package core2.maz.com.core2.ui.activities;

import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Rational;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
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
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.spotxchange.v4.SpotXAdPlayer;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.DownloadFeedManager;
import core2.maz.com.core2.data.api.responsemodel.CaptionModel;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.features.ads.AdHelper;
import core2.maz.com.core2.features.ads.ExoPlayerManager;
import core2.maz.com.core2.features.ads.SpotxManager;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.offline.OfflineCacheUtil;
import core2.maz.com.core2.features.parentallock.PLCInterstitialController;
import core2.maz.com.core2.features.parentallock.ParentalLockActivity;
import core2.maz.com.core2.features.pip.PipHelper;
import core2.maz.com.core2.features.player.ExoplayerUtil;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveAnonymousStreamRequestModel;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveStreamRequestModel;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppLifecycleObserver;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.AltaVexWrapper;
import core2.maz.com.core2.utills.NetworkStatusHelper;
import core2.maz.com.core2.utills.OnTvodApiSuccessListener;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Pair;

/**
 * The activity implements the player, controller-visibility, ad, renderer and parental-lock
 * listener interfaces itself, so every callback below reads and mutates the same shared playback
 * fields directly.
 */
public class VideoActivity extends BaseActivity implements Player.Listener, PlayerControlView.VisibilityListener, AdHelper, ExoPlayerManager.OnAdLoaderListener, StyledPlayerControlView.VisibilityListener, OnRenderListener, PLCInterstitialController.ParentalLockUtilsCallback {

	/**
	 * Extras attached to the PiP broadcast intent; the receiver registered in PiP mode only checks
	 * the action and toggles from the current playWhenReady state.
	 */
	private static final String VIDEO_URL = "video_url";
	private static final String EXTRA_CONTROL_TYPE = "extra_control_type";
	/**
	 * Must match both the intent built in getPIPActions and the IntentFilter registered in
	 * onPictureInPictureModeChanged, or PiP button taps are never delivered.
	 */
	public static final String ACTION_PIP_PLAY_PAUSE = "play_pause";
	/**
	 * Bundle keys written in onSaveInstanceState and read back in restoreState; the four must stay
	 * in sync.
	 */
	public static final String CURRENT_ITEM = "currentItem";
	public static final String PLAYER_WINDOW = "playerWindow";
	public static final String PLAYER_POSITION = "playerPosition";
	public static final String RESTORE_POSITION = "restorePosition";
	/**
	 * Milliseconds per second: converts metering seconds to countdown milliseconds and adds the
	 * one-second skip after a non-VMAP ad break.
	 */
	public static final int CONST_1000 = 1000;
	private static final String TAG = VideoActivity.class.getSimpleName();
	private final String mPlay = "Play";
	private final String mPause = "Pause";
	private static final int REQUEST_PLAY = 1;
	private static final int REQUEST_PAUSE = 2;
	/**
	 * Sentinel values stored as a feed's unlock time; showCounterForLockedFeed treats any other
	 * non-empty value as remaining milliseconds and parses it with Long.valueOf.
	 */
	public static final String LOCKED = "Locked";
	public static final String EXPIRED = "Expired";
	public static final String EMPTY = "";
	/**
	 * Control type sent with the PiP intent: PAUSE goes with the pause icon shown while playing,
	 * and PLAY with the play icon shown while paused.
	 */
	private static final int PIP_ACTION_PAUSE = 0;
	private static final int PIP_ACTION_PLAY = 1;
	private StyledPlayerView simpleExoPlayerView;
	private Rational rational = null;
	/**
	 * Each of these two handlers drives one EPG runnable that re-posts itself every second from
	 * its finally block, so it keeps polling until stopHandler removes it.
	 */
	Handler taskHandler = new Handler();
	Handler epgEndTimeVideoHandler = new Handler();
    /**
     * A one-element array so the anonymous runnable below can write to it; holds whole seconds
     * watched of the current EPG item.
     */
    final long[] videoWatchedTime = {0};
	// Leaves the EPG playback once the watched time passes the scheduled duration
	Runnable repeatativeTaskRunnable = new Runnable() {
		@Override
		public void run() {
			// The finally block re-posts even if onBackPressed throws, so the one-second polling
			// continues until stopHandler is called in onDestroy.
			try {
				if (mPlayer != null) {
					// Player position is in milliseconds and integer division truncates, e.g.
					// 600900 ms becomes 600 s; with playDuration 600 this does not yet exit, and
					// it exits at 601000 ms.
					videoWatchedTime[0] = mPlayer.getCurrentPosition() / 1000L;
					if (videoWatchedTime[0] > playDuration) {
						onBackPressed();
					}
				}
			} finally {
				taskHandler.postDelayed(repeatativeTaskRunnable, 1000L);
			}
		}
	};
	// Ends the current EPG item once its scheduled end time has passed
	Runnable epgVideoEndTimeTaskRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (mPlayer != null) {
					long currentTimeInSeconds = System.currentTimeMillis() / 1000L;
					// Wall-clock epoch seconds are compared with the item's scheduled end,
					// converted by getTime; once now is past it, videoEnded advances exactly as if
					// the stream had ended.
					if (currentTimeInSeconds > getTime(menus.get(currentItem).getEpgEndTime())) {
						videoEnded();
					}
				}
			} finally {
				epgEndTimeVideoHandler.postDelayed(epgVideoEndTimeTaskRunnable, 1000L);
			}
		}
	};
	/**
	 * Created only when the app feed defines a cellular playback warning; STATE_READY and
	 * onDestroy use it under the same feed check, so it stays null otherwise.
	 */
	private NetworkStatusHelper networkStatusHelper;
	private PendingIntent pendingIntent = null;
	private ExoPlayerManager exoPlayerManager;
	private AlertDialog continueWatchingDialog;
	private String currentIdentifier;
	private RelativeLayout mProgressContainer, autoStreamEntryLayout;
	private RelativeLayout videoContainer = null;
	private View blurView;
	private ImageView exitButton = null;
	/**
	 * The playlist the activity walks; `currentItem` indexes it, and it is replaced or filtered in
	 * place during onCreate before any playback starts.
	 */
	private ArrayList<Menu> menus;
	private AppCompatTextView textViewAutoStream;
	private Handler mHandlerAutoStream;
	private Runnable mRunnableAutoStream;
	private Menu currentMenu;
	/**
	 * Item played when isTrailer or isComingFromExtra is set; auto-advance also overwrites it with
	 * the next item so the parental-lock check receives that item.
	 */
	private Menu trailerMenu = null;
	private int currentItem = 0;
	/**
	 * Captured from the player in releasePlayer, saved across recreation, and used by initPlayer
	 * to seek before media is set when mShouldRestorePosition is true.
	 */
	private int playerWindow;
	private boolean mShouldAutoPlay;
	private DataSource.Factory dataSourceFactory;
	private boolean mShouldRestorePosition;
	/**
	 * mPersistTime holds the metering countdown's latest remaining milliseconds, written on every
	 * FeedCountDown tick and stored on pause.
	 */
	private long playerPosition, mPersistTime;
	/**
	 * Mirrors the player's flag through onPlayWhenReadyChanged; PiP code reads it to choose
	 * between the play and pause actions.
	 */
	private boolean playWhenReady = true;
	/**
	 * Remembered when an ad is loaded so onComplete and onSkip can rebuild the player with the
	 * same URL and captions if it was released during the ad.
	 */
	private String currUrl;
	private CaptionModel captionModel;
	/**
	 * Holds the saved instance state from onCreate so the first onResume calls restoreState
	 * instead of starting fresh; it is cleared right after.
	 */
	private Bundle saveState = null;
	private MergingMediaSource mergedSource;
	private boolean playerNeedsSource;
	/**
	 * The ad tag the current ads loader was built for; a different tag makes getAdsLoader release
	 * and rebuild the loader.
	 */
	private Uri loadedAdTagUri;
	private AdsLoader adsLoader;
	private FeedCountDown feedCountDown;
	/**
	 * Set by onBackPressed so a SpotX ad that finishes loading afterwards is not started.
	 */
	private boolean isBack = false;
	private boolean isComeFromSaved = false;
	private boolean isComeFromSearch = false;
	private boolean isTrailer = false;
	private boolean isLocked;
	private boolean shouldShowAutoStreamAfterAd = false;
	private boolean isAutoPlayFromSection = false;
	private DefaultTrackSelector trackSelector;
	/**
	 * Set on entering PiP; back then relaunches MainActivity as a new task instead of showing an
	 * interstitial or plainly finishing.
	 */
	private boolean mBackstackLost = false;
	private SpotxManager spotxManager;
	private BroadcastReceiver mReceiver;
	/**
	 * Index of the originally selected item after list filtering; analytics compare against it
	 * through isAutoPlayCheck to tell auto-played items apart.
	 */
	int defaultPosition = 0;
	/**
	 * EPG start offset in milliseconds; initPlayer seeks to it, nextVideo and the start-over
	 * button reset it to 0.
	 */
	private int mPlayTime = 0;
	private int playPosition = 0;
	/**
	 * Remaining EPG seconds: first the intent's total, then reduced by getTotalDuration to what is
	 * left for the last item.
	 */
	private long playDuration = 0;
	private boolean isEPG = false;
	/**
	 * Index of the EPG item at which the remaining duration runs out; 0 means either the first
	 * item or not yet found, and both disable the last-item cutoff.
	 */
	private int lastIndex = 0;
	private PLCInterstitialController plcInterstitialController = null;
	private DefaultTrackSelector.Parameters trackSelectorParameters;
	/**
	 * Two java.util.Timer pairs: one for TVOD stream beacons and one polling for non-VMAP ad
	 * breaks; a cancelled Timer cannot be rescheduled, so each start builds new ones.
	 */
	private TimerTask tvodBeaconTask;
	private Timer tvodBeaconTimer;
	private Timer seekTimer;
	private TimerTask progressSeekTask;
	private ExoPlayer mPlayer;
	private boolean isComingFromExtra = false;
	private boolean isComingFromInterstitialExtra = false;
	private String mazIdIdentifier;
	/**
	 * Values returned by the TVOD save-stream call and handed to AltaVexWrapper when the player is
	 * set up.
	 */
	private String videoIdValue = null, episodeNumberValue = null;
	private boolean isComingFromDownloads = false;
	private boolean isWatchOrPlayVideo = false;
	private boolean isSectionAutoStream = false;
	private Handler exitHandler = new Handler(Looper.getMainLooper());
	private Handler mainHandler;
	/**
	 * Registered on the local broadcast manager in onResume; a "close_pip" broadcast pauses
	 * playback and finishes this task's whole activity stack. A null action makes equals throw
	 * NullPointerException, which the catch absorbs.
	 */
	private final BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals("close_pip")) {
					if (exoPlayerManager != null && mPlayer != null) {
						exoPlayerManager.pausePlayer(mPlayer);
					}
					finishAffinity();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Main-looper handler that only runs the continue-watching runnable, so
	 * removeCallbacks(runnable) cancels any pending prompt.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean isContinueWatchingDialogVisible = false;
	private boolean isInPIPMode = false;
	/**
	 * Stays false until the first successful TVOD save-stream reply for the current item starts
	 * the player; later beacon replies then only report progress.
	 */
	private boolean isFirstPlay = false;
	/**
	 * Last reported position and duration in seconds and their percentage, sent to the TVOD server
	 * on each beacon tick.
	 */
	private float currentExoPosition = 0;
	private float exoVideoDuration = 0;
	private int exoProgress = 0;
	private boolean isFlattenDeepLinkFromBanner = false;
	private SaveAnonymousStreamRequestModel saveAnonymousStreamRequestModel = null;
	private String cid = null, trailerText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before any findViewById below, and the keep-screen-on flag is
		// cleared again in onDestroy.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		AppUtils.setStatusBarColor(VideoActivity.this);
		// The network-switch receiver is registered only when a cellular warning is configured;
		// onDestroy unregisters it under the same condition plus a non-null helper.
		if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null && CachingManager.getAppFeed().getExtras().getCellularPlaybackWarning() != null) {
			networkStatusHelper = new NetworkStatusHelper(this);
			LocalBroadcastManager.getInstance(this).registerReceiver(mNetworkStatusReceiver, new IntentFilter("network_switch"));
		}
		blurView = findViewById(R.id.videoBackground);
		blurView.setVisibility(View.GONE);
		trailerText = getString(R.string.trailer);
		autoStreamEntryLayout = findViewById(R.id.autoStreamEntryLayout);
		textViewAutoStream = findViewById(R.id.textViewAutoStream);
		exitButton = findViewById(R.id.exitButton);
		videoContainer = findViewById(R.id.videoContainer);
		exoPlayerManager = new ExoPlayerManager(this);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// EPG playback start time and position
		Intent intent = getIntent();
		// EPG launch: the start offset arrives as a string of seconds and is stored in
		// milliseconds, e.g. "90" becomes 90000; a non-numeric string makes parseInt throw.
		if (intent.hasExtra("epgVideoPlayTime")) {
			isEPG = true;
			mPlayTime = Integer.parseInt(intent.getStringExtra("epgVideoPlayTime"));
			mPlayTime = mPlayTime * 1000;
			playPosition = intent.getIntExtra("position", 0);
		}
		// EPG playback duration
		if (getIntent().hasExtra("epg_video_duration")) {
			playDuration = this.getIntent().getLongExtra("epg_video_duration", 0);
		}
		// Builds the playlist from the launching item. A "fake" group supplies its own children;
		// otherwise the item's siblings under its feed parent are used; a parentless "vid" or
		// "live" item becomes a one-item list; any other case leaves menus null.
		if (intent != null && !AppUtils.isEmpty(intent.getSerializableExtra("menu"))) {
			Menu group = (Menu) intent.getSerializableExtra("menu");
			isTrailer = intent.getExtras().getBoolean("is_trailer", false);
			isComingFromExtra = intent.getExtras().getBoolean("isComingFromExtra", false);
			isComingFromInterstitialExtra = intent.getExtras().getBoolean("isComingFromInterstitialExtra", false);
			isComingFromDownloads = intent.getExtras().getBoolean("is_coming_from_downloads", false);
			isWatchOrPlayVideo = intent.getExtras().getBoolean("isWatchOrPlayVideo", false);
			isSectionAutoStream = intent.getExtras().getBoolean("isSectionAutoStream", false);
			trailerMenu = (Menu) intent.getSerializableExtra("menu");
			// A catalog of "extra" forces the extra flag on and any other non-empty catalog forces
			// it off, overriding the boolean extra read above.
			if (group != null && !AppUtils.isEmpty(group.getCatalog()))
				isComingFromExtra = "extra".equalsIgnoreCase(group.getCatalog());
			isFlattenDeepLinkFromBanner = intent.getBooleanExtra("isFlattenLayoutFromDeepLink", false);
			if ("fake".equalsIgnoreCase(group.getType())) {
				menus = AppFeedManager.getMenus(group.getIdentifier());
			} else {
				Menu after = AppFeedManager.getParent(group.getIdentifier());
				if (!AppUtils.isEmpty(after)) {
					menus = AppFeedManager.getMenus(after.getIdentifier());
				} else if ("vid".equalsIgnoreCase(group.getType()) ||
						"live".equalsIgnoreCase(group.getType())) {
					menus = new ArrayList<>();
					menus.add(group);
				}
			}
		}
		// The SpotX manager receives the list as it stands here; setCurrentMenu and setCurrentItem
		// further down update it once filtering has settled.
		spotxManager = new SpotxManager(this, this, menus);
		currentMenu = (Menu) intent.getSerializableExtra("menu");
		currentIdentifier = intent.getStringExtra("identifier");
		// The same "position" extra also fills playPosition for EPG launches; the filtering
		// helpers below may remap this index.
		currentItem = intent.getIntExtra("position", 0);
		mPurchaseHelper = PurchaseHelper.getInstance();
		isComeFromSearch = false;
		if (intent != null) {
			if (intent.getExtras() != null) {
				mazIdIdentifier = intent.getExtras().getString("mazIdFeedIdentifier");
				isComeFromSaved = intent.getExtras().getBoolean("isSave", false);
				isComeFromSearch = intent.getExtras().getBoolean("isSearch", false);
			}
		}

		// Saved and search origins replace whatever list was built above; only search results and
		// MazId feeds go through searchOnlyVidMenu's lock filter.
		if (isComeFromSaved) {
			menus = CachingManager.getSaveItemList();
		}
		if (isComeFromSearch) {
			menus = CachingManager.getSearchResult();
			if (!AppUtils.isEmpty(menus)) {
				searchOnlyVidMenu();
			}
		} else {
			if (!isComingFromDownloads) {
				Menu mazIdFeed = AppUtils.isEmpty(mazIdIdentifier) ? null : AppFeedManager.getItem(mazIdIdentifier);
				if (MazIdUtils.isMazIdFeedType(mazIdFeed, false)) {
					menus = MazIdUtils.getMazIdFeedItems(mazIdFeed);
					if (!AppUtils.isEmpty(menus)) {
						searchOnlyVidMenu();
					}
				} else if (!AppUtils.isEmpty(menus)) {
					// Offline, only items with a downloaded file are kept; online, all video, live
					// and fake items are kept. Both also remap currentItem to the selected item.
					if (!AppUtils.isInternetAvailableOnDevice()) {
						onlyCachedVidMenu();
					} else {
						onlyVidMenu();
					}
				}
			}
		}

		// Downloads always replace the list with the download manager's items, regardless of the
		// origin flags above.
		if (isComingFromDownloads) {
			if (menus == null) {
				menus = new ArrayList<>();
			}
			menus.clear();
			menus = DownloadFeedManager.INSTANCE.getDownloadItemsList();
		}

		// This factory feeds the DefaultMediaSourceFactory built in initPlayer, so every online
		// stream and ad request goes through it.
		dataSourceFactory = ExoplayerUtil.getDataSourceFactory(this);

		trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(this).build();

		simpleExoPlayerView = findViewById(R.id.player_view);
		mProgressContainer = findViewById(R.id.progressBarLayout);
		simpleExoPlayerView.requestFocus();
		simpleExoPlayerView.setControllerVisibilityListener(this);
		simpleExoPlayerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
		simpleExoPlayerView.setBackgroundColor(Color.parseColor("#000000"));
		// The first player always auto-plays; releasePlayer later copies the player's flag back
		// here so a rebuilt player keeps the paused or playing state.
		mShouldAutoPlay = true;

		this.saveState = savedInstanceState;
		// The ad flag, lock state and metering count are set from the starting item. A TVOD item
		// with a bundle is locked unless it is free or purchased; otherwise the parent feed's
		// purchase lock decides.
		if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
			Menu parentMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
			AppConstants.showAd = true;
			if (parentMenu != null) {
				AppConstants.showAd = parentMenu.isShowVideoAd();
			}
			AppConstants.isResumedFromAd = false;
			isLocked = false;
			if (AppConstants.isTvodApp() && menus.get(currentItem).getMenuAccess() != null && menus.get(currentItem).getMenuAccess().getMenuAccessBundleModel() != null) {
				isLocked = !GenericUtilsKt.isItemFreeToWatch(menus.get(currentItem)) && !GenericUtilsKt.isTvodItemPurchased(menus.get(currentItem).getMenuAccess().getMenuAccessBundleModel());
			} else {
				isLocked = mPurchaseHelper.isLocked(parentMenu);
			}
			if (isLocked && MeteringManager.isMeteringExist()) {
				updateViewCounter(menus.get(currentItem).getIdentifier());
			}
			// First unlocked play of a locked feed: the event is sent once and the feed id is
			// appended to a comma list, e.g. "a,b" becomes "a,b,c"; contains() is a substring test
			// on that string.
			if (parentMenu != null && parentMenu.isLocked() && !isLocked && !PersistentManager.getConsumedFeed().contains(parentMenu.getIdentifier())) {
				GoogleAnalyaticHandler.sendMazInternalEvent(parentMenu);
				PersistentManager.setConsumedFeed(PersistentManager.getConsumedFeed() + "," + parentMenu.getIdentifier());
			}
		}
		if (menus != null && menus.size() > 0 && currentItem < menus.size()) {
			spotxManager.setCurrentMenu(menus);
			spotxManager.setCurrentItem(currentItem);
		}
		mHandlerAutoStream = new Handler(Looper.getMainLooper());
		// The global auto-play-from-section flag is consumed once here and cleared, so only this
		// launch shows the auto-stream text.
		if (AppConstants.IS_AUTO_PLAY_FROM_SECTION) {
			isAutoPlayFromSection = true;
			AppConstants.IS_AUTO_PLAY_FROM_SECTION = false;
		}
		if (isAutoPlayFromSection) {
			isAutoPlayFromSection = false;
			displayAutoStreamText();
		}
		// Only EPG playback or the live-controls config shows the exit button on tap, hiding it
		// after 5 seconds; exitHandler is recreated if onStop nulled it.
		videoContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEPG || AppConfig.kEnableControlsLivePlayer) {
					exitButton.setVisibility(View.VISIBLE);
					if (exitHandler == null) {
						exitHandler = new Handler(Looper.getMainLooper());
					}
					exitHandler.postDelayed(() -> exitButton.setVisibility(View.GONE), 5000);
				}
			}
		});
		plcInterstitialController = new PLCInterstitialController(this);
		AppUtils.makeFullScreenActivity(this);
	}

	@Override
	public void onUserLeaveHint() {
		// On Android O and later, leaving by the home button enters PiP when the parent feed
		// allows it. The single action shows pause while playing and play while paused, matching
		// what a tap will do.
		Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
		if (parent != null && PipHelper.INSTANCE.pipModeAllowed(parent)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				ArrayList<RemoteAction> actions = getPIPActions(R.drawable.podcast_play, mPlay, PIP_ACTION_PLAY);
				if (playWhenReady) {
					actions = getPIPActions(R.drawable.podcast_pause, mPause, PIP_ACTION_PAUSE);
				}
				enterPictureInPictureMode(new PictureInPictureParams.Builder().setAspectRatio(getPipRatio()).setActions(actions).build());
			}
		}
	}

	/**
	 * onUserLeaveHint and updatePictureInPictureActions both use this, so PiP always gets the same
	 * ratio once computed.
	 */
	public Rational getPipRatio() {
		if (rational == null) {
			int imageWidth = getWindow().getDecorView().getWidth();
			int imageHeight = getWindow().getDecorView().getHeight();
			// Width over height; the ratio is worked out once from the first decor size and cached
			// for the activity's lifetime.
			rational = new Rational(imageWidth, imageHeight);
		}
		return rational;
	}

	/**
	 * Update the state of the play/pause button.
	 */
	private void updatePictureInPictureActions(
			@DrawableRes int iconId,
			String title,
			int controlType) {
		// Does nothing below Android O or outside PiP; otherwise it replaces the window's single
		// remote action with the newly chosen icon and control type.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !isInPictureInPictureMode()) {
			return;
		}
		PictureInPictureParams.Builder params = new PictureInPictureParams.Builder();
		params.setAspectRatio(getPipRatio());
		params.setActions((getPIPActions(iconId, title, controlType)));
		setPictureInPictureParams(params.build());
	}

	private ArrayList<RemoteAction> getPIPActions(int iconId, String title, int controlType) {
		String videoUrl = menus.get(currentItem).getContentUrl();

		ArrayList<RemoteAction> actions = new ArrayList<>();
		// The request code is the content URL's hash, so PendingIntents for different videos do
		// not overwrite each other; an empty URL uses 0.
		int requestCode = !AppUtils.isEmpty(videoUrl) ? videoUrl.hashCode() : 0;
		// The broadcast carries only the action and extras; the receiver built in
		// onPictureInPictureModeChanged decides play or pause from playWhenReady, not from the
		// extras.
		pendingIntent = PendingIntent.getBroadcast(this, requestCode, new Intent(ACTION_PIP_PLAY_PAUSE).putExtra(VIDEO_URL, videoUrl).putExtra(EXTRA_CONTROL_TYPE, controlType), GenericUtilsKt.getFlagForPendingIntents(PendingIntent.FLAG_ONE_SHOT));
		Icon icon = Icon.createWithResource(this, iconId);
		actions.add(new RemoteAction(icon, title, title, pendingIntent));
		return actions;
	}

	@Override
	public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
		// The two-argument super call exists only from Android O; older versions use the
		// single-argument overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
		} else {
			super.onPictureInPictureModeChanged(isInPictureInPictureMode);
		}
		this.isInPIPMode = isInPictureInPictureMode;
		// Entering PiP dismisses the continue-watching dialog and cancels its timer, hides the
		// controller, and registers the play/pause receiver; leaving reverses this and reschedules
		// the dialog for non-EPG playback.
		if (isInPictureInPictureMode) {
			mBackstackLost = true;
			if (continueWatchingDialog != null && continueWatchingDialog.isShowing()) {
				continueWatchingDialog.dismiss();
				handler.removeCallbacks(runnable);
			}
			simpleExoPlayerView.hideController();
			simpleExoPlayerView.setUseController(false);
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent == null || !ACTION_PIP_PLAY_PAUSE.equals(intent.getAction())) {
						return;
					}
					// A tap toggles the player and swaps the action so the window's single button
					// always shows the opposite of the new state.
					if (playWhenReady) {
						exoPlayerManager.pausePlayer(mPlayer);
						updatePictureInPictureActions(R.drawable.podcast_play, mPlay, PIP_ACTION_PLAY);
					} else {
						exoPlayerManager.playPlayer(mPlayer);
						updatePictureInPictureActions(R.drawable.podcast_pause, mPause, PIP_ACTION_PAUSE);
					}
				}
			};
			registerReceiver(mReceiver, new IntentFilter(ACTION_PIP_PLAY_PAUSE));
		} else {
			simpleExoPlayerView.showController();
			if (!isEPG) {
				simpleExoPlayerView.setUseController(true);
			}
			// Leaving PiP also unregisters the close receiver; onResume registers it again.
			unregisterReceiver(mReceiver);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mCloseReceiver);
			mReceiver = null;
			if (!isEPG) {
				triggerContinueWatchingDialog();
			}
		}
	}

	/**
	 * Filters search or MazId results to playable videos. The copy is taken first because menus is
	 * cleared below. The selected item comes from the feed by identifier, else the launching menu,
	 * else the entry at currentItem.
	 */
	private void searchOnlyVidMenu() {
		ArrayList<Menu> parents = new ArrayList<>(menus);
		if (currentItem > menus.size() - 1) {
			currentItem = 0;
			spotxManager.setCurrentItem(currentItem);
		}
		Menu selectedItemdata = AppUtils.isEmpty(AppFeedManager.getItem(currentIdentifier)) ? (AppUtils.isEmpty(currentMenu)) ? menus.get(currentItem) : currentMenu : AppFeedManager.getItem(currentIdentifier);
		menus.clear();
		Menu parentPIP = AppFeedManager.getParent(selectedItemdata.getIdentifier());
		boolean isLockedPip;
		if (AppConstants.isTvodApp() && selectedItemdata.getMenuAccess() != null && selectedItemdata.getMenuAccess().getMenuAccessBundleModel() != null) {
			isLockedPip = !GenericUtilsKt.isItemFreeToWatch(selectedItemdata) && !GenericUtilsKt.isTvodItemPurchased(selectedItemdata.getMenuAccess().getMenuAccessBundleModel());
		} else {
			isLockedPip = mPurchaseHelper.isLocked(parentPIP);
		}
		boolean isExpired = AppUtils.isExpired(parentPIP, mPurchaseHelper);
		// An unlocked or expired selection keeps every unlocked "vid" result; a locked, unexpired
		// selection is played alone. Example: [article, A, B(locked), C] with C selected gives [A,
		// C] and currentItem 1.
		if (!isLockedPip || isExpired) {
			for (int index = 0; index < parents.size(); index++) {
				Menu parent = parents.get(index);
				Menu parentMenu = AppFeedManager.getParent(parent.getIdentifier());
				boolean isLocked;
				if (AppConstants.isTvodApp() && parent.getMenuAccess() != null && parent.getMenuAccess().getMenuAccessBundleModel() != null) {
					isLocked = !GenericUtilsKt.isItemFreeToWatch(parent) && !GenericUtilsKt.isTvodItemPurchased(parent.getMenuAccess().getMenuAccessBundleModel());
				} else {
					isLocked = mPurchaseHelper.isLocked(parentMenu);
				}
				final boolean isLock = isLocked;
				if (parents.get(index).getType().equalsIgnoreCase("vid") && !isLock) {
					menus.add(parents.get(index));
				}
			}
			// If the selected item was filtered out, no index matches and currentItem keeps its
			// earlier value.
			for (int index = 0; index < menus.size(); index++) {
				final Menu selectedItem = menus.get(index);
				if (selectedItem.getIdentifier().equals(selectedItemdata.getIdentifier())) {
					currentItem = index;
					spotxManager.setCurrentItem(currentItem);
					defaultPosition = currentItem;
					break;
				}
			}
		} else {
			// a locked item is played on its own
			menus.add(selectedItemdata);
			currentItem = 0;
			spotxManager.setCurrentItem(currentItem);
			defaultPosition = currentItem;
		}
	}

	/**
	 * Online filter: every entry is cast to ItemNAd to drop DFP ad rows, then "vid", "live" and
	 * "fake" items are kept. Example: [A, ad, article, B] selected B gives [A, B] with currentItem
	 * 1.
	 */
	private void onlyVidMenu() {
		ArrayList<Menu> parents = new ArrayList<>(menus);
		if (currentItem > menus.size() - 1) {
			currentItem = 0;
			spotxManager.setCurrentItem(currentItem);
		}
		Menu selectedItemdata = AppUtils.isEmpty(AppFeedManager.getItem(currentIdentifier)) ? (AppUtils.isEmpty(currentMenu)) ? menus.get(currentItem) : currentMenu : AppFeedManager.getItem(currentIdentifier);
		menus.clear();
		for (int index = 0; index < parents.size(); index++) {
			Menu parent = parents.get(index);
			if (!((ItemNAd) parent).isDfpAd()) {
				if ("vid".equalsIgnoreCase(parent.getType()) || "live".equalsIgnoreCase(parent.getType()) || "fake".equalsIgnoreCase(parent.getType())) {
					menus.add(parents.get(index));
				}
			}
		}
		for (int index = 0; index < menus.size(); index++) {
			final Menu selectedItem = menus.get(index);
			if (selectedItem.getIdentifier().equals(selectedItemdata.getIdentifier())) {
				currentItem = index;
				spotxManager.setCurrentItem(currentItem);
				defaultPosition = currentItem;
				break;
			}
		}
	}

	/**
	 * Offline filter: only "vid" items with a downloaded file under .Videos/<id>.<extension> are
	 * kept; TVOD apps also require a download state of 1004 in downloadStateMap.
	 */
	private void onlyCachedVidMenu() {
		ArrayList<Menu> parents = new ArrayList<>(menus);
		if (currentItem > menus.size() - 1) {
			currentItem = 0;
			spotxManager.setCurrentItem(currentItem);
		}
		Menu selectedItemdata = AppUtils.isEmpty(AppFeedManager.getItem(currentIdentifier)) ? (AppUtils.isEmpty(currentMenu)) ? menus.get(currentItem) : currentMenu : AppFeedManager.getItem(currentIdentifier);
		menus.clear();
		for (int index = 0; index < parents.size(); index++) {
			ItemNAd item = parents.get(index);
			if (!AppUtils.isEmpty(item) && !item.isDfpAd()) {
				Menu parent = (Menu) item;
				if ("vid".equalsIgnoreCase(parent.getType())) {
					if (!AppUtils.isEmpty(parent.getContentUrl())) {
						String contentUrl = parent.getContentUrl();
						// The extension is the text after the last dot with any query removed,
						// e.g. "clip.mp4?t=5" gives "mp4"; a URL without a dot yields the whole
						// URL, since lastIndexOf returns -1.
						String contentExtension = contentUrl.substring(contentUrl.lastIndexOf(".") + 1);
						if (!AppUtils.isEmpty(contentExtension)) {
							if (contentExtension.contains("?")) {
								contentExtension = contentExtension.split("\\?")[0];
							}
						}
						String cid = GenericUtilsKt.getDownloadedID(parent);
						if (AppConstants.isTvodApp()) {
							// TVOD downloads are always looked up as .mp4, whatever the stream
							// URL's extension.
							contentExtension = "mp4";
						}
						if (FileManager.checkIfFolderExistsOnExternalDirectory(".Videos" + File.separator + cid + "." + contentExtension)) {
							if (AppConstants.isTvodApp()) {
								if (AppFeedManager.downloadStateMap != null && AppFeedManager.downloadStateMap.containsKey(cid) && AppFeedManager.downloadStateMap.get(cid).intValue() == 1004) {
									menus.add(parent);
								}
							} else {
								menus.add(parent);
							}
						}
					}
				}
			}
		}
		for (int index = 0; index < menus.size(); index++) {
			final Menu selectedItem = menus.get(index);
			if (selectedItem.getIdentifier().equals(selectedItemdata.getIdentifier())) {
				currentItem = index;
				spotxManager.setCurrentItem(currentItem);
				defaultPosition = currentItem;
				break;
			}
		}
	}

	// Listeners implementation
	@Override
	public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
		// When playback stops being requested, the event action records whether an ad or the user
		// paused and the streaming beacon stops; resuming restarts beaconing.
		this.playWhenReady = playWhenReady;
		Log.d(TAG, "onPlayWhenReadyChanged: " + playWhenReady + " Reason: " + reason);
		if (!playWhenReady) {
			if (AppConstants.isPauseFromAd) {
				PersistentManager.setEventAction("ad_started");
			} else {
				PersistentManager.setEventAction("video_paused");
			}
			AppLifecycleObserver.cancelVideoStreamingBeacon();
		} else {
			AppLifecycleObserver.startVideoBeaconing();
		}
	}

	@Override
	public void onIsPlayingChanged(boolean isPlaying) {
		Log.d(TAG, "onIsPlayingChanged: ");
		// Every play/pause change restarts the continue-watching countdown, except during EPG
		// playback.
		if (!isEPG) {
			triggerContinueWatchingDialog();
		}
	}

	/**
	 * The end-time analytics event is sent only when the list's first item and its parent are not
	 * "fake", the reverse of onStart's start-event condition.
	 */
	private void videoEnded() {
		if (menus.size() > 0 && currentItem < menus.size()) {
			Menu group = menus.get(0);
			if (!AppUtils.isEmpty(group) && !"fake".equalsIgnoreCase(group.getType()) &&
					(!AppUtils.isEmpty(AppFeedManager.getParent(group.getIdentifier())) && !"fake".equalsIgnoreCase(AppFeedManager.getParent(group.getIdentifier()).getType())))
				GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch, menus.get(currentItem).getCatalog());
		}
		GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(isComeFromSaved || isComeFromSearch ? Utils.getSearchScreenLabel(isComeFromSaved, isLocked, menus.get(currentItem)) : AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem)), 100, menus.get(currentItem).getContentUrl());
		PersistentManager.setEventAction("video_ended");
		AppLifecycleObserver.cancelVideoStreamingBeacon();
		// Auto-play the next item
		if (PersistentManager.getIsAutoPlayEnabledForDevice() && !isTrailer) {
			currentItem++;
			isFirstPlay = false;
			if (currentItem < menus.size()) {
				trailerMenu = menus.get(currentItem);
				plcInterstitialController.onPlayButtonClick(menus.get(currentItem));
			} else {
				nextVideo();
			}
		} else {
			// A banner deep-link launch returns RESULT_OK carrying the flag so the caller can
			// restore its flattened layout.
			if (isFlattenDeepLinkFromBanner) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFlattenLayoutFromDeepLink", isFlattenDeepLinkFromBanner);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	}

	@Override
	public void onPlayerError(@NonNull PlaybackException error) {
		Log.d("onPlayerError", "onPlayerError: ");
		// The listener is removed before the release so the failing player sends no further
		// callbacks, then the same advance-or-finish logic as a normal end runs. A null player
		// makes the error a no-op.
		if (mPlayer != null) {
			mPlayer.removeListener(this);
			stopPlayer();
			PersistentManager.setEventAction("video_ended");
			AppLifecycleObserver.cancelVideoStreamingBeacon();
			// Auto-play the next item
			if (PersistentManager.getIsAutoPlayEnabledForDevice() && !isTrailer) {
				currentItem++;
				isFirstPlay = false;
				if (currentItem < menus.size()) {
					trailerMenu = menus.get(currentItem);
					if (plcInterstitialController != null) plcInterstitialController.onPlayButtonClick(menus.get(currentItem));
				} else {
					nextVideo();
				}
			} else {
				this.finish();
			}
		}
	}

	/**
	 * Maps decoder-related error codes to specific strings and everything else to a generic
	 * message; the first element of the pair is always 0.
	 */
	private class PlayerErrorMessageProvider implements ErrorMessageProvider<PlaybackException> {

		@Override
		public android.util.Pair<Integer, String> getErrorMessage(PlaybackException e) {
			String errorString = getString(R.string.error_generic);
			if (e.errorCode == PlaybackException.ERROR_CODE_DECODER_INIT_FAILED) {
				errorString = getString(R.string.error_instantiating_decoder);
			} else if (e.errorCode == PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED) {
				errorString = getString(R.string.error_querying_decoders);
			} else if (e.errorCode == PlaybackException.ERROR_CODE_DECODING_FAILED) {
				errorString = getString(R.string.error_no_decoder);
			} else if (e.errorCode == PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES || e.errorCode == PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED) {
				errorString = getString(R.string.error_no_secure_decoder);
			}
			return android.util.Pair.create(0, errorString);
		}
	}

	@Override
	public void onVisibilityChange(int i) {
		// Showing the controller restarts the continue-watching timer (except EPG) and shows the
		// exit button; hiding the controller hides the button too.
		if (i == View.VISIBLE) {

			if (!isEPG) {
				triggerContinueWatchingDialog();
			}

			exitButton.setVisibility(View.VISIBLE);
		}
		if (i == View.GONE) {
			exitButton.setVisibility(View.GONE);
		}
	}

	/**
	 * True for live or fake items, or any item whose feed parent is "fake"; such playback hides
	 * the controller and shows the blur view when metered.
	 */
	private boolean isLiveFake() {
		if (menus != null && menus.size() > 0 && currentItem < menus.size()) {
			Menu parent = menus.get(currentItem);
			if (parent != null && parent.getType() != null) {
				Menu feed = AppFeedManager.getParent(parent.getIdentifier());
				if ("fake".equals(parent.getType()) || "live".equalsIgnoreCase(parent.getType()) ||
						(feed != null && "fake".equals(feed.getType()))) {
					return true;
				}
			}
		}
		return false;
	}

	private void clearAdSurface() {
		if (simpleExoPlayerView != null && exoPlayerManager != null) {
			exoPlayerManager.removeAdView(simpleExoPlayerView);
		}
	}

	/**
	 * Only "live" and "svideo" items count; for them initPlayer and prepareImaPlayer skip every
	 * seek.
	 */
	private boolean isLiveContent() {
		if (menus != null && menus.size() > 0 && currentItem < menus.size()) {
			Menu parent = menus.get(currentItem);
			if (parent != null && parent.getType() != null) {
				return "live".equalsIgnoreCase(parent.getType()) || "svideo".equalsIgnoreCase(parent.getType());
			}
		}
		return false;
	}

	/**
	 * Builds a player only when none exists, so switching items requires stopPlayer first, as
	 * nextVideo does; repeated calls with a live player, such as from TVOD beacon ticks, do
	 * nothing.
	 */
	private void initPlayer(String finalUrl, CaptionModel spotUrlResponse) {
		if (mPlayer == null) {
			if (isEPG) {
				getTotalDuration();
			}
			DefaultMediaSourceFactory mediaSourceFactory;
			trackSelector = new DefaultTrackSelector(this);
			RenderersFactory renderersFactory = ExoplayerUtil.buildRenderersFactory(this, false);
			// The ads-loader lambda is invoked only for media items that carry an
			// AdsConfiguration, which prepareImaPlayer adds; plain content never reaches
			// getAdsLoader.
			mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory).setAdsLoaderProvider(adsConfiguration -> {
				return this.getAdsLoader(adsConfiguration);
			}).setAdViewProvider(simpleExoPlayerView);
			trackSelector = new DefaultTrackSelector(this);
			trackSelector.setParameters(trackSelectorParameters);

			// The player uses 15-second seek-back and seek-forward steps for the controller
			// buttons.
			mPlayer = new ExoPlayer.Builder(/* context= */this, renderersFactory).setMediaSourceFactory(mediaSourceFactory).setTrackSelector(trackSelector).setSeekBackIncrementMs(15000L).setSeekForwardIncrementMs(15000L).build();
			mPlayer.addListener(this);
			mPlayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
			simpleExoPlayerView.setPlayer(mPlayer);
			mPlayer.setPlayWhenReady(mShouldAutoPlay);
			mPlayer.addListener(this);

			playerNeedsSource = true;
			// Seeks issued before any media is set: EPG jumps to its start offset; otherwise a
			// restored window is used, with C.TIME_UNSET meaning the window's default position.
			if (!isLiveContent()) {
				if (isEPG) {
					mPlayer.seekTo(mPlayTime);
				} else if (mShouldRestorePosition) {

					if (playerPosition == C.TIME_UNSET) {
						mPlayer.seekToDefaultPosition(playerWindow);
					} else {
						mPlayer.seekTo(playerWindow, playerPosition);
					}
				}
			}
			Menu menu = null;
			if (!isTrailer && !isComingFromExtra) {
				menu = menus.get(currentItem);
			} else {
				menu = trailerMenu;
			}

			MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();

			if (!isTrailer) {
				GenericUtilsKt.logDownloadedItemPlayback(menu.getCid(), true);
			}
			if (playerNeedsSource && finalUrl != null) {
				// Local playback is used for non-trailers when the device is offline, or for TVOD
				// items whose download state is 1004; no matching file finishes the activity.
				if (!isTrailer && (!AppUtils.isInternetAvailableOnDevice() || AppConstants.isTvodApp() && AppFeedManager.downloadStateMap != null && AppFeedManager.downloadStateMap.containsKey(menu.getCid()) && AppFeedManager.downloadStateMap.get(menu.getCid()).intValue() == 1004)) {
					MediaSource mediaSource = getOfflineFile(this, finalUrl, menu);
					if (mediaSource == null) {
						finish();
						return;
					}
					mediaItemBuilder = mediaSource.getMediaItem().buildUpon();
				} else {
					Log.d("VideoURL:- ", finalUrl);
					String playUrl = null;

					if (!isTrailer && !isComingFromExtra) {
						// The playback URL goes through macro substitution using the current item,
						// or the trailer item for trailers and extras.
						playUrl = GenericUtilsKt.getPlaybackMacroUrl(menus.get(currentItem), finalUrl, isEPG);
					} else {
						playUrl = GenericUtilsKt.getPlaybackMacroUrl(trailerMenu, finalUrl, isEPG);
					}

					Uri uri = Uri.parse(playUrl);
					Log.d("", "UrlWithPlayBackMacro:- " + playUrl);

					mergedSource = null;

					// Attach the caption track when captions are enabled
					if (Utils.isCaptionEnabled(this) && !AppUtils.isEmpty(spotUrlResponse) && !AppUtils.isEmpty(spotUrlResponse.getUrl()) && !isTrailer && !isComingFromExtra) {
						String contentUrl = spotUrlResponse.getUrl();
						String contentMimeType = GenericUtilsKt.getMimeType(this, Uri.parse(contentUrl));
						// The caption MIME type is WebVTT only when the detected type is "vtt"; an
						// empty or any other type falls back to SubRip, and the language defaults
						// to "en".
						String mimeType = AppUtils.isEmpty(contentMimeType) ? MimeTypes.APPLICATION_SUBRIP : contentMimeType.equalsIgnoreCase("vtt") ? MimeTypes.TEXT_VTT : MimeTypes.APPLICATION_SUBRIP;
						final MediaItem.SubtitleConfiguration subtitle = new MediaItem.SubtitleConfiguration.Builder(Uri.parse(contentUrl)).setMimeType(mimeType) // The correct MIME type (required).
								.setLanguage(AppUtils.isEmpty(spotUrlResponse.getLang()) ? "en" : spotUrlResponse.getLang()) // The subtitle language (optional).
								.setSelectionFlags(-1).build();

						// The video URI and captions
						mediaItemBuilder.setUri(uri);
						mediaItemBuilder.setSubtitleConfigurations(Collections.singletonList(subtitle));
					} else {

						try {
							mediaItemBuilder.setUri(uri);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(MyApplication.getAppContext(), R.string.text_unable_to_play_this_video, Toast.LENGTH_LONG).show();
							finish();
							return;
						}
					}

				}
			}

			// Media melon analytics
			if (isTrailer && trailerMenu.getTrailer() != null)
				AltaVexWrapper.setExoPlayerInfo(trailerMenu.getTrailer(), mPlayer, null, videoIdValue, episodeNumberValue);
			else
				AltaVexWrapper.setExoPlayerInfo(menu, mPlayer, null, videoIdValue, episodeNumberValue);
			// EPG: end the item at its scheduled end time
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isEPG) {
				// hasCallbacks needs Android Q. The end-time watcher runs only when the item is
				// longer than its slot, e.g. a 2400 s item in a 1800 s slot starts polling.
				if (!epgEndTimeVideoHandler.hasCallbacks(epgVideoEndTimeTaskRunnable)) {
					long epgStartTime = getTime(menus.get(currentItem).getEpgStartTime());
					long epgEndTime = getTime(menus.get(currentItem).getEpgEndTime());
					if (AppUtils.getTimeInSeconds(menus.get(currentItem).getDuration(), true) > (epgEndTime - epgStartTime)) {
						epgVideoEndTimeTaskRunnable.run();
					}

				}
			}
			// EPG: stop after the scheduled duration on the last item
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isEPG) {
				// On the last EPG item the one-second watcher exits playback once the remaining
				// playDuration is used up, but only if the item is longer than that remainder.
				if (lastIndex != 0 && lastIndex == currentItem) {
					if (AppUtils.getTimeInSeconds(menus.get(currentItem).getDuration(), true) > playDuration && playDuration != 0) {
						if (!taskHandler.hasCallbacks(repeatativeTaskRunnable))
							repeatativeTaskRunnable.run();
					}
				}
			}
			Log.d(TAG, "initializePlayer: checkForAd");
			PersistentManager.setEventLabel(getEventLabel(menu));
			PersistentManager.setContentUrl(menu.getContentUrl());
			PersistentManager.setContentId(menu.getIdentifier());
			// Only the first closed-caption entry is used, and the ad decision in checkForAd
			// finally sets the media and prepares the player.
			checkForAd(menu.getContentUrl(), menu.getClosedCaptions() != null ? menu.getClosedCaptions().get(0) : null,
					mediaItemBuilder);
		}

	}

	/**
	 * Saved and search plays are labelled "saved | title" or "search | title"; other plays use the
	 * item's full feed path.
	 */
	private String getEventLabel(@NonNull Menu menu) {
		return (isComeFromSaved || isComeFromSearch) ? "" + (isComeFromSaved ? "Saved" : "Search").toLowerCase() + " | " + Utils.getTitleForAnalytics(menu) : GoogleAnalyaticHandler.getCompletePath(menu);
	}

	/**
	 * Called by the media source factory. Trailers and items whose catalog equals the trailer text
	 * get no new loader; a changed ad tag releases and rebuilds it. The return is whatever
	 * adsLoader holds, which may be null.
	 */
	private AdsLoader getAdsLoader(MediaItem.AdsConfiguration adsConfiguration) {
		// The ads loader is reused for multiple playbacks, so that ad playback can resume.
		if (!isTrailer) {
			if (menus != null && !trailerText.equalsIgnoreCase(menus.get(currentItem).getCatalog())) {
				if (!adsConfiguration.adTagUri.equals(loadedAdTagUri)) {
					releaseAdsLoader();
					loadedAdTagUri = adsConfiguration.adTagUri;
				}
				if (adsLoader == null) {
					Menu menu;
					if (isComingFromExtra) {
						menu = trailerMenu;
					} else {
						menu = menus.get(currentItem);
					}
					adsLoader = exoPlayerManager.createAdLoader(mPlayer, menu, simpleExoPlayerView, this);
				}
				adsLoader.setPlayer(mPlayer);
			}
		}
		return adsLoader;
	}

	/**
	 * Also clears the overlay frame so views the ads left behind do not stay over the next video.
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

	private MediaSource getOfflineFile(Context context, String url, Menu menu) {


		// HTTP reads use 8-second connect and read timeouts, and both go through the offline
		// cache, which can serve downloaded segments.
		DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(this, getString(R.string.kAppName))).setConnectTimeoutMs(8 * 1000).setReadTimeoutMs(8 * 1000).setAllowCrossProtocolRedirects(true);
		DefaultDataSource.Factory cacheReadDataSSourceFactory = new DefaultDataSource.Factory(context, httpDataSourceFactory);

		CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory().setCache(OfflineCacheUtil.getCache(context)).setCacheReadDataSourceFactory(cacheReadDataSSourceFactory);

		String contentExtension = url.substring(url.lastIndexOf(".") + 1);
		if (!AppUtils.isEmpty(contentExtension)) {
			if (contentExtension.contains("?")) {
				contentExtension = contentExtension.split("\\?")[0];
			}
		}
		String cid = GenericUtilsKt.getDownloadedID(menu);
		contentExtension = AppConstants.isTvodApp() ? "mp4" : contentExtension;
		// The path rule matches onlyCachedVidMenu, so a file accepted there is found here; TVOD
		// files also need download state 1004, and otherwise null is returned.
		File offlineVideoFile = FileManager.getFileOnExternalDirectory(".Videos" + File.separator + cid + "." + contentExtension);
		if (offlineVideoFile != null) {
			if (AppConstants.isTvodApp()) {
				if (AppFeedManager.downloadStateMap != null && AppFeedManager.downloadStateMap.containsKey(cid) && AppFeedManager.downloadStateMap.get(cid).intValue() == 1004) {
					return new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.fromFile(offlineVideoFile)));
				} else {
					return null;
				}
			} else {
				return new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.fromFile(offlineVideoFile)));
			}
		}
		return null;
	}

	/**
	 * Resume position in milliseconds: EPG uses its start offset, trailers start at 0, and other
	 * items use RememberSpot seconds × 1000 unless fully watched (percentage ≥ 1.0), e.g. 42.5 s
	 * gives 42500.
	 */
	private int seekTo() {
		if (isEPG && mPlayTime != 0) {
			return mPlayTime;
		}
		RememberSpot rememberSpot = RememberSpot.getInstance(this);
		if (isTrailer) {
			return 0;
		}
		if (menus != null && menus.get(currentItem) != null) {
			if (trailerText.equalsIgnoreCase(menus.get(currentItem).getCatalog())) {
				return 0;
			}
			float currentTimeInMilli = rememberSpot.getCurrentTimeInSeconds(menus.get(currentItem));
			if (rememberSpot.getPercentage(menus.get(currentItem)) >= 1.0) {
				currentTimeInMilli = 0;
			}
			return currentTimeInMilli > 0 ? (int) (currentTimeInMilli * 1000) : 0;
		}
		return 0;
	}

	private void nextVideo() {
		// Resetting the offset makes the next EPG item start at 0. currentItem was already
		// incremented by the caller, so the spot saved is the item just left.
		mPlayTime = 0;
		setRememberSpot(currentItem - 1);
		if (currentItem < menus.size() && menus.size() > 1 && menus.get(currentItem) != null) {
			// Moving on to an unpaid TVOD item finishes the activity and returns.
			if (!GenericUtilsKt.isItemFreeToWatch(menus.get(currentItem)) && !GenericUtilsKt.isTvodItemPurchased(menus.get(currentItem).getMenuAccess().getMenuAccessBundleModel())) {
				Log.e("Video Free:- ", "NO");
				if (mPlayer != null) { // For safer side if video hasn't been purchased so make sure that player is released
					mPlayer.stop();
					mPlayer.release();
					mPlayer = null;
				}
				finish();
				return;
			} else {
				Log.e("Video Free:- ", "YES");
			}
		}
		// In PiP the activity stops and finishes rather than moving on to another item.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode()) {
			if (mPlayer != null) {
				stopPlayer();
			}
			finish();
		} else if (currentItem < menus.size()) {
			if (mPlayer != null) {
				stopPlayer();
			}
			final Menu selectedItem = menus.get(currentItem);
			if (isEPG) {

				Date startDate = AppUtils.convertDate(selectedItem.getEpgStartTime());
				if (startDate != null) {
					long seconds = startDate.getTime() / 1000L;
					// A future-scheduled EPG item exits through back, since its slot has not
					// started yet.
					boolean isFutureVideo = seconds > (System.currentTimeMillis() / 1000L);
					if (isFutureVideo) {
						onBackPressed();
						return;
					}
				}
			}
			PersistentManager.setEventLabel(getEventLabel(selectedItem));
			PersistentManager.setContentUrl(selectedItem.getContentUrl());
			PersistentManager.setContentId(selectedItem.getIdentifier());
			// TVOD items start through the beacon, which obtains the stream URL first; other items
			// start at once.
			if (AppConstants.isTvodApp()) {
				startTvodBeacon(selectedItem);
			} else {
				initializePlayer(selectedItem.getContentUrl(), selectedItem.getClosedCaptions() != null ? selectedItem.getClosedCaptions().get(0) : null);
			}
		} else {
			if (mPlayer != null) {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
			// Past the end, playback wraps to the first item only when its parent is "fake"; any
			// other playlist finishes.
			currentItem = 0;
			spotxManager.setCurrentItem(currentItem);
			Menu group = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
			if (group != null && "fake".equalsIgnoreCase(group.getType())) {
				final Menu selectedItem = menus.get(currentItem);

				if (isEPG) {
                    Date startDate = AppUtils.convertDate(selectedItem.getEpgStartTime());
                    if (startDate != null) {
                        long seconds = startDate.getTime() / 1000L;
                        boolean isFutureVideo = seconds > (System.currentTimeMillis() / 1000L);
                        if (isFutureVideo) {
                            onBackPressed();
                            return;
                        }
                    }
                }
				PersistentManager.setEventLabel(getEventLabel(selectedItem));
				PersistentManager.setContentUrl(selectedItem.getContentUrl());
				PersistentManager.setContentId(selectedItem.getIdentifier());
				if (AppConstants.isTvodApp()) {
					startTvodBeacon(selectedItem);
				} else {
					initializePlayer(selectedItem.getContentUrl(), selectedItem.getClosedCaptions() != null ? selectedItem.getClosedCaptions().get(0) : null);
				}
			} else {
				finish();
			}
		}
	}

	/**
	 * Timers stop first so no beacon or ad-break tick touches the player being released; the ads
	 * loader is detached from the player before it is released. Each step checks for null, so
	 * repeated calls are harmless.
	 */
	private void stopPlayer() {
		cancelSeekTimer();
		cancelTvodBeaconTimer();
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			trackSelector = null;
			AltaVexWrapper.reportEndState();
		}
		if (adsLoader != null) {
			adsLoader.setPlayer(null);
		}
		releaseAdsLoader();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (menus != null && menus.size() > 0 && currentItem < menus.size()) {
			Menu group = menus.get(0);
			// The start-time event fires here only for fake-feed lists, the complement of the
			// condition used in videoEnded and initializePlayer.
			if (!AppUtils.isEmpty(group) && ("fake".equalsIgnoreCase(group.getType()) || !AppUtils.isEmpty(AppFeedManager.getParent(group.getIdentifier())) && "fake".equalsIgnoreCase(AppFeedManager.getParent(group.getIdentifier()).getType())))
				GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch, menus.get(currentItem).getCatalog());
		}
		if (isTrailer || isComingFromExtra)
			GoogleAnalyaticHandler.setVideoStartTimeEvent(false, trailerMenu, currentItem, isComeFromSaved, false, isComeFromSearch, isTrailer && trailerMenu.getTrailer() != null ? trailerMenu.getTrailer().getCatalog() : trailerMenu.getCatalog());
	}

	@Override
	public void onStop() {
		// Time in feed ends only when the whole app goes to the background, not when another
		// activity covers this one.
		if (AppUtils.isApplicationSentToBackground()) {
			GoogleAnalyaticHandler.endTimeInFeedEvent();
		}
		// A stop caused by an ad opening keeps the player alive and just consumes the flag;
		// otherwise the spot is saved and the player is released.
		if (!AppConstants.isPauseFromAd) {
			setRememberSpot(currentItem);
			cancelSeekTimer();
			cancelTvodBeaconTimer();
			releasePlayer();
		} else {
			AppConstants.isPauseFromAd = false;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Log.d(TAG, "onStop: " + isInPictureInPictureMode());
		}
		isFirstPlay = false;
		if (isEPG) {
			mShouldRestorePosition = false;
		}
		// exitHandler is dropped here; the container's click listener creates a new one if needed.
		exitHandler = null;
		super.onStop();
	}

	private void releasePlayer() {
		if (isTrailer || isComingFromExtra)
			GoogleAnalyaticHandler.setVideoEndTimeEvent(false, trailerMenu, currentItem, isComeFromSaved, false, isComeFromSearch, isTrailer && trailerMenu.getTrailer() != null ? trailerMenu.getTrailer().getCatalog() : trailerMenu.getCatalog());
		if (mPlayer != null) {
			if (currentItem < menus.size()) {
				GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch, menus.get(currentItem).getCatalog());
				if (mPlayer != null) {
					// Percentage is position over duration × 100 truncated, e.g. 30000 ms of
					// 120000 ms gives 25.
					int progress = (int) (((float) mPlayer.getCurrentPosition() / mPlayer.getDuration()) * 100);
					GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(isComeFromSaved || isComeFromSearch ? Utils.getSearchScreenLabel(isComeFromSaved, isLocked, menus.get(currentItem)) : AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem)), progress, menus.get(currentItem).getContentUrl());
				}
			}
			trackSelector = null;
			// The play-when-ready flag and restore position are captured before stopPlayer, so a
			// later initPlayer resumes where this player stopped.
			mShouldAutoPlay = mPlayer.getPlayWhenReady();
			mShouldRestorePosition = true;
			Timeline timeline = mPlayer.getCurrentTimeline();
			if (timeline != null) {
				playerWindow = mPlayer.getCurrentMediaItemIndex();
				if (playerWindow > 0) {
					Timeline.Window window = timeline.getWindow(playerWindow, new Timeline.Window());
					if (!window.isDynamic) {
						mShouldRestorePosition = true;
						playerPosition = window.isSeekable ? mPlayer.getCurrentPosition() : C.TIME_UNSET;
					}
				}
			}
			clearAdSurface();
			stopPlayer();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(CURRENT_ITEM, currentItem);
		// Restoring is always requested; restoreState reads the index and position and restarts
		// that item.
		outState.putBoolean(RESTORE_POSITION, true);
		outState.putInt(PLAYER_WINDOW, playerWindow);
		outState.putLong(PLAYER_POSITION, playerPosition);
	}

	private void restoreState(Bundle outState) {
		currentItem = outState.getInt(CURRENT_ITEM);
		spotxManager.setCurrentItem(currentItem);
		mShouldRestorePosition = outState.getBoolean(RESTORE_POSITION);
		playerWindow = outState.getInt(PLAYER_WINDOW);
		playerPosition = outState.getLong(PLAYER_POSITION);
		final Menu selectedItem = menus.get(currentItem);
		PersistentManager.setEventLabel(getEventLabel(selectedItem));
		PersistentManager.setContentUrl(selectedItem.getContentUrl());
		PersistentManager.setContentId(selectedItem.getIdentifier());
		if (AppConstants.isTvodApp()) {
			startTvodBeacon(selectedItem);
		} else {
			initializePlayer(selectedItem.getContentUrl(), selectedItem.getClosedCaptions() != null ? selectedItem.getClosedCaptions().get(0) : null);
		}
	}

	@Override
	protected void onPause() {
		// Metering time is stored on every pause, so the countdown can resume from the stored
		// remainder later.
		persistTimeOnSharedPreference();
		super.onPause();
	}

	@Override
	public void onPlaybackStateChanged(int state) {
		switch (state) {
			case Player.STATE_IDLE:
				Log.d("STATE_IDLE", "onPlayerStateChanged: STATE_IDLE");
				break;
			case Player.STATE_BUFFERING:
				mProgressContainer.setVisibility(View.VISIBLE);
				break;
			// Reaching READY hides the spinner; with a cellular warning configured and playback
			// requested, network callbacks are registered so a Wi-Fi to cellular switch can pause
			// playback.
			case Player.STATE_READY:
				if (isFinishing()) {
					onBackPressed();
				}
				if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null && CachingManager.getAppFeed().getExtras().getCellularPlaybackWarning() != null) {
					if (playWhenReady) {
						networkStatusHelper.registerCallbacks();
						Log.e("playWhenReady", "playingVideo");
					}
				}
				mProgressContainer.setVisibility(View.GONE);
				break;
			// A finished trailer logs its end and finishes; anything else goes through
			// videoEnded's advance logic.
			case Player.STATE_ENDED:
				if (isTrailer) {
					GoogleAnalyaticHandler.setVideoEndTimeEvent(false, trailerMenu, currentItem, isComeFromSaved, false, isComeFromSearch,
							isTrailer && trailerMenu.getTrailer() != null ? trailerMenu.getTrailer().getCatalog() : trailerMenu.getCatalog()
					);
					if (isFlattenDeepLinkFromBanner) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putBoolean("isFlattenLayoutFromDeepLink", isFlattenDeepLinkFromBanner);
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
					}
					finish();
				}
				if (!isTrailer) {
					videoEnded();
				}
				break;
		}
	}

	/**
	 * Prepares state before initPlayer: controls are off for live, fake and EPG items, the
	 * resolution is reset so the next size change is not counted as a tier change, and the
	 * ad-break poll stops.
	 */
	private void initializePlayer(String finalUrl, final CaptionModel spotUrlResponse) {
		if (isLiveFake() || isEPG) {
			simpleExoPlayerView.setUseController(false);
		}
		AppConstants.videoResolution = "";
		if (playWhenReady) {
			AppLifecycleObserver.startVideoBeaconing();
		}
		cancelSeekTimer();
		// For a new, non-trailer player the lock state and screen analytics are recomputed. A
		// locked, metered, non-TVOD item that fails the metering check returns before any player
		// is built.
		if (mPlayer == null && (!isTrailer && !isComingFromExtra)) {
			clearAdSurface();
			PersistentManager.setItemTitle(menus.get(currentItem).getTitle());
			Menu group = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
			isLocked = false;
			if (AppConstants.isTvodApp() && menus.get(currentItem).getMenuAccess() != null && menus.get(currentItem).getMenuAccess().getMenuAccessBundleModel() != null) {
				isLocked = !GenericUtilsKt.isItemFreeToWatch(menus.get(currentItem)) && !GenericUtilsKt.isTvodItemPurchased(menus.get(currentItem).getMenuAccess().getMenuAccessBundleModel());
			} else {
				isLocked = mPurchaseHelper.isLocked(group);
			}
			Menu selectedItem = menus.get(currentItem);
			if (!AppUtils.isEmpty(selectedItem) && !"fake".equalsIgnoreCase(selectedItem.getType()) && (!AppUtils.isEmpty(AppFeedManager.getParent(selectedItem.getIdentifier())) && !"fake".equalsIgnoreCase(AppFeedManager.getParent(selectedItem.getIdentifier()).getType())))
				GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch, menus.get(currentItem).getCatalog());
			if (isComeFromSaved || isComeFromSearch) {
				GoogleAnalyaticHandler.logScreenView(Utils.getSearchScreenLabel(isComeFromSaved, isLocked, menus.get(currentItem)), "");
			} else {
				GoogleAnalyaticHandler.screenNameLogEvent(menus.get(currentItem), isLocked);
			}
			if (isLocked && MeteringManager.isMeteringExist() && !AppConstants.isTvodApp()) {
				if (isLiveFake()) {
					blurView.setVisibility(View.VISIBLE);
				}

				// Third-party metering check
				if(!isMeteringConditionVerify(null,menus.get(currentItem).getIdentifier(),currentItem,menus.get(currentItem).getType(),"row_click","",isComeFromSaved))
					return;

				updateViewCounter(menus.get(currentItem).getIdentifier());
			}
		}
		if (isTrailer || isComingFromExtra)
			GoogleAnalyaticHandler.setVideoStartTimeEvent(false, trailerMenu, currentItem, isComeFromSaved, false, isComeFromSearch, isTrailer && trailerMenu.getTrailer() != null ? trailerMenu.getTrailer().getCatalog() : trailerMenu.getCatalog());
		initPlayer(finalUrl, spotUrlResponse);
	}

	@Override
	protected void onDestroy() {
		Log.e(getClass().getName(), "onDestroy event occured");
		simpleExoPlayerView.setPlayer(null);
		callRateUsBroadCastIntent();
		PersistentManager.setItemTitle("");
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// EPG handlers
		if (playDuration != 0)
			stopHandler();
		if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null && CachingManager.getAppFeed().getExtras().getCellularPlaybackWarning() != null &&
				networkStatusHelper != null) {
			networkStatusHelper.unregisterCallbacks();
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mNetworkStatusReceiver);
		}
		mHandlerAutoStream.removeCallbacksAndMessages(null);
		handler.removeCallbacks(runnable);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mCloseReceiver);
		plcInterstitialController = null;
		exitHandler = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unregistering first keeps the close receiver from being registered twice across repeated
		// resumes.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mCloseReceiver);
		LocalBroadcastManager.getInstance(this).registerReceiver(mCloseReceiver, new IntentFilter("close_pip"));
		startMeteringCounter();
		isFirstPlay = false;
		// Without saved state, the current item (or the trailer or extra) starts, going through
		// the beacon in TVOD apps; with saved state, restoreState runs once and the bundle is
		// cleared.
		if (saveState == null) {
			if (menus != null && !menus.isEmpty() && currentItem < menus.size() && !isTrailer && !isComingFromExtra) {
				final Menu selectedItem = menus.get(currentItem);
				PersistentManager.setEventLabel(getEventLabel(selectedItem));
				PersistentManager.setContentUrl(selectedItem.getContentUrl());
				PersistentManager.setContentId(selectedItem.getIdentifier());
				if (AppConstants.isTvodApp()) {
					startTvodBeacon(selectedItem);
				} else {
					initializePlayer(selectedItem.getContentUrl(), selectedItem.getClosedCaptions() != null ? selectedItem.getClosedCaptions().get(0) : null);
				}
				if (TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo()) && (menus.get(currentItem) != null)) {
					Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
					// Time in feed starts only when no mParticle metering category is stored,
					// labelled by whether the parent feed is locked.
					String meteringCategory = mPurchaseHelper.isLocked(parent) ? "Time In Feed (Locked)" : "Time In Feed (Unlocked)";
					GoogleAnalyaticHandler.TimeInFeedStartLogEvent(parent, meteringCategory, menus.get(currentItem).getCatalog());
				}
			} else if (isTrailer || isComingFromExtra) {
				if (AppConstants.isTvodApp()) {
					startTvodBeacon(trailerMenu);
				} else {
					initializePlayer(isTrailer && trailerMenu.getTrailer() != null ? trailerMenu.getTrailer().getContentUrl() : trailerMenu.getContentUrl(), (!isTrailer || trailerMenu.getTrailer() == null) && trailerMenu.getClosedCaptions() != null ? trailerMenu.getClosedCaptions().get(0) : null);
				}
			}
		} else {
			restoreState(saveState);
			saveState = null;
		}
	}

	/**
	 * When third-party metering is configured, the local countdown is skipped; otherwise locked,
	 * non-TVOD feeds start or resume it.
	 */
	private void startMeteringCounter() {
		MeteringManager.resetDate(this);

		if (MeteringManager.isMeteringExist()) {
			return;
		}
		if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
			Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
			if (PurchaseHelper.getInstance().isLocked(parent) && !AppConstants.isTvodApp()) {
				showCounterForLockedFeed(parent);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// When a beacon is running, exit is reported as video_exited and the beacon is cancelled.
		if (AppLifecycleObserver.videoBeacon != null) {
			PersistentManager.setEventAction("video_exited");
			AppLifecycleObserver.cancelVideoStreamingBeacon();
		}
		isBack = true;
		// The spot is saved only for real content, not trailers or items whose catalog equals the
		// trailer text.
		if (!isTrailer && (menus != null) && !trailerText.equalsIgnoreCase(menus.get(currentItem).getCatalog())) {
			setRememberSpot(currentItem);
		}
		cancelSeekTimer();
		cancelTvodBeaconTimer();
		releasePlayer();
		if (continueWatchingDialog != null && continueWatchingDialog.isShowing()) {
			continueWatchingDialog.dismiss();
			handler.removeCallbacks(runnable);
		}
		// For a last-viewed deep link, the URL of the item being left is stored under the deep
		// link's identifier, and the deep-link flag is cleared.
		if (AppConstants.currDeeplinkMenu != null && (menus != null) && menus.size() > 0 && AppConstants.isDeeplinkAccessed && AppConstants.currDeeplinkMenu.isLastViewed()) {
			String openingFeedUrl = menus.get(currentItem).getIdentifier();
			SharedPreferences.Editor editor = getSharedPreferences("LastViewed", Context.MODE_PRIVATE).edit();
			editor.putString(AppConstants.currDeeplinkMenu.getIdentifier() + "url", AppUtils.getDeeplinkUrl(AppConstants.currDeeplinkMenu.getCustomUrl(), openingFeedUrl));
			editor.commit();
			AppConstants.isDeeplinkAccessed = false;
		}
		// An interstitial is shown on back only outside PiP history, banner deep links, watch/play
		// launches and section auto-stream, and only when isShowInterstitialOnBack agrees.
		if (!AppUtils.isEmpty(menus) && currentItem < menus.size() && !mBackstackLost && !isFlattenDeepLinkFromBanner && !isWatchOrPlayVideo && !isSectionAutoStream && GenericUtilsKt.isShowInterstitialOnBack(isTrailer, isEPG, isComingFromDownloads, isComingFromInterstitialExtra, menus.get(currentItem))) {
			GenericUtilsKt.launchInterstitialScreen(this, menus.get(currentItem), menus, currentItem, false);
			finish();
		} else if (mBackstackLost) {
			stopPlayer();
			releaseSpotX();
			finishAndRemoveTask();
			Intent intent = Intent.makeRestartActivityTask(new ComponentName(this, MainActivity.class));
			intent.putExtra("extra_Action_pip", true);
			if (menus != null && menus.size() > 0)
				intent.putExtra("actionId", AppFeedManager.getParent(menus.get(currentItem).getIdentifier()).getIdentifier());
			startActivity(intent);
		} else {
			if (isFlattenDeepLinkFromBanner) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFlattenLayoutFromDeepLink", isFlattenDeepLinkFromBanner);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	}

	@Override
	public void onPlay() {
		// Storing the metering time again on play keeps the saved remainder current when play
		// resumes.
		persistTimeOnSharedPreference();
	}

	@Override
	public void onEnded() {
		startMeteringCounter();
	}

	@Override
	public void onVideoSizeChanged(VideoSize videoSize) {
		Player.Listener.super.onVideoSizeChanged(videoSize);

		// The video height serves as the quality tier; a change from a known height, e.g. 720 to
		// 1080, reports tier_changed and restarts the beacon, while the first size after a reset
		// is only recorded.
		if (!AppUtils.isEmpty(AppConstants.videoResolution) && !AppConstants.videoResolution.equalsIgnoreCase(String.valueOf(videoSize.height))) {
			AppConstants.videoResolution = String.valueOf(videoSize.height);
			PersistentManager.setEventAction("tier_changed");
			AppLifecycleObserver.cancelVideoStreamingBeacon();
			AppLifecycleObserver.startVideoBeaconing();
		}
		AppConstants.videoResolution = String.valueOf(videoSize.height);
	}

	/**
	 * For a locked feed this stops the countdown and, unless metering has expired, stores the
	 * remaining milliseconds so showCounterForLockedFeed resumes from them.
	 */
	private void persistTimeOnSharedPreference() {

		if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
			Menu menu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
			if (menu != null && menu.isLocked()) {
				if (feedCountDown != null) {
					feedCountDown.cancel();
					feedCountDown = null;
				}
				if (!AppUtils.isExpired(menu, mPurchaseHelper)) {
					PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), String.valueOf(mPersistTime));
				}
			}
		}
	}

	private void showCounterForLockedFeed(Menu menu) {
		if (AppUtils.isEmpty(menu))
			return;
		String unlockPersistTime = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
		MenuAccess menuAccess = menu.getMenuAccess();
		// Empty or LOCKED starts a fresh countdown of the feed's timed seconds × 1000, e.g. 300
		// becomes 300000 ms; a timed value of 0 stores LOCKED, and EXPIRED does nothing.
		if (unlockPersistTime.equals(EMPTY) || unlockPersistTime.equals(LOCKED)) {
			if (menuAccess != null) {
				long unlockTime = menuAccess.getTimed() * CONST_1000;
				if (unlockTime != 0) {
					PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), String.valueOf(unlockTime));
					if (feedCountDown == null) {
						feedCountDown = new FeedCountDown(unlockTime, CONST_1000);
					}
					feedCountDown.start();
				} else {
					PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), LOCKED);
				}
			}
		} else if (unlockPersistTime.equals(EXPIRED))
			return;
		else {
			GoogleAnalyaticHandler.meteringStartLogEvent(menu, menus.get(currentItem));
			// Any other stored value is the remaining milliseconds from the last pause; an
			// existing timer is reused and restarted with its original length.
			long persistedSeekTime = Long.valueOf(unlockPersistTime);
			if (feedCountDown == null) {
				feedCountDown = new FeedCountDown(persistedSeekTime, CONST_1000);
			}
			feedCountDown.start();
		}
	}

	/**
	 * One-second countdown for a metered feed: each tick records the remainder, and finishing
	 * marks the feed EXPIRED and closes the player.
	 */
	private class FeedCountDown extends CountDownTimer {
		public FeedCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mPersistTime = millisUntilFinished;
			AppUtils.convertSecondsToMinutes(millisUntilFinished);
		}

		@Override
		public void onFinish() {
			PersistentManager.setEventAction("video_exited");
			AppLifecycleObserver.cancelVideoStreamingBeacon();
			if (menus != null && !menus.isEmpty() && menus.size() > currentItem) {
				String feedId = AppFeedManager.getParent(menus.get(currentItem).getIdentifier()).getIdentifier();
				PersistentManager.setFeedUnLockedTime(feedId, EXPIRED);
				GoogleAnalyaticHandler.meteringExpiredLogEvent(menus.get(currentItem));
			}
			finish();
		}
	}

	private void checkForAd(String url, CaptionModel CaptionModel, MediaItem.Builder builder) {
		if (!GenericUtilsKt.isAdToBeSkipped(menus, currentItem) && AppUtils.isInternetAvailableOnDevice()) {
			if (AppUtils.playAd()) {
				int videoStartAdIndex = CachingManager.getAppFeed().getFirstVideoAdIndex();
				// Ads play every N-th video from the first-ad index, e.g. start 2 and interval 3
				// give ads on videos 2, 5 and 8. The counter advances only when playAd() is true.
				if ((AppConstants.currVideoNum - videoStartAdIndex) % AppUtils.getSpotXAdInterval() == 0 && AppConstants.currVideoNum >= videoStartAdIndex) {
					currUrl = url;
					captionModel = CaptionModel;
					loadAd(builder, false);
				} else {
					preparePlayer(builder);
				}
				AppConstants.currVideoNum++;
			} else {
				preparePlayer(builder);
			}
		} else {
			preparePlayer(builder);
		}
	}

	/**
	 * With an ad tag, IMA handles the ad in the media item. Without one, content is prepared, the
	 * pause-from-ad flags stop onStop from releasing the player, and SpotX takes over.
	 */
	private void loadAd(MediaItem.Builder builder, boolean isNonVmapBreak) {
		if (CachingManager.getAdTagUrl() != null) {
			playerBasedOnType(builder, isNonVmapBreak);
		} else {
			preparePlayer(builder);
			AppConstants.isPauseFromAd = true;
			AppConstants.isResumedFromAd = true;
			if (shouldShowAutoStreamAfterAd) {
				displayAutoStreamText();
			}
			spotxManager.initializeSpotXPlayer();
		}
	}

	private void playerBasedOnType(MediaItem.Builder builder, boolean isNonVmapBreak) {
		// Saved-item playback skips IMA and prepares the content without an ad.
		if (!isComeFromSaved) {
			prepareImaPlayer(builder, isNonVmapBreak);
		} else {
			preparePlayer(builder);
		}
	}

	private void prepareImaPlayer(MediaItem.Builder builder, boolean isNonVmapBreak) {
		Log.d(TAG, "prepareImaPlayer: ");
		AppConstants.isPauseFromAd = false;
		Menu menu;
		if (!isTrailer && !isComingFromExtra) {
			menu = menus.get(currentItem);
		} else {
			menu = trailerMenu;
		}
		builder.setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(Uri.parse(GenericUtilsKt.getPlayerAdUrl(menu))).build());
		MediaItem mediaItem = builder.build();
		// The resetPosition argument is true unless a restored position must be kept.
		mPlayer.setMediaItem(mediaItem, !mShouldRestorePosition);
		mPlayer.prepare();
		if (!isLiveContent()) {
			int seek = seekTo();
			if (seek > 0) {
				// After a mid-roll break the resume lands one second past the saved spot, beyond
				// the second whose match triggered the break, so the same break is not hit again
				// at once.
				if (isNonVmapBreak) {
					mPlayer.seekTo(seek + CONST_1000);
				} else {
					mPlayer.seekTo(seek);
				}
			} else {
				mPlayer.seekTo(seek);
			}
			// The posted runnable starts one-second polling for frequency or cue-point breaks,
			// from the current item's or trailer's cue points.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					if (AppUtils.isNonVmapAdBreakFrequency() || AppUtils.isNonVmapCuePointKey()) {
						cancelSeekTimer();
						ArrayList<Long> cuePointsTimeList = AppUtils.getCuePointsTimeListInSecond(!isTrailer && !isComingFromExtra ? menus.get(currentItem).getCuepoints() : ((isTrailer && trailerMenu.getTrailer() != null) ? trailerMenu.getTrailer().getCuepoints() : trailerMenu.getCuepoints()));
						startNonVmapAdBreakTimer(builder, cuePointsTimeList);
					}
				}
			});
		}
	}

	private void preparePlayer(MediaItem.Builder builder) {
		MediaItem mediaItem = builder.build();
		mPlayer.setMediaItem(mediaItem, !mShouldRestorePosition);
		mPlayer.prepare();
		// EPG skips this seek because initPlayer already positioned the player at the EPG start
		// offset.
		if (!isEPG) {
			mPlayer.seekTo(seekTo());
		}
	}

	private void startTvodBeacon(final Menu menu) {
		if (AppConstants.isTvodApp()) {
			// Posting defers the beacon start to a later main-thread turn rather than the current
			// callback.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					startTvodBeaconTimer(menu);
				}
			});
		}
	}

	/**
	 * The Timer thread does no player work itself; each tick is posted to the UI thread, which
	 * owns the ExoPlayer instance.
	 */
	private void startNonVmapAdBreakTimer(MediaItem.Builder builder, ArrayList<Long> cuePointsTimeList) {
		seekTimer = new Timer();
		progressSeekTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						checkIfNonVmapAdBreak(builder, cuePointsTimeList);
					}
				});
			}
		};
		seekTimer.schedule(progressSeekTask, 0, 1000);
	}

	private void cancelSeekTimer() {
		if (progressSeekTask != null)
			progressSeekTask.cancel();
		if (seekTimer != null) {
			seekTimer.cancel();
			seekTimer.purge();
		}
	}

	/**
	 * The first tick comes after 100 ms, then one every 10 s. Online ticks play a downloaded file
	 * (state 1004) right away and report progress; offline ticks only try to play.
	 */
	private void startTvodBeaconTimer(final Menu menu) {
		cancelTvodBeaconTimer();
		tvodBeaconTimer = new Timer();
		tvodBeaconTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (AppUtils.isInternetAvailableOnDevice()) {
							if (AppFeedManager.downloadStateMap != null && AppFeedManager.downloadStateMap.containsKey(menu.getCid()) && AppFeedManager.downloadStateMap.get(menu.getCid()).intValue() == 1004) {
								initializePlayer(menu.getContentUrl(), menu.getClosedCaptions() != null ? menu.getClosedCaptions().get(0) : null);
							}
							postStreamProgress(menu);
						} else {
							initializePlayer(menu.getContentUrl(), menu.getClosedCaptions() != null ? menu.getClosedCaptions().get(0) : null);
						}
					}
				});
			}
		};
		tvodBeaconTimer.schedule(tvodBeaconTask, 100, 10000);
	}

	private void cancelTvodBeaconTimer() {
		if (tvodBeaconTask != null)
			tvodBeaconTask.cancel();
		if (tvodBeaconTimer != null) {
			tvodBeaconTimer.cancel();
			tvodBeaconTimer.purge();
		}
	}

	private void postStreamProgress(Menu selectedItem) {
		// An anonymous viewer whose stream has already started stops beaconing here, so only
		// signed-in users keep reporting progress.
		if (!AppUtils.isTvodUserLoggedIn() && isFirstPlay) {
			cancelTvodBeaconTimer();
			return;
		}
		if (mPlayer != null && mPlayer.getCurrentPosition() > 0) {
			if (currentItem >= 0 && currentItem < menus.size() && !mPlayer.isPlayingAd()) {
				currentExoPosition = mPlayer.getCurrentPosition() / 1000f;
				exoVideoDuration = mPlayer.getDuration() / 1000f;
				// The position is capped at the duration. Percent = position × 100 / duration,
				// e.g. 45 s of 180 s gives 25; with both still 0, 0/0 is NaN in float and the int
				// cast yields 0.
				if (currentExoPosition > exoVideoDuration) {
					currentExoPosition = exoVideoDuration;
				}
			}
		}
		if (mPlayer != null) {
			exoProgress = (int) ((currentExoPosition * 100f) / exoVideoDuration);
		}

		final SignatureResponseModel response = PersistentManager.getSignatureInfo();
		cid = isTrailer || isComingFromExtra ? (isTrailer && trailerMenu.getTrailer() != null) ? trailerMenu.getTrailer().getCid() : trailerMenu.getCid() : menus.get(currentItem).getCid();
		// The final flag is true until the first success, so the server can tell a stream start
		// from a progress update.
		SaveStreamRequestModel requestModel = new SaveStreamRequestModel(cid, exoProgress, response.getLocale_id(), GenericUtilsKt.getAppLanguage(response), AppConstants.isAmazon ? "amazon" : "android", !isFirstPlay);

		if (!AppUtils.isTvodUserLoggedIn()) {
			saveAnonymousStreamRequestModel = new SaveAnonymousStreamRequestModel(Integer.parseInt(AppConfig.AppId), cid, exoProgress, response.getLocale_id(), GenericUtilsKt.getAppLanguage(response), AppConstants.isAmazon ? "amazon" : "android", AppConfig.TVOD_API_KEY, !isFirstPlay);
		}
		TvodApiManager.INSTANCE.saveStreamList(requestModel, saveAnonymousStreamRequestModel, new OnTvodApiSuccessListener() {
			@Override
			public void onSuccess(String drmToken, String videoContentURL, String drmVod, String errorMessage, String videoId, String episodeNumber) {
				// Only the first success acts: an empty URL with an error message shows the error
				// and exits on dismiss, unless a downloaded copy exists; otherwise the returned
				// URL starts the player.
				if (!isFirstPlay && AppConstants.isTvodApp()) {
					isFirstPlay = true;
					Log.d("RespURL:- ", GenericUtilsKt.getExoVideoContentURL(selectedItem.getContentUrl(), videoContentURL));
					if (AppUtils.isEmpty(videoContentURL) && !AppUtils.isEmpty(errorMessage)) {
						mProgressContainer.setVisibility(View.GONE);
						if (GenericUtilsKt.isDownloadEnabledForTVOD(isTrailer ? trailerMenu : selectedItem)) {
							if (AppFeedManager.downloadStateMap != null && AppFeedManager.downloadStateMap.containsKey(selectedItem.getCid()) && AppFeedManager.downloadStateMap.get(selectedItem.getCid()).intValue() == 1004) {
								return;
							}
						}
						cancelTvodBeaconTimer();
						UiUtil.showAlertDialogWithListener(VideoActivity.this, errorMessage, getString(R.string.kDismiss), () -> {
							onBackPressed();
						});
					} else {
						videoIdValue = videoId;
						episodeNumberValue = episodeNumber;
						initializePlayer(GenericUtilsKt.getExoVideoContentURL(isTrailer ? (!trailerText.equalsIgnoreCase(trailerMenu.getCatalog()) && trailerMenu.getTrailer() != null) ? trailerMenu.getTrailer().getContentUrl() : trailerMenu.getContentUrl() : selectedItem.getContentUrl(), videoContentURL), selectedItem.getClosedCaptions() != null ? selectedItem.getClosedCaptions().get(0) : null);
					}
				}
			}

			@Override
			public void onError(int maxStream) {
				// The stream limit was reached: playback stops, and the dialog shows the maximum
				// stream count from the server.
				stopPlayer();
				isFirstPlay = false;
				String message = getString(R.string.max_stream_message, String.valueOf(maxStream));
				UiUtil.showAlertDialog(VideoActivity.this, message, true, getString(R.string.max_stream_title));
			}
		});
	}


	/**
	 * Polled once a second. With a frequency of 300 s, a break starts at 300, 600 and so on, never
	 * at 0; cue points are whole seconds matched against the current second.
	 */
	private void checkIfNonVmapAdBreak(MediaItem.Builder builder, ArrayList<Long> cuePointsTimeList) {
		if (mPlayer != null && mPlayer.getCurrentPosition() > 0) {
			int adBreakFrequencyTime = AppUtils.nonVmapAdBreakFrequency();
			int currentTimeInSecond = (int) (mPlayer.getCurrentPosition() / 1000);
			if (adBreakFrequencyTime != 0 && AppUtils.isNonVmapAdBreakFrequency()) {
				int convertReminderVal = currentTimeInSecond % adBreakFrequencyTime;
				if (currentTimeInSecond > 0 && convertReminderVal == 0) {
					handleAdBreakPlay(builder);
				}
			}
			if (AppUtils.isNonVmapCuePointKey()) {
				if (currentTimeInSecond > 0 && cuePointsTimeList.contains((long) currentTimeInSecond)) {
					handleAdBreakPlay(builder);
				}
			}
		}
	}

	private void handleAdBreakPlay(MediaItem.Builder builder) {
		// The spot is saved first so seekTo() resumes content at that point when the ad reload
		// prepares the player again.
		setRememberSpot(currentItem);
		loadAd(builder, true);
	}

	/**
	 * @param spotXPlayer SpotX player
	 */
	@Override
	public void onLoadedAds(SpotXAdPlayer spotXPlayer, Exception exception) {
		// After back the ad is ignored. Otherwise the auto-stream text is hidden and shown again
		// after the ad, content is paused, and the SpotX ad starts.
		if (!isBack) {
			if (autoStreamEntryLayout.getVisibility() == View.VISIBLE) {
				autoStreamEntryLayout.setVisibility(View.GONE);
				if (mRunnableAutoStream != null) {
					mHandlerAutoStream.removeCallbacks(mRunnableAutoStream);
				}
				shouldShowAutoStreamAfterAd = true;
			}
			exoPlayerManager.pausePlayer(mPlayer);
			GoogleAnalyaticHandler.logEventToGA("Ads", "Video Ad Play", "");
			GoogleAnalyaticHandler.logEventToGA("Ad", "Video Ad Start", "AdTag", "");
			spotXPlayer.start();
		}
	}

	@Override
	public void onComplete() {
		// Work is posted to the main looper, which owns the player. The content resumes, or is
		// rebuilt from the remembered URL if the player was released, and metering restarts for
		// locked items.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mPlayer != null) {
					AppConstants.videoResolution = "";
					AppLifecycleObserver.startVideoBeaconing();
					mPlayer.setPlayWhenReady(true);
				} else {
					if (AppConstants.isTvodApp()) {
						startTvodBeacon(menus.get(currentItem));
					} else {
						initializePlayer(currUrl, captionModel);
					}
				}
				if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
					Menu menu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
					if (isLocked) {
						if (MeteringManager.isMeteringExist()) {
							updateViewCounter(menus.get(currentItem).getIdentifier());
						} else {
							showCounterForLockedFeed(menu);
						}
					}
				}
			}
		});
	}

	@Override
	public void onSkip() {
		// Same resume-or-rebuild as onComplete, without restarting metering.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mPlayer != null) {
					AppConstants.videoResolution = "";
					AppLifecycleObserver.startVideoBeaconing();
					mPlayer.setPlayWhenReady(true);
				} else {
					initializePlayer(currUrl, captionModel);
				}
				GoogleAnalyaticHandler.logEventToGA("Ads", "Video Ad Skip", "");
				GoogleAnalyaticHandler.logEventToGA("Ad", "Video Ad Complete",
						"AdTag", "");
			}
		});
	}


	@Override
	public void finish() {
		// Every finish path releases SpotX and the player first, so callers do not need to stop
		// playback before finishing.
		releaseSpotX();
		stopPlayer();
		super.finish();
	}

	private void releaseSpotX() {
		if (spotxManager != null) {
			spotxManager.unRegisterSpotXPlayer();
		}
	}

	@Override
	public void onError(Exception exception) {
		// A SpotX error is handled like a completed ad, so content resumes.
		onComplete();
	}

	@Override
	public void onGroupComplete() {
		exoPlayerManager.playPlayer(mPlayer);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 60 closes the player unless the launched screen returned RESULT_OK.
		if (requestCode == 60) {
			if (resultCode != RESULT_OK) {
				finish();
			}
		} else {
			if (requestCode == 100) {
				if (data != null) {
					int result = data.getIntExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION", 0);
					// Parental lock result 1 plays the next item and 4 leaves; other values are
					// ignored.
					if (result == 1) {

						nextVideo();

					} else if (result == 4) {

						onBackPressed();
					}

				}
			} else if (requestCode == 101) {

				if (data != null) {

					int result = data.getIntExtra("LOGIN_ACTIVITY_RESULT_ACTION", 0);

					// After a successful login the current item goes back through the
					// parental-lock controller, or past the end nextVideo decides.
					if (result == 1) {

						if (currentItem < menus.size()) {
							plcInterstitialController.onPlayButtonClick(menus.get(currentItem));
						} else {
							nextVideo();
						}
					}
				}
			}
		}
	}

	/**
	 * The position is stored only while content (not an ad) is playing and past 0. TVOD apps also
	 * record the item's position in a playlist or fake parent.
	 */
	private void setRememberSpot(int index) {
		if (mPlayer != null && mPlayer.getCurrentPosition() > 0 && index < menus.size() && !mPlayer.isPlayingAd()) {
			RememberSpot rememberSpot = RememberSpot.getInstance(this);
			rememberSpot.setRememberSpotForItem(menus.get(index), mPlayer.getCurrentPosition() / 1000f, mPlayer.getDuration() / 1000f, null);
		}
		if (AppConstants.isTvodApp() && menus != null && menus.size() > 0) {
			Menu parent = AppFeedManager.getParent(menus.get(index).getIdentifier());
			if (parent != null) {
				if (GenericUtilsKt.getIfParentIsPlaylist(parent) || (!AppUtils.isEmpty(parent.getType()) &&
						"fake".equalsIgnoreCase(parent.getType()))) {
					RememberSpot rememberSpot = RememberSpot.getInstance(getApplicationContext());
					rememberSpot.setCurrentItemPositionForPlayList(parent, menus.get(index));
				}
			}
		}
	}

	private int getDefaultInitialPosition() {
		return defaultPosition;
	}

	// Converts an EPG time (epoch seconds or a date string) to epoch seconds
	private long getTime(String date) {
		// A value with no space or colon is read as epoch seconds; anything else goes through
		// AppUtils.convertDate and returns that date in seconds.
		if (date != null && !date.contains(" ") && !date.contains(":")) {
			return Long.parseLong(date);
		} else {
			Date startDate = AppUtils.convertDate(date);
			if (startDate != null) {
				return startDate.getTime() / 1000L;
			} else {
				return Long.parseLong("");
			}
		}
	}

	public void stopHandler() {
		taskHandler.removeCallbacks(repeatativeTaskRunnable);
		epgEndTimeVideoHandler.removeCallbacks(epgVideoEndTimeTaskRunnable);
	}

	/**
	 * Subtracts whole item durations from the slot until one no longer fits, e.g. 3000 s over
	 * 1200, 1000 and 1500 leaves 800 s with lastIndex 2.
	 */
	public void getTotalDuration() {
		playDuration = getIntent().getLongExtra("epg_video_duration", 0);
		for (int i = 0; i < menus.size(); i++) {
			if (AppUtils.getTimeInSeconds(menus.get(i).getDuration(), true) < playDuration) {
				playDuration = playDuration - AppUtils.getTimeInSeconds(menus.get(i).getDuration(), true);
			} else {
				if (lastIndex == 0) {
					lastIndex = i;
				}
				break;
			}
		}
	}

	/**
	 * The listener methods from here on are no-ops that only satisfy the implemented interfaces.
	 */
	@Override
	public void onInitiallyRendered(int num) {

	}

	@Override
	public void onPlaybackSuppressionReasonChanged(int num) {

	}

	@Override
	public void onIsLoadingChanged(boolean num) {

	}

	@Override
	public void onTimelineChanged(Timeline timeline, int num) {

	}

	@Override
	public void onRepeatModeChanged(int num) {

	}

	@Override
	public void onShuffleModeEnabledChanged(boolean num) {

	}

	@Override
	public void onPlaybackParametersChanged(PlaybackParameters num) {

	}

	@Override
	public void onPointerCaptureChanged(boolean num) {

	}

	private void triggerContinueWatchingDialog() {

		// The feed's confirm-after minutes set the delay, e.g. 90 gives 5,400,000 ms; any pending
		// prompt is removed first, so each call restarts the countdown. Nothing is scheduled in
		// PiP.
		if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null && CachingManager.getAppFeed().getExtras().getContinueWatching() != null && CachingManager.getAppFeed().getExtras().getContinueWatching().getConfirmAfter() != null && CachingManager.getAppFeed().getExtras().getContinueWatching().getConfirmAfter() > 0 && !isInPIPMode) {

			int timeAfterWhichToShowDialogInMinutes = CachingManager.getAppFeed().getExtras().getContinueWatching().getConfirmAfter();
			handler.removeCallbacks(runnable); // remove previous callbacks
			handler.postDelayed(runnable, timeAfterWhichToShowDialogInMinutes * 60L * 1000L);
		}
	}

	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The visible flag keeps a second dialog from stacking; the dialog pauses playback,
			// "start over" seeks to 0, and any dismissal resumes and clears the flag.
			if (!isContinueWatchingDialogVisible && !isInPIPMode) {
				isContinueWatchingDialogVisible = true;
				continueWatchingDialog = UiUtil.showDialogWithCallbacks(VideoActivity.this, "", getString(R.string.txt_continue_watching), getString(R.string.txt_start_over), (di, i) -> {
					mPlayTime = 0;
					if (mPlayer != null) {
						mPlayer.seekTo(mPlayTime);
					}
					di.dismiss();
				}, getString(R.string.txt_resume), (di, i) -> {
					di.dismiss();
				}, di -> {
					if (mPlayer != null) {
						mPlayer.setPlayWhenReady(true);
					}
					isContinueWatchingDialogVisible = false;
				});
				if (mPlayer != null) {
					mPlayer.setPlayWhenReady(false);
				}
			}
		}
	};

	/**
	 * The instruction text disappears after 5 seconds; an empty text hides it at once.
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

	private final BroadcastReceiver mNetworkStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Switching from Wi-Fi to cellular while playing pauses the video and resumes it
				// when the alert is dismissed; a null player or action throws
				// NullPointerException, which is caught.
				if (intent.getAction().equals("network_switch")) {
					if (mPlayer.getPlayWhenReady()) {
						Log.d(NetworkStatusHelper.class.getSimpleName(), "network switched from wifi to cellular");
						Pair pair = GenericUtilsKt.getCellularPlaybackWarningTitleAndMessage();
						mPlayer.setPlayWhenReady(false);
						UiUtil.showPostCellularAlert(VideoActivity.this, (String) pair.getFirst(), (String) pair.getSecond(), true, di -> {
							if (mPlayer != null) {
								mPlayer.setPlayWhenReady(true);
							}
						});

					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void parentalLockSuccessCall(int i) {
		// Controller result 1 plays the next item, 13 opens login (request 101), 15 and 16 open
		// parental lock (request 100); onActivityResult handles both replies.
		switch (i) {
			case 1:
				nextVideo();
				break;
			case 13: {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				loginIntent.putExtra("ORIGIN_KEY", 13);
				startActivityForResult(loginIntent, 101);
				break;
			}
			case 15: {
				Intent intent = new Intent(this, ParentalLockActivity.class);
				intent.putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 15);
				intent.putExtra("ACTIVITY_RESULT_ACTION", "PLAY_VIDEO_STRING");
				startActivityForResult(intent, 100);
				break;
			}
			case 16: {
				Intent intent = new Intent(this, ParentalLockActivity.class);
				intent.putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 16);
				startActivityForResult(intent, 100);
				break;
			}
		}
	}

	@Override
	public void parentalLockFailedCall() {
		Toast.makeText(mContext, getString(R.string.text_no_data_from_server), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		// Full-screen flags are reapplied on every configuration change, such as rotation or
		// leaving PiP.
		AppUtils.makeFullScreenActivity(VideoActivity.this);
		super.onConfigurationChanged(newConfig);
	}
}
