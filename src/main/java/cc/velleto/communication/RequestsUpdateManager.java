/*
 * Rewrites queued requests just before they are sent. Most methods read a serialized protobuf body
 * from the request's extras under "velleto.proto.request.body", pick a parser by the name under
 * "velleto.proto.method.name", and rebuild the message from selected fields. They then write the
 * result back under the same key. Profile and room rewrites take at most one unexpired S3
 * signature from AmazonManager's list and remove it, so each call can shrink that list. Other
 * methods only set the request's skip flag, hand it to MessagePostService, or refresh
 * authentication data from current preferences and device information.
 */
package cc.velleto.communication;

import android.os.Build;
import android.util.Log;

import cc.velleto.VelletoApplication;
import cc.velleto.contracts.UIConstants;
import cc.velleto.manager.AmazonManager;
import cc.velleto.models.S3Signature;
import cc.velleto.proto.models.Profile;
import cc.velleto.proto.models.VelletoAccount;
import cc.velleto.proto.models.VelletoRoom;
import cc.velleto.proto.requests.EditUser;
import cc.velleto.proto.requests.Rooms;
import cc.velleto.proto.requests.UserRequestCreate;
import cc.velleto.proto.requests.VelletoAuthRequest;
import cc.velleto.service.MessagePostService;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.VelletoPreferences;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;

/**
 * Class is responsible for updating queued requests: some data of a request in the queue has to be refreshed
 * before it is sent - this class does exactly that.
 */
public class RequestsUpdateManager {

	/**
	 * Rebuilds a queued createUser or editUser request.
	 * 
	 * It clears the image of the user profile
	 * 
	 * It sets s3ResourceUid from the first not expired S3 signature and removes that signature
	 * 
	 * @param request
	 */
	public static void updateQueueUserProfile ( VelletoRequest request ){

		// The body is a string form of protobuf bytes, converted back with
		// GlobalUtils.stringToByteString; the method name decides which message type is parsed.
		String body = request.extras.getString("velleto.proto.request.body");
		String method = request.extras.getString("velleto.proto.method.name");

		// A request whose body was reset to null is left untouched.
		if(body == null) return;

		if(method.equals("createUser")){

			ByteString b = GlobalUtils.stringToByteString(body);

			try {				
				UserRequestCreate.CreateUserRequest r = UserRequestCreate.CreateUserRequest.parseFrom(b);

				Profile.UserProfile profile = r.getUser();

				// A fresh builder starts empty, so only fields copied here survive; any other
				// field of the original profile is dropped from the rebuilt request.
				Profile.UserProfile.Builder builder = Profile.UserProfile.newBuilder().setUsername(profile.getUsername()).setStatus(profile.getStatus());

				// Sex and interests are copied only when present, so an unset field stays unset;
				// the editUser branch copies them unconditionally.
				if(profile.hasSex() && profile.getSex() != null){
					builder.setSex(profile.getSex());
				}

				if(profile.hasInterests() && profile.getInterests() != null){
					builder.setInterests(profile.getInterests());
				}	

				profile.getImage();

				// The rebuilt profile never carries an image; s3ResourceUid is set from a
				// signature below instead.
				builder.clearImage();

				ArrayList<S3Signature> signatures = AmazonManager.getInstance().getSignatures();

				// Takes the first entry whose expiry, compared with System.currentTimeMillis, is
				// still in the future; expired entries are passed over but stay in the list. For
				// example, [expired A, valid B, valid C] gives B's uid and leaves [A, C]. If
				// nothing is unexpired, s3ResourceUid stays unset.
				for(int j = 0; j < signatures.size(); j ++){
					if(signatures.get(j).getTimeExpires() > System.currentTimeMillis()){
						builder.setS3ResourceUid(signatures.get(j).uid);

						// Removing by index inside the loop is followed at once by break, so the
						// index shift never affects iteration.
						signatures.remove(j);

						break;
					}
				}

				// Only the user is set on the new request; other fields of the parsed request are
				// not carried over.
				UserRequestCreate.CreateUserRequest ur = UserRequestCreate.CreateUserRequest.newBuilder().setUser(builder.build()).build();

				// Overwrites the same extras key, so whatever sends the request later picks up the
				// rebuilt body.
				request.extras.putString("velleto.proto.request.body", GlobalUtils.byteStringToString(ur.toByteString()));		

			} catch (InvalidProtocolBufferException e) {
				// On a parse failure the stack trace is printed and the original body stays in the
				// extras unchanged.
				e.printStackTrace();		
			}
		}
		else if(method.equals("editUser")){			
			ByteString b = GlobalUtils.stringToByteString(body);
			try {				
				EditUser.EditUserRequest r = EditUser.EditUserRequest.parseFrom(b);
				Profile.UserProfile profile = r.getUser();
				// Unlike createUser, interests and sex are copied without a presence check, so an
				// unset field is written with its default value.
				Profile.UserProfile.Builder builder = Profile.UserProfile.newBuilder().setUsername(profile.getUsername()).setInterests(profile.getInterests()).setStatus(profile.getStatus()).setSex(profile.getSex());
				profile.getImage();			
				builder.clearImage();		
				// Same signature selection as in createUser: the first unexpired entry is used and
				// removed, and expired ones are left in place.
				ArrayList<S3Signature> signatures = AmazonManager.getInstance().getSignatures();
				for(int j = 0; j < signatures.size(); j ++){
					if(signatures.get(j).getTimeExpires() > System.currentTimeMillis()){				
						builder.setS3ResourceUid(signatures.get(j).uid);
						signatures.remove(j);			
						break;
					}
				}
				EditUser.EditUserRequest ur = EditUser.EditUserRequest.newBuilder().setUser(builder.build()).build();
				request.extras.putString("velleto.proto.request.body", GlobalUtils.byteStringToString(ur.toByteString()));			
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();			
			}			
		}
	}

