/*
 * Base event holding its type and the date given at construction. toString prints both, for
 * example Event{type=name, date=...}, since a DefaultEventType prints as its name.
 */
package com.valsafen.android.internal.event;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventType;

import strings.StringBuilderFactory;

import java.util.Date;

public class EventImpl<E extends Event> implements Event<E> {

	private final EventType<E> type;
	private final Date date;

	protected EventImpl(EventType<E> type, Date date) {
		this.type = type;
		this.date = date;
	}

	@Override
	public Date getDate() {
		return date;
	}

	@Override
	public EventType<E> getType() {
		return type;
	}

	@Override
	public String toString() {
		return StringBuilderFactory.create("Event{type=")
			.append(type)
			.append(", date=")
			.append(date)
			.append('}')
			.toString();
	}
}
