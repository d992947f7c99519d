/*
 * Keeps the app's settings in one process-wide instance backed by a private SharedPreferences
 * file, and loads the UI typefaces from assets once. The constructor opens the file, builds the
 * fonts, then load() copies stored values, or first-run defaults, into fields. Field-backed
 * setters change only memory until save() writes the persisted fields back in a single commit,
 * while other accessors read or commit the file on every call and never touch the cache. The
 * display mode is held by VelletoApplication: load() pushes it there and save() reads it back. The
 * location setters start VelletoService with a location-updated action.
 */
package cc.velleto.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.util.Base64;

import cc.velleto.VelletoApplication;
import cc.velleto.communication.VelletoService;

/**
 * Singleton holding app settings backed by the "velleto_preferences" file. Accessors come in two
 * kinds: field-backed ones change only the cached value and reach disk when save() runs, while
 * others read or commit SharedPreferences directly on every call and never go through save().
 */
public class VelletoPreferences {
	/**
	 * REST Account Id
	 */
	public static final String ACCOUNT_ID = "account_id";
	/**
	 * REST Device ID
	 */
	public static final String DEVICE_ID  = "device_id";
	/**
	 * REST Secret
	 */
	public static final String SECRET = "secret";
	/**
	 * REST Username
	 */
	public static final String USERNAME = "username";
	/**
	 * Last known latitude
	 */
	public static final String LAST_KNOWN_LATITUDE  = "lat";
	/**
	 * Last known longitude
	 */
	public static final String LAST_KNOWN_LONGITUDE = "long";
	/**
	 * Default search distance
	 */
	public static final String DEFAULT_DISTANCE = "default_distance";
	/**
	 * Facebook token
	 */
	public static final String FACEBOOK_TOKEN = "fb_token";
	/**
	 * VK token
	 */
	public static final String VK_TOKEN = "vk_token";
	/**
	 * VK expiry time
	 */
	public static final String VK_EXPIRES = "vk_expires";
	/**
	 * Twitter access key
	 */
	public static final String TWITTER_ACCESS = "twitter_access";
	/**
	 * Twitter secret key
	 */
	public static final String TWITTER_SECRET = "twitter_secret";
	
	//NOTIFICATIONS
	public static final String NOTICE_TIPS = "notice_tips";
	/**
	 * Notification switch keys; load() defaults tips, sound/vibration and talkers to true and the
	 * other switches to false when a key is absent.
	 */
	public static final String NOTICE_SOUND_VIBRO = "notice_sound_vibro";
	public static final String NOTICE_TALKERS = "notice_talkers";
	public static final String NOTICE_INTERESTS = "notice_interests";
	public static final String NOTICE_WANT_PICKUP = "notice_pickup";
	public static final String NOTICE_WANT_CLUB = "notice_club";
	public static final String NOTICE_WANT_SNACK = "notice_snack";
	public static final String NOTICE_FUCK = "notice_fuck";
	
	/**
	 * Amazon access key Id
	 */
	public static final String AMAZON_KEY = "amazon_key";
	/**
	 * Amazon host
	 */
	public static final String AMAZON_HOST = "amazon_host";
	/**
	 * Amazon content type
	 */
	public static final String AMAZON_CONTENT_TYPE = "amazon_content_type";

	/**
	 * Preference file name
	 */
	private final String preferenceName = "velleto_preferences";
	/**
	 * Preference object
	 */
	private SharedPreferences preferences;
	
	//REST service fields
	private String account_id;
	/**
	 * An empty or null secret makes isRegistered() return false; load() gives an empty string when
	 * the key is absent.
	 */
	private String secret;
	/**
	 * Unlike the other string fields, this defaults to null when absent, so getDeviceId() can
	 * return null on a first run.
	 */
	private String device_id;
	private String username;
	private String vkToken;
	/**
	 * Holds -1 when no expiry was ever stored.
	 */
	private long vkExpires;
	/**
	 * Defaults to 2 when absent; save() writes it back as an int.
	 */
	private int default_distance;
	private String facebookToken;
	/**
	 * Defaults to true when absent, as do the other two send flags.
	 */
	private boolean isFacebookSend;
	private boolean isVkSend;
	private String amazonAccessKey; 
	private String amazonHost;
	private String amazonContentType;
	private String twitterAccessToken;
	private String twitterSecretToken;
	private boolean isTwitterSend;
	/**
	 * Kept in sync with the file by their setters, which commit at once, but their getters read
	 * the file rather than these fields.
	 */
	private String oauth_token, oauth_token_secret;
	private String promo;
	private String instagram_access_token;
	/**
	 * Null when never stored, unlike most string settings, which default to empty.
	 */
	private String connection;	
	/**
	 * Holds -1 until a coefficient has been stored, which callers can test for.
	 */
	private float uicoefficient;
	/**
	 * Public and kept only in memory; it starts false in each new instance.
	 */
	public boolean isFoursquareEnabled=false;
	
	
	//TIPS
	private boolean show_tip_stream_1;
	private boolean show_tip_stream_2;
	private boolean show_tip_rooms_1;
	private boolean show_tip_rooms_2;
	private boolean show_tip_room_brand;
	private boolean show_tip_room_local;
	/**
	 * Persisted under IS_DEBUG_MODE and read through isDebigMode().
	 */
	private boolean is_debug_mode;
	
