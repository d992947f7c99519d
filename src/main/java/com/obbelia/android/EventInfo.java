/*
 * Mutable holder for one event's name, timestamp, label and extra text; the byte constructor
 * argument is ignored.
 */
package com.obbelia.android;

final class EventInfo {
	
	String name;
	long timestamp;
	String label;
	String extra;

	private EventInfo() {}

	EventInfo(byte unused) {
		this();
	}
}
