/*
 * Lets the user share with Gmail contacts. It reads the OAuth token pair from preferences and
 * fetches the signed-in account's contact feed as JSON from Google's contacts endpoint, with the
 * request signed through OAuth. Each entry that has email addresses becomes a Profile, and the
 * list is cached in the social_contacts table under this sharer's share type. getFriendsListLocal
 * reads that cache back. postToWall(object, profile) hands an email to a chooser-picked app,
 * addressed to every address held in the profile's uid. Most other interface methods have empty
 * bodies or return fixed values.
 */
package cc.velleto.utils.share.sharers;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import cc.velleto.R;
import cc.velleto.VelletoApplication;
import cc.velleto.activities.social.GmailAuthActivity;
import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.models.SharedObject;
import cc.velleto.models.SocialGroup;
import cc.velleto.utils.VelletoPreferences;
import cc.velleto.utils.share.IShare;

import com.google.protobuf.ByteString;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GmailShare implements IShare
{
	/**
	 * Set only in the constructor and read only by isAuthorized; getConsumer reads the token pair
	 * from preferences again on each call.
	 */
	private String oauth_secret;
	private String oauth_token;

	private Context context;

	public GmailShare(Context context)
	{
		this.context = context;
		oauth_token = VelletoPreferences.getInstance(context).getOauthToken();
		oauth_secret = VelletoPreferences.getInstance(context).getOauthTokenSecret();
	}

	@Override
	public boolean isAuthorized()
	{
		// Both values must be non-empty. A login that finishes after this instance was built is
		// not seen here, because the fields are never refreshed.
		return !oauth_secret.equals("") && !oauth_token.equals("") ;
	}

	@Override
	public void login()
	{
    // Only starts the auth screen and returns at once; the stored token pair is written elsewhere.
    context.startActivity(GmailAuthActivity.getIntent(context));
	}

	@Override
	public void sendTextMessage(String message)
	{
	}

	@Override
	public void sendMessageWithImage(String message, String image_path)
	{
	}

	@Override
	public void setCredentials(Object... values)
	{
	}

	@Override
	public int getMaxSymbols()
	{
		return 0;
	}

	@Override
	public void shareInvite(String text)
	{
	}

	@Override
	public String getNetworkName()
	{
		return "Gmail";
	}

	@Override
	public void shareInvite(String text, String object_id)
	{
	}

	@Override
	public void shareMeeting(Room meeting)
	{
	}

	@Override
	public void followVelletoPage(Object page_id)
	{
	}

	@Override
	public Object getGroupList()
	{
		return null;
	}

	@Override
	public String getShareType()
	{
		// Key for this sharer's rows in social_contacts: storeContactList deletes by it, inserts
		// it and getFriendsListLocal selects by it.
		return "velleto.message.social.sharer.gmail";
	}

	@Override
	public void postToWall(SharedObject object)
	{
	}

	@Override
	public void postToWall(SharedObject object, SocialGroup group)
	{
	}

	@Override
	public void postToWall(SharedObject object, Profile profile)
	{
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		// As built by getFriendsList, the uid is every address of the contact joined by commas,
		// split into one recipient entry per address.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, profile.getUid().toStringUtf8().split(","));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.invite_email_subject));
		// A meeting gets a map link and a formatted appendix after its text; any other object
		// sends its text alone.
		if (object.isMeeting())
		{
			// The link centers on the meeting coordinates with a fixed z=14. For example, latitude
			// 10.5 and longitude 20.25 give q=10.5,20.25&z=14&ll=10.5,20.25.
			StringBuffer link = new StringBuffer("https://maps.google.com/maps?q=")
									.append(object.getLatitude()).append(",").append(object.getLongitude())
									.append("&z=14")
									.append("&ll=").append(object.getLatitude()).append(",").append(object.getLongitude());
			String message = object.getText();
			// The template comes from the application-wide context, not from this.context.
			String appendix = VelletoApplication.applicationContext.getResources().getString(R.string.email_invite_meeting_message_appendix);
			// The format arguments go in this order: text2 first, then the map link.
			appendix = String.format(appendix, object.getText2(), link.toString());
			emailIntent.putExtra(Intent.EXTRA_TEXT, message + appendix);
		}
		else
		{
			emailIntent.putExtra(Intent.EXTRA_TEXT, object.getText());
		}
		// The chooser lets the user pick which installed app sends the email.
		context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.share)));
	}

	@Override
	public void postToWall(SharedObject object, Profile[] profiles)
	{
	}

	@Override
	public Object getFriendsList()
	{
		ArrayList<Profile> contacts = new ArrayList<Profile>();
		try
		{
			// One request with max-results=1000 and no paging, so at most one page of contacts is
			// read.
			String jsonOutput = doGet("https://www.google.com/m8/feeds/contacts/default/full?alt=json&max-results=1000", getConsumer(context));
			System.out.println("jsonOutput : " + jsonOutput);

			JSONObject jsonResponse = new JSONObject(jsonOutput);
			// A missing feed or entry key throws, which skips to the finally block with whatever
			// profiles were built so far.
			JSONObject feed = (JSONObject) jsonResponse.get("feed");
			JSONArray entries = feed.getJSONArray("entry");
			for (int i = 0; i < entries.length(); i++)
			{
				Profile profile = new Profile();
				JSONObject entry = entries.getJSONObject(i);

				// Entries without email addresses are dropped completely, so every stored profile
				// has at least the gd$email array.
				if (entry.has("gd$email"))
				{
					JSONArray email = entry.getJSONArray("gd$email");
					// The addresses keep feed order, and emails[0] is the fallback for both the
					// name and the id.
					String[] emails = new String[email.length()];
					for (int j = 0; j < email.length(); j++)
					{
						String email_new = email.getJSONObject(j).getString("address");
						emails[j] = email_new;
					}
					// The name is the title's $t when it is non-empty and not blank after
					// trimming; otherwise it is the first address.
					if (entry.has("title")) {
						JSONObject title = entry.getJSONObject("title");
						if (title.getString("$t") != null && title.getString("$t").length() > 0) {
							profile._username = title.getString("$t");
						} else {
							profile._username = emails[0];
						}
						if (profile._username.trim().equals("")) {
							profile._username = emails[0];
						}
					} else {
					  profile._username = emails[0];
					}

					if (entry.has("id")) {
						JSONObject id = entry.getJSONObject("id");
						if (id.has("$t")) {
							// The id URL is decoded and its last path segment kept, e.g.
							// ".../full/abc123" gives "abc123".
							String id_s = URLDecoder.decode(id.getString("$t"));
							String last_path = Uri.parse(id_s).getLastPathSegment();
							profile._id = last_path;
						}
					}
					if (profile._id == null)
					{
						profile._id = emails[0];
					}
					// All addresses are joined into the uid, e.g. "addr1" and "addr2" become
					// "addr1,addr2". postToWall splits this string back into recipients.
					ByteString emails_bs = ByteString.copyFromUtf8(TextUtils.join(",", emails));
					profile.setUid(emails_bs);
					contacts.add(profile);
				}

			}
		}
		catch (Exception e) {}
		finally {
			// whatever was parsed so far is cached
			storeContactList(contacts);
		}
		// The same list passed to storeContactList; after a failure it may hold only part of the
		// feed.
		return contacts;
	}

	private OAuthConsumer getConsumer(Context context)
	{
		String token = VelletoPreferences.getInstance(context).getOauthToken();
		String secret = VelletoPreferences.getInstance(context).getOauthTokenSecret();
		// The consumer key and secret are the fixed pair "anonymous"; only the token and secret
		// come from preferences.
		OAuthConsumer consumer = new CommonsHttpOAuthConsumer("anonymous", "anonymous");
		consumer.setTokenWithSecret(token, secret);
		return consumer;
	}

	/**
	 * Returns the response body whatever the status code. Lines are concatenated without their
	 * terminators, which does not change JSON parsing. The reader and the client are released in
	 * finally blocks.
	 */
	private String doGet(String url, OAuthConsumer consumer) throws Exception
	{
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
		HttpGet request = new HttpGet(url);
		// Signing must come before execute because it adds the OAuth parameters to the request
		// being sent.
		consumer.sign(request);
		HttpResponse response = httpclient.execute(request);

		InputStream data = response.getEntity().getContent();
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(data));
		StringBuilder responseBuilder = new StringBuilder();

		String responeLine;
		try {
		while ((responeLine = bufferedReader.readLine()) != null)
		{
			responseBuilder.append(responeLine);
		}
		} finally {
			bufferedReader.close();
		}
		return responseBuilder.toString();
		} finally {
			// Each call builds its own client and shuts it down, so no connection is reused
			// between calls.
			httpclient.getConnectionManager().shutdown();
		}
	}

	@Override
	public Object getFriendsListLocal()
	{
		SQLiteDatabase db = VelletoApplication.getManagerFactory().getDBManager().getDatabase();
		// Only rows written under this sharer's share type are returned.
		Cursor c = db.query("social_contacts", null, "share_type=?", new String[] {getShareType()}, null, null, null);
		ArrayList<Profile> profiles = new ArrayList<Profile>();
		if (c.moveToFirst())
		{
			do
			{
				Profile temp = new Profile();
				temp._id = c.getString(c.getColumnIndex("id"));
				temp._username = c.getString(c.getColumnIndex("username"));
				// The sex column holds an int that valueOf turns back into the enum.
				temp.sex = cc.velleto.proto.models.Profile.UserProfile.Sex.valueOf(c.getInt(c.getColumnIndex("sex")));
				temp.preview = c.getString(c.getColumnIndex("preview"));
				temp._avatar = c.getString(c.getColumnIndex("avatar"));
				// The uid column holds the comma-joined addresses, restored as a ByteString.
				temp.setUid(ByteString.copyFromUtf8(c.getString(c.getColumnIndex("uid"))));
				profiles.add(temp);
			}
			while (c.moveToNext());
		}
		c.close();
		return profiles;
	}

	@Override
	public void storeContactList(ArrayList<Profile> profiles)
	{
		// A null or empty list returns early, so a failed fetch leaves the previous cache in
		// place.
		if ((profiles == null) || (profiles.size() == 0)) return;
		SQLiteDatabase db = VelletoApplication.getManagerFactory().getDBManager().getDatabase();
		if (db != null)
		{
			// Delete and inserts share one transaction. If anything throws, endTransaction runs
			// without setTransactionSuccessful, the old rows stay and the new ones are discarded.
			db.beginTransaction();
			DatabaseUtils.InsertHelper helper = null;
			try {
			db.delete("social_contacts", "share_type=?", new String[] {getShareType()});
			helper = new DatabaseUtils.InsertHelper(db, "social_contacts");
			// Column indexes are looked up once, and each row in the loop then only binds values.
			int id = helper.getColumnIndex("id");
			int username = helper.getColumnIndex("username");
			int sex = helper.getColumnIndex("sex");
			int preview = helper.getColumnIndex("preview");
			int avatar = helper.getColumnIndex("avatar");
			int share_type = helper.getColumnIndex("share_type");
			int uid = helper.getColumnIndex("uid");
			int length = profiles.size();
			for (int i = 0; i < length; ++i)
			{
				helper.prepareForInsert();
				helper.bind(id, profiles.get(i)._id);
				helper.bind(username, profiles.get(i)._username);
				// A profile without sex is stored as 0.
				if (profiles.get(i).sex == null)
					helper.bind(sex, 0);
				else
					helper.bind(sex, profiles.get(i).sex.ordinal());
				helper.bind(preview, profiles.get(i).preview);
				helper.bind(avatar, profiles.get(i)._avatar);
				helper.bind(share_type, getShareType());
				helper.bind(uid, profiles.get(i).getUid().toStringUtf8());
				helper.execute();
			}
			db.setTransactionSuccessful();
			} finally {
			if (helper != null) helper.close();
			db.endTransaction();
			}
		}
	}
}
