/*
 * Email backend for IShare: its working parts send a shared object by email through an ACTION_SEND
 * chooser and read the device contacts into one Profile per contact. The contact loader packs all
 * addresses of a contact into Profile._status as a comma-separated string, and postToWall with a
 * Profile splits that same field back into recipients, so the two methods share that format. Other
 * members, apart from getShareType, do nothing or return null, false or zero.
 */
package cc.velleto.utils.share.sharers;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import cc.velleto.R;
import cc.velleto.VelletoApplication;
import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.models.SharedObject;
import cc.velleto.models.SocialGroup;
import cc.velleto.utils.share.IShare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class EmailShare implements IShare {
	
	
	private Context context;
	
	public EmailShare(Context activity) {
		this.context = activity;
	}

	@Override
	public boolean isAuthorized() {
		// Always false, so Sharer.Share calls the empty login every time.
		return false;
	}

	@Override
	public void login() {

	}

	@Override
	public void setCredentials(Object... obj) {

	}

	@Override
	public void sendTextMessage(String message) {

	}

	@Override
	public void sendMessageWithImage(String message, String imagePath) {
		
	}

	@Override
	public void postToWall(final SharedObject object) {

	}

	@Override
	public void postToWall(SharedObject object, SocialGroup group) {
		
	}

	@Override
	public void postToWall(final SharedObject object, final Profile person) {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		// Recipients come from the comma-separated _status addresses, e.g. "a@x,b@y" becomes two
		// entries.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, person._status.split(","));
		
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.invite_email_subject));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, object.getText());
		
		if (object.isMeeting()) {

			// create google maps link
			final StringBuffer b = new StringBuffer("https://maps.google.com/maps?q=");
			// Builds a maps link centred on the meeting coordinates at zoom 14, e.g.
			// q=52.5,13.4&z=14&ll=52.5,13.4.
			b.append(object.getLatitude()).append(",").append(object.getLongitude()).append("&z=14").append("&ll=").append(object.getLatitude()).append(",").append(object.getLongitude());
			
			String msg = object.getText();

			final Context c = VelletoApplication.applicationContext;
			String appendix = c.getResources().getString(R.string.email_invite_meeting_message_appendix);
			// The appendix resource is a format string taking the second text and the link, in
			// that order; the result is appended to the main text.
			appendix = String.format(appendix, object.getText2(), b.toString());
			msg += appendix;
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
			
		} else {
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, object.getText());
		}
		

		// Wrapping in a chooser lets the user pick the mail app; the chooser title comes from the
		// share string.
		context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.share)));
	}

	@Override
	public void postToWall(SharedObject object, Profile[] friends) {
		
	}

	@Override
	public Object getFriendsList() {
		return null;
	}

	@Override
	public Object getGroupList() {
		return null;
	}

	/*
	 * Gets emails from the contacts table and merges them into one record per contact. If a contact has more
	 * than one email, the emails are separated by comma.
	 * 
	 * @see cc.velleto.utils.share.IShare#getFriendsListLocal()
	 */
	@Override
	public Object getFriendsListLocal() {
		final ContentResolver cr = context.getContentResolver();
		
		// HashMap does not keep insertion order, so the returned list does not follow the query's
		// display-name ordering.
		final HashMap<Long, Profile> contacts = new HashMap<Long, Profile>(); 
		
		final String[] projection = new String[] {
		        ContactsContract.CommonDataKinds.Email.CONTACT_ID,
		        ContactsContract.CommonDataKinds.Email.DATA,
		        ContactsContract.Contacts.DISPLAY_NAME
		};
		// Returns one row per email address, so a contact with three addresses yields three rows.
		final Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, null, null, ContactsContract.Contacts.DISPLAY_NAME + " desc");
		

		while (emails.moveToNext()) {
			final String id = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
			// The id string is parsed as a Long, so it must be numeric.
			if (contacts.containsKey(new Long(id))) {
				final Profile info = contacts.get(new Long(id));
				final String email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				// Skips an address already present, e.g. a second row with b@y leaves "a@x,b@y"
				// unchanged.
				if (!Arrays.asList(info._status.split(",")).contains(email)) {
					info._status = info._status + "," + email;
				}
			} else {
				final Profile info = new Profile();
				info._id = id;
				info._username = emails.getString(emails.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				info._status = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				contacts.put(new Long(info._id), info);
			}
		}
		emails.close();
		return new ArrayList<Profile>(contacts.values());
	}

	@Override
	public String getNetworkName() {
		return null;
	}

	@Override
	public String getShareType() {
		// Fixed identifier naming this backend's share type.
		return "velleto.message.social.sharer.email";
	}

	@Override
	public void shareInvite(String url) {
		
	}

	@Override
	public void shareMeeting(Room meeting) {
		
	}

	@Override
	public void storeContactList(ArrayList<Profile> arraylist) {
		
	}

	@Override
	public void followVelletoPage(Object pageId) {
		
	}
	
	@Override
	public int getMaxSymbols() {
		return 0;
	}

	@Override
	public void shareInvite(final String url, final String link) {
		
	}

}
