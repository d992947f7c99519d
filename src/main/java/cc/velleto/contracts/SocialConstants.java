package cc.velleto.contracts;

/**
 * Addresses and parameters of the social networks' sign-in dialogs and of the invite picture.
 */
public class SocialConstants {
	public static final String[] FACEBOOK_PERMISSIONS = {"publish_stream", "user_groups", "user_photos"};
	/** "oauth" is appended to it. */
	public static final String FACEBOOK_DIALOG_BASE_URL = "https://m.facebook.com/dialog/";

	/** Already begins the query string: the parameters follow it, each after an "&". */
	public static final String INSTAGRAM_AUTH_URL = "https://api.instagram.com/oauth/authorize/?";
	public static final String INSTAGRAM_AUTH_URL_CLIEND_ID_PARAM = "client_id";
	public static final String INSTAGRAM_AUTH_URL_REDIRECT_URL_PARAM = "redirect_uri";
	public static final String INSTAGRAM_REDIRECT_URL = "http://app.example/instagram";
	public static final String INSTAGRAM_AUTH_URL_RESPONSE_TYPE_PARAM = "response_type";
	public static final String INSTAGRAM_AUTH_URL_RESPONSE_TYPE_VALUE_TOKEN = "token";

	/** Picture of an invite: Facebook's "picture" and VK's "attachment". */
	public static final String SOCIAL_INVITE_IMAGE = "https://files.example/invite/570X570.jpg";
	public static final String SOCIAL_INVITE_IMAGE_FB = "https://files.example/invite/570X570.jpg";
}
