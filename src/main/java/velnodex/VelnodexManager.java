/*
 * Implements the player's Velnodex API by forwarding session queries, teardown and new-source
 * handling to a VelnoDexSourcePreProcessor. The preprocessor receives this manager as its session
 * callback. Listeners are stored per event type, in lists created on first registration. When
 * onSessionInitDone is called, a SESSIONCHANGED event stamped with the current date goes to a
 * snapshot of that type's listeners.
 */
package velnodex;

import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.velnodex.SessionChangedEvent;
import com.valsafen.android.api.event.velnodex.VelnodexEvent;
import com.valsafen.android.api.event.velnodex.VelnodexEventTypes;
import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.velnodex.Velnodex;
import com.valsafen.android.internal.ads.velnodex.VelnoDexSourcePreProcessor;
import com.valsafen.android.internal.ads.velnodex.session.VelnoDexSessionCallback;
import com.valsafen.android.internal.event.InternalEventDispatcher;
import com.valsafen.android.internal.event.AbstractJavaScriptEventDispatcher;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.player.AsyncSourceChangePreProcessor;
import com.valsafen.android.internal.util.EventUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.velnodex.android.hls.analytic.Session;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Velnodex API for the player. Session work goes to the controller, and SESSIONCHANGED listeners
 * are kept here.
 */
public class VelnodexManager
        implements Velnodex, InternalEventDispatcher<VelnodexEvent>, AsyncSourceChangePreProcessor, VelnoDexSessionCallback {


  /**
   * Reference string returned by getJsRef.
   */
  private static final String PLAYER_VELNODEX_JS = "player.velnodex";
  private final VelnoDexSourcePreProcessor velnoDexController;
  private final AbstractJavaScriptEventDispatcher playerEventDispatcher;
  /**
   * Lists are created lazily by addEventListener and stay in the map after their last listener is
   * removed.
   */
  private final Map<EventType, ArrayList<EventListener>> listeners;
  private final JavaScriptExecutor javaScript;


  /**
   * The listener map is built before the controller, which receives this as its callback, so a
   * callback through it finds the map ready.
   */
  public VelnodexManager(
          final com.valsafen.android.internal.player.PlayerImpl player,
          final JavaScriptExecutor javaScript) {
    listeners = new HashMap<>();
    playerEventDispatcher = player.getPlayerEventDispatcher();
    this.javaScript = javaScript;
    velnoDexController = new VelnoDexSourcePreProcessor(player, javaScript, this);
  }

  /**
   * If putting the date fails, the event is still created with an empty data object.
   */
  private SessionChangedEvent createSessionChangedEvent() {
    JSONObject data = new JSONObject();
    try {
      data.put("date", EventUtils.createDateString(new Date()));
    } catch (JSONException ignored) {
      //no behaviour required
    }
    return com.valsafen.android.internal.event.velnodex.VelnodexEventFactory.FACTORY
            .createEvent(null, (DefaultEventType) VelnodexEventTypes.SESSIONCHANGED, data,
                    null);
  }

  /**
   * No duplicate check: registering the same listener twice stores it twice, and it is then called
   * twice per event.
   */
  @Override
  public <T extends VelnodexEvent> void addEventListener(
          EventType<T> eventType,
          EventListener<? super T> eventListener) {
    if (listeners.get(eventType) == null) {
      listeners.put(eventType, new ArrayList<>());
    }
    listeners.get(eventType).add(eventListener);
  }

  public void destroySession() {
    velnoDexController.destroySession();
  }

  @Override
  public Session getActiveSession() {
    return this.velnoDexController.getSession();
  }

  @Override
  public AbstractJavaScriptEventDispatcher getPlayerEventDispatcher() {
    return playerEventDispatcher;
  }

  @Override
  public String getJsRef() {
    return PLAYER_VELNODEX_JS;
  }

  @Override
  public void handleNewSource(
          SourceDescription source,
          RequestCallback<SourceDescription>
                  requestCallback) {
    // Passes the source and callback to the controller unchanged.
    velnoDexController.handleNewSource(source, requestCallback);
  }

  @Override
  public void onSessionInitDone(Session.State sessionState) {
    // The event is built only when a SESSIONCHANGED listener exists, and the loop walks a copy so
    // listeners adding or removing themselves in handleEvent do not disturb the iteration.
    ArrayList<EventListener> arrayList = this.listeners.get(VelnodexEventTypes.SESSIONCHANGED);
    if (arrayList != null && arrayList.size() > 0) {
      SessionChangedEvent event = createSessionChangedEvent();
      for (EventListener eventListener : new ArrayList<EventListener>(arrayList)) {
        eventListener.handleEvent(event);
      }

    }
  }

  @Override
  public <T extends VelnodexEvent> void removeEventListener(
          EventType<T> eventType,
          EventListener<? super T> eventListener) {
    // Removes one occurrence of the listener; an unknown type or a listener never added changes
    // nothing.
    List list = listeners.get(eventType);
    if (list != null) {
      list.remove(eventListener);
    }
  }
}
