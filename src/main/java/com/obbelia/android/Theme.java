/*
 * Theme record read from a DataInput as a UTF name followed by two single bytes, a block id and a
 * theme id; toString prints all three.
 */
package com.obbelia.android;

import java.io.DataInput;
import java.io.IOException;

final class Theme extends Asset {
	
	private byte blockId;
	String name;
	private byte themeId;

	Theme() {
	}

	/**
	 * The read order is fixed: name, then blockId, then themeId.
	 */
	Theme(DataInput input) throws IOException {
		name = input.readUTF();
		blockId = input.readByte();
		themeId = input.readByte();
	}

	public final String toString() {
		return "{name: " + name + ", blockId: " + blockId + ", themeId: " + themeId + "}";
	}
}
