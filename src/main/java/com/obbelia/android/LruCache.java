/*
 * Access-ordered cache capped at maxSize entries and backed by LruMap, which evicts the least
 * recently used entry. getEntries returns a snapshot list of the current entries.
 */
package com.obbelia.android;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

final class LruCache {
	int maxSize;
	private LinkedHashMap cache;
	
	LruCache() {
		maxSize = 100;
		// 100 / 0.75 rounds up to 134, plus one gives 135, so 100 entries stay below the map's
		// resize threshold.
		int capacity = (int)Math.ceil((double)maxSize / 0.75) + 1;
		cache = new LruMap(this, capacity);
	}

	/**
	 * Copies the entry set into a new list while holding this object's lock.
	 */
	final synchronized List getEntries() {
		return new ArrayList<Object>(cache.entrySet());
	}
}
