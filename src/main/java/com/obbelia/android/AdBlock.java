/*
 * Reads an ad block record from a DataInput, keeping only its leading type byte and consuming the
 * rest of its fixed layout so the stream ends up after the record.
 */
package com.obbelia.android;

import java.io.DataInput;
import java.io.IOException;

final class AdBlock extends Asset {
	
	byte type;

	AdBlock() {}

	AdBlock(DataInput input) throws IOException {
		type = input.readByte();
		
		input.readUTF();
		
		input.readLong();
		input.readLong();
		
		input.readUTF();
		// Each of the three UTF, unsigned short and int groups is read and dropped, in the order
		// the stream layout requires.
		input.readUnsignedShort();
		input.readInt();
		
		input.readUTF();
		input.readUnsignedShort();
		input.readInt();
		
		input.readUTF();
		input.readUnsignedShort();
		input.readInt();
	}
}