	/**
	 * Marks a queued message request as skipped and sends it through MessagePostService instead
	 * 
	 * @param req
	 */
	public static void updateQueueMessageStream ( VelletoRequest req ){

		// The flag is set before the hand-off, so the request is already marked when
		// MessagePostService receives it together with its stored context.
		req.skip = true;

		MessagePostService.sendMessage(req.ctx, req);

	}

	/**
	 * Rebuilds a queued createRoom or editRoom request.
	 * 
	 * It sets s3ResourceUid from the first not expired S3 signature and removes that signature
	 * 
	 * It clears the image of the room
	 * 
	 * @param request
	 */
	public static void updateQueueRoom ( VelletoRequest request ){

		String body = request.extras.getString("velleto.proto.request.body");
		String method = request.extras.getString("velleto.proto.method.name");

		if(body == null) return;

		if(method.equals("createRoom")){					

			ByteString b = GlobalUtils.stringToByteString(body);

			try {	

				Rooms.CreateRoomRequest r = Rooms.CreateRoomRequest.parseFrom(b);

				VelletoRoom.Room room = r.getRoom();

				// Password and secured are cleared explicitly, and uid is not copied for a new
				// room; editRoom copies uid instead.
				VelletoRoom.Room.Builder builder = VelletoRoom.Room.newBuilder().setTitle(room.getTitle()).setDescription(room.getDescription()).clearPassword().clearSecured();

				// A null or empty password leaves the field cleared, while a non-empty one is
				// copied; secured stays cleared either way.
				if(room.getPassword() != null && !room.getPassword().equals("")){				

					builder.setPassword(room.getPassword());

				}	

				room.getImage();

				builder.clearImage();	

				// The first unexpired signature supplies s3ResourceUid and is removed from the
				// returned list; when none is valid, the field is left unset.
				ArrayList<S3Signature> signatures = AmazonManager.getInstance().getSignatures();			

				for(int j = 0; j < signatures.size(); j ++){

					if(signatures.get(j).getTimeExpires() > System.currentTimeMillis()){

						builder.setS3ResourceUid(signatures.get(j).uid);

						signatures.remove(j);			

						break;
					}
				}	

				Rooms.CreateRoomRequest.Builder brr = Rooms.CreateRoomRequest.newBuilder().setRoom(builder.build());			

				// Writes the rebuilt CreateRoomRequest back over the original body.
				request.extras.putString("velleto.proto.request.body", GlobalUtils.byteStringToString(brr.build().toByteString()));			

			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();			
			}
		}

		else if(method.equals("editRoom")){

			ByteString b = GlobalUtils.stringToByteString(body);

			try {	

				Rooms.EditRoomRequest r = Rooms.EditRoomRequest.parseFrom(b);

				VelletoRoom.Room room = r.getRoom();

				// Edit keeps the room uid alongside title and description; secured is never set on
				// this fresh builder.
				VelletoRoom.Room.Builder builder = VelletoRoom.Room.newBuilder().setUid(room.getUid()).setTitle(room.getTitle()).setDescription(room.getDescription());

				if(room.getPassword() != null && !room.getPassword().equals("")){

					builder.setPassword(room.getPassword());

				}

				room.getImage();

				builder.clearImage();			

				ArrayList<S3Signature> signatures = AmazonManager.getInstance().getSignatures();

				for(int j = 0; j < signatures.size(); j ++){

					if(signatures.get(j).getTimeExpires() > System.currentTimeMillis()){

						builder.setS3ResourceUid(signatures.get(j).uid);

						// Removal comes right before break, so the loop index is never reused
						// after the list shifts.
						signatures.remove(j);			

						break;
					}
				}

				Rooms.EditRoomRequest.Builder brr = Rooms.EditRoomRequest.newBuilder().setRoom(builder.build());			

				request.extras.putString("velleto.proto.request.body", GlobalUtils.byteStringToString(brr.build().toByteString()));


			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();			
			}
		}			
	}

