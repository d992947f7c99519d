/*
 * Keeps four static SparseArray tables keyed by int: request text, actions, protobuf ByteString
 * bodies and VelletoRequestQueue objects.
 */
package cc.velleto.utils;

import android.util.SparseArray;

import cc.velleto.communication.VelletoRequestQueue;

import com.google.protobuf.ByteString;

public class RequestsStorage {
	
	public static SparseArray<String> requests = new SparseArray<String>();
	
	public static SparseArray<String> actions = new SparseArray<String>();
	
	public static SparseArray<ByteString> proto_requests = new SparseArray<ByteString>();
	
	public static SparseArray<VelletoRequestQueue> queues = new SparseArray<VelletoRequestQueue>();
	
	/**
	 * Empties all four tables together, so no table keeps an entry for a key the others have
	 * dropped.
	 */
	public static void clear() {
		requests.clear();
		actions.clear();
		proto_requests.clear();
		queues.clear();
	}
	
}
