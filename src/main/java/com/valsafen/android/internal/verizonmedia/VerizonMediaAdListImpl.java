/*
 * Holds the ads of one ad break and keeps that list in step with ad removals reported by the
 * player. On the player side it is reached through its owning break's uid. The constructor
 * registers a processor for REMOVE_AD events targeting this list, and that processor is the only
 * code here that changes the list. handleRemoveAd only builds the event and passes it to the
 * dispatcher.
 */
package com.valsafen.android.internal.verizonmedia;

import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaAdListEvent;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaAdListEventTypes;
import com.valsafen.android.api.verizonmedia.ads.VerizonMediaAd;
import com.valsafen.android.api.verizonmedia.ads.VerizonMediaAdList;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventProcessor;
import com.valsafen.android.internal.event.InternalEventDispatcher;
import com.valsafen.android.internal.event.verizonmedia.VerizonMediaAdListEventImpl;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VerizonMediaAdListImpl implements VerizonMediaAdList, InternalEventDispatcher<VerizonMediaAdListEvent> {

	private AbstractJavaScriptEventDispatcher playerEventDispatcher;
	/**
	 * Uid of the owning ad break, not of an ad; it is used only to build the JS reference.
	 */
	private int adBreakUid;
	/**
	 * The list passed in is stored as-is rather than copied, so the processor's removals change
	 * that same list object.
	 */
	private List<VerizonMediaAdImpl> ads;

	/**
	 * Initializes a new instance of the {@link VerizonMediaAdListImpl} class.
	 *
	 * @param playerEventDispatcher
	 *            The event dispatcher.
	 * @param adBreakUid
	 *            The unique identifier of the JS ad break that owns this list.
	 */
	VerizonMediaAdListImpl(
			AbstractJavaScriptEventDispatcher playerEventDispatcher,
			int adBreakUid,
			List<VerizonMediaAdImpl> ads) {
		this.playerEventDispatcher = playerEventDispatcher;
		this.adBreakUid = adBreakUid;
		this.ads = ads;
		// Registered in the constructor so removals are tracked from the moment the list exists;
		// nothing here unregisters it.
		addRemoveAdProcessor();
	}

	@Override
	public <T extends VerizonMediaAdListEvent> void addEventListener(EventType<T> type, EventListener<? super T> listener) {
		playerEventDispatcher.addEventListener(this, type, listener);
	}

	@Override
	public String getJsRef() {
		// For ad break uid 4 this gives verizonMediaAndroidClient.getAdBreak(4).ads.
		return "verizonMediaAndroidClient.getAdBreak(" + adBreakUid + ").ads";
	}

	@Override
	public AbstractJavaScriptEventDispatcher getPlayerEventDispatcher() {
		return playerEventDispatcher;
	}

	public void handleRemoveAd(String event) {
		// No ad is removed here. The event goes to the dispatcher, and the list changes only
		// through the processor registered in the constructor.
		VerizonMediaAdListEvent adListEvent = VerizonMediaAdListEventImpl.FACTORY.createEvent(null, (DefaultEventType) VerizonMediaAdListEventTypes.REMOVE_AD, new SafeJsonObject(event).getInternalJSONObject(), this);
		playerEventDispatcher.handleEvent(getJsRef(), adListEvent, event);
	}

	@Override
	public Iterator<VerizonMediaAd> iterator() {
		// Iterates over a snapshot copy, so a removal during iteration neither throws nor changes
		// what the caller sees.
		return new ArrayList<VerizonMediaAd>(ads).iterator();
	}

	@Override
	public int length() {
		return ads.size();
	}

	@Override
	public <T extends VerizonMediaAdListEvent> void removeEventListener(EventType<T> type, EventListener<? super T> listener) {
		playerEventDispatcher.removeEventListener(this, type, listener);
	}

	private void addRemoveAdProcessor() {
		playerEventDispatcher.addEventProcessor(this, VerizonMediaAdListEventTypes.REMOVE_AD, new EventProcessor<VerizonMediaAdListEvent>() {
			@Override
			public void handle(VerizonMediaAdListEvent event, SafeJsonObject data) {
				VerizonMediaAdImpl ad = (VerizonMediaAdImpl) event.getAd();
				// List.remove uses equals, which ignores uid, so this removes the first ad with
				// matching content. An ad not in the list leaves it unchanged.
				ads.remove(ad);
			}
		});
	}

	@Override
	public VerizonMediaAd getItem(int index) {
		// Like ArrayList.get, this throws IndexOutOfBoundsException for an index outside 0 to
		// length() - 1.
		return ads.get(index);
	}
}
