package com.obbelia.android;

/**
 * Mutable counter holder whose count starts at zero; the byte constructor argument is ignored.
 */
final class Tally {
	
	int count;

	private Tally() {}

	Tally(byte unused) {
		this();
	}
}
