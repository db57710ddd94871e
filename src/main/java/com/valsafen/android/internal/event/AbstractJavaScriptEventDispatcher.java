/*
 * Carries events raised in a JavaScript runtime to Java listeners and processors, grouped first by
 * the dispatcher's jsRef and then by event type. The first handler of either kind for a jsRef and
 * type installs a JS-side listener through addJsListener. Removing the last handler of both kinds
 * removes it through removeJsListener. Subclasses supply these JS calls. JS calls handleEvent with
 * a jsRef, a type name and JSON; the work moves to the main thread, is matched to a holder, turned
 * into an Event by the type's factory, and handed first to processors and then to listeners.
 */
package com.valsafen.android.internal.event;

import android.webkit.JavascriptInterface;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.ThreadUtils;
import com.valsafen.android.internal.util.json.exception.SafeJsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractJavaScriptEventDispatcher {

    protected final JavaScriptExecutor javaScript;

    /**
     * Maps each dispatcher's jsRef to its listeners per type, and the next map holds processors
     * the same way. The two are tracked apart but share one JS listener per jsRef and type.
     */
    protected final Map<String, DispatcherListenerMap<? extends Event, EventListener>> eventListenersMap;
    protected final Map<String, DispatcherListenerMap<? extends Event, EventProcessor>> eventProcessorsMap;

    //@formatter:on
    public AbstractJavaScriptEventDispatcher(JavaScriptExecutor javaScript) {
        this.javaScript = javaScript;
        eventListenersMap = new HashMap<>();
        eventProcessorsMap = new HashMap<>();
    }

    //=============================================================================================
    // Public interface
    //=============================================================================================

    public <E extends Event, D extends InternalEventDispatcher<? super E>> void addEventListener(D dispatcher, EventType<E> type, EventListener<? super E> listener) {
        addHandler(dispatcher, type, listener, eventListenersMap);
    }

    public <E extends Event, D extends InternalEventDispatcher<? super E>> void addEventProcessor(D dispatcher, EventType<E> type, EventProcessor processor) {
        addHandler(dispatcher, type, processor, eventProcessorsMap);
    }

    /**
     * Deliver an event from js to the java side.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void handleEvent(final String jsRef, final String typeName, final String jsonString) {
        // JavascriptInterface calls arrive on a thread other than the main one, so the lookup and
        // delivery are posted to the main thread, where the maps are used.
        ThreadUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // An event for a jsRef or type name with no registered Java handler is dropped
                // here.
                DispatcherListenerMap holder = findHandlerHolder(jsRef, typeName);
                if (holder == null) {
                    return;
                }
                // The holder keys are the type objects passed to addHandler, which treats them as
                // DefaultEventType too.
                DefaultEventType<?, ?> eventType
                        = (DefaultEventType<?, ?>) holder.getType(typeName);
                Event<?> event = createEvent(
                        eventType,
                        (InternalEventDispatcher<?>) holder.getDispatcher(),
                        jsonString
                );
                // createEvent returns null for an "undefined" payload, and the overload below
                // returns early on a null event.
                handleEvent(jsRef, event, jsonString);
            }
        });
    }

    public void removeAllEventListeners(InternalEventDispatcher dispatcher) {
        // Drops both kinds of handler for this dispatcher before clearing its JS listeners, so
        // later events for this jsRef find no holder.
        eventListenersMap.remove(dispatcher.getJsRef());
        eventProcessorsMap.remove(dispatcher.getJsRef());
        removeAllJsListeners(dispatcher.getJsRef());
    }

    public <E extends Event, D extends InternalEventDispatcher<? super E>> void removeEventListener(D dispatcher, EventType<E> type, EventListener<? super E> listener) {
        String jsRef = dispatcher.getJsRef();
        DispatcherListenerMap listenerHolder = eventListenersMap.get(dispatcher.getJsRef());
        DispatcherListenerMap<? extends Event, EventProcessor> processorHolder = eventProcessorsMap.get(dispatcher.getJsRef());
        // Returns early when no listener of this type exists, even if processors for it do.
        if (listenerHolder == null || !listenerHolder.hasListeners(type)) {
            return;
        }
        listenerHolder.removeListener(type, listener);
        // The JS listener stays while a processor for the same type remains, because both kinds
        // share one JS listener.
        if (!listenerHolder.hasListeners(type) && (processorHolder == null || !processorHolder.hasListeners(type))) {
            removeJsListener(jsRef, type);
        }
    }

    public <E extends Event, D extends InternalEventDispatcher<? super E>> void removeEventProcessor(D dispatcher, EventType<E> type, EventProcessor processor) {
        String jsRef = dispatcher.getJsRef();
        
        DispatcherListenerMap listenerHolder = eventListenersMap.get(dispatcher.getJsRef());
		DispatcherListenerMap processorHolder = eventProcessorsMap.get(dispatcher.getJsRef());
        if (processorHolder == null || !processorHolder.hasListeners(type)) {
            return;
        }
        processorHolder.removeListener(type, processor);
        
        // As in removeEventListener, the JS listener goes once neither kind is left for the type.
        if ((listenerHolder == null || !listenerHolder.hasListeners(type)) && !processorHolder.hasListeners(type)) {
			removeJsListener(jsRef, type);
        }
    }

    //=============================================================================================
    // Private implementation details
    //=============================================================================================

    private <E extends Event, D extends InternalEventDispatcher<? super E>, EH extends EventHandlerInterface<? extends Event>>
    void addHandler(D dispatcher, EventType<E> type, EH ehi, Map<String, DispatcherListenerMap<? extends Event, EH>> map) {
        String jsRef = dispatcher.getJsRef();
        // Creates the holder for a jsRef lazily, on its first handler.
        if (map.get(jsRef) == null) {
            map.put(jsRef, new DispatcherListenerMap<>(dispatcher));
        }
        // The check spans both maps and runs before the handler is stored. For example, adding a
        // listener and then a processor for the same type calls addJsListener only for the
        // listener.
        if (hasNoHandlers(dispatcher, type)) {
        	// first handler being added, add first js listener
        	addJsListener(jsRef, (DefaultEventType<?, ?>) type);
        }
		
		((DispatcherListenerMap) map.get(jsRef)).addListener(type, ehi);
    }

    protected abstract void addJsListener(String jsRef, DefaultEventType<?, ?> eventType);
    protected abstract void removeJsListener(String jsRef, EventType<?> type);
    protected abstract void removeAllJsListeners(String jsRef);

    public void handleEvent(String jsRef, Event event, String jsonString) {
        if (event == null) { // don't process invalid undefined events
            return;
        }

		// Processors run before listeners.
		DispatcherListenerMap processorHolder = eventProcessorsMap.get(jsRef);
		if (processorHolder != null) {
			// getListenersCopy returns a new list, empty for an unknown type, so a handler that
			// adds or removes handlers during delivery does not disturb this loop.
			processEvent(event, processorHolder.getListenersCopy(event.getType()), jsonString);
		}

		// Only notify event if there are listeners for the particular type.
		DispatcherListenerMap listenerHolder = eventListenersMap.get(jsRef);
		if (listenerHolder != null) {
			notifyListeners(event, listenerHolder.getListenersCopy(event.getType()));
		}
	}

    public void removeAllEventListeners() {
        // Keys are copied to an array first because entries are removed inside the loop. A jsRef
        // found in both maps gets removeAllJsListeners twice.
        String[] jsRefs = eventListenersMap.keySet().toArray(new String[0]);
        for (String jsRef : jsRefs) {
            eventListenersMap.remove(jsRef);
            removeAllJsListeners(jsRef);
        }
        jsRefs = eventProcessorsMap.keySet().toArray(new String[0]);
        for (String jsRef : jsRefs) {
            eventProcessorsMap.remove(jsRef);
            removeAllJsListeners(jsRef);
        }
    }

    private <E extends Event, D extends InternalEventDispatcher<? super E>>
    boolean hasNoHandlers(D dispatcher, EventType<E> type) {
        DispatcherListenerMap listenerHolder = eventListenersMap.get(dispatcher.getJsRef());
        DispatcherListenerMap processorHolder = eventProcessorsMap.get(dispatcher.getJsRef());
        return (listenerHolder == null || !listenerHolder.hasListeners(type))
                && (processorHolder == null || !processorHolder.hasListeners(type));
    }

    /**
     * Returns null if the input cannot be handled, or the constructed java Event object wrapping the
     * information in `jsonString`.
     */
    private Event createEvent(DefaultEventType<?, ?> eventType, InternalEventDispatcher<?> dispatcher, String jsonString) {
        // Only the exact text "undefined" yields no event. Any other text is parsed by
        // SafeJsonObject and passed, with this dispatcher's executor, to the type's factory.
        if ("undefined".equals(jsonString)) {
            return null;
        }
        return ((EventFactory) eventType.getEventFactory()).createEvent(
                javaScript,
                eventType,
                new SafeJsonObject(jsonString).getInternalJSONObject(),
                dispatcher);
    }

    protected DispatcherListenerMap findHandlerHolder(String jsRef, String typeName) {
    	// Because all events are sent over a single channel between java and js, look for flags indicating event processors
    	// in case there is no event listener but just a processor to be called.
        DispatcherListenerMap processorHolder = eventProcessorsMap.get(jsRef);
        // Either holder supplies the type object and dispatcher needed to build the event, and
        // handleEvent later consults both maps regardless of which one was found.
        if (processorHolder != null && processorHolder.getType(typeName) != null) {
            return processorHolder;
        }
        
        DispatcherListenerMap listenerHolder = eventListenersMap.get(jsRef);
        if (listenerHolder != null && listenerHolder.getType(typeName) != null) {
            return listenerHolder;
        }
        
        return null;
    }

    private <E extends Event> void notifyListeners(E event, List<EventListener<? super E>> listeners) {
        if (listeners == null) {
            return;
        }
        for (EventListener<? super E> listener : listeners) {
            listener.handleEvent(event);
        }
    }

    private <E extends Event> void processEvent(E event, List<EventProcessor<? super E>> processors, String jsonString) {
        if (processors == null) {
            return;
        }
        for (EventProcessor<? super E> processor : processors) {
            // Each processor gets its own newly parsed SafeJsonObject of the same JSON text.
            processor.handle(event, new SafeJsonObject(jsonString));
        }
    }

}
