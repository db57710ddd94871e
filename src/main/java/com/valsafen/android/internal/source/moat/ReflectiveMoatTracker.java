/*
 * Implements MoatInterface by reaching the Moat SDK only through reflection, building each class
 * name from a fixed package prefix plus the namespace. start must succeed first: it builds and
 * fills an SDK options object, starts the analytics singleton and keeps a factory. trackVideoAd
 * then creates a new video tracker from that factory and the stored options. dispatchEvent,
 * setPlayerVolume and stopTracking act on the tracker created last. Caught failures are logged
 * only when debug logging is enabled for MOAT_DEBUG_TAG; start and trackVideoAd report them as
 * false.
 */
package com.valsafen.android.internal.source.moat;

import android.app.Application;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.valsafen.android.api.source.analytics.MoatOptions;
import com.valsafen.android.internal.source.moat.reflection.AdEventKind;
import reflection.ReflectionException;
import reflection.ReflectionUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class ReflectiveMoatTracker implements MoatInterface {

    static final String MOAT_DEBUG_TAG = "MOAT_DEBUG_TAG";
    private final String namespace;
    private MoatOptions theoMoatOptions;
    private Object moatFactory;
    private Object videoTracker;

    ReflectiveMoatTracker(String namespace) {
        this.namespace = namespace;
    }

    /**
     * With namespace "x" and "MoatFactory" this gives com.moat.analytics.mobile.x.MoatFactory.
     */
    private String buildClassName(String className) {
        return "com.moat.analytics.mobile." + namespace + "." + className;
    }

    /**
     * Builds a new ReactiveVideoTrackerPlugin from the partner code through its public String
     * constructor, rethrowing checked reflection errors as ReflectionException so that callers
     * handle a single type.
     */
    private Object createTrackerPlugin(MoatOptions moatOptions) throws ReflectionException {
        final String reactiveVideoTrackerPlugin = buildClassName("ReactiveVideoTrackerPlugin");
        final Class<?> reactiveVideoTrackerPluginClass = ReflectionUtils.getClassForName(reactiveVideoTrackerPlugin);
        try {
            Constructor<?> declaredConstructor = reactiveVideoTrackerPluginClass.getConstructor(String.class);
            declaredConstructor.setAccessible(true);
            return declaredConstructor.newInstance(moatOptions.getPartnerCode());
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw new ReflectionException("Cannot create ReactiveVideoTrackerPlugin", e);
        }
    }

    @Override
    public void dispatchEvent(AdEventKind eventKind, int time) {
        // Each call resolves both classes again, converts the kind with MoatAdEventType.fromString
        // using the kind's value, and builds the event with the time as an Integer before passing
        // it to the current tracker.
        try {
            final Class<?> moatAdEventClass = ReflectionUtils.getClassForName(buildClassName("MoatAdEvent"));
            final Class<?> moatAdEventTypeClass = ReflectionUtils.getClassForName(buildClassName("MoatAdEventType"));
            final Object moatAdEventType = ReflectionUtils.callStaticMethod(moatAdEventTypeClass, "fromString", eventKind.getValue());
            final Constructor<?> constructor = moatAdEventClass.getConstructor(moatAdEventTypeClass, Integer.class);
            final Object moatAdEvent = constructor.newInstance(moatAdEventType, time);
            ReflectionUtils.callMethod(videoTracker, "dispatchEvent", moatAdEvent);
        } catch (ReflectionException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            if (Log.isLoggable(MOAT_DEBUG_TAG, Log.DEBUG)) {
                Log.d(MOAT_DEBUG_TAG, "Calling dispatchEvent() failed!", e);
            }
        }
    }

    @Override
    public void setPlayerVolume(double volume) {
        try {
            ReflectionUtils.callMethod(videoTracker, "setPlayerVolume", volume);
        } catch (ReflectionException e) {
            if (Log.isLoggable(MOAT_DEBUG_TAG, Log.DEBUG)) {
                Log.d(MOAT_DEBUG_TAG, "Calling setPlayerVolume() failed!", e);
            }
        }
    }

    @Override
    public boolean start(MoatOptions moatOptions, Application application) {
        // Stored before the reflective calls, because each trackVideoAd later uses these options
        // to build its tracker plugin.
        theoMoatOptions = moatOptions;

        // The factory is created only after the analytics singleton has started. A
        // ReflectionException or NullPointerException on the way returns false, which the caller
        // keeps as its running state.
        try {
            final Object moatOptionsValue = createMoatOptions(moatOptions);
            startAnalytics(moatOptionsValue, application);

            moatFactory = createMoatFactory();
            return true;
        } catch (ReflectionException e) {
            if (Log.isLoggable(MOAT_DEBUG_TAG, Log.DEBUG)) {
                Log.d(MOAT_DEBUG_TAG, "Calling start() failed! - ReflectionException", e);
            }
        } catch (NullPointerException e) {
            if (Log.isLoggable(MOAT_DEBUG_TAG, Log.DEBUG)) {
                Log.d(MOAT_DEBUG_TAG, "Calling start() failed! - NullPointerException", e);
            }
        }

        return false;
    }

    @Override
    public void stopTracking() {
        try {
            ReflectionUtils.callMethod(videoTracker, "stopTracking", null);
        } catch (ReflectionException e) {
            if (Log.isLoggable(MOAT_DEBUG_TAG, Log.DEBUG)) {
                Log.d(MOAT_DEBUG_TAG, "Calling stopTracking() failed!", e);
            }
        }
    }

    @Override
    public boolean trackVideoAd(Map<String, String> tags, int durationInMilliseconds, View playerView) {
        // Each call replaces the previous tracker with a new one. It returns the SDK's own result,
        // or false after a ReflectionException or NullPointerException.
        try {
            videoTracker = createCustomTracker(moatFactory, theoMoatOptions);
            return (boolean) ReflectionUtils.callMethod(videoTracker,
                    "trackVideoAd",
                    new Pair<>(Map.class, tags),
                    new Pair<>(Integer.class, durationInMilliseconds),
                    new Pair<>(View.class, playerView));
        } catch (ReflectionException e) {
            if (Log.isLoggable(MOAT_DEBUG_TAG, Log.DEBUG)) {
                Log.d(MOAT_DEBUG_TAG, "Calling trackVideoAd() failed! - ReflectionException", e);
            }
        } catch (NullPointerException e) {
            if (Log.isLoggable(MOAT_DEBUG_TAG, Log.DEBUG)) {
                Log.d(MOAT_DEBUG_TAG, "Calling trackVideoAd() failed! - NullPointerException", e);
            }
        }

        return false;
    }

    /**
     * Needs a public no-argument constructor; the three flags are copied into the
     * disableAdIdCollection, disableLocationServices and loggingEnabled fields.
     */
    private Object createMoatOptions(MoatOptions moatOptions) throws ReflectionException {
        final Class<?> moatOptionsClass = ReflectionUtils.getClassForName(buildClassName("MoatOptions"));
        try {
            Object moatOptionsValue = moatOptionsClass.newInstance();

            ReflectionUtils.setFieldValue(moatOptionsValue, "disableAdIdCollection", moatOptions.isAdIdCollectionDisabled());
            ReflectionUtils.setFieldValue(moatOptionsValue, "disableLocationServices", moatOptions.isLocationServicesDisabled());
            ReflectionUtils.setFieldValue(moatOptionsValue, "loggingEnabled", moatOptions.isLoggingEnabled());

            return moatOptionsValue;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new ReflectionException("Cannot create MoatOptions", e);
        }
    }

    private void startAnalytics(Object moatOptionsValue, Application application) throws ReflectionException {
        final Object moatAnalytics = ReflectionUtils.callStaticMethod(buildClassName("MoatAnalytics"), "getInstance", null);
        ReflectionUtils.callMethod(moatAnalytics, "start", moatOptionsValue, application);
    }

    private Object createMoatFactory() throws ReflectionException {
        return ReflectionUtils.callStaticMethod(buildClassName("MoatFactory"), "create", null);
    }

    /**
     * A new plugin is made on every call, so each tracked ad gets its own plugin and its own
     * tracker.
     */
    private Object createCustomTracker(Object moatFactory, MoatOptions moatOptions) throws ReflectionException {
        Object trackerPlugin = createTrackerPlugin(moatOptions);
        return ReflectionUtils.callFirstMethod(moatFactory, "createCustomTracker", trackerPlugin);
    }
}
