/*
 * Holds one ad record read from a binary DataInput stream, keeping its id, name, expiry and cookie
 * bytes and reading past the other fields. toString prints the cookie as uppercase hex.
 */
package com.obbelia.android;

import java.io.DataInput;
import java.io.IOException;

final class Ad extends Asset {
	
	String name;
	long id;
	byte[] cookie;
	long expires;

	Ad() {}

	/**
	 * Fields must be read in exactly this order. Each discarded read still advances the stream, so
	 * the later fields stay aligned.
	 */
	Ad(DataInput input) throws IOException {
		id = input.readLong();
		
		input.readLong();
		name = input.readUTF();
		
		input.readUTF();
		expires = input.readLong();
		
		Long.valueOf(input.readLong());
		// The length is one unsigned byte, so the cookie is 0 to 255 bytes long. readFully throws
		// EOFException if the stream ends early.
		int cookieLength = input.readUnsignedByte();
		cookie = new byte[cookieLength];
		input.readFully(cookie);
	}

	public final String toString() {
		return "ad {id=" + id + ", name='" + name + "', cookie: '" + toHex(cookie) + "'}";
	}

	/**
	 * Writes two uppercase hex digits per byte, high nibble first: byte 0xA3 gives 'A' then '3'.
	 * The mask after the shift drops sign-extended bits, so negative bytes come out right.
	 */
	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			int tmp;
			
			tmp = ((bytes[i] >> 4) & 0xF);
			if (tmp < 10)
				sb.append((char)('0' + tmp));
			else
				sb.append((char)('A' + tmp - 10));

			tmp = (bytes[i] & 0xF);
			if (tmp < 10)
				sb.append((char)('0' + tmp));
			else
				sb.append((char)('A' + tmp - 10));
		}
		return sb.toString();
	}
}
