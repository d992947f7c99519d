/*
 * Lazily created singleton that keeps per-thread message times in a HashMap keyed by thread id.
 * The map is loaded from ThreadCacheStorage when the instance is first built, and each add is
 * written to both the map and the storage.
 */
package cc.velleto.utils;

import cc.velleto.models.ThreadCacheTime;
import cc.velleto.storage.ThreadCacheStorage;

import java.util.HashMap;

public class ThreadCache {

	private static ThreadCache instance;
	
	private HashMap<String, ThreadCacheTime> cache_messages = new HashMap<String, ThreadCacheTime>();

	private ThreadCache() {
		cache_messages = ThreadCacheStorage.load();
	}
	
	public static ThreadCache getInstance() {
		if (instance == null) {
			instance = new ThreadCache();
		}
		return instance;
	}
	
	public void addThreadCacheData(String thread_id, long last_message_time, long last_message_time_for_me) {
		ThreadCacheTime tct = new ThreadCacheTime();
		tct.last_message_time = last_message_time;
		tct.last_message_time_for_me = last_message_time_for_me;
		cache_messages.put(thread_id, tct);
		// Persisting alongside the in-memory put means the next load after a restart sees this
		// entry.
		ThreadCacheStorage.add(thread_id, tct);
	}
	
	public ThreadCacheTime getThreadCacheData(String thread_id) {
		ThreadCacheTime time = cache_messages.get(thread_id);

		if(time == null) {
			// On a miss, a fresh default ThreadCacheTime is returned but not put in the map, so
			// each miss yields a new object and changes to it are not kept.
			time = new ThreadCacheTime();
		}

		return time;
	}

}
