/*
 * Turns protobuf replies for login, account restore and active notifications into app state and
 * into a Bundle read back through getExtras. For "auth" it fills the Account singleton from the
 * account and server config, converts every user profile plus the anonymous one, picks the current
 * profile and saves the list through UserStorage. For "restoreAccount" it stores the account id
 * and secret in VelletoPreferences. For "getActiveNotifications" it builds notification objects
 * with NotificationFactory. deserialize always returns null, so callers read getAction and
 * getExtras after it.
 */
package cc.velleto.serializer;

import android.os.Bundle;

import cc.velleto.ContextHolder;
import cc.velleto.models.notifications.AbstractNotification;
import cc.velleto.models.ui.Account;
import cc.velleto.proto.models.Profile;
import cc.velleto.proto.models.VelletoAccount;
import cc.velleto.proto.models.VelletoRoomProlongationItem;
import cc.velleto.proto.models.VelletoServerConfig;
import cc.velleto.proto.requests.Client;
import cc.velleto.proto.requests.VelletoAuthResponse;
import cc.velleto.storage.UserStorage;
import cc.velleto.utils.NotificationFactory;
import cc.velleto.utils.VelletoPreferences;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles "auth", "restoreAccount" and "getActiveNotifications". Any other action (editAccount)
 * is broadcast with empty extras.
 */
public class AuthSerializer implements ISerializer {

	/**
	 * Set on every call, even for actions that no branch handles.
	 */
	public String currentAction;
	private Bundle extras = new Bundle();
	
	@Override
	public String getAction() {
		return currentAction;
	}

	@Override
	public Bundle getExtras() {
		return extras;
	}
	
	@Override
	public Object deserialize(ByteString data, String action)
			throws InvalidProtocolBufferException {
		currentAction = action;
		
		// Each handled branch replaces extras first, so keys from a previous action never carry
		// into this one; unmatched actions leave extras as the last handled action set it.
		if (action.equals("auth")) {

			extras = new Bundle();
			// The "OK" status goes into the new Bundle before parsing, so a parse failure throws
			// before any account state changes.
			extras.putString("velleto.service.response", "OK");

			VelletoAuthResponse.AuthResponse response = VelletoAuthResponse.AuthResponse
					.parseFrom(data);
			VelletoAccount.Account account = response.getAccount();
			VelletoServerConfig.ServerConfig server_config = response.getServerConfig();
			List<Integer> radiuses = server_config.getSuggestedRadiusesList();

			// Unboxes the suggested radii in list order into a primitive array; e.g. [100, 500]
			// becomes int[]{100, 500}.
			int[] radiuses_arr = new int[radiuses.size()];
			int j = 0;
			for (Integer iter : radiuses) {
				radiuses_arr[j] = iter.intValue();
				j++;
			}
			
			String instagram_id = server_config.getInstagramClientId();
			String connection = response.getConnection();
			// The three prolongation lists are copied into ArrayLists before being handed to
			// Account.
			ArrayList<VelletoRoomProlongationItem.RoomProlongationItem> roomProlongationItems = new ArrayList<VelletoRoomProlongationItem.RoomProlongationItem>(server_config.getRoomProlongationsList());
			ArrayList<VelletoRoomProlongationItem.RoomProlongationItem> roomBrandProlongationItems = new ArrayList<VelletoRoomProlongationItem.RoomProlongationItem>(server_config.getBrandingProlongationsList());
			ArrayList<VelletoRoomProlongationItem.RoomProlongationItem> roomF2FProlongationItems = new ArrayList<VelletoRoomProlongationItem.RoomProlongationItem>(server_config.getF2FProlongationsList());
			
			Account.getInstance().createFromMessage(account);
			Account.getInstance().setInstagramClientId(instagram_id);
			Account.getInstance().setConnection(connection);
			Account.getInstance().setRoomProlongationItems(roomProlongationItems);
			Account.getInstance().setBrandRoomProlongationItems(roomBrandProlongationItems);
			Account.getInstance().setF2FRoomProlongationItems(roomF2FProlongationItems);
			Account.getInstance().setRadiuses(radiuses_arr);

			Profile.UserProfile anonimous = account.getAnonymousUser();
			String activte_user = account.getActiveUser();
			List<Profile.UserProfile> users = account.getUsersList();
			
			ArrayList<cc.velleto.models.Profile> profiles = new ArrayList<cc.velleto.models.Profile>();
			cc.velleto.models.Profile activeProfile = new cc.velleto.models.Profile();
			
			// Profiles keep the server's user order; when several usernames equal the active user,
			// the last match wins.
			for (int i = 0; i < users.size(); i++) {
				cc.velleto.models.Profile profile = new cc.velleto.models.Profile();
				profile.fromMessage(users.get(i));
				
				profiles.add(profile);
				
				if (profile._username.equals(activte_user)) {
					activeProfile = profile;
				}
			}
			
			cc.velleto.models.Profile anonim = new cc.velleto.models.Profile();
			anonim.fromMessage(anonimous);
			
			// The anonymous profile is appended after all users, so two users give a list of three
			// profiles.
			profiles.add(anonim);
			
			// fall back to the anonymous profile if no active user matched
			if (activeProfile._username == null) {
				activeProfile = anonim;
			}
			
			extras.putParcelableArrayList("velleto.profile.list", profiles);
			extras.putParcelable("velleto.profile.current", activeProfile);
			
			// The active user name is stored as sent, even when the anonymous profile was chosen
			// as current.
			Account.getInstance().setActiveUser(activte_user);
			UserStorage.saveProfileList(profiles);
			
		} else if (action.equals("restoreAccount")) {
			extras = new Bundle();

			VelletoAccount.RestoreAccountResponse response = VelletoAccount.RestoreAccountResponse
					.parseFrom(data);
			ByteString account_id = response.getAccountId();
			String secret = response.getSecret();

			// The id bytes and the secret are written together and saved once.
			byte[] id = account_id.toByteArray();
			VelletoPreferences velleto_prefs = VelletoPreferences.getInstance(ContextHolder.getInstance().getContext());
			velleto_prefs.setAccountId(id);
			velleto_prefs.setSecret(secret);
			velleto_prefs.save();

		} else if (action.equals("getActiveNotifications")) {
			extras = new Bundle();

			Client.GetActiveNotificationsResponse response = Client.GetActiveNotificationsResponse
					.parseFrom(data);
			int count = response.getNotificationsCount();

			ArrayList<AbstractNotification> list = new ArrayList<AbstractNotification>();

			for (int i = 0; i < count; i++) {
				AbstractNotification notification = NotificationFactory
						.create(response.getNotifications(i));
				// Entries the factory cannot turn into a notification are dropped; e.g. five
				// entries with two unrecognized yield a list of three.
				if (notification != null) {
					list.add(notification);
				}
			}
			extras.putParcelableArrayList("velleto.notifications", list);

		}

		return null;
	}

	@Override
	public Object deserialize(ByteString response, ByteString request,
			String action) throws InvalidProtocolBufferException {
		return deserialize(response, action);
	}

}
