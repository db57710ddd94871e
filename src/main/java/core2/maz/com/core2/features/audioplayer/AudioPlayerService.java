/*
 * Plays a queue of audio items in a background Android service with ExoPlayer, showing a media
 * notification and media session and reporting to a bound screen through AudioServiceCallbacks.
 * Callers drive it with start intents carrying a "key_player" code (105 builds the queue and a new
 * player; the others play, pause, seek, change speed, skip or kill) and with local broadcasts that
 * pause, kill or query state. prepareAudioPlayer fills the menus list so that, when any item is
 * queued, entry i matches player media item i, and the notification, session and listener code all
 * read menus at the player's current index. The Player.Listener callbacks save resume positions,
 * log analytics, skip items no longer saved, enforce TVOD and metering access, and release the
 * player when the queue ends. A CountDownTimer tracks the remaining unlocked time of a locked
 * feed, and releasePlayer persists it for the next session.
 */
package core2.maz.com.core2.features.audioplayer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioEventLogger;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.DownloadUtil;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.player.ExoplayerUtil;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The service registers itself as the listener of each player it builds, so the state,
 * play-when-ready and track callbacks below belong to whichever player is current.
 */
public class AudioPlayerService extends Service implements Player.Listener {

    /**
     * Returned from onBind so a bound client can reach this service and the current ExoPlayer,
     * which is null before setup and after release.
     */
    private AudioServiceBinder audioServiceBinder = new AudioServiceBinder();
    /**
     * Values stored per parent feed through PersistentManager as its unlocked time; any other
     * stored value is parsed in showCounterForLockedFeed as milliseconds left.
     */
    public static final String LOCKED = "Locked";
    public static final String EMPTY = "";
    public static final String EXPIRED = "Expired";
    public static final String TAG = "AudioPlayerService";
    /**
     * The playback queue; its first entry is the starting item, and after setup it lines up with
     * the player's media items so indices can be shared.
     */
    private ArrayList<Menu> menus;

    private ExoPlayer player;
    private FeedCountDown feedCountDown;
    private AudioServiceCallbacks audioServiceCallbacks;
    private boolean isRestart = false;
    private Context context;
    /**
     * Passed to the metering check in onTracksChanged; cleared in onDestroy so the service does
     * not keep the activity after teardown.
     */
    private Activity mActivity;
    /**
     * Last remaining time from FeedCountDown.onTick, in milliseconds;
     * persistTimeOnSharedPreference writes it for the locked parent feed.
     */
    private long mPersistTime;
    /**
     * Taken from "key_save_search": "isSave" or "isSearch" choose the queue source, and "isSave"
     * also turns on the saved-list filtering in onTracksChanged.
     */
    private String saveSearchValue;
    private String mazIdIdentifier;
    /**
     * True when the "key_maz_id_feed" item is a saved-type MazId feed; it is treated like "isSave"
     * for filtering and is passed to every analytics call.
     */
    private boolean isMazIdFeedSaveType;
    /**
     * Cached notification artwork; set to null on setup and on each track change so
     * getCurrentLargeIcon loads the new item's image.
     */
    private Bitmap notificationBackground;
    private MediaSessionCompat mediaSession;
    private MediaSessionConnector mediaSessionConnector;
    private PlayerNotificationManager playerNotificationManager;
    /**
     * The last notification and id posted by PlayerNotificationManager, reused by the
     * startForeground calls in onStartCommand and on cancellation.
     */
    private Notification notificationGlobal;
    private int notificationIdGlobal;

    private DefaultTrackSelector trackSelector;
    private DataSource.Factory dataSourceFactory;
    private DefaultTrackSelector.Parameters trackSelectorParameters;


