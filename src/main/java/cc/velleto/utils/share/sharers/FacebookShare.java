/*
 * Connects the app's sharing interface to Facebook through the Facebook Android SDK client. It can
 * post text, photos, invites, meeting links and albums to the user's own feed, a group or a given
 * profile, and it can read the user's groups and friends. Each sending method builds a Bundle of
 * Graph API parameters and makes one blocking mFacebook.request call. A null, empty or "false"
 * response counts as failure and is reported to m_listeners when one is set. Images are found
 * through GlobalBitmapCache, downloaded into it when absent, and read fully into memory before
 * upload. Fetched friends are saved to the social_contacts table under getShareType(), and
 * getFriendsListLocal reads them back.
 */
package cc.velleto.utils.share.sharers;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import cc.velleto.R;
import cc.velleto.VelletoApplication;
import cc.velleto.activities.social.FacebookAuthActivity;
import cc.velleto.contracts.SocialConstants;
import cc.velleto.contracts.UIConstants;
import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.models.SharedObject;
import cc.velleto.models.SocialGroup;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.IOUtils;
import cc.velleto.utils.VelletoPreferences;
import cc.velleto.utils.share.IShare;
import cc.velleto.utils.share.ShareMulticastListener;

import com.facebook.android.Facebook;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookShare implements IShare {

	/**
	 * Assigned only in the constructor, from preferences. A token saved later is not seen by this
	 * instance; isAuthorized re-applies this same stored value.
	 */
	private String facebook_token;
	private Context mContext;
	private Facebook mFacebook;
	/**
	 * Returned by getMaxSymbols as the text limit for callers. Nothing in this class shortens text
	 * to fit it.
	 */
	private static final int FB_MAX_POST_LENGHT = 420;
	/**
	 * Every send path checks this for null before calling onSentMessage or onMessageError. With no
	 * listener set, success and failure are both silent.
	 */
	private ShareMulticastListener m_listeners;

	/**
	 * The client gets the stored token straight away, so requests can be made without a login step
	 * when that token is still accepted.
	 */
	public FacebookShare(Context context) {
		mContext = context;
		facebook_token = VelletoPreferences.getInstance(mContext).getFacebookToken();
		mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		mFacebook.setAccessToken(facebook_token);
	}
	
	@Override
	public int getMaxSymbols() {
		return FB_MAX_POST_LENGHT;
	}

	@Override
	public boolean isAuthorized() {
		boolean isValid = false;
		if (facebook_token != null && !facebook_token.equals("")) {
			mFacebook.setAccessToken(facebook_token);
			isValid = mFacebook.isSessionValid();
		}
		return isValid;
	}

	@Override
	public void login() {
		mContext.startActivity(FacebookAuthActivity.getIntent(mContext));
	}

	@Override
	public void setCredentials(Object ... args) {
	}

	@Override
	public void sendTextMessage(String text) {
		try {
			// Turns each occurrence of VelletoCC in the text into its HttpVelletoCC form before
			// posting.
			text = text.replace(UIConstants.VelletoCC, UIConstants.HttpVelletoCC);
			// The result of this "me" request is never read, yet it still costs a full blocking
			// round trip before the post is sent.
			@SuppressWarnings("unused")
			String response = mFacebook.request("me");
			Bundle parameters = new Bundle();
			parameters.putString("message", text);

			response = mFacebook.request("me/feed", parameters, "POST");

			// This is the failure test repeated across the class: a null, empty or literal "false"
			// body is an error, and any other body counts as success.
			if (response == null || response.equals("")
					|| response.equals("false")) {
				if (m_listeners != null)
					m_listeners.onMessageError();
			} else {
				if (m_listeners != null)
					m_listeners.onSentMessage();
			}
		} catch (IOException exc) {
			exc.printStackTrace();
			if (m_listeners != null)
				m_listeners.onMessageError();
		}

	}

    @Override
    public void sendMessageWithImage(String text, String imagePath) {
        String TAG = "FacebookShare";
        try {
            text = text.replace(UIConstants.VelletoCC, UIConstants.HttpVelletoCC);
            String path = GlobalBitmapCache.getInstance(mContext).imageLoader.getImagePath(imagePath);
            // On a cache miss the image is downloaded, then looked up again. If it is still
            // missing, the method posts nothing and notifies nobody.
            if (path == null){
                GlobalBitmapCache.getInstance(mContext).imageLoader.saveBitmapFromWeb(imagePath);
                path = GlobalBitmapCache.getInstance(mContext).imageLoader.getImagePath(imagePath);
            }
            if (path != null) {
                InputStream is = new FileInputStream(path);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Copies the whole file into memory in 8 KB chunks. read returns -1 at end of
                // file, which ends the loop.
                byte[] b = new byte[8192];
                int bytesRead = is.read(b);
                while (bytesRead > 0) {
                    bos.write(b, 0, bytesRead);
                    bytesRead = is.read(b);
                }
                IOUtils.close(is);
                byte[] data = bos.toByteArray();
                IOUtils.close(bos);

                Bundle params = new Bundle();
                params.putString("message", text);
                // The raw bytes go as the "source" multipart field, which me/photos expects for an
                // upload.
                params.putByteArray("source", data);
                String response = mFacebook.request("me/photos", params, "POST");
                Log.d(TAG, response);

                if (response == null || response.equals("")
                        || response.equals("false")) {
                    if (m_listeners != null)
                        m_listeners.onMessageError();
                } else {
                    if (m_listeners != null)
                        m_listeners.onSentMessage();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            GlobalUtils.cacheException(e);
        } catch (IOException e) {
            e.printStackTrace();
            GlobalUtils.cacheException(e);
        }
    }

	@Override
	public void shareInvite(String text) {
		try {
			String response;
			Bundle parameters = new Bundle();
			parameters.putString("message", text);
			String url = SocialConstants.SOCIAL_INVITE_IMAGE;
			parameters.putString("picture", url);
			response = mFacebook.request("me/feed", parameters, "POST");
			if (response == null || response.equals("")
					|| response.equals("false")) {
				if (m_listeners != null)
					m_listeners.onMessageError();
			} else {
				if (m_listeners != null)
					m_listeners.onSentMessage();
			}
		} catch (IOException exc) {
			exc.printStackTrace();
			if (m_listeners != null)
				m_listeners.onMessageError();
		}
	}

	@Override
	public String getNetworkName() {
		return "Facebook";
	}

	@Override
	public void shareInvite(String text, String object_id) {

	}

	@Override
	public void shareMeeting(Room room) {
		String response = "";
		try {
			@SuppressWarnings("unused")
			String messageResponse = mFacebook.request("me");
			Bundle param = new Bundle();
			// The date pattern and message template come from resources. getStartTime() is in
			// microseconds, so it is divided by 1000 for the Date constructor.
			SimpleDateFormat df = new SimpleDateFormat(mContext.getString(R.string.meeting_socail_invite_date_format));
			String format = mContext.getResources().getString(R.string.meeting_socail_invite_format_without_place);
			String message = String.format(format, room.getTitle(), df.format(new Date(room.getStartTime() / 1000L)));
			// URLEncoder turns spaces into plus signs, so the title "Bike ride" becomes
			// q=lat,lon+(Bike+ride). The UTF-8 name is always supported, but encode declares
			// UnsupportedEncodingException, an IOException, which the catch below handles.
			String mapsUrl = new StringBuffer("https://maps.google.com/maps?q=").append(room.getLat()).append(",").append(room.getLon()).append("+(")
					.append(URLEncoder.encode(room.getTitle(), "UTF-8")).append(")").append("&z=14").append("&ll=").append(room.getLat()).append(",").append(room.getLon()).toString();
			param.putString("link", mapsUrl);
			param.putString("message", message);
			param.putString("name", room.getTitle());
			param.putString("picture", room.getImage());
			param.putString("description", room.getDescription());
			response = mFacebook.request("me/feed", param, "POST");
			if (response == null || response.equals("")
					|| response.equals("false")) {
				if (m_listeners != null)
					m_listeners.onMessageError();
			} else {
				if (m_listeners != null)
					m_listeners.onSentMessage();
			}
		} catch (IOException exc) {
			exc.printStackTrace();
			if (m_listeners != null)
				m_listeners.onMessageError();
		}
	}

	@Override
	public void followVelletoPage(Object pageUrl) {
	}

	@Override
	public Object getGroupList() {
		ArrayList<SocialGroup> groups = new ArrayList<SocialGroup>();
		try {
			Bundle params = new Bundle();
			String response = mFacebook.request("me/groups", params, "GET");
			if (response == null || response.equals("")
					|| response.equals("false")) {
				if (m_listeners != null)
					m_listeners.onMessageError();
			} else {
				JSONObject json = new JSONObject(response);
                // A body with no "data" array gives an empty list, but that still counts as
                // success below.
                if (json.has("data")) {
                    JSONArray groupsJsonArray = json.getJSONArray("data");
                    int size = groupsJsonArray.length();
                    for (int i = 0; i < size; ++i) {
                        JSONObject tmp = (JSONObject) groupsJsonArray.get(i);
                        String name = tmp.getString("name");
                        String id = tmp.getString("id");
                        // The has() check comes first because getBoolean throws on a missing key.
                        // A group without the field counts as not administered.
                        boolean isAdministred = tmp.has("administrator") && tmp.getBoolean("administrator");
                        if (isAdministred)
                            groups.add(new SocialGroup(id, name));
                    }
                }
				// Once the body has been parsed, the listener gets onSentMessage even for this
				// read-only request.
				if (m_listeners != null)
					m_listeners.onSentMessage();
			}
		} catch (IOException exc) {
			exc.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return groups;
	}

	@Override
	public String getShareType() {
		// Used as the share_type value in social_contacts, both when saving and when querying.
		// Changing it would leave rows already stored under the old value unreachable.
		return "velleto.message.social.sharer.facebook";
	}

	@Override
	public void postToWall(SharedObject object) {
		try {
			String message = object.getText();
            String graph_url = "me/feed";
            // Invite text is posted as written, and every other post gets the VelletoCC replacement.
            if (!object.isInvite()) message = message.replace(UIConstants.VelletoCC, UIConstants.HttpVelletoCC);
            String[] images = object.getImages();
            byte[] data = null;
            if (images != null) {
                // With two or more images on a non-album object, neither branch runs and data
                // stays null. Only the text reaches me/feed, and the images are dropped.
                if (images.length == 1 && !object.isAlbum()) {
                    // Meetings skip the upload because their first image is sent as a picture URL
                    // further down.
                    if (!object.isMeeting()) {
                        String imagePath = images[0];
                        String path = GlobalBitmapCache.getInstance(mContext).imageLoader.getImagePath(imagePath);
                        if (path == null) {
                            GlobalBitmapCache.getInstance(mContext).imageLoader.saveBitmapFromWeb(imagePath);
                            path = GlobalBitmapCache.getInstance(mContext).imageLoader.getImagePath(imagePath);
                        }

                        // If the image still cannot be found after a download attempt, the method
                        // returns before posting and notifies no listener.
                        if (path == null) {
                            return;
                        }

                        InputStream is = new FileInputStream(path);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] b = new byte[8192];
                        int bytesRead = is.read(b);
                        while (bytesRead > 0) {
                            bos.write(b, 0, bytesRead);
                            bytesRead = is.read(b);
                        }
                        IOUtils.close(is);
                        data = bos.toByteArray();
                        IOUtils.close(bos);
                    }
                } else if (object.isAlbum()) {
                    // The object's text is the album name and text1 its description, and text2 is
                    // the caption on every photo. An id of -1 means creation failed, so nothing is
                    // uploaded.
                    long albumId = createAlbum(object.getText(), object.getText1());
                    if (albumId != -1) {
                        for (String image : images) {
                            uploadPhoto(image, albumId, object.getText2());
                        }
                    }
                    // Albums never reach the request below, so m_listeners gets no success call
                    // for them. Only createAlbum reports an error.
                    return;
                }
            }

			Bundle params = new Bundle();
			// A fixed suffix is added to meeting messages before the message is put into the
			// parameters.
			if (object.isMeeting())
				message += " Подробности в http://www.app.example.";

			params.putString("message", message);

			if (data != null) {
				params.putByteArray("source", data);
                // Photo bytes switch the target to the upload endpoint. Only the single-image,
                // non-meeting branch sets data.
                graph_url = "me/photos";
			}

			if (object.isMeeting()) {
				// Builds a maps link centred on the meeting. For example, lat 55.75, lon 37.62 and
				// title "Park" give the query q=55.75,37.62+(Park)&z=14&ll=55.75,37.62. The title
				// is URL-encoded.
				String mapsUrl = new StringBuffer("https://maps.google.com/maps?q=").append(object.getLatitude()).append(",").append(object.getLongitude()).append("+(")
						.append(URLEncoder.encode(object.getText1(), "UTF-8")).append(")").append("&z=14").append("&ll=").append(object.getLatitude()).append(",").append(object.getLongitude()).toString();
				params.putString("link", mapsUrl);
				params.putString("name", object.getText1());
				// For meetings, the first image is sent as a URL for the link preview, not
				// uploaded.
				params.putString("picture", object.getImages()[0]);
				params.putString("description", object.getText2());
                // Meetings never have data loaded, so this keeps them on the feed endpoint.
                graph_url = "me/feed";
			}

            // Set after the meeting parameters, so an object that is both a meeting and an invite
            // ends up with the invite's link, name and picture, because putString overwrites.
            if (object.isInvite()) {
                params.putString("link", "http://www.app.example");
                params.putString("name", "Velleto");
                params.putString("picture", "https://files.example/invite/570X570.jpg");
            }

			String response = mFacebook.request(graph_url, params, "POST");
			if (response == null || response.equals("")
					|| response.equals("false")) {
				if (m_listeners != null)
					m_listeners.onMessageError();
			} else {
				if (m_listeners != null)
					m_listeners.onSentMessage();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			GlobalUtils.cacheException(e);
		} catch (IOException e) {
			e.printStackTrace();
			GlobalUtils.cacheException(e);
		}
	}


	@Override
	public void postToWall(SharedObject object, SocialGroup group) {
		try {
			String message = object.getText();
			message = message.replace(UIConstants.VelletoCC,
					UIConstants.HttpVelletoCC);
			String[] images = object.getImages();
			byte[] data = null;
			// Zero images or more than one image leave data null, so the post becomes text only.
			if (images != null && images.length == 1 && !object.isMeeting()) {
				String imagePath = images[0];
				String path = GlobalBitmapCache.getInstance(mContext).imageLoader.getImagePath(imagePath);
				if (path == null) {
					GlobalBitmapCache.getInstance(mContext).imageLoader.saveBitmapFromWeb(imagePath);
					path = GlobalBitmapCache.getInstance(mContext).imageLoader.getImagePath(imagePath);
				}
				
				// A missing image ends the method silently, with no request and no listener call.
				if (path == null) {
					return;
				}
				
				InputStream is = new FileInputStream(path);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				int bytesRead = is.read(b);
				while (bytesRead > 0) {
					bos.write(b, 0, bytesRead);
					bytesRead = is.read(b);
				}
				IOUtils.close(is);
				data = bos.toByteArray();
				IOUtils.close(bos);
			}

			// Always overwritten below once data shows whether there is an upload.
			String graph_url = "";
			Bundle params = new Bundle();
			params.putString("message", message);

			if (data != null) {
				params.putByteArray("source", data);
			}

			if (object.isMeeting()) {
				String mapsUrl = new StringBuffer("https://maps.google.com/maps?q=").append(object.getLatitude()).append(",").append(object.getLongitude()).append("+(")
						.append(URLEncoder.encode(object.getText1(), "UTF-8")).append(")").append("&z=14").append("&ll=").append(object.getLatitude()).append(",").append(object.getLongitude()).toString();
				params.putString("link", mapsUrl);
				params.putString("name", object.getText1());
				params.putString("picture", object.getImages()[0]);
				params.putString("description", object.getText2());
			}

			String response;
			if (data != null) {
				// The target is the group id followed by /photos or /feed, so it depends only on
				// whether bytes were loaded.
				graph_url = group.getId() + "/photos";
				response = mFacebook.request(graph_url, params, "POST");
			} else {
				graph_url = group.getId() + "/feed";
				response = mFacebook.request(graph_url, params, "POST");
			}
			if (response == null || response.equals("")
					|| response.equals("false")) {
				if (m_listeners != null)
					m_listeners.onMessageError();
			} else {
				if (m_listeners != null)
					m_listeners.onSentMessage();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			GlobalUtils.cacheException(e);
		} catch (IOException e) {
			e.printStackTrace();
			GlobalUtils.cacheException(e);
		}
	}

	@Override
	public void postToWall(SharedObject object, Profile profile) {
		try {
			String message = object.getText();
            String graph_url = profile._id + "/feed";
			// The replacement is applied to invites too, unlike in the one-argument postToWall.
			message = message.replace(UIConstants.VelletoCC, UIConstants.HttpVelletoCC);
			String[] images = object.getImages();
			byte[] data = null;
			if (images != null && images.length == 1 && !object.isMeeting()) {
				String imagePath = images[0];
				String path = GlobalBitmapCache.getInstance(mContext).imageLoader.getImagePath(imagePath);
				if (path == null) {
					GlobalBitmapCache.getInstance(mContext).imageLoader.saveBitmapFromWeb(imagePath);
					path = GlobalBitmapCache.getInstance(mContext).imageLoader.getImagePath(imagePath);
				}
				
				if (path == null) {
					return;
				}
				
				InputStream is = new FileInputStream(path);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				int bytesRead = is.read(b);
				while (bytesRead > 0) {
					bos.write(b, 0, bytesRead);
					bytesRead = is.read(b);
				}
				IOUtils.close(is);
				data = bos.toByteArray();
				IOUtils.close(bos);
			}

			Bundle params = new Bundle();
			params.putString("message", message);

			// An image sends the post to the profile's photos. Without an image, meeting or
			// invite, it goes to the profile's feed.
			if (data != null) {
				params.putByteArray("source", data);
                graph_url = profile._id + "/photos";
			}

			if (object.isMeeting()) {
				String mapsUrl = new StringBuffer("https://maps.google.com/maps?q=").append(object.getLatitude()).append(",").append(object.getLongitude()).append("+(")
						.append(URLEncoder.encode(object.getText1(), "UTF-8")).append(")").append("&z=14").append("&ll=").append(object.getLatitude()).append(",").append(object.getLongitude()).toString();
				params.putString("link", mapsUrl);
				params.putString("name", object.getText1());
				params.putString("picture", object.getImages()[0]);
				params.putString("description", object.getText2());
                // Meetings never have data, so this keeps them on the profile's feed.
                graph_url = profile._id + "/feed";
			}

            // For an object that is both a meeting and an invite, this overwrites the meeting
            // picture with the invite image. The meeting link and description stay.
            if (object.isInvite()) {
                params.putString("picture", SocialConstants.SOCIAL_INVITE_IMAGE_FB);
                graph_url = profile._id + "/feed";
            }

			String response = mFacebook.request(graph_url, params, "POST");
			if (response == null || response.equals("")
					|| response.equals("false")) {
				if (m_listeners != null)
					m_listeners.onMessageError();
			} else {
				if (m_listeners != null)
					m_listeners.onSentMessage();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			GlobalUtils.cacheException(e);
		} catch (IOException e) {
			e.printStackTrace();
			GlobalUtils.cacheException(e);
		}
	}

	@Override
	public void postToWall(SharedObject object, Profile[] profiles) {

	}

    @Override
    public Object getFriendsList() {
        ArrayList<Profile> profileList = new ArrayList<Profile>();
        try {
            Bundle params = new Bundle();
            String response = mFacebook.request("me/friends", params, "GET");
            if (response == null || response.equals("") || response.equals("false")) {
                if (m_listeners != null) m_listeners.onMessageError();
            } else {
                JSONObject json = new JSONObject(response);
                // Unlike getGroupList, a missing "data" key throws JSONException. The exception is
                // caught below and leaves the list empty.
                JSONArray frieds = json.getJSONArray("data");
                int size = frieds.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonUser = (JSONObject) frieds.get(i);
                    String uid = jsonUser.getString("id");
                    String uname = jsonUser.getString("name");
                    // The avatar is a Graph picture URL built from the id. It is not fetched here.
                    String urlImg = "https://graph.facebook.com/" + uid + "/picture?type=square";
                    Profile p = new Profile();
                    p._id = uid;
                    p._username = uname;
                    p._avatar = urlImg;
                    profileList.add(p);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs even after an exception, so a partly parsed list replaces the saved contacts.
            // An empty list leaves the stored rows alone, because storeContactList returns early
            // on empty input.
            storeContactList(profileList);
        }
        return profileList;
    }

    /**
     * Creates an album under the user's account and returns its id. It returns -1 when the
     * response is a failure body, lacks a numeric "id", or the request throws.
     */
    private long createAlbum(String title, String description){
        long response = -1;
        try {
            Bundle params = new Bundle();
            params.putString("message", description);
            params.putString("name", title);
            String json = mFacebook.request("me/albums", params, "POST");
            if (json == null || json.equals("") || json.equals("false")) {
                if (m_listeners != null) m_listeners.onMessageError();
            } else {
                JSONObject jsonObject = new JSONObject(json);
                response = jsonObject.getLong("id");
            }

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * Uploads one cached or downloaded image into the album with the given caption. The response
     * is ignored and any IOException is dropped, so a single failed photo neither stops the loop
     * in postToWall nor reaches a listener.
     */
    private void uploadPhoto(String imagePath, long albumId, String photoCaption){
        try {
            String path = GlobalBitmapCache.getInstance(mContext).imageLoader.getImagePath(imagePath);
            if (path == null) {
                GlobalBitmapCache.getInstance(mContext).imageLoader.saveBitmapFromWeb(imagePath);
                path = GlobalBitmapCache.getInstance(mContext).imageLoader.getImagePath(imagePath);
            }
            if (path != null) {
                InputStream is = new FileInputStream(path);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                int bytesRead = is.read(b);
                while (bytesRead > 0) {
                    bos.write(b, 0, bytesRead);
                    bytesRead = is.read(b);
                }
                IOUtils.close(is);
                byte[] data = bos.toByteArray();
                IOUtils.close(bos);

                if (data != null) {
                    Bundle params = new Bundle();
                    params.putString("message", photoCaption);
                    params.putByteArray("source", data);
                    mFacebook.request(albumId + "/photos", params, "post");
                }
            }
        } catch (IOException e){}
    }

    @Override
    public void storeContactList(ArrayList<Profile> list) {
	// A null or empty list returns before the delete, so an empty fetch never wipes stored
	// contacts.
	if (list == null || list.size() == 0)
	    return;
	// When no database is available, the list is quietly not saved.
	SQLiteDatabase db = VelletoApplication.getManagerFactory().getDBManager().getDatabase();
	if (db != null) {
	    db.beginTransaction();
	    DatabaseUtils.InsertHelper geo_insert = null;
	    try {
	    db.delete("social_contacts", "share_type=?", new String[] { getShareType() });
	    geo_insert = new DatabaseUtils.InsertHelper(db, "social_contacts");
	    // Column indexes are looked up once and reused for each row.
	    int id = geo_insert.getColumnIndex("id");
	    int username = geo_insert.getColumnIndex("username");
	    int sex = geo_insert.getColumnIndex("sex");
	    int preview = geo_insert.getColumnIndex("preview");
	    int avatar = geo_insert.getColumnIndex("avatar");
	    int share_type = geo_insert.getColumnIndex("share_type");
	    int sz = list.size();
	    for (int i = 0; i < sz; ++i) {
		geo_insert.prepareForInsert();
		geo_insert.bind(id, list.get(i)._id);
		geo_insert.bind(username, list.get(i)._username);
		if (list.get(i).sex == null) {
		    // A null sex is stored as 0, so the column always holds a number.
		    geo_insert.bind(sex, 0);
		} else {
		    geo_insert.bind(sex, list.get(i).sex.ordinal());
		}
		geo_insert.bind(preview, list.get(i).preview);
		geo_insert.bind(avatar, list.get(i)._avatar); 				
		geo_insert.bind(share_type, getShareType());
		geo_insert.execute();
	    }
	    db.setTransactionSuccessful();
	    } finally {
	    // Runs on every path. endTransaction commits only if setTransactionSuccessful was reached.
	    if (geo_insert != null) geo_insert.close();
	    db.endTransaction();
	    }
	}
    }

    @Override
    public Object getFriendsListLocal() {
	SQLiteDatabase db = VelletoApplication.getManagerFactory().getDBManager().getDatabase();
	Cursor c = db.query("social_contacts", null, "share_type=?", new String[] { getShareType() }, null, null, null);
	ArrayList<Profile> list = new ArrayList<Profile>();
	Profile temp = null;
	// moveToFirst is false on an empty result, so the loop is skipped and the cursor is still
	// closed below.
	if (c.moveToFirst()) {
	    do {
		temp = new Profile();
		temp._id = c.getString(c.getColumnIndex("id"));
		temp._username = c.getString(c.getColumnIndex("username"));
		temp.sex = cc.velleto.proto.models.Profile.UserProfile.Sex.valueOf(c.getInt(c.getColumnIndex("sex")));
		temp.preview = c.getString(c.getColumnIndex("preview"));
		temp._avatar = c.getString(c.getColumnIndex("avatar"));
		list.add(temp);
	    } while (c.moveToNext());
	}
	c.close();
	return list;
    }

}
