/*
 * Converts a JSON media feed into Message objects with poster profiles and broadcasts them on the
 * given action through the supplied Context. deserializeJson removes certain escape sequences and
 * requires meta.code to be 200 before reading the data array. It sends the broadcast in every
 * case, and parseJsonMessage maps one feed entry. The ISerializer methods do nothing and return
 * null.
 */
package cc.velleto.serializer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.velleto.models.Message;
import cc.velleto.models.Profile;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstagramSerializer implements ISerializer {

	@Override
	public String getAction() {
		return null;
	}

	@Override
	public Bundle getExtras() {
		return null;
	}

	@Override
	public Object deserialize(ByteString data, String action)
			throws InvalidProtocolBufferException {
		return null;
	}

	@Override
	public Object deserialize(ByteString response, ByteString request,
			String action) throws InvalidProtocolBufferException {
		return null;
	}
	
	public void deserializeJson(Context context, String action , String json) throws JSONException {
		Bundle extras = new Bundle();
		
		Message[] messages = null;
				
		String cleanedJson = json.replaceAll("[\\\\]ud.{3}", "");
		
		JSONObject general = new JSONObject(cleanedJson);

		JSONObject meta = general.getJSONObject("meta");
		int code = Integer.parseInt(meta.getString("code"));
		// Any other code leaves messages null, and that null array is still put into extras and
		// broadcast.
		if (code == 200) {
			JSONArray json_messages = general.getJSONArray("data");

			int count = json_messages.length();
			messages = new Message[count];

			// Entries are converted in array order; one malformed entry throws, and then no
			// broadcast is sent.
			for (int i = 0; i < count; i++) {
				JSONObject json_message = json_messages.getJSONObject(i);
				messages[i] = parseJsonMessage(json_message);
			}

		}

		extras.putParcelableArray("velleto.message.list", messages);

		// The broadcast action is whatever the caller passes; the only payload is the message
		// list.
		Intent intent = new Intent(action);
		intent.putExtras(extras);
		
		context.sendBroadcast(intent);
	}

	private Message parseJsonMessage(JSONObject json_message) throws JSONException {
		
		// Required fields; throws if missing
		json_message.getJSONArray("tags");
		JSONObject json_location = json_message.get("location") == JSONObject.NULL ? null : json_message.getJSONObject("location");
		json_message.getJSONObject("comments");
		
		// E.g. a created_time of 60 becomes 60000.
		long created_time = json_message.getLong("created_time") * 1000; // seconds to milliseconds
		int likes_count = json_message.getJSONObject("likes").getInt("count");
		String message_id = json_message.getString("id");
		
		JSONObject images = json_message.getJSONObject("images");
		String preview_url = images.getJSONObject("thumbnail").getString("url");
		String image_url = images.getJSONObject("standard_resolution").getString("url");
		
		JSONObject user = json_message.getJSONObject("user");
		String user_name = user.getString("username");
		String user_avatar = user.getString("profile_picture");
		String user_id = user.getString("id");
		
		String location = "";
		// Missing, null or unnamed locations leave the empty string.
		if (json_location != null && json_location.has("name")) {
			location = json_location.getString("name");
		}
		
		String message_body = null;
		// Covers both an absent caption key and a JSON null caption.
		if (json_message.isNull("caption")) {
			message_body = "Just posted a photo";
		} else {
			JSONObject caption = json_message.getJSONObject("caption");
			message_body = caption.getString("text");
		}
		
		Message message = new Message();
		
		message.text = message_body;
		message.time = created_time;
		message.likes = likes_count;
		message.image = image_url;
		message.preview = preview_url;
		message.username = user_name;
		message.instagram_id = message_id;
		message.setLocation(location);
		
		Profile profile = new Profile();
		profile._id = user_id;
		profile._username = user_name;
		profile.preview = user_avatar;
		profile._avatar = user_avatar;
		// The entry has no sex field, so the profile gets the undefined value.
		profile.sex = cc.velleto.proto.models.Profile.UserProfile.Sex.SEX_UNDEFINED;

		message.profile = profile;
		
		return message;
		
	}

}
