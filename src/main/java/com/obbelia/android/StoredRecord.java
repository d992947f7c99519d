package com.obbelia.android;

import java.io.DataInput;
import java.io.IOException;

/**
 * A record deserialized from a DataInput.
 */
final class StoredRecord extends Asset {

	/**
	 * The raw payload bytes read from the input.
	 */
	private byte[]	payload;

	/**
	 * Id of the record.
	 */
	/* package */long	recordId;

	StoredRecord() {
	}
	/* package */StoredRecord(DataInput input) throws IOException {
		// Read order is fixed: a long id, two ints, a UTF string, then an int length followed by
		// that many bytes.
		recordId = input.readLong();
		// two ints and a string are read and discarded
		input.readInt();
		input.readInt();
		input.readUTF();
		// A negative length throws NegativeArraySizeException, and readFully throws EOFException
		// if fewer bytes remain.
		payload = new byte[input.readInt()];
		input.readFully(payload);
	}
}
