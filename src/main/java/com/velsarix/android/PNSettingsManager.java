/*
 * A process-wide singleton over one private PreferenceStore. Each getter reads through to the
 * store, except the application config, which is decoded once and then held in memory. Several
 * methods are aliases, so the permission answer, the deletion flag and the token each sit under
 * one key but are read under several names. Subscriber status and enablement are never stored;
 * they are derived from the permission answer, the dismissed flag and the deletion flag. The event
 * queue is stored as one JSON array and rewritten whole on every save.
 */
package com.velsarix.android;

import android.content.Context;

import com.velsarix.android.enums.PNLogLevel;
import com.velsarix.android.enums.PNSettingsKey;
import com.velsarix.android.enums.PNSubscriberStatus;
import com.velsarix.android.extensions.JsonConverterKt;
import com.velsarix.android.models.PNApplicationConfig;
import com.velsarix.android.models.PNTrackedEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

/**
 * The SDK's persisted state: app key, identity, token, permission and deletion status, the cached
 * application config and the pending event queue, all in one preference file.
 */
public final class PNSettingsManager {
    private static final String FILE_NAME = "PNSettings";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PNSettingsManager instance;

    private final PreferenceStore preferences;
    /**
     * The in-memory copy of the stored config; it stays null until the first read or update and is
     * guarded by this object's lock.
     */
    private PNApplicationConfig cachedConfig;

    private PNSettingsManager(Context context) {
        // Uses the application context, so the singleton does not hold on to an activity.
        preferences = new PreferenceStore(context.getApplicationContext(), FILE_NAME, Context.MODE_PRIVATE);
    }

