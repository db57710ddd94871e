/*
 * Mirrors the player's list of ad breaks and tracks which break is currently playing. Add and
 * remove messages from the JavaScript side arrive as JSON strings. Each one is turned into a list
 * event whose ad break is taken from the event; the local list and the per-break processors are
 * then updated, and only after that is the event dispatched to listeners. For each added break,
 * three processors are registered for its begin, end and skip events. Begin sets currentAdBreak,
 * and end or skip clears it; getCurrentAdBreak and getCurrentAds read that field.
 */
package com.valsafen.android.internal.verizonmedia;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaAdBreakEvent;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaAdBreakEventTypes;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaAdBreakListEvent;
import com.valsafen.android.api.event.verizonmedia.VerizonMediaAdBreakListEventTypes;
import com.valsafen.android.api.verizonmedia.ads.VerizonMediaAdBreak;
import com.valsafen.android.api.verizonmedia.ads.VerizonMediaAdBreakList;
import com.valsafen.android.api.verizonmedia.ads.VerizonMediaAdList;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.EventProcessor;
import com.valsafen.android.internal.event.InternalEventDispatcher;
import com.valsafen.android.internal.event.verizonmedia.VerizonMediaAdBreakListEventImpl;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VerizonMediaAdBreakListImpl implements VerizonMediaAdBreakList, InternalEventDispatcher<VerizonMediaAdBreakListEvent> {

	/**
	 * The name of the player VerizonMedia ad break list JavaScript object.
	 */
	private static final String PLAYER_VERIZONMEDIA_ADBREAKLIST_JS = "player.verizonMedia.ads.adBreaks";

	private AbstractJavaScriptEventDispatcher playerEventDispatcher;
	private JavaScriptExecutor javaScript;
	/**
	 * Holds the breaks in the order their add events arrived; getItem indexes into this order.
	 */
	private List<VerizonMediaAdBreakImpl> adBreaks = new ArrayList<>();
	/**
	 * Null until a begin event fires for a registered break, and null again after an end or skip.
	 */
	private VerizonMediaAdBreakImpl currentAdBreak;

	/**
	 * Initializes a new instance of the {@link VerizonMediaAdBreakListImpl} class for
	 * a player instance.
	 *
	 * @param playerEventDispatcher
	 *            The event dispatcher.
	 * @param javaScript
	 *            The JavaScript executor.
	 */

	VerizonMediaAdBreakListImpl(AbstractJavaScriptEventDispatcher playerEventDispatcher,
								JavaScriptExecutor javaScript) {
		this.playerEventDispatcher = playerEventDispatcher;
		this.javaScript = javaScript;
	}

	@Override
	public <T extends VerizonMediaAdBreakListEvent> void addEventListener(EventType<T> type,
																			  EventListener<? super T> listener) {
		playerEventDispatcher.addEventListener(this, type, listener);
	}

	void handleRemoveAdBreak(String event) {
		// The event is built first because the break to remove comes from its payload. The list
		// and processors are updated before dispatch, so listeners already see the break gone.
		VerizonMediaAdBreakListEvent adBreakListEvent = VerizonMediaAdBreakListEventImpl.FACTORY.createEvent(null, (DefaultEventType) VerizonMediaAdBreakListEventTypes.REMOVE_ADBREAK, new SafeJsonObject(event).getInternalJSONObject(), this);
		VerizonMediaAdBreakImpl adBreakImpl = (VerizonMediaAdBreakImpl) adBreakListEvent.getAdBreak();
		// Matching is by uid rather than object identity, so the stored entry for the same break
		// is found whichever instance the event holds.
		removeAdBreakByUid(adBreakImpl.getUid());
		removeAdBreakProcessors(adBreakImpl);
		playerEventDispatcher.handleEvent(getJsRef(), adBreakListEvent, event);
	}

	@Override
	public AbstractJavaScriptEventDispatcher getPlayerEventDispatcher() {
		return playerEventDispatcher;
	}

	@Override
	public Iterator<VerizonMediaAdBreak> iterator() {
		// Copies the list so callers iterate over a snapshot. Adds or removes during iteration
		// neither throw ConcurrentModificationException nor change what the caller sees.
		return new ArrayList<VerizonMediaAdBreak>(adBreaks).iterator();
	}

	@Override
	public int length() {
		return adBreaks.size();
	}

	@Override
	public <T extends VerizonMediaAdBreakListEvent> void removeEventListener(EventType<T> type,
			EventListener<? super T> listener) {
		playerEventDispatcher.removeEventListener(this, type, listener);
	}

	void handleAddAdBreak(String event) {
		// Only this path hands the JavaScript executor to the event factory; the removal path
		// passes null.
		VerizonMediaAdBreakListEvent adBreakListEvent = VerizonMediaAdBreakListEventImpl.FACTORY.createEvent(javaScript, (DefaultEventType) VerizonMediaAdBreakListEventTypes.ADD_ADBREAK,
				new SafeJsonObject(event).getInternalJSONObject(), this);
		VerizonMediaAdBreakImpl adBreakImpl = (VerizonMediaAdBreakImpl) adBreakListEvent.getAdBreak();
		// Processors are registered before the break is stored and announced, so the break's
		// begin, end and skip events are tracked before any listener hears of it.
		addAdBreakProcessors(adBreakImpl);
		adBreaks.add(adBreakImpl);
		playerEventDispatcher.handleEvent(getJsRef(), adBreakListEvent, event);
	}

	@Override
	public VerizonMediaAdBreak getItem(int index) {
		// Like ArrayList.get, this throws IndexOutOfBoundsException for an index outside 0 to
		// length() - 1.
		return adBreaks.get(index);
	}

	private void removeAdBreakProcessors(VerizonMediaAdBreakImpl adBreakImpl) {
		// Removal must pass the same processor instances used in addAdBreakProcessors, so those
		// processors are kept as fields rather than created per call.
		playerEventDispatcher.removeEventProcessor(adBreakImpl, VerizonMediaAdBreakEventTypes.ADBREAK_BEGIN, adBreakBeginProcessor);
		playerEventDispatcher.removeEventProcessor(adBreakImpl, VerizonMediaAdBreakEventTypes.ADBREAK_END, adBreakEndProcessor);
		playerEventDispatcher.removeEventProcessor(adBreakImpl, VerizonMediaAdBreakEventTypes.ADBREAK_SKIP, adBreakSkipProcessor);
	}

	private void addAdBreakProcessors(VerizonMediaAdBreakImpl adBreakImpl) {
		playerEventDispatcher.addEventProcessor(adBreakImpl, VerizonMediaAdBreakEventTypes.ADBREAK_BEGIN, adBreakBeginProcessor);
		playerEventDispatcher.addEventProcessor(adBreakImpl, VerizonMediaAdBreakEventTypes.ADBREAK_END, adBreakEndProcessor);
		playerEventDispatcher.addEventProcessor(adBreakImpl, VerizonMediaAdBreakEventTypes.ADBREAK_SKIP, adBreakSkipProcessor);
	}

	VerizonMediaAdList getCurrentAds() {
		// Returns null when no break is current, so callers must check for null before using the
		// list.
		return currentAdBreak != null ? currentAdBreak.getAds() : null;
	}

	private void removeAdBreakByUid(int uid) {
		for (VerizonMediaAdBreakImpl adBreak : adBreaks) {
			if (adBreak.getUid() == uid) {
				// Breaking right after the removal stops the for-each loop from advancing its
				// iterator over the changed list, which would throw
				// ConcurrentModificationException. Only the first break with a matching uid is
				// removed.
				adBreaks.remove(adBreak);
				break;
			}
		}
	}

	/**
	 * Field initializers run before the constructor body, so these processors exist before any add
	 * or remove call uses them. The raw EventProcessor type passes in a plain Event, hence the
	 * cast.
	 */
	private EventProcessor adBreakBeginProcessor = new EventProcessor() {
		@Override
		public void handle(Event event, SafeJsonObject data) {
			VerizonMediaAdBreakEvent beginEvent = (VerizonMediaAdBreakEvent) event;
			currentAdBreak = (VerizonMediaAdBreakImpl) beginEvent.getAdBreak();
		}
	};

	private EventProcessor adBreakEndProcessor = new EventProcessor() {
		@Override
		public void handle(Event event, SafeJsonObject data) {
			// Clears the current break no matter which registered break sent the event.
			currentAdBreak = null;
		}
	};

	private EventProcessor adBreakSkipProcessor = new EventProcessor() {
		@Override
		public void handle(Event event, SafeJsonObject data) {
			currentAdBreak = null;
		}
	};

	VerizonMediaAdBreak getCurrentAdBreak() {
		return currentAdBreak;
	}

	@Override
	public String getJsRef() {
		// This reference is fixed, unlike the references of ad breaks and ads, which embed a uid.
		return PLAYER_VERIZONMEDIA_ADBREAKLIST_JS;
	}
}
