/*
 * Shared flag that ResultCallback sets; it is volatile so each thread reads the latest value.
 */
package com.obbelia.android;

final class ResultHolder {

	public volatile boolean ready = false;

}
