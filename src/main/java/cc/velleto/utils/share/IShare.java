/*
 * Contract for a sharing backend: authorization and login, sending text or image messages, posting
 * a shared object to a wall for everyone, a group, one friend or several friends, and fetching
 * friend or group lists. Several results are plain Object, so callers must know the concrete
 * backend to cast them.
 */
package cc.velleto.utils.share;

import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.models.SharedObject;
import cc.velleto.models.SocialGroup;

import java.util.ArrayList;

public interface IShare {
	public boolean isAuthorized();
	public void login();

	public void setCredentials(Object ... obj);

	public void sendTextMessage(String message);
	public void sendMessageWithImage(String message, String imagePath);

	public void postToWall(SharedObject object);
	public void postToWall(SharedObject object, SocialGroup group);
	public void postToWall(SharedObject object, Profile friend);
	public void postToWall(SharedObject object, Profile[] friends);

	public Object getFriendsList();
	public Object getGroupList();
	public Object getFriendsListLocal();

	public String getShareType();

	public void shareInvite(String url);
	public void shareInvite(String url, String object_id);
	public void shareMeeting(Room room);
	public void storeContactList(ArrayList<Profile> arrayList);
	public void followVelletoPage(Object page_id);
	public int getMaxSymbols();
	String getNetworkName();
}