	//NOTIFICATIONS
	private boolean noticeTips;
	/**
	 * The initializer is overwritten by load(), which also defaults this to true.
	 */
	private boolean noticeSoundVibro=true;
	private boolean noticeTalkers;
	private boolean noticeInterests;
	private boolean noticeWantClub;
	private boolean noticeWantPickup;
	private boolean noticeSnack;
	private boolean noticeFuck;
	
	/**
	 * Memory only: save() does not write it, so it is false again in every new instance.
	 */
	private boolean isCacheEnabled = false;
	
	private boolean promoRequired=false;
	/**
	 * Read by showTips(); nothing in this class persists it.
	 */
	private boolean show_tips=true;
	
	/**
	 * Last real fix passed to setLocation(); null until the first one, which makes getLocation()
	 * fall back to mock_location.
	 */
	private Location location;
	/**
	 * The chosen position. load() builds it from the stored floats, and setMockLocation() replaces
	 * it and commits at once, outside save().
	 */
	private Location mock_location;
	
	private boolean fb_share_simple;
	private boolean vk_share_simple;
	private boolean twitter_share_simple;
	private boolean fb_share_meeting;
	private boolean vk_share_meeting;
	private boolean twitter_share_meeting;
	private boolean fb_share_wall;
	private boolean vk_share_wall;
	private boolean twitter_share_wall;
	
	/**
	 * Memory only and held by reference, so later changes to the caller's array show through
	 * getRadiuses().
	 */
	private Integer[] radiuses;
	
	/**
	 * Singleton instance
	 */
	private static VelletoPreferences instance = null;
	
	/**
	 * Key for the mode that load() hands to VelletoApplication and save() reads back from it.
	 */
	public static final String MODE = "mode";
	
	/**
	 * All created once in the constructor and shared by every caller of the getters.
	 */
	private Typeface typefaceNormal, typefaceHeavy, typefaceBold, arialRegular;
	private Typeface typefaceRoman;
	private Typeface typefaceVerdana;
	private Typeface typefaceRobotoMedium;
	private Typeface typefaceRobotoBold;
	private Typeface typefaceRobotoRegular;

	/**
	 * Promo code
	 */
	public static final String PROMO = "promo";
	/**
	 * load() reads this key, but the same field is then reassigned from "is_promo_required", which
	 * is the key save() writes.
	 */
	public static final String PROMO_REQUEST = "promo_request";
	public static final String INSTAGRAM_ACCESS_TOKEN = "instagram_access_token";
	
	/**
	 * Coordinates are stored as floats, so a position loses precision beyond about seven
	 * significant digits on the way to disk.
	 */
	public static final String MOCK_LOCATION_LATITUDE = "mock_latitude";
	public static final String MOCK_LOCATION_LONGITUDE = "mock_longitude";
	
	/**
	 * Discuss status mode
	 */
	public static final String DISCUSS_STATUS_MODE = "discuss_status_mode";
	/**
	 * Meeting status mode
	 */
	public static final String MEETING_STATUS_MODE = "meeting_status_mode";
	/**
	 * People mode
	 */
	public static final String PEOPLE_MODE = "people_mode";
	/**
	 * Meeting mode
	 */
	public static final String MEETING_MODE = "meeting_mode";
	
	/**
	 * Share switches are read and committed directly by their accessors, each defaulting to true,
	 * and none of them passes through save().
	 */
	public static final String FB_SHARE_SIMPLE = "fb_share_simple";
	public static final String VK_SHARE_SIMPLE = "vk_share_simple";
	public static final String TWITTER_SHARE_SIMPLE = "twitter_share_simple";
	public static final String FB_SHARE_MEETING = "fb_share_meeting";
	public static final String VK_SHARE_MEETING = "vk_share_meeting";
	public static final String TWITTER_SHARE_MEETING = "twitter_share_meeting";
	public static final String FB_SHARE_WALL = "fb_share_wall";
	public static final String VK_SHARE_WALL = "vk_share_wall";
	public static final String TWITTER_SHARE_WALL = "twitter_share_wall";
	
	/**
	 * Float key for the value behind getUICoefficient().
	 */
	public static final String UI_COEFFICIENT = "ui_coefficient";
	
	public static final String IS_DEBUG_MODE = "debug_mode";
	/**
	 * SHOW_TIPS_ROOM_CREATE_1 and _2 below back show_tip_room_brand and show_tip_room_local.
	 */
	public static final String SHOW_TIPS_STREAM_1 = "show_tips_stream_1";
	public static final String SHOW_TIPS_STREAM_2 = "show_tips_stream_2";
	public static final String SHOW_TIPS_ROOMS_1 = "show_tips_rooms_1";
	public static final String SHOW_TIPS_ROOMS_2 = "show_tips_rooms_2";
	public static final String SHOW_TIPS_ROOM_CREATE_1 = "show_tips_room_create_1";
	public static final String SHOW_TIPS_ROOM_CREATE_2 = "show_tips_room_create_2";
	/**
	 * Key for the connection field; load() reads it with a null default.
	 */
	public static final String AUTH_CONNECTION = "connection";
	
