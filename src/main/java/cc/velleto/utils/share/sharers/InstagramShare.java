/*
 * Acts on Instagram with an access token read from preferences. shareInvite(text, id) comments on
 * a media item, and followInstagramUser follows a user. Each of the two sends one form-encoded
 * POST that carries the token in both the URL query and the body. Neither reads a 200 response;
 * any other status has its body logged, and then the HTTP client is shut down. The remaining
 * interface methods are empty or return null, 0 or an empty string.
 */
package cc.velleto.utils.share.sharers;

import android.content.Context;
import android.util.Log;

import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.models.SharedObject;
import cc.velleto.models.SocialGroup;
import cc.velleto.utils.VelletoPreferences;
import cc.velleto.utils.share.IShare;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class InstagramShare implements IShare
{
	private Context context;
	private String access_token;
 
	public InstagramShare(Context context)
	{
		this.context = context;
		// Read once here; a token saved later is not picked up by this instance.
		this.access_token = VelletoPreferences.getInstance(this.context).getInstagramAccessToken();
	}

	public static String message = null;

	@Override
	public boolean isAuthorized()
	{
		// A null or empty token counts as not authorized.
		return (access_token != null && !access_token.equals(""));
	}


	@Override
	public void login()
	{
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
		return null;
	}

	@Override
	public void shareInvite(String text, String object_id)
	{
		// object_id is placed in the path as given, without URL encoding, and the token goes into
		// the query string as well.
		String url = "https://api.instagram.com/v1/media/" + object_id + "/comments?access_token=" + access_token;
		
		HttpPost postRequest = new HttpPost(url);
       
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		try {
			nameValuePairs.add(new BasicNameValuePair("access_token", access_token));
			nameValuePairs.add(new BasicNameValuePair("text", text));
			
			// If encoding throws, the error is only logged and the POST still goes out without a
			// body.
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			Log.d("Insagram", "error encoding string");
		}

		//Making POST request.
		DefaultHttpClient httpClient = new DefaultHttpClient();

       
		try {
			// A failure to connect or send lands in the catch blocks below.
			HttpResponse response = httpClient.execute(postRequest);

				// A 200 response is not read further. Any other status has its body read in
				// 8192-char chunks and logged.
				if(response.getStatusLine().getStatusCode() == 200) {
					response.getStatusLine().getReasonPhrase();
					
				} else {
					// print response
					InputStreamReader inputStream = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
					//convert inpustream to string
					char[] data = new char[8192];
					StringBuffer sb = new StringBuffer();
					int nread;
					// Reads until the stream returns -1, appending only the nread chars filled on
					// each pass.
					for(nread = inputStream.read(data); nread != -1;nread = inputStream.read(data)) {
					  sb.append(data, 0, nread);
					}
					String res = sb.toString();
					Log.d("Insagram", res);
				}
		} catch (ClientProtocolException e) {
			// Exceptions are printed and not rethrown, so the caller cannot tell success from
			// failure.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs after success or failure; each call creates and discards its own client.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Same request flow as shareInvite, but posts action=follow to the user's relationship
	 * endpoint.
	 */
	public void followInstagramUser(String user_id)
	{
			String url = "https://api.instagram.com/v1/users/" + user_id + "/relationship?access_token=" + access_token;
			
			HttpPost postRequest = new HttpPost(url);
	  
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			try {
				nameValuePairs.add(new BasicNameValuePair("access_token", access_token));
				nameValuePairs.add(new BasicNameValuePair("action", "follow"));
				postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				Log.d("Insagram", "error encoding string");
			}

			//Making POST request.
			DefaultHttpClient httpClient = new DefaultHttpClient();

	       
			try {
				HttpResponse response = httpClient.execute(postRequest);

					if(response.getStatusLine().getStatusCode() == 200) {
						response.getStatusLine().getReasonPhrase();
						
					} else {
						// print response
						InputStreamReader inputStream = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
						//convert inpustream to string
						char[] data = new char[8192];
						StringBuffer sb = new StringBuffer();
						int nread;
						for(nread = inputStream.read(data); nread != -1;nread = inputStream.read(data)) {
						  sb.append(data, 0, nread);
						}
						String res = sb.toString();
						Log.d("Insagram", res);
					}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
 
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
		// A new empty string, so this sharer has no share type to key stored rows by.
		return new String();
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
	}

	@Override
	public void postToWall(SharedObject object, Profile[] profiles)
	{
	}

	@Override
	public Object getFriendsList()
	{
		return null;
	}

	@Override
	public Object getFriendsListLocal()
	{
		return null;
	}

	@Override
	public void storeContactList(ArrayList<Profile> profiles)
	{
	}
	
}
