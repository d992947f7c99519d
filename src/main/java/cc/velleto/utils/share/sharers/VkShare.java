/*
 * Publishes posts to VKontakte and caches the user's VK friends. Each API call is built as a query
 * string on the VK method endpoint and sent as an HTTP GET with its own client. The token and
 * expiry come from preferences in the constructor, are replaced by setCredentials, and go with
 * every API method call. Posting an image chains several calls: fetch an upload server URL, send
 * the image there as multipart, save the returned server/photo/hash values through a save method,
 * then attach the resulting photo id to a wall.post. Friends fetched from the API go into the
 * social_contacts table, and getFriendsListLocal reads them back.
 */
package cc.velleto.utils.share.sharers;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cc.velleto.R;
import cc.velleto.VelletoApplication;
import cc.velleto.activities.social.VkAuthActivity;
import cc.velleto.contracts.SocialConstants;
import cc.velleto.lazylist.FileCache;
import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.models.SharedObject;
import cc.velleto.models.SocialGroup;
import cc.velleto.utils.GlobalBitmapCache;
import cc.velleto.utils.HttpFileUploader;
import cc.velleto.utils.IOUtils;
import cc.velleto.utils.VelletoPreferences;
import cc.velleto.utils.share.IShare;
import cc.velleto.utils.share.vk.CaptchaError;
import cc.velleto.utils.xml.VkFriendsXmlParse;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;

/**
 * IShare implementation for VKontakte. Each request creates its own DefaultHttpClient and shuts
 * its connection manager down in a finally block. Calls share no connection state, only the token
 * and expiry fields.
 */
public class VkShare implements IShare {

    /**
     * Used for preferences, string resources, starting the auth activity and reaching the image
     * cache, and held for the lifetime of this object.
     */
    private Context context;
    /**
     * Appended unencoded to every API URL. It is null until preferences or setCredentials supply
     * it, and isAuthorized treats null as logged out.
     */
    private String access_token;
    /**
     * Compared with System.currentTimeMillis in isAuthorized, so it is read as epoch milliseconds;
     * the value 0 is treated as a token that never expires.
     */
    private long expires_in;
    
    public final static String ACCESS_TOKEN = "access_token";
    public final static String EXPIRES_IN = "expires_in";
    
    /**
     * Every method name below is appended to this base and followed by a hand-built query string.
     */
    private final String API_BASE_URL = "https://api.vkontakte.ru/method/";
    
    private final String WALL_POST = "wall.post";
    private final String JOIN_GROUP = "groups.join";
    private final String GET_GROUPS = "groups.get";
    private final String GET_FRIENDS = "friends.get.xml";
    private final String MESSAGE = "message";
    private final String GID = "gid";
    private final String UID = "uid";
    private final String TIMESTAMP = "timestamp";
    private final String FIELDS = "fields";
    private final String FORMAT = "format";
    /**
     * Comma-separated profile fields sent with the friends request in getFriendsList.
     */
    private final String FIELDS_VALUE = "uid,sex,first_name,last_name,photo_medium_rec";
    private final String RANDOM = "random";
    private final String OWNER_ID = "owner_id";
    private final String FILTER = "filter";
    private final String FILTER_ADMIN = "admin";
    private final String EXTENDED = "extended";
    public static final String RESPONSE = "response";
    public static final String UPLOAD_URL = "upload_url";
    public static final String ERROR = "error";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MSG = "error_msg";
    public static final String ERROR_DESCRIPTION = "error_description";
    public static final String CAPTCHA_SID = "captcha_sid";
    public static final String CAPTCHA_KEY = "captcha_key";
    public static final String CAPTCHA_IMG = "captcha_img";
    /**
     * Every response check turns this error code into a CaptchaError carrying the captcha image
     * and sid. Any other error code becomes an IOException with the server's error_msg.
     */
    public static final int VK_CAPTCH_ERROR = 14;
    private final String GET_WALL_UPLOAD_SERVER ="photos.getWallUploadServer";
    private final String GET_UPLOAD_SERVER = "photos.getUploadServer";
    private final String SAVE_WALL_PHOTO = "photos.saveWallPhoto";
    private final String SAVE_PHOTO = "photos.save";
    private final String CREATE_ALBUM = "photos.createAlbum";
    public final static String AID = "aid";
    public final static String TITLE = "title";
    public final static String LAT = "lat";
    public final static String LONG = "long";
    /**
     * The group id that followVelletoPage joins.
     */
    public static final int VK_YOLKIMEDIA_PAGE_ID = 31467224;
    
    /**
     * Reads the stored token and expiry once. A later change to preferences reaches this instance
     * only through setCredentials or a new instance.
     */
    public VkShare(Context context) {
        this.context = context;
        access_token = VelletoPreferences.getInstance(context).getVkToken();
        expires_in = VelletoPreferences.getInstance(context).getVkExpires();
    }
    
    @Override
    public boolean isAuthorized() {
        // Example: a token with expires_in 0 gives true, and a token whose expires_in lies one
        // second in the past gives false. A null token gives false whatever the expiry.
        return access_token != null && ((expires_in > System.currentTimeMillis()) || expires_in == 0);
    }

    @Override
    public void login() {
        // Only starts the auth activity and returns at once, so isAuthorized stays false until
        // setCredentials stores a token.
        Intent intent = VkAuthActivity.getIntent(context);
        context.startActivity(intent);
    }

    /**
     * Expects values[0] to be the token String and values[1] a Long expiry. A shorter array or
     * other types throw, and a null Long throws on unboxing. The fields are set first, then both
     * values are written to preferences and saved in one call.
     */
    @Override
    public void setCredentials(Object... values) {
        access_token = (String)values[0];
        expires_in = (Long)values[1];
        VelletoPreferences.getInstance(context).setVkToken(access_token);
        VelletoPreferences.getInstance(context).setVkExpires(expires_in);
        VelletoPreferences.getInstance(context).save();
    }

