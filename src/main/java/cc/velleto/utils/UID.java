/*
 * Hands out increasing int ids starting at 1; reset() restarts them at 1.
 */
package cc.velleto.utils;

public class UID {

	private static int uid = 1;
	
	public synchronized static int get() {
		return uid++;
	}
	
	public static void reset() {
		uid = 1;
	}
	
}
