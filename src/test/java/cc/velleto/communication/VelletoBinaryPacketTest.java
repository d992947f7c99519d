package cc.velleto.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.junit.Test;

import cc.velleto.communication.messages.NetError;
import cc.velleto.communication.messages.NetRequest;
import cc.velleto.communication.messages.NetResponse;
import cc.velleto.proto.models.VelletoMessage;
import cc.velleto.proto.requests.Rooms;

import com.google.protobuf.ByteString;

/** The envelopes VelletoService writes and reads survive the packet framing, read by either reader. */
public class VelletoBinaryPacketTest {

	@Test
	public void envelopesRoundTripForEveryUidAndLengthSize() throws Exception {
		char[] text = new char[70000];
		Arrays.fill(text, 'a');
		ByteString chat = Rooms.GetRoomChatResponse.newBuilder()
				.addMessages(VelletoMessage.Message.newBuilder().setText(new String(text)))
				.build().toByteString();
		byte[][] bodies = {
				new byte[0], // a ping
				NetRequest.Request.newBuilder().setServiceName("Rooms").setMethodName("getRoomChat")
						.setRequestProto(Rooms.GetRoomChatRequest.newBuilder().setCount(20).build().toByteString())
						.build().toByteArray(),
				NetResponse.Response.newBuilder().setError(NetError.Error.newBuilder()
						.setCode(NetError.Error.ErrorCode.WRONG_ROOM_PASSWORD).setText(new String(text, 0, 300)))
						.build().toByteArray(),
				NetResponse.Response.newBuilder().setResponseProto(chat).build().toByteArray() };
		int[][] typesAndUids = { { VelletoBinaryPacket.TYPE_COMMAND, 0 }, { VelletoBinaryPacket.TYPE_REQUEST, 5 },
				{ VelletoBinaryPacket.TYPE_RESPONSE, 300 }, { VelletoBinaryPacket.TYPE_REQUEST, 70000 } };
		for (int[] typeAndUid : typesAndUids) {
			for (byte[] body : bodies) {
				ChannelBuffer buffer = ChannelBuffers.dynamicBuffer();
				new VelletoBinaryPacket(typeAndUid[0], typeAndUid[1], body, body.length > 0).write(buffer);
				byte[] wire = new byte[buffer.readableBytes()];
				buffer.getBytes(0, wire);

				VelletoBinaryPacket fromStream = new VelletoBinaryPacket();
				fromStream.read(new ByteArrayInputStream(wire));
				VelletoBinaryPacket fromBuffer = new VelletoBinaryPacket();
				fromBuffer.read(buffer);
				for (VelletoBinaryPacket read : new VelletoBinaryPacket[] { fromStream, fromBuffer }) {
					assertEquals(typeAndUid[0], read.getPacketType());
					assertEquals(typeAndUid[1], read.getPacketId());
					assertEquals(body.length > 0, read.isBlocking());
					assertArrayEquals(body, read.getBody());
				}
			}
		}
		NetResponse.Response response = NetResponse.Response.parseFrom(bodies[3]);
		assertEquals(70000, Rooms.GetRoomChatResponse.parseFrom(response.getResponseProto()).getMessages(0).getText().length());
		NetError.Error error = NetError.Error.parseFrom(NetResponse.Response.parseFrom(bodies[2]).getError().toByteString());
		assertEquals(113, error.getCode().getNumber());
	}

	@Test
	public void headerIsOneModifierByteThenLittleEndianFields() throws Exception {
		ChannelBuffer buffer = ChannelBuffers.dynamicBuffer();
		new VelletoBinaryPacket(VelletoBinaryPacket.TYPE_REQUEST, 5, new byte[300], false).write(buffer);
		assertEquals(304, buffer.readableBytes());
		assertArrayEquals(new byte[] { 0x30, 0x05, 0x2C, 0x01 }, Arrays.copyOf(buffer.array(), 4));
	}
}
