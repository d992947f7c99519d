/*
 * Holds an LRU image cache and four hash maps, all empty at construction. toString reports the
 * cache's entry count and each map's size and contents as a debug string.
 */
package com.obbelia.android;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class AdRegistry {
	
	/**
	 * Bounded by LruCache, which caps it at 100 entries.
	 */
	private LruCache images;
	private Map adBlocks;
	private Map adThemes;
	private Map adHooks;
	private Map auxMap;


	AdRegistry() {
		images = new LruCache();
		// a second cache is created and discarded
		new LruCache();
		adBlocks = new HashMap();
		adHooks = new HashMap();
		adThemes = new HashMap();
		auxMap = new HashMap();
	}

	@SuppressWarnings("rawtypes")
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("adImages (" + images.getEntries().size() + "),\n");
		sb.append("adBlock (" + adBlocks.size() + "):").append(",\n");
		// Keys are cast to String and values to Object[], so a non-array value makes this loop
		// throw ClassCastException.
		for (Iterator iterator = adBlocks.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			sb.append("\t" + (String) entry.getKey() + ": " + Arrays.toString((Object[])entry.getValue()));
		}
		sb.append("adHooks (" + adHooks.size() + "):" + adHooks).append(",\n");
		sb.append("adThemes (" + adThemes.size() + "):" + adThemes).append(",\n");
		sb.append("auxMap (" + auxMap.size() + "):" + auxMap).append(",\n");
		sb.append("}");
		return sb.toString();
	}
}
