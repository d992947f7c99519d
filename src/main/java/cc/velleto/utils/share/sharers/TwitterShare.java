package cc.velleto.utils.share.sharers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.velleto.R;
import cc.velleto.VelletoApplication;
import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.models.SharedObject;
import cc.velleto.models.SocialGroup;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.Logger;
import cc.velleto.utils.VelletoPreferences;
import cc.velleto.utils.share.IShare;

import com.sugree.twitter.TwitterAuthActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IShare implementation for Twitter: posts are tweets, an invite to one friend is a direct
 * message, and friends are the accounts the user follows. Calls are signed with OAuth 1 by the
 * token pair that TwitterAuthActivity stores, and run on the calling thread; failures are logged.
 */
public class TwitterShare implements IShare {

    private static final String API_BASE_URL = "https://api.twitter.com/1.1/";
    private static final int TWEET_MAX_LENGTH = 140;

    private Context context;
    private String access_token;
    private String secret_token;

    public TwitterShare(Context context) {
        this.context = context;
        access_token = VelletoPreferences.getInstance(context).getTwitterAccessToken();
        secret_token = VelletoPreferences.getInstance(context).getTwitterSecretToken();
    }

    @Override
    public boolean isAuthorized() {
        return access_token != null && !access_token.equals("") && secret_token != null && !secret_token.equals("");
    }

    @Override
    public void login() {
        context.startActivity(TwitterAuthActivity.getIntent(context));
    }

    @Override
    public void setCredentials(Object... values) {
    }

    @Override
    public void sendTextMessage(String message) {
    }

    @Override
    public void sendMessageWithImage(String message, String image_path) {
    }

    /** A tweet with the object's first image, when there is one and it can be had. */
    @Override
    public void postToWall(SharedObject object) {
        String[] images = object.getImages();
        String path = null;
        try {
            if (images != null && images.length > 0 && !GlobalUtils.isStringNullOrEmpty(images[0])) {
                if (GlobalBitmapCache.getInstance(context).imageLoader.getImagePath(images[0]) == null)
                    GlobalBitmapCache.getInstance(context).imageLoader.saveBitmapFromWeb(images[0]);
                path = GlobalBitmapCache.getInstance(context).imageLoader.getImagePath(images[0]);
            }
        } catch (IOException e) {
            Logger.debug("Twitter image: " + e);
        }
        if (path == null)
            tweet(object.getText());
        else
            tweetWithMedia(object.getText(), path);
    }

    @Override
    public void postToWall(SharedObject object, SocialGroup group) {
    }

    @Override
    public void postToWall(SharedObject object, Profile friend) {
        post("direct_messages/new.json", "user_id", friend._id, "text", object.getText());
    }

    @Override
    public void postToWall(SharedObject object, Profile[] friends) {
    }

