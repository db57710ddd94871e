/*
 * Represents one ad break on the Java side. It keeps the break's timing, skip offset and list of
 * ads, turns raw JSON strings from the JavaScript player into typed ad break events, and forwards
 * them to the shared player event dispatcher under the break's JavaScript reference. The uid ties
 * this object to its JavaScript counterpart: it builds getJsRef and the setSkipOffset call, and it
 * is handed to the owned ad list. The dispatcher is shared with that ad list and with the ad break
 * list that tracks these objects.
 */
package com.valsafen.android.internal.verizonmedia;

import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaAdBreakEvent;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaAdBreakEventTypes;
import com.valsafen.android.api.verizonmedia.ads.VerizonMediaAdBreak;
import com.valsafen.android.api.verizonmedia.ads.VerizonMediaAdList;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.InternalEventDispatcher;
import com.valsafen.android.internal.event.verizonmedia.VerizonMediaAdBreakEventImpl;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import java.util.List;

public class VerizonMediaAdBreakImpl implements VerizonMediaAdBreak, InternalEventDispatcher<VerizonMediaAdBreakEvent> {

	/**
	 * Shared dispatcher. Listeners added here are registered with this object as their target, and
	 * every handle method dispatches through it.
	 */
	private AbstractJavaScriptEventDispatcher playerEventDispatcher;
	private int uid;
	private double startTime;
	/**
	 * endTime and duration are boxed so they can be null. duration is replaced on each update
	 * event, while endTime keeps its constructor value.
	 */
	private Double endTime;
	private Double duration;
	private VerizonMediaAdListImpl ads;
	private double skipOffset;

	private JavaScriptExecutor javaScript;

	/**
	 * Initializes a new instance of the {@link VerizonMediaAdBreakImpl} class.
	 *
	 * @param playerEventDispatcher
	 *            The event dispatcher.
	 * @param uid
	 *            The unique identifier of JS VerizonMediaAdBreak.
	 */
	VerizonMediaAdBreakImpl(
			AbstractJavaScriptEventDispatcher playerEventDispatcher,
			int uid,
			double startTime,
			Double endTime,
			Double duration,
			List<VerizonMediaAdImpl> ads,
			double skipOffset,
	        JavaScriptExecutor javaScript) {
		this.playerEventDispatcher = playerEventDispatcher;
		this.uid = uid;
		this.startTime = startTime;
		this.endTime = endTime;
		this.duration = duration;
		// Wraps the plain list in an ad list keyed by this break's uid. That constructor also
		// registers the ad removal processor on the dispatcher, so each ad break gets its own
		// processor.
		this.ads = new VerizonMediaAdListImpl(playerEventDispatcher, uid, ads);
		this.skipOffset = skipOffset;
		this.javaScript = javaScript;
	}

	@Override
	public <T extends VerizonMediaAdBreakEvent> void addEventListener(EventType<T> type, EventListener<? super T> listener) {
		playerEventDispatcher.addEventListener(this, type, listener);
	}

	@Override
	public VerizonMediaAdList getAds() {
		return ads;
	}

	@Override
	public Double getDuration() {
		return duration;
	}

	@Override
	public Double getEndTime() {
		return endTime;
	}

	@Override
	public String getJsRef() {
		// For uid 7 this yields verizonMediaAndroidClient.getAdBreak(7), which is the source
		// reference the dispatcher receives for this break's events.
		return "verizonMediaAndroidClient.getAdBreak(" + uid + ")";
	}

	@Override
	public AbstractJavaScriptEventDispatcher getPlayerEventDispatcher() {
		return playerEventDispatcher;
	}

	@Override
	public double getSkipOffset() {
		return skipOffset;
	}

	@Override
	public double getStartTime() {
		return startTime;
	}

	public int getUid() {
		return uid;
	}

	public void handleAdBreakBegin(String event) {
		// Parses the raw JSON and builds an ADBREAK_BEGIN event with this break as target and no
		// JavaScript executor. It then hands the typed event and the original string to the
		// dispatcher. The end, skip and update handlers follow the same pattern with their own
		// event types.
		VerizonMediaAdBreakEvent adBreakEvent = VerizonMediaAdBreakEventImpl.FACTORY.createEvent(null, (DefaultEventType) VerizonMediaAdBreakEventTypes.ADBREAK_BEGIN, new SafeJsonObject(event).getInternalJSONObject(), this);
		playerEventDispatcher.handleEvent(getJsRef(), adBreakEvent, event);
	}

	public void handleAdBreakEnd(String event) {
		VerizonMediaAdBreakEvent adBreakEvent = VerizonMediaAdBreakEventImpl.FACTORY.createEvent(null, (DefaultEventType) VerizonMediaAdBreakEventTypes.ADBREAK_END, new SafeJsonObject(event).getInternalJSONObject(), this);
		playerEventDispatcher.handleEvent(getJsRef(), adBreakEvent, event);
	}

	public void handleAdBreakSkip(String event) {
		VerizonMediaAdBreakEvent adBreakEvent = VerizonMediaAdBreakEventImpl.FACTORY.createEvent(null, (DefaultEventType) VerizonMediaAdBreakEventTypes.ADBREAK_SKIP, new SafeJsonObject(event).getInternalJSONObject(), this);
		playerEventDispatcher.handleEvent(getJsRef(), adBreakEvent, event);
	}

	public void handleAdBreakUpdate(String event) {
		VerizonMediaAdBreakEvent updateAdBreakEvent = VerizonMediaAdBreakEventImpl.FACTORY.createEvent(null, (DefaultEventType) VerizonMediaAdBreakEventTypes.UPDATE_ADBREAK, new SafeJsonObject(event).getInternalJSONObject(), this);
		// also update the internal value, from the event's JSON
		this.duration = VerizonMediaAdBreaks.nullableDouble(new SafeJsonObject(event).getInternalJSONObject(), "duration");
		// The duration is assigned before dispatching, so listeners that call getDuration during
		// the update see the new value. It is read again from the same JSON string the event was
		// built from.
		playerEventDispatcher.handleEvent(getJsRef(), updateAdBreakEvent, event);
	}

	@Override
	public <T extends VerizonMediaAdBreakEvent> void removeEventListener(EventType<T> type, EventListener<? super T> listener) {
		playerEventDispatcher.removeEventListener(this, type, listener);
	}

	@Override
	public void setSkipOffset(double skipOffset) {
		// The local value is set first, so getSkipOffset reflects it at once; the player side is
		// told afterwards. For example, uid 3 and 5.0 produce
		// verizonMediaAndroidClient.setSkipOffset(3, 5.0), using Java's double-to-string text for
		// the number.
		this.skipOffset = skipOffset;
		javaScript.execute("verizonMediaAndroidClient.setSkipOffset(" + uid + ", " + skipOffset + ")");
	}
}
