/*
 * In-process event dispatcher that keeps listeners per event type. dispatchEvent does not call
 * them within the call; it posts delivery to the looper of the thread that constructed the
 * dispatcher.
 */
package com.valsafen.android.internal.event;

import android.os.Handler;
import android.os.Looper;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseEventDispatcher<E extends Event> implements EventDispatcher<E> {

    private final Map<EventType<?>, List<EventListener<?>>> eventMap = new HashMap<>();
    private final Handler handler;

    public BaseEventDispatcher() {
        // Binds to the constructing thread's looper, so this must be constructed on a thread that
        // has one, such as the main thread.
        handler = new Handler(Looper.myLooper());
    }

    @Override
    public <T extends E> void addEventListener(EventType<T> type, EventListener<? super T> listener) {
        if (!eventMap.containsKey(type)) {
            // Copy-on-write lists let a listener remove itself or others during delivery without
            // breaking the loop in dispatchEvent. Adding the same listener twice keeps both
            // entries, so it is called twice.
            eventMap.put(type, new CopyOnWriteArrayList<>());
        }
        eventMap.get(type).add(listener);
    }

    public void dispatchEvent(final Event<?> event) {
        // The type is looked up only when the posted task runs, so listeners added or removed
        // between dispatch and delivery are already reflected.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (BaseEventDispatcher.this.eventMap.containsKey(event.getType())) {
                    for (EventListener<?> listener : BaseEventDispatcher.this.eventMap.get(event.getType())) {
                        ((EventListener) listener).handleEvent(event);
                    }
                }
            }
        });
    }

    public void removeAllEventListeners() {
        eventMap.clear();
    }

    @Override
    public <T extends E> void removeEventListener(EventType<T> type, EventListener<? super T> listener) {
        if (eventMap.containsKey(type)) {
            eventMap.get(type).remove(listener);
        }
    }
}