    /**
     * The accounts the user follows, also kept in social_contacts; a failed fetch keeps the list
     * kept before.
     */
    @Override
    public Object getFriendsList() {
        ArrayList<Profile> profiles = new ArrayList<Profile>();
        try {
            String res = execute(new HttpGet(API_BASE_URL + "friends/list.json?count=200"));
            JSONArray users = new JSONObject(res).getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                Profile p = new Profile();
                p._id = user.getString("id_str");
                p._username = user.getString("name");
                p._avatar = user.optString("profile_image_url");
                profiles.add(p);
            }
        } catch (Exception e) {
            Logger.debug("Twitter friends: " + e);
        } finally {
            storeContactList(profiles);
        }
        return profiles;
    }

    @Override
    public Object getGroupList() {
        return null;
    }

    @Override
    public Object getFriendsListLocal() {
        SQLiteDatabase db = VelletoApplication.getManagerFactory().getDBManager().getDatabase();
        Cursor c = db.query("social_contacts", null, "share_type=?", new String[]{getShareType()}, null, null, null);
        ArrayList<Profile> profiles = new ArrayList<Profile>();
        while (c.moveToNext()) {
            Profile temp = new Profile();
            temp._id = c.getString(c.getColumnIndex("id"));
            temp._username = c.getString(c.getColumnIndex("username"));
            temp._avatar = c.getString(c.getColumnIndex("avatar"));
            profiles.add(temp);
        }
        c.close();
        return profiles;
    }

    @Override
    public String getShareType() {
        return "velleto.message.social.sharer.twitter";
    }

    @Override
    public void shareInvite(String text) {
        tweet(text);
    }

    @Override
    public void shareInvite(String text, String object_id) {
    }

    @Override
    public void shareMeeting(Room meeting) {
        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.meeting_socail_invite_date_format));
        String format = context.getString(R.string.meeting_socail_invite_format_without_place);
        tweet(String.format(format, meeting.getTitle(), sdf.format(new Date(meeting.getStartTime() / 1000L))));
    }

    /**
     * Replaces the kept list of this network in one transaction; an empty list keeps the old one.
     */
    @Override
    public void storeContactList(ArrayList<Profile> profiles) {
        if (profiles == null || profiles.size() == 0)
            return;
        SQLiteDatabase db = VelletoApplication.getManagerFactory().getDBManager().getDatabase();
        db.beginTransaction();
        try {
            db.delete("social_contacts", "share_type=?", new String[]{getShareType()});
            for (Profile p : profiles) {
                ContentValues cv = new ContentValues();
                cv.put("id", p._id);
                cv.put("username", p._username);
                cv.put("sex", 0);
                cv.put("avatar", p._avatar);
                cv.put("share_type", getShareType());
                db.insert("social_contacts", null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void followVelletoPage(Object page_id) {
    }

    @Override
    public int getMaxSymbols() {
        return TWEET_MAX_LENGTH;
    }

    @Override
    public String getNetworkName() {
        return "Twitter";
    }

    private void tweet(String text) {
        if (text.length() > TWEET_MAX_LENGTH)
            text = text.substring(0, TWEET_MAX_LENGTH);
        post("statuses/update.json", "status", text);
    }

    /** Tweets the text with one picture: statuses/update_with_media takes both as a multipart form. */
    private void tweetWithMedia(String text, String imagePath) {
        if (text.length() > TWEET_MAX_LENGTH)
            text = text.substring(0, TWEET_MAX_LENGTH);
        String boundary = "----VelletoTweetBoundary";
        try {
            ByteArrayOutputStream form = new ByteArrayOutputStream();
            form.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"status\"\r\n\r\n" + text + "\r\n--" + boundary
                    + "\r\nContent-Disposition: form-data; name=\"media[]\"; filename=\"image\"\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(imagePath);
            byte[] b = new byte[8192];
            for (int n = in.read(b); n != -1; n = in.read(b))
                form.write(b, 0, n);
            in.close();
            form.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            ByteArrayEntity entity = new ByteArrayEntity(form.toByteArray());
            entity.setContentType("multipart/form-data; boundary=" + boundary);
            HttpPost request = new HttpPost(API_BASE_URL + "statuses/update_with_media.json");
            request.setEntity(entity);
            execute(request);
        } catch (Exception e) {
            Logger.debug("Twitter statuses/update_with_media: " + e);
        }
    }

    /** POSTs the name/value pairs as a form to an API method. */
    private void post(String method, String... pairs) {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            for (int i = 0; i < pairs.length; i += 2)
                params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
            HttpPost request = new HttpPost(API_BASE_URL + method);
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            execute(request);
        } catch (Exception e) {
            Logger.debug("Twitter " + method + ": " + e);
        }
    }

    /** Signs and sends a call; returns the reply body, or throws on a status other than 200. */
    private String execute(HttpUriRequest request) throws Exception {
        OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        consumer.setTokenWithSecret(access_token, secret_token);
        consumer.sign(request);
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(request);
            InputStream in = response.getEntity().getContent();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            try {
                for (int n = in.read(b); n != -1; n = in.read(b))
                    body.write(b, 0, n);
            } finally {
                in.close();
            }
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
                throw new IOException(response.getStatusLine() + " " + body.toString("UTF-8"));
            return body.toString("UTF-8");
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
