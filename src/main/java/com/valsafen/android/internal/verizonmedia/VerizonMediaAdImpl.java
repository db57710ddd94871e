/*
 * Holds one ad's data as received from the player and forwards its playback events. Each handle
 * method parses a JSON string into a typed ad event that targets this ad, then passes it and the
 * raw string to the shared dispatcher under getJsRef. Equality and hashing cover every data field
 * except the uid and the dispatcher, so two objects with the same content are equal even when
 * their uids differ. The ad list relies on this when it removes an ad with List.remove.
 */
package com.valsafen.android.internal.verizonmedia;

import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaAdEvent;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaAdEventTypes;
import com.valsafen.android.api.verizonmedia.ads.VerizonMediaAd;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.InternalEventDispatcher;
import com.valsafen.android.internal.event.verizonmedia.VerizonMediaAdEventImpl;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class VerizonMediaAdImpl implements VerizonMediaAd, InternalEventDispatcher<VerizonMediaAdEvent> {

	private AbstractJavaScriptEventDispatcher playerEventDispatcher;
	private int uid;
	private double startTime;
	private double endTime;
	private double duration;
	private String apiFramework;
	private String creative;
	private String mimeType;
	private double width;
	private double height;
	/**
	 * Maps each event name to a list of strings built by the factory. getEvents returns this same
	 * map, so changes made through it affect this ad.
	 */
	private HashMap<String, List<String>> events;
	/**
	 * Companion ads built recursively by the factory. getCompanions hands out a copy of this list.
	 */
	private List<VerizonMediaAdImpl> companions;
	private List<Object> extensions;
	/**
	 * Maps each parameter name to its value; maps built by the factory never hold null values.
	 */
	private HashMap<String, String> freewheel;

	/**
	 * Initializes a new instance of the {@link VerizonMediaAdImpl} class.
	 *
	 * @param playerEventDispatcher
	 *            The event dispatcher.
	 * @param uid
	 *            The unique identifier of JS VerizonMediaAd.
	 */
	VerizonMediaAdImpl(
			AbstractJavaScriptEventDispatcher playerEventDispatcher,
			int uid,
			double startTime,
			double endTime,
			double duration,
			String apiFramework,
			String creative,
			String mimeType,
			double width,
			double height,
			HashMap<String, List<String>> events,
			List<VerizonMediaAdImpl> companions,
			List<Object> extensions,
			HashMap<String, String> freewheel) {
		this.playerEventDispatcher = playerEventDispatcher;
		this.uid = uid;
		this.startTime = startTime;
		this.endTime = endTime;
		this.duration = duration;
		this.apiFramework = apiFramework;
		this.creative = creative;
		this.mimeType = mimeType;
		this.width = width;
		this.height = height;
		this.events = events;
		this.companions = companions;
		this.extensions = extensions;
		this.freewheel = freewheel;
	}

	@Override
	public <T extends VerizonMediaAdEvent> void addEventListener(EventType<T> type, EventListener<? super T> listener) {
		playerEventDispatcher.addEventListener(this, type, listener);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		VerizonMediaAdImpl that = (VerizonMediaAdImpl) o;

		// Double.compare is used instead of == so that NaN equals NaN and 0.0 differs from -0.0.
		// This matches how Objects.hash treats the boxed values in hashCode.
		if (Double.compare(that.startTime, startTime) != 0)
			return false;
		if (Double.compare(that.endTime, endTime) != 0)
			return false;
		if (Double.compare(that.duration, duration) != 0)
			return false;
		if (Double.compare(that.width, width) != 0)
			return false;
		if (Double.compare(that.height, height) != 0)
			return false;
		// Objects.equals counts two null values as equal and one null as unequal.
		if (!Objects.equals(apiFramework, that.apiFramework))
			return false;
		if (!Objects.equals(creative, that.creative))
			return false;
		if (!Objects.equals(mimeType, that.mimeType))
			return false;
		if (!Objects.equals(events, that.events))
			return false;
		// Companions are compared element by element with this same equals, so the check recurses
		// through nested companions.
		if (!Objects.equals(companions, that.companions))
			return false;
		if (!Objects.equals(extensions, that.extensions))
			return false;
		return Objects.equals(freewheel, that.freewheel);
	}

	@Override
	public String getApiFramework() {
		return apiFramework;
	}

	@Override
	public List<VerizonMediaAd> getCompanions() {
		// Returns a new list on each call, so callers cannot change this ad's own list. The ad
		// objects inside are shared.
		return new ArrayList<>(companions);
	}

	@Override
	public String getCreative() {
		return creative;
	}

	@Override
	public double getDuration() {
		return duration;
	}

	@Override
	public double getEndTime() {
		return endTime;
	}

	@Override
	public HashMap<String, List<String>> getEvents() {
		return events;
	}

	@Override
	public List<Object> getExtensions() {
		return extensions;
	}

	@Override
	public HashMap<String, String> getFreeWheelParameters() {
		return freewheel;
	}

	@Override
	public double getHeight() {
		return height;
	}

	@Override
	public String getJsRef() {
		// For uid 12 this gives verizonMediaAndroidClient.getAd(12).
		return "verizonMediaAndroidClient.getAd(" + uid + ")";
	}

	@Override
	public String getMimeType() {
		return mimeType;
	}

	@Override
	public AbstractJavaScriptEventDispatcher getPlayerEventDispatcher() {
		return playerEventDispatcher;
	}

	@Override
	public double getStartTime() {
		return startTime;
	}

	public int getUid() {
		return uid;
	}

	@Override
	public double getWidth() {
		return width;
	}

	public void handleAdBegin(String event) {
		// Builds the AD_BEGIN event with no JavaScript executor and this ad as target, then
		// dispatches it. The handlers below differ only in their event type.
		VerizonMediaAdEvent adEvent = VerizonMediaAdEventImpl.FACTORY.createEvent(null, (DefaultEventType) VerizonMediaAdEventTypes.AD_BEGIN, new SafeJsonObject(event).getInternalJSONObject(), this);
		playerEventDispatcher.handleEvent(getJsRef(), adEvent, event);
	}

	public void handleAdComplete(String event) {
		VerizonMediaAdEvent adEvent = VerizonMediaAdEventImpl.FACTORY.createEvent(null, (DefaultEventType) VerizonMediaAdEventTypes.AD_COMPLETE, new SafeJsonObject(event).getInternalJSONObject(), this);
		playerEventDispatcher.handleEvent(getJsRef(), adEvent, event);
	}

	public void handleAdEnd(String event) {
		VerizonMediaAdEvent adEvent = VerizonMediaAdEventImpl.FACTORY.createEvent(null, (DefaultEventType) VerizonMediaAdEventTypes.AD_END, new SafeJsonObject(event).getInternalJSONObject(), this);
		playerEventDispatcher.handleEvent(getJsRef(), adEvent, event);
	}

	public void handleAdFirstQuartile(String event) {
		VerizonMediaAdEvent adEvent = VerizonMediaAdEventImpl.FACTORY.createEvent(null, (DefaultEventType) VerizonMediaAdEventTypes.AD_FIRST_QUARTILE, new SafeJsonObject(event).getInternalJSONObject(), this);
		playerEventDispatcher.handleEvent(getJsRef(), adEvent, event);
	}

	public void handleAdMidpoint(String event) {
		VerizonMediaAdEvent adEvent = VerizonMediaAdEventImpl.FACTORY.createEvent(null, (DefaultEventType) VerizonMediaAdEventTypes.AD_MIDPOINT, new SafeJsonObject(event).getInternalJSONObject(), this);
		playerEventDispatcher.handleEvent(getJsRef(), adEvent, event);
	}

	public void handleAdThirdQuartile(String event) {
		VerizonMediaAdEvent adEvent = VerizonMediaAdEventImpl.FACTORY.createEvent(null, (DefaultEventType) VerizonMediaAdEventTypes.AD_THIRD_QUARTILE, new SafeJsonObject(event).getInternalJSONObject(), this);
		playerEventDispatcher.handleEvent(getJsRef(), adEvent, event);
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields that equals compares and leaves out uid, so equal ads always
		// share a hash code.
		return Objects.hash(startTime, endTime, duration, apiFramework, creative, mimeType, width, height, events, companions, extensions, freewheel);
	}

	@Override
	public <T extends VerizonMediaAdEvent> void removeEventListener(EventType<T> type, EventListener<? super T> listener) {
		playerEventDispatcher.removeEventListener(this, type, listener);
	}
}