	/**
	 * Marks a queued room message request as skipped and sends it through MessagePostService instead
	 * 
	 * @param request
	 */
	public static void updateQueueMessageRoom ( VelletoRequest request ){

		// Same pattern as the stream variant, but the hand-off goes through sendRoomMessage.
		request.skip = true;

		MessagePostService.sendRoomMessage(request.ctx, request);

	}


	/**
	 * Marks a queued create account request as "done" (skip) if an account id is already stored
	 * 
	 * @param request
	 */
	public static void updateRegistrationData ( VelletoRequest request ){

		Log.d("VelletoCommunication", "updateRegistrationData called");

		VelletoPreferences pref = VelletoApplication.getManagerFactory().getPreferences();

		// The account id is an array, so it counts as stored only when it is non-null and has at
		// least one element; otherwise the request is left to run.
		if(pref != null && pref.getAccountId() != null && pref.getAccountId().length > 0){

			request.skip = true;
		}	

	}

	/**
	 * Not implemented.
	 * 
	 * @param request
	 */
	public static void updateRestoreData ( VelletoRequest request ){

	}



	/**
	 * Rebuilds a queued authentication request with the current account and device data,
	 * keeping the coordinates of the original request
	 * 
	 * @param req
	 */
	public static void updateAuthorizationData ( VelletoRequest req ){

		Log.d("VelletoCommunication", "updateAuthorizationData called");

		// Only this body is rewritten; all other extras stay as they were.
		String body = req.extras.getString("velleto.proto.request.body");

		// do not update requests with reset body
		if(body != null){

			ByteString b = GlobalUtils.stringToByteString(body);

			VelletoAuthRequest.AuthRequest old = null;

			try {
				// If parsing fails, old stays null and the request is still rebuilt, just without
				// coordinates.
				old = VelletoAuthRequest.AuthRequest.parseFrom(b);
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}

			// Builds the model string from the Build fields that are non-null, each followed by a
			// space. For example, brand "b", hardware "h", model "m", manufacturer "f" and product
			// "p" give "b h m f p ", which trim() reduces to "b h m f p".
			StringBuffer sb = new StringBuffer();

			if(Build.BRAND != null) sb.append(Build.BRAND).append(" ");
			if(Build.HARDWARE != null) sb.append(Build.HARDWARE).append(" ");
			if(Build.MODEL != null) sb.append(Build.MODEL).append(" ");
			if(Build.MANUFACTURER != null) sb.append(Build.MANUFACTURER).append(" ");
			if(Build.PRODUCT != null) sb.append(Build.PRODUCT).append(" ");

			// Account id, secret, version, language and device id come from current application
			// state, not from the queued body. The OS version is SDK_INT as text, so 19 becomes
			// "19".
			VelletoAuthRequest.AuthRequest.Builder builder = VelletoAuthRequest.AuthRequest.newBuilder()
					.setAccountId(ByteString.copyFrom(VelletoPreferences.getInstance().getAccountId()))
					.setSecret(VelletoPreferences.getInstance().getSecret())
					.setVersion(VelletoApplication.version)
					.setPlatform(VelletoAccount.Platform.PLATFORM_ANDROID)
					.setOsVersion(String.valueOf(Build.VERSION.SDK_INT))
					.setModel(sb.toString().trim())
					.setLanguage(UIConstants.lang)
					.setDeviceId(ByteString.copyFrom(VelletoApplication.getManagerFactory().getPreferences().getDeviceId().getBytes()));

			// Coordinates are the only field taken from the original request.
			if(old != null){

				builder.setCoordinates(old.getCoordinates());

			}

			// Replaces the body with the refreshed request, serialized back to the string form
			// used in extras.
			req.extras.putString("velleto.proto.request.body", GlobalUtils.byteStringToString(builder.build().toByteString()));

		}
	}

	/**
	 * Not implemented.
	 * 
	 * @param request
	 */
	public static void updateAfterLocation ( VelletoRequest request ){

	}


}
