/*
 * Named event type that carries two things: the factory that turns a JS event's JSON into a Java
 * event, and the name of the JS processor function wrapped around its JS listener. Its name is
 * also its toString, which the JS glue quotes into scripts.
 */
package com.valsafen.android.internal.event;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventDispatcher;
import com.valsafen.android.api.event.EventType;

/**
 * There is no equals or hashCode override, so handler maps match types by identity; lookups by
 * name go through getType or EventTypeRegistry.
 */
public class DefaultEventType<E extends Event, D extends EventDispatcher> implements EventType<E> {
	
	private static final String STANDARD_JS_PROCESSOR_FUNC = "valsafenEventProcessors.std_processor";

	/**
	 * Public so callers can pass it to the three-argument constructor in place of the standard
	 * processor name.
	 */
	public static final String JS_EVENT_NULLIFIER_FUNC = "valsafenEventProcessors.empty_processor";
	
	private final String name;
	private final EventFactory<E, D> eventFactory;
	private final String jsEventProcessorFunc;

	public DefaultEventType(String name, EventFactory<E, D> eventFactory) {
		this(name, eventFactory, STANDARD_JS_PROCESSOR_FUNC);
	}
	
	public DefaultEventType(String name, EventFactory<E, D> eventFactory, String jsEventProcessorFunc) {
		this.name = name;
		this.eventFactory = eventFactory;
		this.jsEventProcessorFunc = jsEventProcessorFunc;
	}

	public EventFactory<E, D> getEventFactory(){
		return eventFactory;
	}
	public String getJsEventProcessorFunc() {
		return jsEventProcessorFunc;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

}
