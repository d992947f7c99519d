/*
 * Holds four process-wide, final SparseArray tables keyed by int, for request strings, raw request
 * bytes, actions and queue names.
 */
package cc.velleto.utils;

import android.util.SparseArray;

public class RequestStorage {
	public static final SparseArray<String> requests = new SparseArray<String>();
	
	public static final SparseArray<byte[]> proto_requests = new SparseArray<byte[]>();
	
	public static final SparseArray<String> actions = new SparseArray<String>();
	
	public static final SparseArray<String> queues = new SparseArray<String>();
}