	/**
	 * Holds the same key string as NOTICE_FUCK, so reads and writes through either constant reach
	 * one entry.
	 */
	public static final String LOC = "notice_fuck";
	
	
	/**
	 * Field-backed: the value reaches disk only when save() runs, and is lost if the process ends
	 * first.
	 */
	public String getTwitterAccessToken() {
		return twitterAccessToken;
	}

	public void setTwitterAccessToken(String twitterAccessToken) {
		this.twitterAccessToken = twitterAccessToken;
	}

	public String getTwitterSecretToken() {
		return twitterSecretToken;
	}

	public void setTwitterSecretToken(String twitterSecretToken) {
		this.twitterSecretToken = twitterSecretToken;
	}

	public boolean isTwitterSend() {
		return isTwitterSend;
	}

	public void setTwitterSend(boolean isTwitterSend) {
		this.isTwitterSend = isTwitterSend;
	}

	/**
	 * Notification setters here change the cached field only; save() must run for the value to
	 * survive a restart.
	 */
	public boolean isNoticeTips() {
		return noticeTips;
	}

	public void setNoticeTips(boolean noticeTips) {
		this.noticeTips = noticeTips;
	}

	public boolean isNoticeTalkers() {
		return noticeTalkers;
	}

	public void setNoticeTalkers(boolean noticeTalkers) {
		this.noticeTalkers = noticeTalkers;
	}

	public boolean isNoticeInterests() {
		return noticeInterests;
	}

	public void setNoticeInterests(boolean noticeInterests) {
		this.noticeInterests = noticeInterests;
	}

	public boolean isNoticeWantPickup() {
		return noticeWantPickup;
	}

	public void setNoticeWantPickup(boolean noticeWantPickup) {
		this.noticeWantPickup = noticeWantPickup;
	}

	public boolean isNoticeWantClub() {
		return noticeWantClub;
	}

	public void setNoticeWantClub(boolean noticeWantClub) {
		this.noticeWantClub = noticeWantClub;
	}

	public boolean isNoticeSnack() {
		return noticeSnack;
	}

	public void setNoticeSnack(boolean noticeSnack) {
		this.noticeSnack = noticeSnack;
	}

	public boolean isNoticeFuck() {
		return noticeFuck;
	}

	public void setNoticeFuck(boolean noticeFuck) {
		this.noticeFuck = noticeFuck;
	}

	public boolean isNoticeSoundVibro() {
		return noticeSoundVibro;
	}

	public void setNoticeSoundVibro(boolean noticeSoundVibro) {
		this.noticeSoundVibro = noticeSoundVibro;
	}

	/**
	 * Builds the instance on the first call, which loads fonts and stored values; later calls
	 * ignore the passed context.
	 */
	public static VelletoPreferences getInstance(Context context){
		if (instance == null) instance = new VelletoPreferences(context);
		return instance;
	}
	
	/**
	 * Returns null until getInstance(Context) has run at least once.
	 */
	public static VelletoPreferences getInstance(){
		return instance;
	}
	
	public Typeface getTypefaceNormal() {
		return typefaceNormal;
	}

	public Typeface getTypefaceHeavy() {
		return typefaceHeavy;
	}
	
	public Typeface getTypefaceBold() {
		return typefaceBold;
	}
	
	public Typeface getTypefaceArial(){
		return arialRegular;
	}
	
	/**
	 * Returns the typeface loaded from the Verdana-Bold asset.
	 */
	public Typeface getTypefaceVerdanaBold() {
		return typefaceVerdana;
	}
	
	public Typeface getTypefaceRobotoBold() {
		return typefaceRobotoBold;
	}
	
	public Typeface getTypefaceRobotoMedium() {
		return typefaceRobotoMedium;
	}
	
	public Typeface getTypefaceRobotoRegular() {
		return typefaceRobotoRegular;
	}
	
	/**
	 * Public, so a direct call gives a separate object that getInstance() will not return.
	 * Typeface.createFromAsset throws if an asset is missing, which aborts construction.
	 */
	public VelletoPreferences(Context context){
		preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		typefaceNormal = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueCyr-Medium.otf");	
		typefaceHeavy = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueCyr-Heavy.otf");	
		typefaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueCyr-Bold.otf");	
		typefaceRoman = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueCyr-Roman.otf");	
		this.arialRegular = Typeface.createFromAsset(context.getAssets(), "fonts/ArialMT.otf");
		this.typefaceVerdana = Typeface.createFromAsset(context.getAssets(), "fonts/Verdana-Bold.otf");
		this.typefaceRobotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");	
		this.typefaceRobotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");	
		this.typefaceRobotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");	
		// Runs last because it needs the preferences object assigned above.
		load();
	}
	