    /**
     * Keeps the service as its own context for the player, RememberSpot and notification builders
     * created later.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }


    /**
     * Called at the end of prepareAudioPlayer; releasePlayer and onDestroy unregister the same
     * receiver, so each new setup registers it again.
     */
    private void registerReciever() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("player_pause");
        intentFilter.addAction("player_kill");
        intentFilter.addAction("player_resume");
        intentFilter.addAction("player_state");
        LocalBroadcastManager.getInstance(AudioPlayerService.this).registerReceiver(receiver, intentFilter);
    }


    /**
     * Builds the queue, then a fresh ExoPlayer, notification manager and session for it. A
     * matching containerId overrides the passed index: with feed items [A,B,C,D] and containerId
     * C, the index becomes 2 and the queue becomes [C,D]. If nothing matches, the caller's index
     * is kept.
     */
    private void prepareAudioPlayer(Context context, String containerId, int currentPlayingIndex, String save_search) {
        if (AppUtils.isEmpty(save_search)) {
            // Without a container id or its parent feed, the method returns before any player is
            // built, so player stays null and the commands below do nothing.
            if (containerId == null) return;
            Menu parentMenu = AppFeedManager.getParent(containerId);
            if (parentMenu == null) return;
            // When the "key_maz_id_feed" item is a MazId feed, the queue comes from that feed's
            // items instead of the container's siblings and is cut by AudioUtil starting at the
            // matched index.
            Menu item = AppFeedManager.getItem(mazIdIdentifier);
            if (MazIdUtils.isMazIdFeedType(item, false)) {
                menus = MazIdUtils.getMazIdFeedItems(item);
                if (!AppUtils.isEmpty(menus)) {
                    for (int i = 0; i < menus.size(); i++) {
                        Menu menu = menus.get(i);
                        if (menu.getIdentifier().equals(containerId)) {
                            currentPlayingIndex = i;
                            break;
                        }
                    }
                    menus = AudioUtil.getSaveAudioMenus(menus, currentPlayingIndex);
                }
            } else {
                menus = AppFeedManager.getMenus(parentMenu.getIdentifier());
                if (!AppUtils.isEmpty(menus)) {
                    for (int i = 0; i < menus.size(); i++) {
                        Menu menu = menus.get(i);
                        if (menu.getIdentifier().equals(containerId)) {
                            currentPlayingIndex = i;
                            break;
                        }
                    }
                    // subList is a view of the feed's list, so it is copied into a new ArrayList
                    // before being kept as the queue.
                    List<Menu> set = menus.subList(currentPlayingIndex, menus.size());
                    menus = new ArrayList<>(set);
                }
            }
        } else {
            // Saved and search queues use the passed index as given; an unknown non-empty value
            // leaves menus as it was from a previous setup.
            if ("isSave".equalsIgnoreCase(save_search)) {
                menus = CachingManager.getSaveItemList();
                if (!AppUtils.isEmpty(menus)) {
                    menus = AudioUtil.getSaveAudioMenus(menus, currentPlayingIndex);
                }
            } else if ("isSearch".equalsIgnoreCase(save_search)) {
                menus = CachingManager.getSearchResult();
                if (!AppUtils.isEmpty(menus)) {
                    menus = AudioUtil.getSearchAudioMenus(menus, currentPlayingIndex);
                }
            }
        }

        // A new player is created on each call; onStartCommand releases the previous one first
        // when the old queue is not empty.
        RenderersFactory renderersFactory = ExoplayerUtil.buildRenderersFactory(this, false);
        dataSourceFactory = ExoplayerUtil.getDataSourceFactory(this);
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(this).build();
        DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
        trackSelector = new DefaultTrackSelector(this);
        trackSelector.setParameters(trackSelectorParameters);
        player = new ExoPlayer.Builder(this, renderersFactory)
                .setMediaSourceFactory(defaultMediaSourceFactory)
                .setTrackSelector(trackSelector).build();
        List<MediaItem> mediaItemList = new ArrayList<>();
        ArrayList<Menu> playableMenus = new ArrayList<>();
        // With a connection, both downloaded files and remote URLs are queued; without one, the
        // else branch queues downloaded files only.
        if (AppUtils.isInternetAvailableOnDevice()) {
            CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                    .setCache(DownloadUtil.getCache(context))
                    .setCacheReadDataSourceFactory(dataSourceFactory)
                    .setCacheWriteDataSinkFactory(null);
            if (!AppUtils.isEmpty(menus)) {
                for (Menu playableMenu : menus) {
                    if (!AppUtils.isEmpty(playableMenu.getContentUrl())) {
                        String urlString = playableMenu.getContentUrl();
                        // The extension is the text after the last '.', so an item with identifier
                        // 42 and URL ending "ep12.mp3" is looked up as Audios/42.mp3; a URL
                        // without a '.' yields the whole URL as the extension.
                        String extension = urlString.substring(urlString.lastIndexOf(".") + 1);
                        String fileName = "Audios" + File.separator + playableMenu.getIdentifier() + "." + extension;
                        File file = FileManager.getFileOnExternalDirectory(fileName);
                        // A file found under Audios/<identifier>.<ext> is played locally;
                        // otherwise the remote URL is streamed. Items with no content URL are
                        // dropped from both the player and menus.
                        if (file != null) {
                            // Only the MediaItem of this source is kept, and setMediaItems hands
                            // it to the player's own DefaultMediaSourceFactory.
                            MediaSource audioSource = (new ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                                    .createMediaSource(MediaItem.fromUri(Uri.fromFile(file))));
                            MediaItem mediaItem = audioSource.getMediaItem();
                            mediaItemList.add(mediaItem);
                        } else {
                            MediaItem mediaItem = new MediaItem.Builder().setUri(Uri.parse(playableMenu.getContentUrl())).build();
                            mediaItemList.add(mediaItem);
                        }
                        // Added in the same step as its media item, so playableMenus index i
                        // matches media item i.
                        playableMenus.add(playableMenu);
                    }
                }
            }
        } else {
            //Prepare offline data source
            if (!AppUtils.isEmpty(menus)) {
                // Offline, only downloaded files are queued, and items without a local file are
                // dropped from both the player and menus.
                CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                        .setCache(DownloadUtil.getCache(context))
                        .setCacheReadDataSourceFactory(dataSourceFactory);
                for (Menu playableMenu : menus) {
                    if (!AppUtils.isEmpty(playableMenu.getContentUrl())) {
                        String urlString = playableMenu.getContentUrl();
                        String extension = urlString.substring(urlString.lastIndexOf(".") + 1);
                        String fileName = "Audios" + File.separator + playableMenu.getIdentifier() + "." + extension;
                        File file = FileManager.getFileOnExternalDirectory(fileName);
                        if (file != null) {
                            MediaSource audioSource = (new ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                                    .createMediaSource(MediaItem.fromUri(Uri.fromFile(file))));
                            MediaItem mediaItem = audioSource.getMediaItem();
                            mediaItemList.add(mediaItem);
                            playableMenus.add(playableMenu);
                        }
                    }
                }
            }
        }
        // With nothing queued, menus stays as it was, so releasing the empty player still finds
        // an item.
        if (!playableMenus.isEmpty()) menus = playableMenus;

        // Passing true to setAudioAttributes makes ExoPlayer request and follow audio focus for
        // media playback.
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build();
        player.setAudioAttributes(audioAttributes, true);
        player.setMediaItems(mediaItemList);
        player.prepare();
        player.addListener(this);
        // Playback starts as soon as the player is ready; the application-wide flags record that
        // audio is playing and active.
        player.setPlayWhenReady(true);
        MyApplication.setIsAudioPlaying(true);
        MyApplication.setAudioPlay(true);
        //Log individual audio events
        if (!AppUtils.isEmpty(menus) && menus.size() > 0) {
            MyApplication.setIsLockedAudioPlaying(AudioUtil.isLocked(menus.get(0).getIdentifier()));
            AudioEventLogger.logMazInternalEvent(menus.get(0));
            updateViewCounter(menus.get(0));
            startTimeMetering(menus.get(0));
        }

        notificationBackground = null;
        //Notification Manager
        playerNotificationManager = new PlayerNotificationManager.Builder(context, 1, "playback_channel")
                .setMediaDescriptionAdapter(new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public String getCurrentContentTitle(@NonNull Player player) {
                        Menu menu = menus.get(player.getCurrentMediaItemIndex());
                        return menu != null ? menu.getTitle() : EMPTY;
                    }

                    @Nullable
                    @Override
                    public PendingIntent createCurrentContentIntent(@NonNull Player player) {
                        // The tap intent depends on whether the first queue entry is locked, not
                        // the current one; when locked it returns null and the notification has no
                        // tap action. Otherwise it opens MainActivity with the current item's
                        // identifier.
                        if (!AudioUtil.isLocked(menus.get(0).getIdentifier())) {
                            MyApplication.setIsAudioPlaying(player.getPlayWhenReady());
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("notificationIdentifier", menus.get(player.getCurrentMediaItemIndex()).getIdentifier());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            return PendingIntent.getActivity(getApplicationContext(), 0, intent, GenericUtilsKt.getFlagForPendingIntents(PendingIntent.FLAG_UPDATE_CURRENT));
                        }
                        return null;
                    }

                    @Nullable
                    @Override
                    public String getCurrentContentText(@NonNull Player player) {
                        return menus.get(player.getCurrentMediaItemIndex()).getSummary();
                    }

                    @Nullable
                    @Override
                    public Bitmap getCurrentLargeIcon(@NonNull Player player, @NonNull PlayerNotificationManager.BitmapCallback callback) {
                        if (notificationBackground == null) {
                            Menu menu = menus.get(player.getCurrentMediaItemIndex());
                            if (audioServiceCallbacks != null && menu != null) {
                                if (!Objects.equals(audioServiceCallbacks.getCurrentItemIdentifier(), menu.getIdentifier())) {
                                    CurrentAudio currentAudio = new CurrentAudio(menu.getIdentifier(), menu.getTitle(), menu.getImage(), menu.getImageAltTag(), AudioUtil.getDateLabel(menu));
                                    audioServiceCallbacks.setAudioModel(currentAudio);
                                }
                            }

                            if (menus != null && player.getCurrentMediaItemIndex() < menus.size() && AppUtils.isNotEmpty(menus.get(player.getCurrentMediaItemIndex()).getImage())) {
                                Glide.with(context).asBitmap()
                                        .load(menus.get(player.getCurrentMediaItemIndex()).getImage())
                                        .apply(new RequestOptions().override(600, 200)
                                                .placeholder(R.drawable.img_placeholder)
                                                .error(R.drawable.img_placeholder)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                                        .into(new CustomTarget<Bitmap>(600, 200) {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                notificationBackground = resource;
                                                callback.onBitmap(resource);
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {

                                            }

                                        });
                            }
                        }

                        return notificationBackground;
                    }

                })
                .setNotificationListener(new PlayerNotificationManager.NotificationListener() {
                    @Override
                    public void onNotificationPosted(int notificationId, Notification notification, boolean isOngoing) {
                        notificationIdGlobal = notificationId;
                        notificationGlobal = notification;
                        startForeground(notificationIdGlobal, notification);
                    }

                    @Override
                    public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                        Log.d(TAG, "onNotificationCancelled: ");
                        startForeground(notificationIdGlobal, notificationGlobal);
                        stopSelf();
                    }
                })
                .setChannelDescriptionResourceId(R.string.app_name)
                .setChannelNameResourceId(R.string.app_name)
                .build();
        // Controls and session are set up before the receiver is registered; with an empty queue
        // settingNotificationControls returns early and no player is attached to the notification.
        settingNotificationControls();
        registerReciever();

    }

    /**
     * Hides controls for a locked first item, attaches the player to the notification and creates
     * an active media session whose token is given to the notification. The MediaSessionConnector
     * is set up only on API level 30 (R) and above.
     */
    private void settingNotificationControls() {
        if (menus == null || menus.size() == 0) return;
        hideNotificationControllers(AudioUtil.isLocked(menus.get(0).getIdentifier()));
        playerNotificationManager.setPlayer(player);
        mediaSession = new MediaSessionCompat(context, "audio_player");
        mediaSession.setActive(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mediaSessionConnector = new MediaSessionConnector(mediaSession);
            // The metadata provider looks up the current menu, so the title and summary reported
            // to the session follow the track.
            Menu menu = menus.get(player.getCurrentWindowIndex());
            if (menu != null) {
                mediaSessionConnector.setMediaMetadataProvider(player -> {
                    Menu currentMenu = menus.get(player.getCurrentMediaItemIndex());
                    MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
                    builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentMenu.getTitle());
                    builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentMenu.getSummary());
                    return builder.build();
                });
            }

            mediaSessionConnector.setPlayer(player);
        }
        playerNotificationManager.setMediaSessionToken(mediaSession.getSessionToken());

    }

    /**
     * Next, previous and play/pause are shown only when the item is not locked; the stop action is
     * hidden in both cases.
     */
    private void hideNotificationControllers(boolean hide) {
        if (playerNotificationManager != null) {
            playerNotificationManager.setUseNextAction(!hide);
            playerNotificationManager.setUsePreviousAction(!hide);
            playerNotificationManager.setUseStopAction(false);
            playerNotificationManager.setUsePlayPauseActions(!hide);
        }
    }

    /**
     * Seeks to the saved position of the current item; a stored percentage of 1.0 or more counts
     * as finished and restarts at 0. Example: a saved 95 s at 0.4 seeks to 95000 ms, while 95 s at
     * 1.0 does not seek.
     */
    private void getRememberSpot() {
        if (player == null) return;
        RememberSpot rememberSpot = RememberSpot.getInstance(context);
        Menu menu = menus.get(player.getCurrentMediaItemIndex());
        float seconds = rememberSpot.getCurrentTimeInSeconds(menu);
        double percentage = rememberSpot.getPercentage(menu);
        if (percentage >= 1.0) {
            seconds = 0f;
        }
        if (seconds > 0) {
            seekAudio((long) (seconds * 1000));
        }
    }


    /**
     * Skipped with no player, with an index outside the queue, or, for a partial save, when the
     * position is 0 or less. A partial save stores position and player duration in seconds (90500
     * ms becomes 90.5); a complete save stores the full duration as both, then tells the screen
     * the item is done.
     */
    private void setRememberSpot(boolean isComplete, Menu menu) {
        if (player == null || (!isComplete && player.getCurrentPosition() <= 0) || menus.size() <= player.getCurrentMediaItemIndex())
            return;
        if (menu == null) {
            menu = menus.get(player.getCurrentMediaItemIndex());
        }
        RememberSpot rememberSpot = RememberSpot.getInstance(context);
        rememberSpot.setRememberSpotForItem(menu, (isComplete ? getFullDurationTime(menu) : player.getCurrentPosition()) / 1000f, (isComplete ? getFullDurationTime(menu) : player.getDuration()) / 1000f, menu.getIdentifier());
        if (isComplete && audioServiceCallbacks != null) {
            audioServiceCallbacks.completeItemProgress(menu.getIdentifier());
        }
    }

    /**
     * Uses the menu's duration string through AudioUtil when it has one, otherwise the player's
     * duration, which ExoPlayer reports as C.TIME_UNSET while unknown.
     */
    private long getFullDurationTime(Menu menu) {
        if (!AppUtils.isEmpty(menu) && !AppUtils.isEmpty(menu.getDuration())) {
            return AudioUtil.getTimeRemaining(menu.getDuration());
        }
        return player.getDuration();
    }


    /**
     * Also called directly from onStartCommand, onUnbind, onTaskRemoved, the kill broadcast and
     * onTracksChanged, so it can run more than once; releasePlayer nulls player, which makes later
     * runs skip the release and event logging.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        updateNotification();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // Runs with end events on, so tearing down mid-item logs the end and the percentage
        // played.
        releasePlayer(true);
        cancelFeedCountTimer();
        MyApplication.setAudioPlay(false);
        // Removes the foreground notification, then cancels every notification of the app, in a
        // try block so a failure there does not stop the teardown.
        stopForeground(true);
        stopSelf();
        try {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception e) {
            Log.d(TAG, "onDestroy: ");
        }
        if (notificationBackground != null) {
            notificationBackground = null;
        }
        mActivity = null;
    }

    /**
     * The resume spot, metering time and end events all read the player's position and index, so
     * they run before stop and release. Setting player to null afterwards turns the play, pause,
     * seek and speed helpers into no-ops.
     */
    private void releasePlayer(boolean triggerEvents) {
        setRememberSpot(false, null);
        if (mediaSession != null) mediaSession.release();
        if (player != null) {
            persistTimeOnSharedPreference(player.getCurrentMediaItemIndex());
            if (triggerEvents) {
                Menu menu = menus.get(player.getCurrentMediaItemIndex());
                // The third argument is true when the queue holds more than one item.
                AudioEventLogger.logAudioEndTimedEvent(menu, player.getCurrentMediaItemIndex(), menus.size() != 1, saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logAudioPlayedInPercentageEvent(menu, getPercentage(), saveSearchValue, isMazIdFeedSaveType);
            }
            player.setPlayWhenReady(false);
            player.removeListener(this);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            if (playerNotificationManager != null) {
                playerNotificationManager.setPlayer(null);
                playerNotificationManager = null;
            }
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return audioServiceBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int keyPlayer = intent.getIntExtra("key_player", -1);
            switch (keyPlayer) {
                case 100: // play
                    isRestart = intent.getBooleanExtra("key_restart", false);
                    // Play and pause re-promote the service with the last posted notification
                    // before changing playback.
                    startForeground(notificationIdGlobal, notificationGlobal);
                    playAudio();
                    break;
                case 101: // pause
                    isRestart = intent.getBooleanExtra("key_restart", false);
                    startForeground(notificationIdGlobal, notificationGlobal);
                    pauseAudio();
                    break;
                case 102: // skip relative to current position
                    int seek = intent.getIntExtra("key_skip", 0);
                    if (player != null) {
                        // Skip offset is relative, in milliseconds: at 30000 with key_skip -10000
                        // the player seeks to 20000.
                        seekAudio(player.getCurrentPosition() + seek);
                    }
                    break;
                case 103: // playback speed
                    float speed = intent.getFloatExtra("key_speed", 1);
                    speedAudio(speed);
                    break;
                case 104: // seek to percentage of duration
                    int seekPercent = intent.getIntExtra("key_seek", 0);
                    if (player != null) {
                        // Seek value is a percentage of the duration: 25 on a 200000 ms item seeks
                        // to 50000.
                        seekAudio((player.getDuration() * seekPercent) / 100);
                    }
                    break;
                case 105: // set up player
                    // Setup: reads the extras, releases the old player with end events when a
                    // queue exists, builds the new one, and invalidates the notification after one
                    // second on this thread's looper.
                    String identifier = intent.getStringExtra("key_identifier");
                    int position = intent.getIntExtra("key_position", 0);
                    saveSearchValue = intent.getStringExtra("key_save_search");
                    mazIdIdentifier = intent.getStringExtra("key_maz_id_feed");
                    Menu feedItem = AppFeedManager.getItem(mazIdIdentifier);
                    isMazIdFeedSaveType = MazIdUtils.isMazIdFeedTypeSave(feedItem);
                    if (menus != null && menus.size() > 0) {
                        releasePlayer(true);
                    }
                    prepareAudioPlayer(context, identifier, position, saveSearchValue);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateNotification();
                        }
                    }, 1000);
                    break;
                case 106:
                    isRestart = false;
                    break;
                case 107: // kill player
                    startForeground(notificationIdGlobal, notificationGlobal);
                    // The kill code runs the full teardown while the service object stays alive.
                    onDestroy();
                    break;
                case 108: // check player availability
                    startForeground(notificationIdGlobal, notificationGlobal);
                    isRestart = true;
                    // Sets isRestart and pushes the current item's model to the bound screen so a
                    // screen that rebinds can show it.
                    if (audioServiceCallbacks != null && player != null) {
                        // Reports the current item only while a player exists.
                        Menu menu1 = menus.get(player.getCurrentMediaItemIndex());
                        String identifier1 = menu1.getIdentifier();
                        String title = menu1.getTitle();
                        String image = menu1.getImage();
                        String imageAltTag = menu1.getImageAltTag();
                        String dateLabel = AudioUtil.getDateLabel(menu1);
                        CurrentAudio currentAudio = new CurrentAudio(identifier1, title, image, imageAltTag, dateLabel);
                        audioServiceCallbacks.setAudioModel(currentAudio);
                    }
                    break;
                case 109: // play next
                    // Moves to the start of the next queue item; getNextMediaItemIndex returns
                    // C.INDEX_UNSET (-1) at the end of the queue.
                    if (player != null && player.getNextMediaItemIndex() != -1) {
                        player.seekTo(player.getNextMediaItemIndex(), 0);
                    }
                    break;
            }


        }
        return START_STICKY;
    }

    /**
     * When the last client unbinds, playback is torn down through onDestroy.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        onDestroy();

        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        onDestroy();
    }

    /**
     * Exposes the service and the current player to bound clients; the player may be null between
     * releases and setups.
     */
    public class AudioServiceBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }

        public ExoPlayer getExoPlayerInstance() {
            return player;
        }
    }

    /**
     * PlaybackParameters(speed) changes speed with pitch left at 1.
     */
    private void speedAudio(float speed) {
        if (player != null) {
            PlaybackParameters playbackParameters = new PlaybackParameters(speed);
            player.setPlaybackParameters(playbackParameters);
        }
    }


    /**
     * Seeks within the current item, in milliseconds.
     */
    private void seekAudio(long seek) {
        if (player != null) {
            player.seekTo(seek);
        }
    }

    /**
     * Play and pause update both the player and the application flag, then redraw the notification
     * so its button matches.
     */
    private void playAudio() {
        if (player != null) {
            player.setPlayWhenReady(true);
            MyApplication.setIsAudioPlaying(true);
            updateNotification();
        }
    }

    private void pauseAudio() {
        if (player != null) {
            player.setPlayWhenReady(false);
            MyApplication.setIsAudioPlaying(false);
            updateNotification();
        }
    }

    private void updateNotification() {
        if (playerNotificationManager != null) {
            playerNotificationManager.invalidate();
        }
    }

    /**
     * Percent of the current item played, e.g. 45000 of 180000 ms gives 25; 0 when no player
     * exists.
     */
    private int getPercentage() {
        return player != null ? (int) (((float) player.getCurrentPosition() / (float) player.getDuration()) * 100F) : 0;
    }

    /**
     * Latest values from the two callbacks; each callback receives only one of them, so both are
     * kept to let either callback act on the pair.
     */
    boolean playWhenReady = false;
    int playbackStat = 0;

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        this.playWhenReady = playWhenReady;
        switch (playbackStat) {
            case Player.STATE_READY:
                if (audioServiceCallbacks != null) audioServiceCallbacks.getPlayerState(playWhenReady);
                if (!this.playWhenReady) {
                    stopForeground(false);
                    updateNotification();
                } else {
                    updateNotification();
                }
                if (player != null) {
                    MyApplication.setIsToBeResumed(playWhenReady);
                }
                break;
            case Player.STATE_BUFFERING:
                break;
            case Player.STATE_IDLE:
                break;
            case Player.STATE_ENDED:
                if (menus != null && menus.size() > 0) {
                    // The queue finished, so the last entry is the item that completed.
                    Menu menu = menus.get(menus.size() - 1);
                    setRememberSpot(true, null);
                    AudioEventLogger.logAudioEndTimedEvent(menu, menus.size() - 1, menus.size() != 1, saveSearchValue, isMazIdFeedSaveType);
                    AudioEventLogger.logAudioPlayedInPercentageEvent(menu, 100, saveSearchValue, isMazIdFeedSaveType);
                    // Released without end events because the end and the 100 percent events were
                    // just logged above.
                    releasePlayer(false);
                    if (audioServiceCallbacks != null) {
                        audioServiceCallbacks.removePlayerView(false);
                    }
                }
                break;
        }


    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        playbackStat = playbackState;
        switch (playbackState) {
            case Player.STATE_READY:
                if (audioServiceCallbacks != null) audioServiceCallbacks.getPlayerState(playWhenReady);
                if (!this.playWhenReady) {
                    stopForeground(false);
                    updateNotification();
                } else {
                    updateNotification();
                }
                if (player != null) {
                    MyApplication.setIsToBeResumed(playWhenReady);
                }

                break;
            case Player.STATE_BUFFERING:
                break;
            case Player.STATE_IDLE:
                break;
            case Player.STATE_ENDED:
                if (menus != null && menus.size() > 0) {
                    Menu menu = menus.get(menus.size() - 1);
                    setRememberSpot(true, null);
                    AudioEventLogger.logAudioEndTimedEvent(menu, menus.size() - 1, menus.size() != 1, saveSearchValue, isMazIdFeedSaveType);
                    AudioEventLogger.logAudioPlayedInPercentageEvent(menu, 100, saveSearchValue, isMazIdFeedSaveType);
                    releasePlayer(false);
                    if (audioServiceCallbacks != null) {
                        audioServiceCallbacks.removePlayerView(false);
                    }
                }

                break;
        }
    }

    @Override
    public void onTracksChanged(@NonNull Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
        Log.d(TAG, "onTracksChanged: ");
        if (menus == null) return;
        if (player == null) return;
        getRememberSpot();
        notificationBackground = null;
        Log.d("AudioSessionList", "onTracksChanged: " + player.getCurrentMediaItemIndex());
        // Reaching index n > 0 marks item n-1 as complete: at index 3, item 2 gets a full resume
        // spot and end events with previousIndex 2. In saved mode this is skipped when the save
        // list is non-empty and no longer holds that item.
        if (player.getCurrentMediaItemIndex() > 0) {
            Menu menu = menus.get(player.getCurrentMediaItemIndex() - 1);
            Log.d("AudioSessionList", "Menu: " + menu.getTitle());
            boolean isToSave = true;
            if (("isSave".equalsIgnoreCase(saveSearchValue) || isMazIdFeedSaveType)) {
                ArrayList<String> savedITems = CachingManager.getSaveList();
                if (!AppUtils.isEmpty(savedITems) && !savedITems.contains(menu.getIdentifier())) {
                    isToSave = false;
                }
            }
            if (isToSave) {
                setRememberSpot(true, menu);
                int previousIndex = player.getCurrentMediaItemIndex() - 1;
                AudioEventLogger.logAudioEndTimedEvent(menu, previousIndex, previousIndex != 0, saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logAudioPlayedInPercentageEvent(menu, 100, saveSearchValue, isMazIdFeedSaveType);
            }
        }
        //If Playing Save Item which is not saved
        if ("isSave".equalsIgnoreCase(saveSearchValue) || MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier))) {
            ArrayList<String> savedITems = CachingManager.getSaveList();
            if (!AppUtils.isEmpty(savedITems) && !savedITems.contains(menus.get(player.getCurrentMediaItemIndex()).getIdentifier())) {
                if (player.getNextMediaItemIndex() != -1) {
                    Menu previousMenu = player.getCurrentMediaItemIndex() > 0 ? menus.get(player.getCurrentMediaItemIndex() - 1) : null;
                    if (previousMenu != null && !AppUtils.isEmpty(savedITems) && savedITems.contains(previousMenu.getIdentifier())) {
                        setRememberSpot(true, previousMenu);
                        AudioEventLogger.logAudioEndTimedEvent(previousMenu, player.getCurrentMediaItemIndex() - 1, player.getCurrentMediaItemIndex() - 1 != 0, saveSearchValue, isMazIdFeedSaveType);
                        AudioEventLogger.logAudioPlayedInPercentageEvent(previousMenu, 100, saveSearchValue, isMazIdFeedSaveType);
                    }
                    player.seekTo(player.getNextMediaItemIndex(), 0);
                } else {
                    if (audioServiceCallbacks != null) {
                        audioServiceCallbacks.removePlayerView(false);
                    }
                    onDestroy();
                    return;
                }
            }
        }

        //If Item is changed Update view
        if (audioServiceCallbacks != null) {
            Menu menu = menus.get(player.getCurrentWindowIndex());
            // A TVOD app needs the item to be free or purchased; failing that, or failing the
            // metering check for a locked item, pauses, collapses the player view and returns
            // before the model update and start events.
            boolean allowPlayback = GenericUtilsKt.isItemFreeToWatch(menu) || GenericUtilsKt.isTvodItemPurchased(menu.getMenuAccess().getMenuAccessBundleModel());
            if (AppConstants.isTvodApp() && !allowPlayback) {
                pauseAudio();
                if (audioServiceCallbacks != null) {
                    audioServiceCallbacks.collapseFullPlayerView();
                }
                return;
            } else if (AudioUtil.isLocked(menu.getIdentifier()) && MeteringManager.isMeteringExist()) {
                if (!AudioUtil.isMeteringConditionVerify(mActivity, menu.getIdentifier(), player.getCurrentWindowIndex(), menu.getType())) {
                    pauseAudio();
                    if (audioServiceCallbacks != null) {
                        audioServiceCallbacks.collapseFullPlayerView();
                    }
                    return;
                }
            }
            String identifier = menu.getIdentifier();
            String title = menu.getTitle();
            String image = menu.getImage();
            String imageAltTag = menu.getImageAltTag();
            String dateLabel = AudioUtil.getDateLabel(menu);
            CurrentAudio currentAudio = new CurrentAudio(identifier, title, image, imageAltTag, dateLabel);
            audioServiceCallbacks.setAudioModel(currentAudio);
            // In saved mode, start events and the view count are recorded only for items still in
            // the saved list.
            if ("isSave".equalsIgnoreCase(saveSearchValue) || isMazIdFeedSaveType) {
                ArrayList<String> savedITems = CachingManager.getSaveList();
                if (!AppUtils.isEmpty(savedITems) && savedITems.contains(menu.getIdentifier())) {
                    AudioEventLogger.logAudioStartTimedEvent(menu, player.getCurrentMediaItemIndex(), player.getCurrentMediaItemIndex() != 0, saveSearchValue, isMazIdFeedSaveType);
                    AudioEventLogger.logScreenEvents(menu, saveSearchValue, isMazIdFeedSaveType);
                    updateViewCounter(menu);
                }
            } else {
                AudioEventLogger.logAudioStartTimedEvent(menu, player.getCurrentMediaItemIndex(), player.getCurrentMediaItemIndex() != 0, saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logScreenEvents(menu, saveSearchValue, isMazIdFeedSaveType);
                updateViewCounter(menu);
            }
        }

    }

    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        Player.Listener.super.onPlayerError(error);
        Log.e(TAG, "onPlayerError: ", error);
    }

    /**
     * Set by the bound screen; every use in this class checks it for null, since no screen may be
     * bound.
     */
    public void setCallbacks(AudioServiceCallbacks callbacks) {
        this.audioServiceCallbacks = callbacks;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }


    /**
     * Handles local broadcasts while a player is set up. Pause stores whether audio was playing so
     * it can be resumed later; kill without an identifier always tears down, and with one only
     * when it matches the current item; state records the resume flag.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "player_pause":
                        MyApplication.setIsToBeResumed(player.getPlayWhenReady());
                        pauseAudio();
                        if (audioServiceCallbacks != null) {
                            audioServiceCallbacks.getPlayerState(false);
                        }
                        break;
                    case "player_kill":
                        String keyIdentifiers = intent.getStringExtra("keyIdentifier");
                        //Kill the player if no identifier is given
                        if (AppUtils.isEmpty(keyIdentifiers)) {
                            if (audioServiceCallbacks != null) {
                                audioServiceCallbacks.removePlayerView(false);
                            }
                            onDestroy();
                            break;
                        }
                        if (keyIdentifiers.equalsIgnoreCase(menus.get(player.getCurrentMediaItemIndex()).getIdentifier())) {
                            if (audioServiceCallbacks != null) {
                                audioServiceCallbacks.removePlayerView(false);
                            }
                            onDestroy();
                        }
                        break;
                    case "player_state":
                        if (player != null) {
                            MyApplication.setIsToBeResumed(player.getPlayWhenReady());
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(@NonNull PlaybackParameters playbackParameters) {

    }


    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onTimelineChanged(@NonNull Timeline timeline, int reason) {

    }

    /**
     * View counts change only when metering exists, and the bound screen is then told to refresh
     * its metering display.
     */
    private void updateViewCounter(Menu menu) {
        if (MeteringManager.isMeteringExist()) {
            MeteringManager.updateViewCount(menu.getIdentifier());
            if (audioServiceCallbacks != null) {
                audioServiceCallbacks.updateViewMetering(menu);
            }
        }
    }

    /**
     * Resets the metering date, then starts a timed unlock countdown when the item is locked and
     * no metering exists.
     */
    private void startTimeMetering(Menu menu) {
        MeteringManager.resetDate(context);
        if (AudioUtil.isLocked(menu.getIdentifier())) {
            if (!MeteringManager.isMeteringExist()) {
                Menu menuParent = AppFeedManager.getParent(menu.getIdentifier());
                showCounterForLockedFeed(menuParent);
            }
        }
    }

    /**
     * Reads the parent feed's stored unlocked time. Locked or empty starts a new countdown of
     * getTimed() times 1000 ms (300 gives 300000) and stores it, or stores Locked when that is 0;
     * Expired does nothing; any other value is parsed as milliseconds left and the countdown
     * resumes from it.
     */
    private void showCounterForLockedFeed(Menu parentMenu) {
        if (AppUtils.isEmpty(parentMenu)) return;
        String unLockedTime = PersistentManager.getFeedUnLockedTime(parentMenu.getIdentifier());
        MenuAccess menuAccess = parentMenu.getMenuAccess();
        switch (unLockedTime) {
            case LOCKED:
            case EMPTY:
                if (menuAccess != null) {
                    long aLong = (long) (menuAccess.getTimed() * 1000);
                    if (aLong != 0) {
                        PersistentManager.setFeedUnLockedTime(parentMenu.getIdentifier(), String.valueOf(aLong));
                        // An existing timer is reused, and CountDownTimer.start restarts it with
                        // its original length rather than this value.
                        if (feedCountDown == null) {
                            feedCountDown = new FeedCountDown(aLong, 1000);
                        }
                        feedCountDown.start();
                    } else {
                        PersistentManager.setFeedUnLockedTime(parentMenu.getIdentifier(), LOCKED);
                    }
                }
                break;
            case EXPIRED:
                break;
            default:
                if (player != null && menus != null) {
                    GoogleAnalyaticHandler.meteringStartLogEvent(parentMenu, menus.get(player.getCurrentMediaItemIndex()));
                }

                // Long.valueOf throws NumberFormatException if the stored text is not a number.
                long aLong = Long.valueOf(unLockedTime);

                if (feedCountDown == null) {
                    feedCountDown = new FeedCountDown(aLong, 1000);
                }
                feedCountDown.start();
                break;
        }
    }

    /**
     * For a locked parent, stops the countdown and stores the last remaining time unless access
     * has expired. Example: a timer started at 300000 whose last tick was 120000 stores "120000",
     * and the next session's default branch counts down from 120000.
     */
    private void persistTimeOnSharedPreference(int windowIndex) {
        if (menus == null || menus.isEmpty()) return;
        if (windowIndex >= menus.size()) return;
        Menu menuParent = AppFeedManager.getParent(menus.get(windowIndex).getIdentifier());
        if (menuParent != null && menuParent.isLocked()) {
            cancelFeedCountTimer();
            if (!AppUtils.isExpired(menuParent, PurchaseHelper.getInstance())) {
                PersistentManager.setFeedUnLockedTime(menuParent.getIdentifier(), String.valueOf(mPersistTime));
            }
        }
    }

    /**
     * Ticks once a second; each tick stores the remaining milliseconds in mPersistTime.
     */
    private class FeedCountDown extends CountDownTimer {
        public FeedCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mPersistTime = millisUntilFinished;
        }

        @Override
        public void onFinish() {
            cancelFeedCountTimer();
            int index = 0;
            if (player != null && menus != null && !menus.isEmpty() && menus.size() > player.getCurrentMediaItemIndex()) {
                index = player.getCurrentMediaItemIndex();
                Menu menu = menus.get(index);
                Menu unLockedParent = AppFeedManager.getParent(menu.getIdentifier());
                PersistentManager.setFeedUnLockedTime(unLockedParent.getIdentifier(), EXPIRED);
                GoogleAnalyaticHandler.meteringExpiredLogEvent(menu);
            }
            pauseAudio();
            setRememberSpot(false, null);
            if (audioServiceCallbacks != null) {
                audioServiceCallbacks.collapseFullPlayerView();
                audioServiceCallbacks.lockPlayer(menus.get(index));
            }

        }
    }

    /**
     * Setting the field to null lets the next showCounterForLockedFeed build a timer with the
     * current stored length.
     */
    private void cancelFeedCountTimer() {
        if (feedCountDown != null) {
            feedCountDown.cancel();
            feedCountDown = null;
        }
    }
}
