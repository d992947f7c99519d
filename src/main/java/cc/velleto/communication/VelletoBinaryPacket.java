/*
 * Frames one packet on the wire: a header byte, an optional uid, an optional length and then the
 * body. The header packs a response flag, a two-bit uid size code, a two-bit length size code and
 * a blocking flag. write() chooses the smallest size for the uid and length and records it in the
 * header, and both read() overloads decode those codes to know how many bytes follow. Multi-byte
 * integers are assembled low byte first.
 */
package cc.velleto.communication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.jboss.netty.buffer.ChannelBuffer;

public class VelletoBinaryPacket {
	/**
	 * Only TYPE_RESPONSE has its own header bit; request and command are told apart on reading by
	 * whether a uid is present.
	 */
	public final static int TYPE_REQUEST = 0; 
	public final static int TYPE_RESPONSE = 1;
	public final static int TYPE_COMMAND = 2;

	// TYPE_COMMAND (request has no ID)
	private int uid;
	/**
	 * Holds the payload; after either read() it is an empty array rather than null when the length
	 * is 0.
	 */
	private byte[] body;
	private int packetType;
	private boolean blocking = false;

	public VelletoBinaryPacket()
	{		
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}	

	public void setPacketType(int packetType) {
		this.packetType = packetType;
	}

	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}

	/**
	 * For the response we should know request id to whom this response belongs
	 * For commands packetId is not written
	 * 
	 * @param pck_type type of the packet - request, response or command
	 * @param uid packet id
	 * @param body - body of the sending packet
	 */
	public VelletoBinaryPacket(int pck_type, int uid, byte[] body, boolean blocking)
	{
		this.uid = uid;
		this.body = body;
		this.packetType = pck_type;		
		this.blocking = blocking;
		
	}
	
	/**
	 * Returns the same value as getUid.
	 */
	public int getPacketId() {
		return uid;
	}

	public byte[] getBody() {
		return body;
	}
	
	public int getPacketType() {
		return packetType;
	}

	public boolean isBlocking() {
		return blocking;
	}

	/**
	 * Masks to 0..255, so a byte of -56 becomes 200.
	 */
	public static int unsignedByteToInt(byte b) {
		return (int) b & 0xff;
	}

	public void read ( InputStream istream ) throws IOException, SocketException, SocketTimeoutException{		

		// determine types and offsets from modificator byte
		byte[] modificator_array = new byte[1];

		// One header byte; end of stream (-1) is turned into an IOException.
		int b = istream.read(modificator_array);

		if(b == -1) {			
			throw new IOException("-1 bytes read");
		}			

		int modificator = unsignedByteToInt(modificator_array[0]);

		// Header layout: bit 7 is the response flag, bits 6-5 the uid size code, bits 4-3 the
		// length size code and bit 2 the blocking flag.
		int uid_mod = (Integer.parseInt("01100000",2) & modificator) >> 5;
		// (1 << code) >> 1 maps codes 0, 1, 2 and 3 to 0, 1, 2 and 4 bytes; for example, code 3
		// gives 8 >> 1 = 4.
		int uid_size = (1 << uid_mod) >> 1;	

		int length_mod = (Integer.parseInt("00011000",2) & modificator)  >> 3;
		int length_size = (1 << length_mod) >> 1;

		// The response bit wins; otherwise a packet with a uid is a request and one without is a
		// command. A request whose uid is 0 is written with uid size 0 and so reads back as a
		// command.
		if(( Integer.parseInt("10000000",2) & modificator  ) > 0){			
			packetType = TYPE_RESPONSE;
		} else {			
			if(uid_size > 0){
				packetType = TYPE_REQUEST;
			} else {
				packetType = TYPE_COMMAND;
			}			
		}

		// read blocking flag
		blocking = (Integer.parseInt("00000100", 2) & modificator) > 0;

		// With size 0 nothing is read and uid becomes 0.
		uid = _read_int(istream, uid_size);

		int length = _read_int(istream, length_size);

		if(length > 0){
			// grow the body only as bytes actually arrive
			byte[] chunk = new byte[Math.min(length, 8192)];
			ByteArrayOutputStream body_stream = new ByteArrayOutputStream(chunk.length);
			int remaining = length;
			// remaining counts down by whatever each read returns. For a length of 20000, chunks
			// are at most 8192 bytes, so reads of 8192, 8192 and 3616 finish the loop, fewer if
			// the stream returns less. A stream that ends early raises IOException.
			while(remaining > 0) {
				int n = istream.read(chunk, 0, Math.min(remaining, chunk.length));
				if(n == -1) {
					throw new IOException("-1 bytes read");
				}
				body_stream.write(chunk, 0, n);
				remaining -= n;
			}
			this.body = body_stream.toByteArray();
		} else {
			this.body = new byte[]{};
		}		
	}

	public void write ( ChannelBuffer buffer ) throws IOException{

		int uid_size = 0;
		int length_size = 0;

		// Worked example: a response with uid 300 and a 10-byte body gives uid size 2 (code 2,
		// 0x40), length size 1 (code 1, 0x08) and the response bit 0x80, so the header is 0xC8. It
		// is followed by 0x2C 0x01, then 0x0A, then the body.
		int length = body.length;	

		// # write uid and length to protocol binary packet modificator
		int modificator = 0;

		// for command do not set uid modificator

		if(packetType != TYPE_COMMAND){
			// Commands leave the uid bits at 0, and the uid is not written later either.
			uid_size = _get_size(uid);
			modificator |= _encode_size(uid_size)<<5;	
		} 

		length_size = _get_size(length);
		modificator |= _encode_size(length_size)<<3;

		// set response
		if(packetType == TYPE_RESPONSE) modificator |= Integer.parseInt("10000000",2);

		// set blocking
		if(blocking) modificator |=  Integer.parseInt("00000100",2);

		int b = (modificator & 0xff);

		buffer.writeByte(modificator & 0xff);

		// only request need packet id
		if(packetType != TYPE_COMMAND) _write_int(buffer, uid);

		// A body length of 0 has size 0, so no length bytes are written and the reader sees length
		// 0.
		_write_int(buffer, length);

		if(length > 0) {

			buffer.writeBytes(body);		
		}

	}

	private void _write_int(ChannelBuffer buffer, int number) throws IOException {

		// The size is recomputed with _get_size, so it always matches the code write() put in the
		// header. Size 0 writes nothing.
		int size = _get_size(number);

		if ( size == 1 ){
			buffer.writeByte((byte)number);
		} else if ( size == 2 ){
			buffer.writeByte(number & 0xff);
			buffer.writeByte(((number >> 8) & 0xff));
		} else if ( size == 4 ) {
			buffer.writeByte(number & 0xff);
			buffer.writeByte(number >> 8 & 0xff);
			buffer.writeByte(number >> 16 & 0xff);
			buffer.writeByte(number >> 24 & 0xff);


		}

	}

	/**
	 * Little-endian assembly: {0x2C, 0x01} gives 0x2C + (0x01 << 8) = 300.
	 */
	private int byteArrayToInt(byte[] arg) { 
		int result = 0;
		for (int i=0; i<arg.length; i++) {
			result += (arg[i] & 0x000000FF) << (i*8);
		}
		return result;
	}

	/**
	 * A size of 0 returns 0 without touching the stream; sizes other than 1, 2 and 4 also return
	 * 0.
	 */
	public int _read_int ( InputStream istream, int size ) throws IOException{

		int number = 0;

		if(size > 0){
			byte[] data = new byte[size];
			LittleEndianDataInputStream le = new LittleEndianDataInputStream(istream);
			if ( size == 1 ){
				number = le.readUnsignedByte();
			} else if ( size == 2 ) {
				number = le.readUnsignedShort();
			} else if ( size == 4 ) {
				// Four bytes are read fully and combined low byte first by byteArrayToInt.
				le.readFully(data);				
				unsignedIntToLong(data);	
				number = byteArrayToInt(data);
			}
		}

		return number;
	}

	// overload
	public int _read_int ( ChannelBuffer buffer, int size ) throws IOException{

		int number = 0;

		if(size > 0){
			byte[] data = new byte[size];
			if ( size == 1 ){
				number = buffer.readUnsignedByte();
			} else if ( size == 2 ) {
				// Low byte first, matching _write_int: 0x2C then 0x01 gives 300.
				number = buffer.readUnsignedByte() | buffer.readUnsignedByte() << 8;
			} else if ( size == 4 ) {
				buffer.readBytes(data);				
				number = (int) byteArrayToInt(data);	

			}
		}

		return number;
	}

	/**
	 * Combines the first four bytes high byte first into a non-negative long; the array must hold
	 * at least four bytes.
	 */
	public static final long unsignedIntToLong(byte[] b) {
		long l = 0;
		l |= b[0] & 0xFF;
		l <<= 8;
		l |= b[1] & 0xFF;
		l <<= 8;
		l |= b[2] & 0xFF;
		l <<= 8;
		l |= b[3] & 0xFF;
		return l;
	}

	/********************************************
	 * returns size of encoded int
	 * Universe assumes most of the values 
	 * is quite small
	 ********************************************/
	public int _get_size ( int number ){

		// Picks the smallest width that holds the value: 0 takes 0 bytes, 200 takes 1, 300 takes 2
		// and 70000 takes 4.
		if(number == 0){
			return 0;
		} else if ( number <= 255 ){
			return 1;
		} else if ( number <= 65535 ){
			return 2;
		} else if ( number > 65535 ) {
			return 4;
		} else {
			throw new RuntimeException("Assert exception");
		}

	}

	/**
	 * Only two header bits are available, so a 4-byte size is stored as code 3; sizes 0, 1 and 2
	 * are their own codes.
	 */
	public int _encode_size( int size ){

		if ( size == 4 ){
			return 3;
		} else {
			return size;
		}

	}

	@Override
	public String toString() {

		String res = "id="+String.valueOf(uid)+"; type=";		

		// Any type other than request or response prints as "command".
		res = res + (( packetType == TYPE_REQUEST )  ? "request" : ( (packetType == TYPE_RESPONSE) ?  "response" : "command" ));


		return res;

	}

	/**
	 * Decodes the same header layout as the InputStream overload, but the whole body is taken with
	 * one readBytes call of the decoded length.
	 */
	public void read ( ChannelBuffer buffer ) throws IOException {

		// determine types and offsets from modificator byte
		byte[] modificator_array = new byte[1];
		buffer.readBytes(modificator_array);

		int modificator = unsignedByteToInt(modificator_array[0]);

		int uid_mod = (Integer.parseInt("01100000",2) & modificator) >> 5;
		int uid_size = (1 << uid_mod) >> 1;	

		int length_mod = (Integer.parseInt("00011000",2) & modificator)  >> 3;
		int length_size = (1 << length_mod) >> 1;

		if(( Integer.parseInt("10000000",2) & modificator  ) > 0){			
			packetType = TYPE_RESPONSE;
		} else {
			if(uid_size > 0){
				packetType = TYPE_REQUEST;
			} else {
				packetType = TYPE_COMMAND;
			}			
		}

		// read blocking flag
		blocking = (Integer.parseInt("00000100", 2) & modificator) > 0;

		uid = _read_int(buffer, uid_size);

		int length = _read_int(buffer, length_size);

		if(length > 0){
			byte[] body_bytes = new byte[length];

			buffer.readBytes(body_bytes);

			this.body = body_bytes;
		} else {
			this.body = new byte[]{};
		}		
	}
	
}