	/**
	 * Fills the cached fields, applying first-run defaults for absent keys. It also has a side
	 * effect: it pushes the stored mode into VelletoApplication.
	 */
	private void load(){
		username = preferences.getString(USERNAME, "");
		account_id = preferences.getString(ACCOUNT_ID, "");
		// Null default here, so getDeviceId() returns null until a device id is set and saved.
		device_id = preferences.getString(DEVICE_ID, null);
		secret = preferences.getString(SECRET, "");
		// A first run gets distance 2.
		default_distance = preferences.getInt(DEFAULT_DISTANCE, 2);
		facebookToken = preferences.getString(FACEBOOK_TOKEN, "");
		isFacebookSend = preferences.getBoolean(FACEBOOK_SEND, true);
		vkToken = preferences.getString(VK_TOKEN, "");
		// -1 marks an expiry that was never stored.
		vkExpires = preferences.getLong(VK_EXPIRES, -1);
		isVkSend = preferences.getBoolean(VK_SEND, true);
		
		twitterAccessToken = preferences.getString(TWITTER_ACCESS, "");
		twitterSecretToken = preferences.getString(TWITTER_SECRET, "");
		isTwitterSend = preferences.getBoolean(TWITTER_SEND, true);
		
		amazonAccessKey = preferences.getString(AMAZON_KEY, "");
		amazonHost = preferences.getString(AMAZON_HOST, "");
		amazonContentType = preferences.getString(AMAZON_CONTENT_TYPE, "");
		
		// Overwritten by the read of "is_promo_required" further down, which decides the final
		// value.
		promoRequired = preferences.getBoolean(PROMO_REQUEST, false);
		
		noticeTips = preferences.getBoolean(NOTICE_TIPS, true);
		noticeSoundVibro = preferences.getBoolean(NOTICE_SOUND_VIBRO, true);
		noticeTalkers = preferences.getBoolean(NOTICE_TALKERS, true);
		noticeInterests = preferences.getBoolean(NOTICE_INTERESTS, false);
		noticeWantPickup = preferences.getBoolean(NOTICE_WANT_PICKUP, false);
		noticeWantClub = preferences.getBoolean(NOTICE_WANT_CLUB, false);
		noticeSnack = preferences.getBoolean(NOTICE_WANT_SNACK, false);
		noticeFuck = preferences.getBoolean(NOTICE_FUCK, false);
		
		promo = preferences.getString(PROMO, "");
		
		is_debug_mode = preferences.getBoolean(IS_DEBUG_MODE, false);
		
		// Raw key strings with no constants; setOauthToken and setOauthTokenSecret, as well as
		// save(), write the same keys.
		oauth_token = preferences.getString("oauth_token", "");
		oauth_token_secret = preferences.getString("oauth_token_secret", "");
		promoRequired = preferences.getBoolean("is_promo_required", false);
		instagram_access_token = preferences.getString(INSTAGRAM_ACCESS_TOKEN, "");
		show_tip_stream_1 = preferences.getBoolean(SHOW_TIPS_STREAM_1, true);
		show_tip_stream_2 = preferences.getBoolean(SHOW_TIPS_STREAM_2, true);
		show_tip_rooms_1 = preferences.getBoolean(SHOW_TIPS_ROOMS_1, true);
		show_tip_rooms_2 = preferences.getBoolean(SHOW_TIPS_ROOMS_2, true);
		// SHOW_TIPS_ROOM_CREATE_1 maps to the brand tip and _2 to the local tip; save() keeps the
		// same pairing.
		show_tip_room_brand = preferences.getBoolean(SHOW_TIPS_ROOM_CREATE_1, true);
		show_tip_room_local = preferences.getBoolean(SHOW_TIPS_ROOM_CREATE_2, true);
		// Null when absent, unlike most strings loaded above.
		connection = preferences.getString(AUTH_CONNECTION, null);
		// -1 until a coefficient is stored.
		uicoefficient = preferences.getFloat(UI_COEFFICIENT, -1);
		
		// Default coordinates used when no chosen position was ever committed by
		// setMockLocation().
		float mock_lat = preferences.getFloat(MOCK_LOCATION_LATITUDE, 55.752815f);
		float mock_lon = preferences.getFloat(MOCK_LOCATION_LONGITUDE, 37.621994f);
		// A fresh Location with provider "gps" carries only the latitude and longitude set next.
		mock_location = new Location("gps");
		mock_location.setLatitude(mock_lat);
		mock_location.setLongitude(mock_lon);
		
		// Pushes the stored mode into VelletoApplication, defaulting to 1, so getLocation() and
		// setLocation() see it from construction on.
		VelletoApplication.setMode(preferences.getInt(MODE, 1));
	}
	
	public boolean isShowTipRoomBrand() {
		return show_tip_room_brand;
	}

	public void setShowTipRoomBrand(boolean show_tip_room_brand) {
		this.show_tip_room_brand = show_tip_room_brand;
	}

	public boolean isShowTipRoomLocal() {
		return show_tip_room_local;
	}

	public void setShowTipRoomLocal(boolean show_tip_room_local) {
		this.show_tip_room_local = show_tip_room_local;
	}

