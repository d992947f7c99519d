/*
 * Pairs a type byte with a fixed time value; toString prints them as "[time] type".
 */
package com.obbelia.android;

final class TimedMarker {
	private byte type;
	final long time;

	TimedMarker(byte type, long time) {
		this.type = type;
		this.time = time;
	}

	public final String toString() {
		return "[" + time + "] " + type;
	}
}