    public static PNSettingsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PNSettingsManager.class) {
                // The context passed in matters only on the first call; later callers get the same
                // instance whatever context they pass.
                if (instance == null) instance = new PNSettingsManager(context);
            }
        }
        return instance;
    }

    public PreferenceStore getPreferences() {
        return preferences;
    }

    /**
     * Stores the app key, makes sure an anonymous id exists and restores a persisted log level.
     */
    public void configure(String appKey) {
        preferences.setValue(PNSettingsKey.APP_ID.getKey(), appKey);
        // Called for its side effect: it creates and saves the id when one is missing.
        getAnonymousId();
        String level = preferences.getString(PNSettingsKey.LOG_LEVEL.getKey());
        if (level != null) {
            try {
                Logger.getInstance().setLogLevel(PNLogLevel.valueOf(level));
            } catch (IllegalArgumentException e) {
                // An unknown stored name is removed so it is not retried on every configure; the
                // logger keeps its current level.
                preferences.remove(PNSettingsKey.LOG_LEVEL.getKey());
            }
        }
    }

    /**
     * Created once as a random UUID and kept for the life of the install.
     */
    public synchronized String getAnonymousId() {
        // The method is synchronized, so two first calls cannot each create and save a different
        // id.
        String id = preferences.getString(PNSettingsKey.ANONYMOUS_ID.getKey());
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.setValue(PNSettingsKey.ANONYMOUS_ID.getKey(), id);
        }
        return id;
    }

    public String getUniquePNUserId() {
        return getAnonymousId();
    }

    public synchronized PNApplicationConfig getApplicationConfig() {
        // A config that fails to decode leaves the cache null, so decoding is retried on the next
        // call.
        if (cachedConfig == null) {
            String stored = preferences.getString(PNSettingsKey.APPLICATION_CONFIG.getKey());
            if (stored != null) {
                try {
                    cachedConfig = JsonConverterKt.getJson().decodeFromString(PNApplicationConfig.Companion.serializer(), stored);
                } catch (Exception e) {
                    Logger.getInstance().warn("[PNSettingsManager] Unable to read cached application config: " + e);
                }
            }
        }
        return cachedConfig;
    }

    public PNApplicationConfig applicationConfig() {
        return getApplicationConfig();
    }

    /**
     * Caches the config with its fetch time, and keeps its app id as the domain id sent with events.
     */
    public synchronized void updateApplicationConfig(PNApplicationConfig config) {
        // Setting the cache first means readers in this process see the new config without
        // decoding it.
        cachedConfig = config;
        preferences.setValue(PNSettingsKey.APPLICATION_CONFIG.getKey(),
                JsonConverterKt.getJson().encodeToString(PNApplicationConfig.Companion.serializer(), config));
        preferences.setValue(PNSettingsKey.DOMAIN_ID.getKey(), config.getAppId());
    }

    public Integer authorizationStatus() {
        // May return null, which getSubscriberStatus treats as no answer; the boolean getters
        // default to false instead.
        return preferences.getIntOrNull(PNSettingsKey.AUTHORIZATION_STATUS.getKey());
    }

    public Integer getAuthorizationStatus() {
        return authorizationStatus();
    }

    /**
     * The stored permission answer decides a pre-permission request without a prompt: 0 granted,
     * -1 denied, null still to be asked.
     */
    public Integer fcapMode() {
        return authorizationStatus();
    }

    /**
     * Granted (0) means subscribed and denied (-1) denied; otherwise a dismissed prompt counts as
     * dismissed, and anything else is not determined yet.
     */
    public PNSubscriberStatus getSubscriberStatus() {
        Integer status = authorizationStatus();
        // A stored 0 returns SUBSCRIBED even when the dismissed flag is set, while a stored 1
        // falls through to the dismissed check.
        if (status != null && status == 0) return PNSubscriberStatus.SUBSCRIBED;
        if (status != null && status == -1) return PNSubscriberStatus.DENIED;
        if (isDismissed()) return PNSubscriberStatus.DISMISSED;
        return PNSubscriberStatus.NOT_DETERMINED;
    }

    public boolean isSubscribed() {
        return getSubscriberStatus() == PNSubscriberStatus.SUBSCRIBED;
    }

    /**
     * The subscription is identified by its push token.
     */
    public String subscriberId() {
        // A blank token counts as none and yields null.
        return getHasToken() ? getToken() : null;
    }

    public boolean isDismissed() {
        return preferences.getBoolean(PNSettingsKey.IS_DISMISSED.getKey(), false);
    }

    public void setDismissed(boolean dismissed) {
        preferences.setValue(PNSettingsKey.IS_DISMISSED.getKey(), dismissed);
    }

    public void setPermissionDismissed(boolean dismissed) {
        setDismissed(dismissed);
    }

    public Integer getDismissalDuration() {
        return preferences.getIntOrNull(PNSettingsKey.DISMISSAL_DURATION.getKey());
    }

    public void setPermissionCheckPending(boolean pending) {
        preferences.setValue(PNSettingsKey.PERMISSION_CHECK_PENDING.getKey(), pending);
    }

    public String getToken() {
        return preferences.getString(PNSettingsKey.TOKEN.getKey());
    }

    public void setToken(String token) {
        preferences.setValue(PNSettingsKey.TOKEN.getKey(), token);
    }

    public boolean getHasToken() {
        String token = getToken();
        // Whitespace-only tokens count as missing, so "  " gives false.
        return token != null && !token.trim().isEmpty();
    }


    public boolean isTokenForCurrentAppProfileSynced() {
        return preferences.getBoolean(PNSettingsKey.TOKEN_SYNCED.getKey(), false);
    }

    public void setTokenForCurrentAppProfileSynced(boolean synced) {
        preferences.setValue(PNSettingsKey.TOKEN_SYNCED.getKey(), synced);
    }

    /**
     * Set once a user deletion request has been made, until it is reverted.
     */
    public boolean getUdrStatus() {
        return preferences.getBoolean(PNSettingsKey.UDR_STATUS.getKey(), false);
    }

    public boolean isUdrComplete() {
        return getUdrStatus();
    }

    public boolean isDeleted() {
        return getUdrStatus();
    }

    /**
     * A deleted subscriber is no longer tracked.
     */
    public boolean isTrackingDisabled() {
        // Deletion alone disables tracking; a denied or dismissed permission does not.
        return isDeleted();
    }

    /**
     * Enabled unless deleted, denied or dismissed.
     */
    public boolean isEnabled() {
        PNSubscriberStatus status = getSubscriberStatus();
        // With no permission answer and no dismissal the status is NOT_DETERMINED, which still
        // counts as enabled.
        return !isDeleted() && status != PNSubscriberStatus.DENIED && status != PNSubscriberStatus.DISMISSED;
    }

    private static KSerializer<List<PNTrackedEvent>> queueSerializer() {
        return BuiltinSerializersKt.ListSerializer(PNTrackedEvent.Companion.serializer());
    }

    public List<PNTrackedEvent> storedEventQueue() {
        String stored = preferences.getString(PNSettingsKey.EVENT_QUEUE.getKey());
        // A missing queue reads as a new, empty, mutable list rather than null.
        if (stored == null) return new ArrayList<>();
        try {
            return JsonConverterKt.getJson().decodeFromString(queueSerializer(), stored);
        } catch (Exception e) {
            Logger.getInstance().warn("[PNSettingsManager] Unable to read the stored event queue: " + e);
            // Unreadable JSON is logged and treated as empty; the bad value stays stored until the
            // next save overwrites it.
            return new ArrayList<>();
        }
    }

    public void saveTrackedEventQueue(PNTrackedEvent[] events) {
        // Replaces the whole stored queue; an empty array stores an empty JSON list, which reads
        // back as empty.
        preferences.setValue(PNSettingsKey.EVENT_QUEUE.getKey(),
                JsonConverterKt.getJson().encodeToString(queueSerializer(), Arrays.asList(events)));
    }
}
