package cc.velleto.communication;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the little-endian numbers of a VelletoBinaryPacket from a stream. It reads no byte ahead,
 * so a new one may wrap the same stream for each field.
 */
public class LittleEndianDataInputStream extends FilterInputStream {

	public LittleEndianDataInputStream(InputStream in) {
		super(in);
	}

	public int readUnsignedByte() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}

	public int readUnsignedShort() throws IOException {
		return readUnsignedByte() | readUnsignedByte() << 8;
	}

	public void readFully(byte[] data) throws IOException {
		new DataInputStream(in).readFully(data);
	}
}