    @Override
    public void sendTextMessage(String message) {
        //DO NOTHING!!!
    }

    @Override
    public void sendMessageWithImage(String message, String image_path) {
        //DO NOTHING!!!
    }



    @Override
    public int getMaxSymbols() {
        return 65000;
    }


    /**
     * Posts the text to the current user's wall with the fixed invite image as attachment. Null
     * text is sent as an empty message.
     */
    @Override
    public void shareInvite(String text) {
        try {
            // The message goes through the one-argument URLEncoder.encode, which uses the platform
            // default charset. The token and attachment value are appended as they are.
            StringBuffer urlBuffer = new StringBuffer(API_BASE_URL).append(WALL_POST)
                    .append("?").append(MESSAGE).append("=").append(URLEncoder.encode(text == null ? "" : text)).append("&")
                        .append(ACCESS_TOKEN).append("=").append(access_token).append("&")
                        .append("attachment").append("=").append(SocialConstants.SOCIAL_INVITE_IMAGE);
            // A new client per call; the finally block below shuts its connection manager down
            // whether the request succeeds or throws.
            DefaultHttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(urlBuffer.toString());
            try {
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                // Reads the whole body as UTF-8 in 8192-char chunks until read returns -1, then
                // parses it as one JSON object.
                StringBuffer responseString = new StringBuffer();
                InputStreamReader stream = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
                char[] b = new char[8192];
                int read = stream.read(b);
                while (read != -1) {
                    responseString.append(b, 0, read);
                    read = stream.read(b);
                }
                String res = responseString.toString();
                JSONObject json = new JSONObject(res);
                // A 200 response can still carry an error object. It is converted into an
                // exception as described at VK_CAPTCH_ERROR, and the catches below receive it.
                if(json.has(ERROR)) {
                    JSONObject error = json.getJSONObject(ERROR);
                    int error_code = error.getInt(ERROR_CODE);
                    String error_message = error.getString(ERROR_MSG);
                    switch (error_code) {
                    case VK_CAPTCH_ERROR:
                        String captcha_img = error.getString(CAPTCHA_IMG);
                        String captcha_sid = error.getString(CAPTCHA_SID);
                        CaptchaError e = new CaptchaError(captcha_img, captcha_sid);
                        throw e;
                    default:
                        throw new IOException(error_message);
                    }
                }
                // Success returns without reading anything else from the body.
                return;
            } else {
                // Any status other than 200 becomes an IOException without a message.
                throw new IOException();
            }
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (ClientProtocolException exc) {
            exc.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (CaptchaError e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getNetworkName() {
        return "VKontakte";
    }




    /**
     * Neither argument is used and no request is made.
     */
    @Override
    public void shareInvite(String text, String object_id) {
    }

    /**
     * Builds the wall message from two string resources, a date pattern and a format that takes
     * the meeting title and the formatted start time. It then posts the message with the meeting's
     * coordinates. Failures are printed and dropped as in shareInvite.
     */
    @Override
    public void shareMeeting(Room meeting) {
        try {
            // SimpleDateFormat built from a pattern alone uses the device's default locale and
            // time zone.
            SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.meeting_socail_invite_date_format));
            String format = context.getResources().getString(R.string.meeting_socail_invite_format_without_place);
            String message = String.format(format, 
                             meeting.getTitle(),
                             sdf.format(new Date(meeting.getStartTime() / 1000L)));
            // The coordinates are appended through StringBuffer's number conversion, unencoded;
            // only the message is URL-encoded.
            StringBuffer urlBuffer = new StringBuffer(API_BASE_URL).append(WALL_POST)
                    .append("?").append(MESSAGE).append("=").append(URLEncoder.encode(message == null ? "" : message)).append("&")
                        .append(ACCESS_TOKEN).append("=").append(access_token).append("&")
                        .append(LONG).append("=").append(meeting.getLon()).append("&")
                            .append(LAT).append("=").append(meeting.getLat());

            DefaultHttpClient client = new DefaultHttpClient();
            try {
            HttpGet get = new HttpGet(urlBuffer.toString());
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                StringBuffer responseString = new StringBuffer();
                InputStreamReader stream = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
                char[] b = new char[8192];
                int read = stream.read(b);
                while (read != -1) {
                    responseString.append(b, 0, read);
                    read = stream.read(b);
                }
                String res = responseString.toString();
                JSONObject json = new JSONObject(res);
                if(json.has(ERROR)) {
                    JSONObject error = json.getJSONObject(ERROR);
                    int error_code = error.getInt(ERROR_CODE);
                    String error_message = error.getString(ERROR_MSG);
                    switch (error_code) {
                    case VK_CAPTCH_ERROR:
                        String captcha_img = error.getString(CAPTCHA_IMG);
                        String captcha_sid = error.getString(CAPTCHA_SID);
                        throw new CaptchaError(captcha_img, captcha_sid);
                    default:
                        throw new IOException(error_message);
                    }
                }
                return;
            } else {
                throw new IOException();
            }
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (CaptchaError e) {
            e.printStackTrace();
        }
    }


    /**
     * page_id is never read; the group id always comes from VK_YOLKIMEDIA_PAGE_ID. A successful
     * join returns silently, and failures are printed as in shareInvite.
     */
    @Override
    public void followVelletoPage(Object page_id) {
        try {
            StringBuffer urlBuffer = new StringBuffer(API_BASE_URL).append(JOIN_GROUP)
                    .append("?").append(GID).append("=").append(String.valueOf(VK_YOLKIMEDIA_PAGE_ID)).append("&")
                        .append(ACCESS_TOKEN).append("=").append(access_token);
            DefaultHttpClient client = new DefaultHttpClient();
            try {
            HttpGet get = new HttpGet(urlBuffer.toString());
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                StringBuffer responseString = new StringBuffer();
                InputStreamReader stream = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
                char[] b = new char[8192];
                int read = stream.read(b);
                while (read != -1) {
                    responseString.append(b, 0, read);
                    read = stream.read(b);
                }
                String res = responseString.toString();
                JSONObject json = new JSONObject(res);
                if(json.has(ERROR)) {
                    JSONObject error = json.getJSONObject(ERROR);
                    int error_code = error.getInt(ERROR_CODE);
                    String error_message = error.getString(ERROR_MSG);
                    switch (error_code) {
                    case VK_CAPTCH_ERROR:
                        String captcha_img = error.getString(CAPTCHA_IMG);
                        String captcha_sid = error.getString(CAPTCHA_SID);
                        CaptchaError e = new CaptchaError(captcha_img, captcha_sid);
                        throw e;
                    default:
                        throw new IOException(error_message);
                    }
                }
                return;
            } else {
                throw new IOException();
            }
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (ClientProtocolException exc) {
            exc.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (CaptchaError e) {
            e.printStackTrace();
        } 
    }
    

    /**
     * Returns the groups the user administers as SocialGroup objects and never returns null. After
     * a caught failure it returns whatever was collected before the failure, possibly nothing.
     */
    @Override
    public Object getGroupList() {
        ArrayList<SocialGroup> groups = new ArrayList<SocialGroup>();
        try {
            // filter=admin restricts the request to administered groups, and extended=1 is sent
            // with it. The entries read below are objects with gid, name and is_admin.
            StringBuffer urlBuffer = new StringBuffer(API_BASE_URL).append(GET_GROUPS)
                    .append("?").append(FILTER).append("=").append(FILTER_ADMIN).append("&")
                        .append(EXTENDED).append("=").append("1").append("&")
                            .append(ACCESS_TOKEN).append("=").append(access_token);
            DefaultHttpClient client = new DefaultHttpClient();
            try {
            HttpGet get = new HttpGet(urlBuffer.toString());
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                StringBuffer responseString = new StringBuffer();
                InputStreamReader stream = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
                char[] b = new char[8192];
                int read = stream.read(b);
                while (read != -1) {
                    responseString.append(b, 0, read);
                    read = stream.read(b);
                }
                String res = responseString.toString();
                JSONObject json = new JSONObject(res);
                if(json.has(ERROR)) {
                    JSONObject error = json.getJSONObject(ERROR);
                    int error_code = error.getInt(ERROR_CODE);
                    String error_message = error.getString(ERROR_MSG);
                    switch (error_code) {
                    case VK_CAPTCH_ERROR:
                        String captcha_img = error.getString(CAPTCHA_IMG);
                        String captcha_sid = error.getString(CAPTCHA_SID);
                        CaptchaError e = new CaptchaError(captcha_img, captcha_sid);
                        throw e;
                    default:
                        throw new IOException(error_message);
                    }
                }
                if (json.has(RESPONSE)) {
                    JSONArray responseArray = json.getJSONArray(RESPONSE);
                    // The first array element is skipped, so entries are read from index 1 and
                    // size is one less than the length. Example: a 4-element array gives size 3
                    // and reads indices 1, 2 and 3. An empty array gives size -1 and the loop does
                    // not run.
                    int size = responseArray.length() - 1;
                    for(int i = 0; i < size; i++) {
                        JSONObject currentObject = (JSONObject) responseArray.get(i+1);
                        // Only entries whose is_admin equals 1 are kept.
                        if (currentObject.getInt("is_admin") == 1) {
                            groups.add(new SocialGroup(currentObject.getString("gid"), currentObject.getString("name")));
                        }
                    }
                }
                return groups;
            } else {
                throw new IOException();
            }
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (ClientProtocolException exc) {
            exc.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (CaptchaError e) {
            e.printStackTrace();
        }
        // Reached after a caught exception; groups may already hold entries added before the
        // failure.
        return groups;
    }
    
    /**
     * Asks photos.getWallUploadServer for the URL an image must be POSTed to. A profile takes
     * precedence over a group, and with neither only the token is sent. Returns null when the
     * response has no upload_url. API errors and non-200 statuses are thrown to the caller rather
     * than caught here.
     */
    private String getWallUploadServer(Profile profile, SocialGroup group) throws IOException, JSONException, 
                                                                                                         CaptchaError {
        StringBuffer urlBuffer = new StringBuffer(API_BASE_URL).append(GET_WALL_UPLOAD_SERVER)
                .append("?").append(ACCESS_TOKEN).append("=").append(access_token);
        if (profile != null) {
            urlBuffer.append("&").append(UID).append("=").append(profile._id);
        } else if (group != null) {
            // The group id is sent with a leading minus, the same form that uploadImage and the
            // group overload of postToWall use.
            urlBuffer.append("&").append(GID).append("=-").append(group.getId());
        }
        DefaultHttpClient client = new DefaultHttpClient();
        try {
        HttpGet get = new HttpGet(urlBuffer.toString());
        HttpResponse response = client.execute(get);
        int status = response.getStatusLine().getStatusCode();
        if (status == HttpStatus.SC_OK) {
            StringBuffer responseString = new StringBuffer();
            InputStreamReader stream = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
            char[] b = new char[8192];
            int read = stream.read(b);
            while (read != -1) {
                responseString.append(b, 0, read);
                read = stream.read(b);
            }
            String upload_url = null;
            String res = responseString.toString();
            JSONObject json = new JSONObject(res);
            if(json.has(ERROR)) {
                JSONObject error = json.getJSONObject(ERROR);
                int error_code = error.getInt(ERROR_CODE);
                String error_message = error.getString(ERROR_MSG);
                switch (error_code) {
                case VK_CAPTCH_ERROR:
                    String captcha_img = error.getString(CAPTCHA_IMG);
                    String captcha_sid = error.getString(CAPTCHA_SID);
                    CaptchaError e = new CaptchaError(captcha_img, captcha_sid);
                    throw e;
                default:
                    throw new IOException(error_message);
                }
            }
            // A missing or JSON-null response leaves upload_url null instead of throwing.
            if(json.has(RESPONSE) && !json.isNull(RESPONSE)) {
                JSONObject arr = json.getJSONObject(RESPONSE);
                if(arr.has(UPLOAD_URL)) {
                    upload_url = arr.getString(UPLOAD_URL);
                }
            }
            return upload_url;
        } else {
            // The thrown message names the status problem but not the actual code received.
            throw new IOException("bad status code not 200");
        }
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
    
    /**
     * Same request and parsing as getWallUploadServer, but sent to photos.getUploadServer with the
     * album id. The id is appended unencoded, so a null album_id is sent as the four characters
     * null.
     */
    private String getAlbumUploadServer(String album_id) throws IOException, JSONException, 
                                                     CaptchaError {
        StringBuffer urlBuffer = new StringBuffer(API_BASE_URL).append(GET_UPLOAD_SERVER)
                .append("?").append(ACCESS_TOKEN).append("=").append(access_token);
        urlBuffer.append("&").append(AID).append("=").append(album_id);
        DefaultHttpClient client = new DefaultHttpClient();
        try {
        HttpGet get = new HttpGet(urlBuffer.toString());
        HttpResponse response = client.execute(get);
        int status = response.getStatusLine().getStatusCode();
        if (status == HttpStatus.SC_OK) {
            StringBuffer responseString = new StringBuffer();
            InputStreamReader stream = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
            char[] b = new char[8192];
            int read = stream.read(b);
            while (read != -1) {
                responseString.append(b, 0, read);
                read = stream.read(b);
            }
            String upload_url = null;
            String res = responseString.toString();
            JSONObject json = new JSONObject(res);
            if(json.has(ERROR)) {
                JSONObject error = json.getJSONObject(ERROR);
                int error_code = error.getInt(ERROR_CODE);
                String error_message = error.getString(ERROR_MSG);
                switch (error_code) {
                case VK_CAPTCH_ERROR:
                    String captcha_img = error.getString(CAPTCHA_IMG);
                    String captcha_sid = error.getString(CAPTCHA_SID);
                    CaptchaError e = new CaptchaError(captcha_img, captcha_sid);
                    throw e;
                default:
                    throw new IOException(error_message);
                }
            }
            if(json.has(RESPONSE) && !json.isNull(RESPONSE)) {
                JSONObject arr = json.getJSONObject(RESPONSE);
                if(arr.has(UPLOAD_URL)) {
                    upload_url = arr.getString(UPLOAD_URL);
                }
            }
            return upload_url;
        } else {
            throw new IOException("bad status code not 200");
        }
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
    
    /**
     * Creates an album titled with the object's text and described with its text1, and returns the
     * new aid as a string. Returns null when the response lacks an aid. Both texts must be
     * non-null because they are passed straight to URLEncoder.encode.
     */
    private String createAlbum(SharedObject object) throws IOException, JSONException, 
                                                     CaptchaError {
        StringBuffer urlBuffer = new StringBuffer(API_BASE_URL).append(CREATE_ALBUM)
                .append("?").append(ACCESS_TOKEN).append("=").append(access_token).append("&")
                    .append(TITLE).append("=").append(URLEncoder.encode(object.getText())).append("&")
                        .append("description").append("=").append(URLEncoder.encode(object.getText1()));
        DefaultHttpClient client = new DefaultHttpClient();
        try {
        HttpGet get = new HttpGet(urlBuffer.toString());
        HttpResponse response = client.execute(get);
        int status = response.getStatusLine().getStatusCode();
        if (status == HttpStatus.SC_OK) {
            StringBuffer responseString = new StringBuffer();
            InputStreamReader stream = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
            char[] b = new char[8192];
            int read = stream.read(b);
            while (read != -1) {
                responseString.append(b, 0, read);
                read = stream.read(b);
            }
            String album_id = null;
            String res = responseString.toString();
            JSONObject json = new JSONObject(res);
            if(json.has(ERROR)) {
                JSONObject error = json.getJSONObject(ERROR);
                int error_code = error.getInt(ERROR_CODE);
                String error_message = error.getString(ERROR_MSG);
                switch (error_code) {
                case VK_CAPTCH_ERROR:
                    String captcha_img = error.getString(CAPTCHA_IMG);
                    String captcha_sid = error.getString(CAPTCHA_SID);
                    CaptchaError e = new CaptchaError(captcha_img, captcha_sid);
                    throw e;
                default:
                    throw new IOException(error_message);
                }
            }
            // A missing or JSON-null response, or one without aid, leaves album_id null.
            if(json.has(RESPONSE) && !json.isNull(RESPONSE)) {
                JSONObject arr = json.getJSONObject(RESPONSE);
                if(arr.has(AID)) {
                    album_id = arr.getString(AID);
                }
            }
            return album_id;
        } else {
            throw new IOException("bad status code not 200");
        }
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
    
    /**
     * Uploads one image to a wall upload server and returns the saved photo's id, or null if any
     * step fails. The steps are: fetch the upload URL for the profile, group or current user; make
     * sure the image is in the local cache; POST it as multipart field photo; pass the returned
     * server, photo and hash to photos.saveWallPhoto; read the first saved photo's id.
     */
    private String uploadImage(String image_url, Profile profile, SocialGroup group) {
        DataOutputStream outputStream = null;
        try {
            String urlServer = getWallUploadServer(profile, group);
            String file_path = GlobalBitmapCache.getInstance(context).
                                    imageLoader.getImagePath(image_url);
            // An image not yet cached is downloaded into the cache and looked up again. If it is
            // still missing, the upload is abandoned and null is returned.
            if (file_path == null) {
                GlobalBitmapCache.getInstance(context).
                    imageLoader.saveBitmapFromWeb(image_url);
                file_path = GlobalBitmapCache.getInstance(context).
                                  imageLoader.getImagePath(image_url);
                if (file_path == null) {
                    return null;
                }
            }
            HttpFileUploader uploader = new HttpFileUploader(urlServer,
                    new FileCache(context).tempFile(image_url, "PNG"));
            // The upload server's reply must be a JSON object with server, photo and hash strings.
            // A missing key throws JSONException, which ends in the null return.
            String result = uploader.executeMultipartPost("photo");
            JSONObject obj = new JSONObject(result);
            String server = obj.getString("server");
            String photo = obj.getString("photo");
            String hash = obj.getString("hash");
            StringBuffer urlBuffer = new StringBuffer(API_BASE_URL).append(SAVE_WALL_PHOTO)
                    .append("?").append("&").append(ACCESS_TOKEN).append("=").append(access_token);
            // Each value is URL-encoded on its own. HashMap order is unspecified, so the order of
            // these parameters in the URL can vary.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("server", server);
            params.put("photo", photo);
            params.put("hash", hash);
            // The owner is passed as in getWallUploadServer: uid for a profile, a minus-prefixed
            // gid for a group, and nothing when both are null.
            if (profile != null) {
                params.put(UID, profile._id);
            } else if (group != null) {
                params.put(GID, "-" + group.getId());
            }
            if (params != null) {
                Iterator<String> i = params.keySet().iterator();
                while(i.hasNext()) {
                    String key = i.next();
                    String value = params.get(key);
                    urlBuffer.append("&").append(key).append("=").append(URLEncoder.encode(value));
                }
            }
            DefaultHttpClient client = new DefaultHttpClient();
            try {
            HttpGet get = new HttpGet(urlBuffer.toString());
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                StringBuffer responseString = new StringBuffer();
                InputStreamReader stream = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
                char[] b = new char[8192];
                int read = stream.read(b);
                while (read != -1) {
                    responseString.append(b, 0, read);
                    read = stream.read(b);
                }
                String res = responseString.toString();
                JSONObject responseObj = new JSONObject(res);
                // Only an array response is read, and the loop returns the id of its first element
                // without looking at later ones. An object response, an empty array or a missing
                // key falls through to the null return.
                if (responseObj.has("response")) {
                    Object obj1 = responseObj.get("response");
                    if(obj1 instanceof JSONArray) {
                        JSONArray arr = (JSONArray)obj1;
                        for(int i=0; i<arr.length(); i++) {
                            JSONObject object = arr.getJSONObject(i);
                            object.getString("src");
                            return object.getString("id");
                        }
                    }
                }
            } else {
                // Thrown inside the try, so a non-200 status also ends in the null return.
                throw new IOException("bad status code not 200");
            }
            } finally {
                client.getConnectionManager().shutdown();
            }
            IOUtils.close(outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Album counterpart of uploadImage. The upload URL comes from getAlbumUploadServer, and the
     * server, photos_list and hash from the reply go with the album id and caption to photos.save.
     * Returns the first saved photo's id, or null if any step fails.
     */
    private String uploadImageToAlbum(String image_url, String album_id, String image_caption) {
        DataOutputStream outputStream = null;
        try {
            String urlServer = getAlbumUploadServer(album_id);
            String file_path = GlobalBitmapCache.getInstance(context).
            imageLoader.getImagePath(image_url);
    if (file_path == null) {
        GlobalBitmapCache.getInstance(context).
            imageLoader.saveBitmapFromWeb(image_url);
        file_path = GlobalBitmapCache.getInstance(context).
                          imageLoader.getImagePath(image_url);
        if (file_path == null) {
            return null;
        }
    }
    HttpFileUploader uploader = new HttpFileUploader(urlServer,
            new FileCache(context).tempFile(image_url, "PNG"));
    // The file goes under multipart field file1 here, where uploadImage uses photo.
    String result = uploader.executeMultipartPost("file1");
    JSONObject obj = new JSONObject(result);
    String server = obj.getString("server");
    // photos_list is passed on to photos.save exactly as received, with server and hash.
    String photos_list = obj.getString("photos_list");
    String hash = obj.getString("hash");
    StringBuffer urlBuffer = new StringBuffer(API_BASE_URL).append(SAVE_PHOTO)
            .append("?").append("&").append(ACCESS_TOKEN).append("=").append(access_token);
    HashMap<String, String> params = new HashMap<String, String>();
    params.put(AID, album_id);
    params.put("server", server);
    params.put("photos_list", photos_list);
    params.put("hash", hash);
    params.put("caption", image_caption);
    if (params != null) {
        Iterator<String> i = params.keySet().iterator();
        while(i.hasNext()) {
            String key = i.next();
            String value = params.get(key);
            urlBuffer.append("&").append(key).append("=").append(URLEncoder.encode(value));
        }
    }
    DefaultHttpClient client = new DefaultHttpClient();
    try {
    HttpGet get = new HttpGet(urlBuffer.toString());
    HttpResponse response = client.execute(get);
    int status = response.getStatusLine().getStatusCode();
    if (status == HttpStatus.SC_OK) {
        StringBuffer responseString = new StringBuffer();
        InputStreamReader stream = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
        char[] b = new char[8192];
        int read = stream.read(b);
        while (read != -1) {
            responseString.append(b, 0, read);
            read = stream.read(b);
        }
        String res = responseString.toString();
        JSONObject responseObj = new JSONObject(res);
        // As in uploadImage, only the first element's id is returned, and every failure ends in
        // null.
        if (responseObj.has(RESPONSE)) {
            Object obj1 = responseObj.get(RESPONSE);
            if(obj1 instanceof JSONArray) {
                JSONArray arr = (JSONArray)obj1;
                for(int i=0; i<arr.length(); i++) {
                    JSONObject object = arr.getJSONObject(i);
                    object.getString("src");
                    return object.getString("id");
                }
            }
        }
    } else {
        throw new IOException("bad status code not 200");
    }
    } finally {
        client.getConnectionManager().shutdown();
    }
    IOUtils.close(outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stored in the share_type column, so this network's rows in social_contacts can be replaced
     * and read without touching rows of other share types.
     */
    @Override
    public String getShareType() {
        return "velleto.message.social.sharer.vkontakte";
    }
    
    
    
    /**
     * Posts a SharedObject to the current user's wall. The branches add parameters to one
     * wall.post URL, and the request is sent once at the end. A single-image object that is
     * neither meeting nor album gets its image uploaded and attached. An album gets a new album
     * holding all its images, and their ids are attached. A meeting adds coordinates, its first
     * image and a suffixed message. An invite adds the fixed invite image.
     */
    @Override
    public void postToWall(SharedObject object) {
        try {
            StringBuffer urlBuffer = new StringBuffer(API_BASE_URL).append(WALL_POST)
                    .append("?").append(ACCESS_TOKEN).append("=").append(access_token);
            String[] images = object.getImages();
            // A non-album object whose image count is not exactly 1 skips this branch, so no image
            // is uploaded and no message is added here.
            if (images != null  && ((images.length == 1 && !object.isMeeting() && !object.isAlbum()))) {
                // Passing null for both targets the current user's own wall upload server.
                String image_id = uploadImage(object.getImages()[0], null, null);
                if (image_id != null) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("attachments", image_id);
                    if (params != null) {
                        Set<String> keys = params.keySet();
                        Iterator<String> i = keys.iterator();
                        while(i.hasNext()) {
                            String key = i.next();
                            String value = params.get(key);
                            urlBuffer.append("&").append(key).append("=").append(URLEncoder.encode(value));
                        }
                    }
                }
                // The message is added whether or not the upload succeeded, so a failed upload
                // still posts the text alone.
                urlBuffer.append("&").append(MESSAGE).append("=").append(URLEncoder.encode(object.getText()));

            } else if (images != null && object.isAlbum() && images.length > 0) {
                // If album creation throws, the exception leaves this try, and the catches below
                // end the whole post before anything is sent.
                String album_id = createAlbum(object);
                String[] images_urls = new String[images.length];
                // Each photo's caption is getText2 plus a fixed suffix, while the wall message
                // below uses getText without it. Example: "Picnic" becomes "Picnic. " followed by
                // the suffix, and "Picnic." gets only a space before it. Either way exactly one
                // period comes before the suffix.
                String message = object.getText2();
                if (message.endsWith(".")) {
                    message += " Подробности в [examplemedia|Example].";
                } else {
                    message += ". Подробности в [examplemedia|Example].";
                }
                // Images are uploaded one after another, each with the same caption. A failed
                // upload is left out of the attachments.
                ArrayList<String> uploaded = new ArrayList<String>();
                for (int i = 0; i < images.length; i++) {
                    images_urls[i] = uploadImageToAlbum(images[i], album_id, message);
                    if (images_urls[i] != null)
                        uploaded.add(images_urls[i]);
                }
                // Example: three images whose second upload failed give uploaded = [a, c] and
                // attachments a,c. If every upload fails, no attachments parameter is added and
                // only the message is posted.
                String image_id = uploaded.isEmpty() ? null : TextUtils.join(",", uploaded);
                if (image_id != null) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("attachments", image_id);
                    if (params != null) {
                        Set<String> keys = params.keySet();
                        Iterator<String> i = keys.iterator();
                        while(i.hasNext()) {
                            String key = i.next();
                            String value = params.get(key);
                            urlBuffer.append("&").append(key).append("=").append(URLEncoder.encode(value));
                        }
                    }
                }
                urlBuffer.append("&").append(MESSAGE).append("=").append(URLEncoder.encode(object.getText()));
           }
            // Checked after the image branches. Meetings are excluded from the single-image
            // branch, so their image is uploaded here instead.
            if (object.isMeeting()) {
                urlBuffer.append("&").append(LAT).append("=").append(object.getLatitude()).append("&")
                    .append(LONG).append("=").append(object.getLongitude());
                // A meeting object must carry at least one image, because index 0 is read without
                // a check.
                String image_id = uploadImage(object.getImages()[0], null, null);
                if (image_id != null) {
                    // Unlike the other branches, this image id is appended without URL encoding.
                    urlBuffer.append("&").append("attachments").append("=").append(image_id);
                }
                String message = object.getText();
                if (message.endsWith(".")) {
                    message += " Подробности в [examplemedia|Example].";
                } else {
                    message += ". Подробности в [examplemedia|Example].";
                }
                urlBuffer.append("&").append(MESSAGE).append("=")
                            .append(URLEncoder.encode(message));
            }
            // An invite adds its own message and the fixed invite image. The parameter is named
            // attachment here and attachments in the image branches.
            if (object.isInvite()) {
                urlBuffer.append("&").append(MESSAGE).append("=").append(URLEncoder.encode(object.getText()))
                    .append("&").append("attachment").append("=").append(SocialConstants.SOCIAL_INVITE_IMAGE);
            } 
            DefaultHttpClient client = new DefaultHttpClient();
            try {
            HttpGet get = new HttpGet(urlBuffer.toString());
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                StringBuffer responseString = new StringBuffer();
                InputStreamReader stream = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
                char[] b = new char[8192];
                int read = stream.read(b);
                while (read != -1) {
                    responseString.append(b, 0, read);
                    read = stream.read(b);
                }
                String res = responseString.toString();
                // The raw response is logged at debug level before it is parsed.
                Ln.d(res);
                JSONObject json = new JSONObject(res);
                if(json.has(ERROR)) {
                    JSONObject error = json.getJSONObject(ERROR);
                    int error_code = error.getInt(ERROR_CODE);
                    String error_message = error.getString(ERROR_MSG);
                    switch (error_code) {
                    case VK_CAPTCH_ERROR:
                        String captcha_img = error.getString(CAPTCHA_IMG);
                        String captcha_sid = error.getString(CAPTCHA_SID);
                        throw new CaptchaError(captcha_img, captcha_sid);
                    default:
                        throw new IOException(error_message);
                    }
                }
                // Success returns without using the response content beyond the error check.
                return;
            } else {
                throw new IOException();
            }
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (ClientProtocolException exc) {
            exc.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (CaptchaError e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to a group's wall. owner_id is the group id with a leading minus, and images go
     * through that group's wall upload server. group must be non-null because its id is read while
     * the URL is built.
     */
    @Override
    public void postToWall(SharedObject object, SocialGroup group) {
        try {
            StringBuffer urlBuffer = new StringBuffer(API_BASE_URL).append(WALL_POST)
                    .append("?").append(OWNER_ID).append("=-").append(group.getId()).append("&")
                        .append(ACCESS_TOKEN).append("=").append(access_token);
            // For a non-meeting object only the first image is uploaded before the message is
            // added. A non-meeting object without images sends the request with no message
            // parameter.
            if (object.getImages() != null && !object.isMeeting()) {
                String image_id = uploadImage(object.getImages()[0], null, group);
                if (image_id != null) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("attachments", image_id);
                    if (params != null) {
                        Set<String> keys = params.keySet();
                        Iterator<String> i = keys.iterator();
                        while(i.hasNext()) {
                            String key = i.next();
                            String value = params.get(key);
                            urlBuffer.append("&").append(key).append("=").append(URLEncoder.encode(value));
                        }
                    }
                }
                // Added even when the upload returned null, so the text is still posted without an
                // image.
                urlBuffer.append("&").append(MESSAGE).append("=").append(URLEncoder.encode(object.getText()));
            }
            // Meetings get coordinates and the suffixed message but no image upload in this
            // overload.
            if (object.isMeeting()) {
                urlBuffer.append("&").append(LAT).append("=").append(object.getLatitude()).append("&")
                    .append(LONG).append("=").append(object.getLongitude());
                String message = object.getText();
                if (message.endsWith(".")) {
                    message += " Подробности в [examplemedia|Example].";
                } else {
                    message += ". Подробности в [examplemedia|Example].";
                }
                urlBuffer.append("&").append(MESSAGE).append("=")
                            .append(URLEncoder.encode(message));
            }
            DefaultHttpClient client = new DefaultHttpClient();
            try {
            HttpGet get = new HttpGet(urlBuffer.toString());
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                StringBuffer responseString = new StringBuffer();
                InputStreamReader stream = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
                char[] b = new char[8192];
                int read = stream.read(b);
                while (read != -1) {
                    responseString.append(b, 0, read);
                    read = stream.read(b);
                }
                String res = responseString.toString();
                Ln.d(res);
                JSONObject json = new JSONObject(res);
                if(json.has(ERROR)) {
                    JSONObject error = json.getJSONObject(ERROR);
                    int error_code = error.getInt(ERROR_CODE);
                    String error_message = error.getString(ERROR_MSG);
                    switch (error_code) {
                    case VK_CAPTCH_ERROR:
                        String captcha_img = error.getString(CAPTCHA_IMG);
                        String captcha_sid = error.getString(CAPTCHA_SID);
                        throw new CaptchaError(captcha_img, captcha_sid);
                    default:
                        throw new IOException(error_message);
                    }
                }
                return;
            } else {
                throw new IOException();
            }
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (ClientProtocolException exc) {
            exc.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (CaptchaError e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to a profile's wall, with owner_id set to profile._id and images sent through that
     * profile's wall upload server. Both branches upload only the first image when images exist. A
     * meeting also gets coordinates and the suffixed message, while other objects get the plain
     * text.
     */
    @Override
    public void postToWall(SharedObject object, Profile profile) {
        try {
            StringBuffer urlBuffer = new StringBuffer(API_BASE_URL).append(WALL_POST)
                    .append("?").append(OWNER_ID + "=" + profile._id).append("&")
                        .append(ACCESS_TOKEN).append("=").append(access_token);
            if (object.isMeeting()) {
                if (object.getImages() != null) {
                    String image_id = uploadImage(object.getImages()[0], profile, null);
                    if (image_id != null) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("attachments", image_id);
                        if (params != null) {
                            Set<String> keys = params.keySet();
                            Iterator<String> i = keys.iterator();
                            while(i.hasNext()) {
                                String key = i.next();
                                String value = params.get(key);
                                urlBuffer.append("&").append(key).append("=").append(URLEncoder.encode(value));
                            }
                        }
                    }
                }
                urlBuffer.append("&").append(LAT).append("=").append(object.getLatitude()).append("&")
                .append(LONG).append("=").append(object.getLongitude());
                String message = object.getText();
                if (message.endsWith(".")) {
                    message += " Подробности в [examplemedia|Example].";
                } else {
                    message += ". Подробности в [examplemedia|Example].";
                }
                urlBuffer.append("&").append(MESSAGE).append("=")
                .append(URLEncoder.encode(message));
            } else {
                if (object.getImages() != null) {
                    String image_id = uploadImage(object.getImages()[0], profile, null);
                    if (image_id != null) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("attachments", image_id);
                        if (params != null) {
                            Set<String> keys = params.keySet();
                            Iterator<String> i = keys.iterator();
                            while(i.hasNext()) {
                                String key = i.next();
                                String value = params.get(key);
                                urlBuffer.append("&").append(key).append("=").append(URLEncoder.encode(value));
                            }
                        }
                    }
                }
                urlBuffer.append("&").append(MESSAGE).append("=").append(URLEncoder.encode(object.getText()));
            }
            // Adds the fixed invite image on top of whatever the branches above attached, under
            // the separate attachment parameter.
            if (object.isInviteToApp()) {
                urlBuffer.append("&").append("attachment").append("=").append(SocialConstants.SOCIAL_INVITE_IMAGE);
            }
            DefaultHttpClient client = new DefaultHttpClient();
            try {
            HttpGet get = new HttpGet(urlBuffer.toString());
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                StringBuffer responseString = new StringBuffer();
                InputStreamReader stream = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
                char[] b = new char[8192];
                int read = stream.read(b);
                while (read != -1) {
                    responseString.append(b, 0, read);
                    read = stream.read(b);
                }
                String res = responseString.toString();
                Ln.d(res);
                JSONObject json = new JSONObject(res);
                if(json.has(ERROR)) {
                    JSONObject error = json.getJSONObject(ERROR);
                    int error_code = error.getInt(ERROR_CODE);
                    String error_message = error.getString(ERROR_MSG);
                    switch (error_code) {
                    case VK_CAPTCH_ERROR:
                        String captcha_img = error.getString(CAPTCHA_IMG);
                        String captcha_sid = error.getString(CAPTCHA_SID);
                        throw new CaptchaError(captcha_img, captcha_sid);
                    default:
                        throw new IOException(error_message);
                    }
                }
                return;
            } else {
                throw new IOException();
            }
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (ClientProtocolException exc) {
            exc.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (CaptchaError e) {
            e.printStackTrace();
        }
    }

    /**
     * No request is made for a list of profiles.
     */
    @Override
    public void postToWall(SharedObject object, Profile[] profiles) {
    }
    
    /**
     * Fetches the friend list as XML, parses it with VkFriendsXmlParse and caches the result in
     * social_contacts through storeContactList.
     */
    @Override
    public Object getFriendsList() {
        ArrayList<Profile> profiles = new ArrayList<Profile>();
        try {
            // The timestamp and random values make the request URL differ between calls. fields
            // selects the profile data returned for each friend.
            StringBuffer urlBuffer = new StringBuffer(API_BASE_URL).append(GET_FRIENDS).append("?")
                .append("&").append(TIMESTAMP).append("=").append(System.currentTimeMillis()).append("&")
                    .append(RANDOM).append("=").append(new Random().nextInt(Integer.MAX_VALUE)).append("&")
                        .append(FIELDS).append("=").append(FIELDS_VALUE)
                            .append("&").append(ACCESS_TOKEN).append("=").append(access_token);
           
            DefaultHttpClient client = new DefaultHttpClient();
            try {
            HttpGet get = new HttpGet(urlBuffer.toString());
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
               
                StringBuffer responseString = new StringBuffer();
                InputStream stream =response.getEntity().getContent();
                // The body goes to the XML parser as a stream, so no JSON error check runs for
                // this request.
                profiles = (ArrayList<Profile>) VkFriendsXmlParse.getFriends(stream);
            } else {
                throw new IOException();
            }
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (ClientProtocolException exc) {
            exc.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so storing follows a caught network failure as well. The list is
            // then still the empty one created above, which storeContactList ignores, so
            // previously cached friends stay in place.
            storeContactList(profiles);
        }
        return profiles;
    }

    
    /**
     * Replaces this network's cached contacts in one transaction: rows with this share type are
     * deleted, then one row is inserted per profile. Null or empty input returns before touching
     * the database, so this method never clears the cache to nothing. A null database makes the
     * call do nothing.
     */
    @Override
    public void storeContactList(ArrayList<Profile> profiles) {
        if (profiles == null || profiles.size() == 0) 
            return;
        SQLiteDatabase db = VelletoApplication.getManagerFactory().getDBManager().getDatabase();
        if (db != null) {
            db.beginTransaction();
            DatabaseUtils.InsertHelper helper = null;
            try {
            db.delete("social_contacts", "share_type=?", new String[]{getShareType()});
            helper = new DatabaseUtils.InsertHelper(db, "social_contacts");
            // Column indexes are looked up once and reused for every row of the insert loop.
            final int id = helper.getColumnIndex("id");
            final int username = helper.getColumnIndex("username");
            final int sex = helper.getColumnIndex("sex");
            final int preview = helper.getColumnIndex("preview");
            final int avatar = helper.getColumnIndex("avatar");
            final int share_type = helper.getColumnIndex("share_type");
            int length = profiles.size();
            for (int i = 0; i < length; i++) {
                helper.prepareForInsert();
                helper.bind(id,
                        profiles.get(i)._id);
                helper.bind(username,
                        profiles.get(i)._username);
                // A null sex is stored as 0; otherwise the enum's ordinal is stored.
                if (profiles.get(i).sex == null) {
                    helper.bind(sex, 0);
                } else {
                    helper.bind(sex, profiles.get(i).sex.ordinal());
                }
                helper.bind(preview,
                        profiles.get(i).preview);
                helper.bind(avatar,
                        profiles.get(i)._avatar);
                helper.bind(share_type, getShareType());
                helper.execute();
            }
            // Marked successful only after every insert. If an insert throws, endTransaction rolls
            // back the delete as well, and the previous contacts remain.
            db.setTransactionSuccessful();
            } finally {
            // Runs even when an insert throws. The helper is closed before the transaction is
            // ended.
            if (helper != null) helper.close();
            db.endTransaction();
            }
        }

    }

    /**
     * Reads this share type's cached contacts back into Profile objects, in the order the query
     * returns them. No matching rows give an empty list.
     */
    @Override
    public Object getFriendsListLocal() {
        SQLiteDatabase db = VelletoApplication.getManagerFactory().getDBManager().getDatabase();
        Cursor c = db.query("social_contacts", null, "share_type=?", new String[]{getShareType()}, null, null, null);
        ArrayList<Profile> profiles = new ArrayList<Profile>();
        if (c.moveToFirst()) {
            do {
                Profile temp = new Profile();
                temp._id = c.getString(c.getColumnIndex("id"));
                temp._username = c.getString(c.getColumnIndex("username"));
                // The stored integer goes back through Sex.valueOf(int) of
                // cc.velleto.proto.models.Profile.UserProfile to become an enum value.
                temp.sex = cc.velleto.proto.models.Profile.UserProfile.Sex.valueOf(c.getInt(c.getColumnIndex("sex")));
                temp.preview = c.getString(c.getColumnIndex("preview"));
                temp._avatar = c.getString(c.getColumnIndex("avatar"));
                profiles.add(temp);
            } while(c.moveToNext());
        }
        c.close();
        return profiles;
    }

}