	/**
	 * Writes every field-backed setting in one editor so they land together. isCacheEnabled,
	 * radiuses, location and mock_location are not included; the chosen position is committed by
	 * setMockLocation instead. Per SharedPreferences.Editor, putString with a null value removes
	 * the key, so a null device_id or connection stays absent and loads as null.
	 */
	public void save(){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(USERNAME, username);
		editor.putString(ACCOUNT_ID, account_id);
		editor.putString(DEVICE_ID, device_id);
		editor.putString(SECRET, secret);
		editor.putInt(DEFAULT_DISTANCE, this.default_distance);
		editor.putString(FACEBOOK_TOKEN, facebookToken);
		editor.putBoolean(FACEBOOK_SEND, this.isFacebookSend);
		editor.putString(VK_TOKEN, vkToken);
		editor.putLong(VK_EXPIRES, vkExpires);
		editor.putBoolean(VK_SEND, this.isVkSend);
		editor.putString(TWITTER_ACCESS, twitterAccessToken);
		editor.putString(TWITTER_SECRET, twitterSecretToken);
		editor.putBoolean(TWITTER_SEND, this.isTwitterSend);
		editor.putString(AMAZON_HOST, this.amazonHost);
		editor.putString(AMAZON_KEY, this.amazonAccessKey);
		editor.putString(AMAZON_CONTENT_TYPE, amazonContentType);
		
		
		editor.putBoolean(NOTICE_TIPS, noticeTips);
		editor.putBoolean(NOTICE_SOUND_VIBRO, noticeSoundVibro);
		editor.putBoolean(NOTICE_TALKERS, noticeTalkers);
		editor.putBoolean(NOTICE_INTERESTS, noticeInterests);
		editor.putBoolean(NOTICE_WANT_PICKUP, noticeWantPickup);
		editor.putBoolean(NOTICE_WANT_CLUB, noticeWantClub);
		editor.putBoolean(NOTICE_WANT_SNACK, noticeSnack);
		editor.putBoolean(NOTICE_FUCK, noticeFuck);
		
		editor.putString(PROMO, promo);
		
		editor.putBoolean(IS_DEBUG_MODE, is_debug_mode);
		
		editor.putString("oauth_token", oauth_token);
		editor.putString("oauth_token_secret", oauth_token_secret);
		editor.putBoolean("is_promo_required", promoRequired);
		editor.putString(INSTAGRAM_ACCESS_TOKEN, instagram_access_token);
		editor.putBoolean(SHOW_TIPS_STREAM_1, show_tip_stream_1);
		editor.putBoolean(SHOW_TIPS_STREAM_2, show_tip_stream_2);
		editor.putBoolean(SHOW_TIPS_ROOMS_1, show_tip_rooms_1);
		editor.putBoolean(SHOW_TIPS_ROOMS_2, show_tip_rooms_2);
		editor.putBoolean(SHOW_TIPS_ROOM_CREATE_1, show_tip_room_brand);
		editor.putBoolean(SHOW_TIPS_ROOM_CREATE_2, show_tip_room_local);
		editor.putString(AUTH_CONNECTION, connection);
		editor.putFloat(UI_COEFFICIENT, uicoefficient);

		// The mode lives in VelletoApplication, not in a field here, so its current value is read at
		// save time.
		editor.putInt(MODE, VelletoApplication.getMode());
		
		// commit() blocks the calling thread until the write finishes; its boolean result is
		// ignored here.
		editor.commit();
	}

	/**
	 * Stored as Base64 text with flags 0 (DEFAULT), which pads and ends with a newline; for bytes
	 * {1,2,3} the stored text is "AQID" followed by a line break.
	 */
	public void setAccountId(byte[] id){
		account_id = Base64.encodeToString(id, 0);
	}
	
	/**
	 * Decodes the stored text on each call, so each call returns a new array; text that is not
	 * valid Base64 makes Base64.decode throw IllegalArgumentException.
	 */
	public byte[] getAccountId(){
		return Base64.decode(account_id, 0);
	}
	
	public void setDeviceId(String deviceId){
		this.device_id = deviceId;
	}
	
	public String getDeviceId(){
		return device_id;
	}
	
	public void setSecret(String secret){
		this.secret = secret;
	}
	
	public String getSecret(){
		return secret;
	}

	public void setCacheEnabled(boolean isCacheEnabled){
		this.isCacheEnabled = isCacheEnabled;
	}
	
	public boolean isCacheEnabled(){
		return isCacheEnabled;
	}
	
	public void setDefaultDistance(int distance){
		this.default_distance = distance;
	}
	
	public int getDefaultDistance(){
		return default_distance;
	}
	
	/**
	 * Registration is inferred only from a non-empty secret; account and device ids are not
	 * checked.
	 */
	public boolean isRegistered(){
		return this.secret!=null && !this.secret.equals("");
	}
	
	/**
	 * Always stores the fix, but starts the service only in mode 1. In mode 2 getLocation()
	 * returns the chosen position, so a new real fix changes nothing the service would read.
	 */
	public void setLocation(Location loc, Context ctx){
		this.location = loc;
		if(VelletoApplication.getMode() == 1){
			Intent intent = VelletoService.getIntent(ctx);
			intent.setAction("cc.velleto.communication.service.location_updated");
			ctx.startService(intent);
		}
	}
	
