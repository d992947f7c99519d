package cc.velleto.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Test;

import cc.velleto.proto.models.Profile;
import cc.velleto.proto.models.VelletoAccount;
import cc.velleto.proto.models.VelletoRoom;
import cc.velleto.proto.models.VelletoRoomProlongationItem;
import cc.velleto.proto.models.VelletoServerConfig;
import cc.velleto.proto.requests.Client;
import cc.velleto.proto.requests.EditUser;
import cc.velleto.proto.requests.ProfileRooms;
import cc.velleto.proto.requests.Rooms;
import cc.velleto.proto.requests.UserRequestCreate;
import cc.velleto.proto.requests.VelletoAuthResponse;

import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.UninitializedMessageException;

/** Every generated file's descriptor loads and links; messages print, and name their missing required fields. */
public class GeneratedMessagesTest {

	@Test
	public void everyDescriptorLoads() throws Exception {
		int files = 0;
		for (String pkg : new String[] { "cc.velleto.proto.models", "cc.velleto.proto.requests", "cc.velleto.communication.messages" }) {
			for (String name : new File(getClass().getClassLoader().getResource(pkg.replace('.', '/')).toURI()).list()) {
				if (name.endsWith(".class") && !name.contains("$")) {
					FileDescriptor file = (FileDescriptor) Class.forName(pkg + "." + name.replace(".class", "")).getMethod("getDescriptor").invoke(null);
					assertEquals(pkg, file.getOptions().getJavaPackage());
					files++;
				}
			}
		}
		assertTrue(files >= 41);

		VelletoAuthResponse.AuthResponse auth = VelletoAuthResponse.AuthResponse.newBuilder()
				.setAccount(VelletoAccount.Account.newBuilder().setBalance(5)
						.setAnonymousUser(Profile.UserProfile.newBuilder().setUsername("anna").setSex(Profile.UserProfile.Sex.FEMALE)))
				.setServerConfig(VelletoServerConfig.ServerConfig.newBuilder()
						.addRoomProlongations(VelletoRoomProlongationItem.RoomProlongationItem.newBuilder().setDuration(24)))
				.build();
		assertTrue(auth.toString(), auth.toString().contains("anonymous_user {\n    username: \"anna\"\n    sex: FEMALE"));
		assertTrue(auth.toString().contains("room_prolongations {\n    duration: 24"));
		try {
			VelletoAuthResponse.AuthResponse.newBuilder().build();
			fail();
		} catch (UninitializedMessageException e) {
			assertTrue(e.getMessage().contains("account"));
		}
	}

	@Test
	public void messagesParsedAsEachOtherShareTheirFieldNumbers() throws Exception {
		VelletoRoom.Room room = VelletoRoom.Room.newBuilder().setTitle("room").build();
		Profile.UserProfile user = Profile.UserProfile.newBuilder().setUsername("anna").build();
		Client.RoomsNewMessageRequest message = Client.RoomsNewMessageRequest.parseFrom(Client.RoomsNewMessageNotification.newBuilder()
				.setRoomId(ByteString.copyFromUtf8("id")).setUser(user).build().toByteString());
		assertEquals("id", message.getRoomId().toStringUtf8());
		assertEquals(user, message.getUser());
		assertEquals(room, ProfileRooms.GetRoomsListResponse.parseFrom(Rooms.GetRoomsListResponse.newBuilder().addRooms(room).build().toByteString()).getRooms(0));
		assertEquals(user, EditUser.EditUserRequest.parseFrom(UserRequestCreate.CreateUserRequest.newBuilder().setUser(user).build().toByteString()).getUser());
	}
}
