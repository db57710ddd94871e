/*
 * Holds a static registry for Velnodex events and registers the "sessionchanged" type, built with
 * VelnodexEventFactory.FACTORY, as SESSIONCHANGED.
 */
package com.valsafen.android.api.event.velnodex;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.EventTypeRegistry;
import com.valsafen.android.internal.event.DefaultEventType;
import com.valsafen.android.internal.event.velnodex.VelnodexEventFactory;
import velnodex.VelnodexManager;

public class VelnodexEventTypes {

    /**
     * Must stay declared above SESSIONCHANGED, because static fields initialize in textual order
     * and register() would otherwise run on a null registry.
     */
    private static final EventTypeRegistry<VelnodexEvent, VelnodexManager> registry = new EventTypeRegistry<>();

    public static EventTypeRegistry<VelnodexEvent, VelnodexManager> getRegistry() {
        return registry;
    }

    public static final EventType<SessionChangedEvent> SESSIONCHANGED = registry.register(
            new DefaultEventType<>("sessionchanged", VelnodexEventFactory.FACTORY)
    );

}
