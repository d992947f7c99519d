/*
 * Reads the device's phone contacts and sends SMS. getFriendsListLocal groups phone rows into one
 * Profile per contact, with its numbers in _status. postToWall(object, profile) then passes that
 * _status to a messaging activity as the address. isAuthorized always returns false, and most
 * other methods are empty or return null or 0.
 */
package cc.velleto.utils.share.sharers;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.models.SharedObject;
import cc.velleto.models.SocialGroup;
import cc.velleto.utils.share.IShare;

import java.util.ArrayList;
import java.util.HashMap;

public class PhoneNumberSharer implements IShare
{
	private Context context;

	public PhoneNumberSharer(Context context)
	{
		this.context = context;
	}

	@Override
	public boolean isAuthorized()
	{
		// Always false; nothing here needs a login.
		return false;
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
	public Object getFriendsList()
	{
		return null;
	}

	/**
	 * Each row of Phone.CONTENT_URI is one number. Rows of one contact merge into one profile,
	 * with the number in _status. The HashMap values come back in no defined order.
	 */
	@Override
	public Object getFriendsListLocal()
	{
		ContentResolver cr = this.context.getContentResolver();
		HashMap<Long, Profile> contacts = new HashMap<Long, Profile>();
		// Queries all columns of every phone row, with no selection or sort order.
		Cursor people = cr.query(Phone.CONTENT_URI, null, null, null, null);
		while (people.moveToNext())
		{
			String id = people.getString(people.getColumnIndex(Phone.CONTACT_ID));
			// The contact id is parsed with Long.valueOf, so it has to be numeric.
			if (contacts.containsKey(Long.valueOf(id)))
			{
				// numbers of the same entry are kept comma-separated in _status
				Profile info = contacts.get(Long.valueOf(id));
				// For example, numbers 111 and then 222 for one contact give "111,222".
				info._status = info._status + "," + people.getString(people.getColumnIndex(Phone.NUMBER));
			}
			else
			{
				Profile info = new Profile();
				info._id = id;
				info._username = people.getString(people.getColumnIndex(Phone.DISPLAY_NAME));
				info._status = people.getString(people.getColumnIndex(Phone.NUMBER));
				// The first row of a contact sets its display name; later rows add only their
				// numbers.
				contacts.put(Long.valueOf(info._id), info);
			}
		}
		// Closed after the loop, so an exception inside the loop skips the close.
		people.close();
		return new ArrayList<Profile>(contacts.values());
	}

	@Override
	public String getNetworkName()
	{
		return null;
	}

	@Override
	public String getShareType()
	{
		return "velleto.message.social.sharer.phone";
	}

	@Override
	public void storeContactList(ArrayList<Profile> profiles)
	{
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
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		// From getFriendsListLocal this can hold several comma-joined numbers.
		sendIntent.putExtra("address", profile._status);
		// The body is text, a space, text2, a space and then a fixed trailing sentence.
		sendIntent.putExtra("sms_body", new StringBuffer(object.getText()).append(" ").append(object.getText2()).append(" ").append("Подробности в www.meetapp.example").toString());
		sendIntent.setType("vnd.android-dir/mms-sms");
		context.startActivity(sendIntent);
	}

	@Override
	public void postToWall(SharedObject object, Profile[] profiles)
	{
	}
}