	/**
	 * Starts the service with the location-updated action whatever the mode, so the service can
	 * react right after a mode switch.
	 */
	public void updateMode(Context ctx){
		Intent intent = VelletoService.getIntent(ctx);
		intent.setAction("cc.velleto.communication.service.location_updated");
		ctx.startService(intent);
	}
	
	/**
	 * The chosen position in mode 2 (other coordinates); in mode 1 the real one, or the chosen
	 * one until a real fix has come.
	 */
	public Location getLocation(){
		// Mode 2 always gives mock_location. In mode 1 the real fix wins once one exists; before
		// any setLocation call, location is null and mock_location is returned. Any other mode
		// value behaves like mode 1.
		return VelletoApplication.getMode() == 2 || location == null ? mock_location : location;
	}
	
	/**
	 * Null until setLocation() has stored a fix; no fallback to the chosen position.
	 */
	public Location getRealLocation(){
		return location;
	}
	
	public void setFacebookToken(String accessToken){
		facebookToken = accessToken;
	}
	
	public String getFacebookToken(){
		return facebookToken;
	}
	
	public void setFacebookSend(boolean send){
		isFacebookSend = send;
	}
	
	public boolean isFacebookSend(){
		return isFacebookSend;
	}
	
	public void setVkSend(boolean send){
		isVkSend = send;
	}
	
	public boolean isVkSend(){
		return isVkSend;
	}
	
	public void setVkToken(String accessToken){
		vkToken = accessToken;
	}
	
	public void setVkExpires(long time){
		vkExpires = time;
	}
	
	public String getVkToken(){
		return vkToken;
	}
	
	public long getVkExpires(){
		return vkExpires;
	}
	
	public void setAmazonAccessKey(String key){
		amazonAccessKey = key;
	}
	
	public String getAmazonAccessKey(){
		return amazonAccessKey;
	}
	
	public void setAmazonHost(String host){
		amazonHost = host;
	}
	
	public String getAmazonHost(){
		return amazonHost;
	}
	
	public Typeface getTypefaceRoman(){
		return typefaceRoman;
	}
	
	/**
	 * Held in memory only until save() writes it under PROMO.
	 */
	public void setPromoCode(String code){
		promo = code;
	}
	
	public String getPromoCode(){
		return promo;
	}
	
	public void setAmazonContentType(final String s){
		amazonContentType = s;
	}
	
	public String getAmazonContentType(){
		return amazonContentType;
	}
	
	public void setDebugMode(boolean debug){
		this.is_debug_mode = debug;
	}
	
	/**
	 * Returns the flag stored under IS_DEBUG_MODE.
	 */
	public boolean isDebigMode(){
		return is_debug_mode;
	}

	/**
	 * Writes made directly through this object bypass the cached fields, and save() overwrites any
	 * of the field-backed keys with cached values.
	 */
	public SharedPreferences getPreferences() {
		return preferences;
	}
	
	/**
	 * Reads the file, not the field, so a value committed by any path is seen at once.
	 */
	public String getOauthToken() {
		return preferences.getString("oauth_token", "");
	}

	/**
	 * Updates the field and commits immediately, so a later save() writes back the same value.
	 */
	public void setOauthToken(String oauth_token) {
		this.oauth_token = oauth_token;
		SharedPreferences.Editor edit=preferences.edit();
		edit.putString("oauth_token", oauth_token);
		edit.commit();
	}

	/**
	 * Reads the file on every call, the same way as getOauthToken().
	 */
	public String getOauthTokenSecret() {
		return preferences.getString("oauth_token_secret", "");
	}

	public void setOauthTokenSecret(String oauth_token_secret) {
		this.oauth_token_secret = oauth_token_secret;
		SharedPreferences.Editor edit=preferences.edit();
		edit.putString("oauth_token_secret", oauth_token_secret);
		edit.commit();
	}
	
	/**
	 * Persisted by save() under "is_promo_required", the key that decides its value on load.
	 */
	public boolean isPromoRequired() {
		return promoRequired;
	}

	public void setPromoRequired(boolean promoRequired) {
		this.promoRequired = promoRequired;
	}
	/**
	 * Backed by a field that no method in this class changes or stores.
	 */
	public boolean showTips(){
		return show_tips;
	}
	
	public void setInstagramAccessToken(final String access_token){
		this.instagram_access_token = access_token;
	}
	
	/**
	 * Empty string when no token was ever saved.
	 */
	public String getInstagramAccessToken(){
		return instagram_access_token;
	}

	
	public boolean isShowTipStream1() {
		return show_tip_stream_1;
	}

	public void setShowTipStream1(boolean show_tip_stream_1) {
		this.show_tip_stream_1 = show_tip_stream_1;
	}

	public boolean isShowTipStream2() {
		return show_tip_stream_2;
	}

	public void setShowTipStream2(boolean show_tip_stream_2) {
		this.show_tip_stream_2 = show_tip_stream_2;
	}

