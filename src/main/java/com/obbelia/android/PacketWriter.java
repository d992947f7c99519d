/*
 * Serializes one named event, with its string parameters and a timestamp, into a byte array using
 * DataOutputStream encoding.
 */
package com.obbelia.android;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

final class PacketWriter {
	private String name;
	private Map params;
	private long timestamp;

	/**
	 * ev is the timestamp written near the end of the packet.
	 */
	public PacketWriter(String name, Map params, long ev) {
		this.name = name;
		this.params = params;
		this.timestamp = ev;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public final byte[] toBytes() {
		DataOutputStream output = null;
		byte[] ret = null;
		
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			output = new DataOutputStream(out);
			output.writeUTF(name);
			// Layout: UTF name, short count, a UTF key and UTF value per parameter, then the
			// timestamp and a zero long. A null map writes count 0; {a=1} writes count 1 followed
			// by "a" and "1".
			if (params == null) {
				output.writeShort(0);
			} else {
				output.writeShort(params.size());
				for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					// Keys and values are cast to String, so other types throw ClassCastException;
					// each is passed through ObbeliaUtils.truncate with limit 255.
					output.writeUTF(ObbeliaUtils.truncate((String) entry.getKey(), 255));
					output.writeUTF(ObbeliaUtils.truncate((String) entry.getValue(), 255));
				}
			}
			output.writeLong(timestamp);
			output.writeLong(0L);
			output.flush();
			ret = out.toByteArray();
		} catch (IOException e) {
			ret = new byte[0];
		}
		finally {
			ObbeliaUtils.closeQuietly(output);
		}
		return ret;
	}
}
