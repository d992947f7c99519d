/*
 * LinkedHashMap in access order whose eviction limit is read from the owning LruCache.
 */
package com.obbelia.android;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
final class LruMap extends LinkedHashMap {

	private LruCache owner;

	LruMap(LruCache cache, int size) {
		super(size, 0.75f, true);
		owner = cache;
	}
	
	@Override
	protected final boolean removeEldestEntry(Map.Entry entry) {
		// Checked after each insertion. Once size exceeds owner.maxSize, for example 101 against
		// the default 100, the least recently accessed entry is removed.
		return size() > owner.maxSize;
	}
}