	public boolean isShowTipRooms1() {
		return show_tip_rooms_1;
	}

	public void setShowTipRooms1(boolean show_tip_rooms_1) {
		this.show_tip_rooms_1 = show_tip_rooms_1;
	}

	public boolean isShowTipRooms2() {
		return show_tip_rooms_2;
	}

	public void setShowTipRooms2(boolean show_tip_rooms_2) {
		this.show_tip_rooms_2 = show_tip_rooms_2;
	}

	/**
	 * May be null, since load() uses a null default for this key.
	 */
	public String getConnection() {
		return connection;
	}

	public void setConnection(String connection) {
		this.connection = connection;
	}
	/**
	 * Memory only until save(); a value of -1 reads back the same way as never set.
	 */
	public void setUICoefficient(float coeff){
		this.uicoefficient = coeff;
	}
	public float getUICoefficient(){
		return uicoefficient;
	}
	/**
	 * Not persisted; each new instance starts with null.
	 */
	public void setRadiuses(Integer[] r){
		this.radiuses = r;
	}
	
	public Integer[] getRadiuses(){
		return radiuses;
	}



	/**
	 * Commits immediately, bypassing the cache; getPeopleMode() returns 1 when unset.
	 */
	public void setPeopleMode(int mode) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt(PEOPLE_MODE, mode);
		edit.commit();
	}
	
	/**
	 * Defaults to 1 when nothing is stored.
	 */
	public int getPeopleMode() {
		 return preferences.getInt(PEOPLE_MODE, 1);
	}
	
	public void setMeetingMode(int mode) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt(MEETING_MODE, mode);
		edit.commit();
	}
	
	/**
	 * Defaults to 1 when nothing is stored.
	 */
	public int getMeetingMode() {
		 return preferences.getInt(MEETING_MODE, 1);
	}
	
	public void setMeetingStatusMode(int mode) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt(MEETING_STATUS_MODE, mode);
		edit.commit();
	}
	
	/**
	 * Unlike the other modes, this one defaults to 2.
	 */
	public int getMeetingStatusMode() {
		 return preferences.getInt(MEETING_STATUS_MODE, 2);
	}
	
	public void setDiscussStatusMode(int mode) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt(DISCUSS_STATUS_MODE, mode);
		edit.commit();
	}
	
	public int getDiscussStatusMode() {
		 // Defaults to 1 when nothing is stored.
		 return preferences.getInt(DISCUSS_STATUS_MODE, 1);
	}
	
	/**
	 * loc must be non-null because its coordinates are read right away. Latitude and longitude are
	 * narrowed to float before the commit, and the service is notified in every mode, unlike
	 * setLocation().
	 */
	public void setMockLocation(Context ctx, final Location loc) {
		mock_location = loc;
		SharedPreferences.Editor edit = preferences.edit();
		edit.putFloat(MOCK_LOCATION_LATITUDE, (float)mock_location.getLatitude());
		edit.putFloat(MOCK_LOCATION_LONGITUDE, (float)mock_location.getLongitude());
		edit.commit();
		
		Intent intent = VelletoService.getIntent(ctx);
		intent.setAction("cc.velleto.communication.service.location_updated");
		ctx.startService(intent);
	}
	
	/**
	 * Every share switch from here on defaults to true and reads the file on each call.
	 */
	public boolean isFbShareSimple() {
		return preferences.getBoolean(FB_SHARE_SIMPLE, true);
	}

	/**
	 * Commits at once; no cached field is involved, so save() does not touch this key.
	 */
	public void setFbShareSimple(boolean fb_share_simple) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(FB_SHARE_SIMPLE, fb_share_simple);
		edit.commit();
	}

	public boolean isVkShareSimple() {
		return preferences.getBoolean(VK_SHARE_SIMPLE, true);
	}

	public void setVkShareSimple(boolean vk_share_simple) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(VK_SHARE_SIMPLE, vk_share_simple);
		edit.commit();
	}

	public boolean isTwitterShareSimple() {
		return preferences.getBoolean(TWITTER_SHARE_SIMPLE, true);
	}

	public void setTwitterShareSimple(boolean twitter_share_simple) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(TWITTER_SHARE_SIMPLE, twitter_share_simple);
		edit.commit();
	}

	/**
	 * Same direct read with a true default, for the wall share switch.
	 */
	public boolean isFbShareWall() {
		return preferences.getBoolean(FB_SHARE_WALL, true);
	}

	public void setFbShareWall(boolean fb_share_wall) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(FB_SHARE_WALL, fb_share_wall);
		edit.commit();
	}

	public boolean isVkShareWall() {
		return preferences.getBoolean(VK_SHARE_WALL, true);
	}

	public void setVkShareWall(boolean vk_share_wall) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(VK_SHARE_WALL, vk_share_wall);
		edit.commit();
	}

	public boolean isTwitterShareWall() {
		return preferences.getBoolean(TWITTER_SHARE_WALL, true);
	}

	public void setTwitterShareWall(boolean twitter_share_wall) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(TWITTER_SHARE_WALL, twitter_share_wall);
		edit.commit();
	}

	/**
	 * Same direct read with a true default, for the meeting share switch.
	 */
	public boolean isFbShareMeeting() {
		return preferences.getBoolean(FB_SHARE_MEETING, true);
	}

	public void setFbShareMeeting(boolean fb_share_meeting) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(FB_SHARE_MEETING, fb_share_meeting);
		edit.commit();
	}

	public boolean isVkShareMeeting() {
		return preferences.getBoolean(VK_SHARE_MEETING, true);
	}

	public void setVkShareMeeting(boolean vk_share_meeting) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(VK_SHARE_MEETING, vk_share_meeting);
		edit.commit();
	}

	public boolean isTwitterShareMeeting() {
		return preferences.getBoolean(TWITTER_SHARE_MEETING, true);
	}

	public void setTwitterShareMeeting(boolean twitter_share_meeting) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(TWITTER_SHARE_MEETING, twitter_share_meeting);
		edit.commit();
	}
	
	//SOCIAL ACCESS
		public static final String FACEBOOK_SEND = "fb_send";
		/**
		 * These send keys are compile-time constants, so load() and save() can use them above
		 * their declarations.
		 */
		public static final String VK_SEND = "vk_send";
		public static final String TWITTER_SEND = "twitter_send";

		/**
		 * Commits immediately; isFirstLaunch() stays true until this is called with false.
		 */
		public void setFirstLaunch(boolean b) {
			SharedPreferences.Editor edit=preferences.edit();
			edit.putBoolean("is_first_launch", b);
			edit.commit();
		}
		
		/**
		 * True on a fresh install because the key is absent.
		 */
		public boolean isFirstLaunch() {
			return preferences.getBoolean("is_first_launch", true);
		}
		
		/**
		 * These notification switches are file-backed: each getter defaults to true and each
		 * setter commits on its own, separate from save().
		 */
		public boolean isNoticeReplyMention() {
			return preferences.getBoolean("notice_reply_mention", true);
		}
		
		public void setNoticeReplyMention(boolean b) {
			SharedPreferences.Editor edit=preferences.edit();
			edit.putBoolean("notice_reply_mention", b);
			edit.commit();
		}
		
		public boolean isNoticeLike() {
			return preferences.getBoolean("notice_like", true);
		}
		
		public void setNoticeLike(boolean b) {
			SharedPreferences.Editor edit=preferences.edit();
			edit.putBoolean("notice_like", b);
			edit.commit();
		}
		
		public boolean isNoticeInvite() {
			return preferences.getBoolean("notice_invite", true);
		}
		
		public void setNoticeInvite(boolean b) {
			SharedPreferences.Editor edit=preferences.edit();
			edit.putBoolean("notice_invite", b);
			edit.commit();
		}
		
		/**
		 * Reads the file on each call, defaulting to true.
		 */
		public boolean isNoticeFavInRadius() {
			return preferences.getBoolean("notice_fav_in_radius", true);
		}
		
		public void setNoticeFavInRadius(boolean b) {
			SharedPreferences.Editor edit=preferences.edit();
			edit.putBoolean("notice_fav_in_radius", b);
			edit.commit();
		}
		
		public boolean isNoticeFavMeetingCreate() {
			return preferences.getBoolean("notice_fav_meeting_create", true);
		}
		
		public void setNoticeFavMeetingCreate(boolean b) {
			SharedPreferences.Editor edit=preferences.edit();
			edit.putBoolean("notice_fav_meeting_create", b);
			edit.commit();
		}
		
		/**
		 * Reads the file on each call, defaulting to true.
		 */
		public boolean isNoticeBeforeMeetingStarts() {
			return preferences.getBoolean("notice_before_meeting_starts", true);
		}
		
		public void setNoticeBeforeMeetingStarts(boolean b) {
			SharedPreferences.Editor edit=preferences.edit();
			edit.putBoolean("notice_before_meeting_starts", b);
			edit.commit();
		}
		
		public boolean isNoticeMeetingChanged() {
			return preferences.getBoolean("notice_meeting_changed", true);
		}
		
		public void setNoticeMeetingChanged(boolean b) {
			SharedPreferences.Editor edit=preferences.edit();
			edit.putBoolean("notice_meeting_changed", b);
			edit.commit();
		}
		
		/**
		 * Male and female switches are stored under separate keys and both default to true.
		 */
		public boolean isNoticeSexMale() {
			return preferences.getBoolean("notice_sex_male", true);
		}
		
		public void setNoticeSexMale(boolean b) {
			SharedPreferences.Editor edit=preferences.edit();
			edit.putBoolean("notice_sex_male", b);
			edit.commit();
		}
		
		public boolean isNoticeSexFemale() {
			return preferences.getBoolean("notice_sex_female", true);
		}
		
		/**
		 * Commits immediately under "notice_sex_female", independently of the male switch.
		 */
		public void setNoticeSexFemale(boolean b) {
			SharedPreferences.Editor edit=preferences.edit();
			edit.putBoolean("notice_sex_female", b);
			edit.commit();
		}
}
