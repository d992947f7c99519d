/*
 * Reads contacts from the Android contacts provider and from a Google contacts JSON feed into
 * ContactInfo records, which can be turned into Profile objects. The provider readers query a data
 * table, merge rows that share a contact id in a HashMap, and fetch each contact's photo once
 * through getContactPhoto. getGmailContacts builds an OAuth consumer from stored tokens, fetches
 * the feed with doGet and parses the entries that carry email addresses. The public methods each
 * take a Context, and the provider queries close their cursors before returning.
 */
package cc.velleto.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import cc.velleto.models.Profile;

import com.google.protobuf.ByteString;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUtils {
	
	/**
	 * Mutable record filled by the readers below; the constructor creates empty lists so readers
	 * can add to them without null checks, while id, displayName and photo start null.
	 */
	public static class ContactInfo {
		public String id;
		public String displayName;
		public Bitmap photo;
		public ArrayList<String> phoneNumbers;
		public ArrayList<String> emails;
		public boolean is_invited;
		
		public Profile toProfile() {
			Profile profile = new Profile();
			profile._username = displayName;
			profile._id = id;
			
			// Emails win over phone numbers: emails [a@x, b@y] give the uid bytes of "a@x,b@y",
			// encoded with the platform default charset by getBytes. With both lists empty the uid
			// is left unset.
			if(emails.size() > 0){
				profile.setUid(ByteString.copyFrom(TextUtils.join(",", emails).getBytes()));
			} else if(phoneNumbers.size() > 0) {
				profile.setUid(ByteString.copyFrom(TextUtils.join(",", phoneNumbers).getBytes()));
			}
			
			return profile;
		}
		
		public ContactInfo() {
			phoneNumbers = new ArrayList<String>();
			emails = new ArrayList<String>();
			is_invited = false;
		}
	}
	
	
	/**
	 * Reads one row per contact, but only the id and the display name are taken, so phoneNumbers
	 * and emails stay empty. Each row costs one extra photo query.
	 */
	public ArrayList<ContactInfo> getContactList(Context context) {
		ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
		ContentResolver cr = context.getContentResolver();
		String[] PROJECTION = new String[] {
			ContactsContract.Contacts._ID,
			ContactsContract.Contacts.DISPLAY_NAME,
			ContactsContract.Contacts.PHOTO_ID,
			ContactsContract.Contacts.HAS_PHONE_NUMBER,
		};
		Cursor contactCur = cr.query(ContactsContract.Contacts.CONTENT_URI, PROJECTION, null, null, null);
		// moveToFirst returns false on a zero-row cursor, so the do-while body never runs for an
		// empty table and an empty list is returned.
		if (contactCur.moveToFirst()){
			do{
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.id = contactCur.getString(contactCur.getColumnIndex(ContactsContract.Contacts._ID));
				contactInfo.displayName = contactCur.getString(contactCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				contactInfo.photo = getContactPhoto(cr, contactInfo.id);
				contacts.add(contactInfo);
			} while (contactCur.moveToNext());
		}
		contactCur.close();
		return contacts;
	}
	
	public Collection<ContactInfo> getPhoneNumberContacts(Context context) {
		ContentResolver cr = context.getContentResolver();
		ContactInfo contactInfo;
		HashMap<Long, ContactInfo> contacts = new HashMap<Long, ContactInfo>();
		// The phone table holds one row per number, so one contact can span several rows. The name
		// sort is lost, because HashMap.values() has no defined order.
		Cursor phones = cr.query(Phone.CONTENT_URI, null, null, null, Phone.DISPLAY_NAME + " ASC");
		while (phones.moveToNext())
		{
			String contactId = phones.getString(phones.getColumnIndex(Phone.CONTACT_ID));
			// The first row of a contact creates its record and sets its name and photo. Later
			// rows only add numbers that are not already present by exact string match, so two
			// differently formatted copies of one number both stay.
			if(contacts.containsKey(Long.valueOf(contactId))) {
				contactInfo = contacts.get(Long.valueOf(contactId));
				String phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
				if(!contactInfo.phoneNumbers.contains(phoneNumber))
					contactInfo.phoneNumbers.add(phoneNumber);
			} else {
				contactInfo = new ContactInfo();
				contactInfo.id = contactId;
				contactInfo.displayName = phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME));
				contactInfo.phoneNumbers.add(phones.getString(phones.getColumnIndex(Phone.NUMBER)));
				contactInfo.photo = getContactPhoto(cr, contactInfo.id);
				contacts.put(new Long(contactInfo.id), contactInfo);
			}
		}
		phones.close();
		return contacts.values();
	}
	
	/**
	 * Uses the same grouping as getPhoneNumberContacts, but the query is unsorted and there is no
	 * duplicate check: a number stored twice appears twice in the list.
	 */
	public Collection<ContactInfo> getPhoneNumberContactsAlter(Context context) {
		ContentResolver cr = context.getContentResolver();
		ContactInfo contactInfo;
		HashMap<Long, ContactInfo> contacts = new HashMap<Long, ContactInfo>();
		Cursor people = cr.query(Phone.CONTENT_URI, null, null, null, null);
		while (people.moveToNext())
		{
			String contactId = people.getString(people.getColumnIndex(Phone.CONTACT_ID));
			if(contacts.containsKey(Long.valueOf(contactId))) {
				contactInfo = contacts.get(Long.valueOf(contactId));
						
				contactInfo.phoneNumbers.add(people.getString(people.getColumnIndex(Phone.NUMBER)));
			} else {
				contactInfo = new ContactInfo();
				contactInfo.id = contactId;
								
				contactInfo.displayName = people.getString(people.getColumnIndex(Phone.DISPLAY_NAME));

				contactInfo.phoneNumbers.add(people.getString(people.getColumnIndex(Phone.NUMBER)));
				contactInfo.photo = getContactPhoto(cr, contactInfo.id);
				contacts.put(new Long(contactInfo.id), contactInfo);
			}
		}
		people.close();
		return contacts.values();
	}
	
	/**
	 * Groups email rows by contact id, with Email.DATA as the address column. Addresses are
	 * deduplicated by exact match, and the first row of each contact supplies the name and the
	 * photo.
	 */
	public Collection<ContactInfo> getEmailContacts(Context context) {
		ContentResolver cr = context.getContentResolver();
		ContactInfo contactInfo;
		HashMap<Long, ContactInfo> contacts = new HashMap<Long, ContactInfo>();
		String[] PROJECTION = new String[] {
			Email.CONTACT_ID,
			Email.DATA,
			Email.DISPLAY_NAME
		};
		Cursor emails = cr.query(Email.CONTENT_URI, PROJECTION, null, null, Email.DISPLAY_NAME + " desc");
		while (emails.moveToNext())
		{
			String contactId = emails.getString(emails.getColumnIndex(Email.CONTACT_ID));
			if(contacts.containsKey(Long.valueOf(contactId))) {
				contactInfo = contacts.get(Long.valueOf(contactId));
				
				String emailAddr = emails.getString(emails.getColumnIndex(Email.DATA));
				
				if(!contactInfo.emails.contains(emailAddr))
					contactInfo.emails.add(emailAddr);
			}
			else {
				contactInfo = new ContactInfo();
				contactInfo.id = contactId;
				
				contactInfo.displayName = emails.getString(emails.getColumnIndex(Email.DISPLAY_NAME));
	
				contactInfo.emails.add(emails.getString(emails.getColumnIndex(Email.DATA)));
				
				contactInfo.photo = getContactPhoto(cr, contactInfo.id);
				contacts.put(new Long(contactInfo.id), contactInfo);
			}
		}
		emails.close();
		return contacts.values();
	}
	
	/**
	 * Runs the same grouping as getEmailContacts, then converts each record with toProfile, so
	 * each Profile's uid holds its comma-joined addresses.
	 */
	public Collection<Profile> getEmailContacts2(Context context) {
		ContentResolver cr = context.getContentResolver();
		ContactInfo contactInfo;
		HashMap<Long, ContactInfo> contacts = new HashMap<Long, ContactInfo>();
		String[] PROJECTION = new String[] {
			Email.CONTACT_ID,
			Email.DATA,
			Email.DISPLAY_NAME
		};
		Cursor emails = cr.query(Email.CONTENT_URI, PROJECTION, null, null, Email.DISPLAY_NAME + " desc");
		while (emails.moveToNext())
		{
			String contactId = emails.getString(emails.getColumnIndex(Email.CONTACT_ID));
			if(contacts.containsKey(Long.valueOf(contactId))) {
				contactInfo = contacts.get(Long.valueOf(contactId));
				
				String emailAddr = emails.getString(emails.getColumnIndex(Email.DATA));
				
				if(!contactInfo.emails.contains(emailAddr))
					contactInfo.emails.add(emailAddr);
			}
			else {
				contactInfo = new ContactInfo();
				contactInfo.id = contactId;
				
				contactInfo.displayName = emails.getString(emails.getColumnIndex(Email.DISPLAY_NAME));
	
				contactInfo.emails.add(emails.getString(emails.getColumnIndex(Email.DATA)));
				
				contactInfo.photo = getContactPhoto(cr, contactInfo.id);
				contacts.put(new Long(contactInfo.id), contactInfo);
			}
		}
		emails.close();
		
		ArrayList<Profile> items = new ArrayList<Profile>();
		for (Iterator<ContactInfo> iter = contacts.values().iterator();iter.hasNext();)
			items.add(iter.next().toProfile());
		
		return items;
	}
	
	/**
	 * Returns the address from the contact's first email row, or null when the contact has none;
	 * the loop breaks after that row.
	 */
	private String getEmailsList(long contactID, ContentResolver cr){
		Cursor emails = cr.query(Email.CONTENT_URI, null, Email.CONTACT_ID + " = " + contactID, null, null);
		String res=null;
		while (emails.moveToNext()) {
			res = emails.getString(emails.getColumnIndex(Email.DATA));
			break;
		}
		emails.close();
				
		return res;
	}
	
	/**
	 * Long.parseLong throws NumberFormatException for a non-numeric id. Returns null when the
	 * contact has no photo stream; decodeStream can also return null for data it cannot decode.
	 */
	private Bitmap getContactPhoto(ContentResolver cr, String contactId) {
		Uri contactPhotoUri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));		
		InputStream photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(cr, contactPhotoUri);
		return (photoDataStream == null) ? null : BitmapFactory.decodeStream(photoDataStream);
	}
	
	public Collection<ContactInfo> getGmailContacts(Context context) {
		ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
		try {
	    	// Requests up to 1000 entries in the feed's JSON form; only entries with a gd$email
	    	// array become contacts. Any exception from the network, doGet or JSON parsing is
	    	// caught, and the contacts gathered up to that point are returned, possibly none.
	    	String jsonOutput = doGet("https://www.google.com/m8/feeds/contacts/default/full?alt=json&max-results=1000", getConsumer(context));
	    	System.out.println("jsonOutput : " + jsonOutput);
	    	
	    	JSONObject jsonResponse = new JSONObject(jsonOutput);
	    	JSONObject m = (JSONObject) jsonResponse.get("feed");
	    	JSONArray entries = m.getJSONArray("entry");
	    	for(int i = 0; i < entries.length(); i++)
	    	{
	    		ContactInfo info = new ContactInfo();
	    		JSONObject entry = entries.getJSONObject(i);
	    		if(entry.has("gd$email"))
	    		{
	    			JSONArray email = entry.getJSONArray("gd$email");
	    			for(int k = 0; k < email.length(); k++)
	    			{
	    				String email_new = email.getJSONObject(k).getString("address");
	    				info.emails.add(email_new);
	    			}
	    			// The name falls back to the first address when the title is absent, empty or
	    			// only whitespace. getString throws if the title lacks $t, and an empty
	    			// gd$email array makes get(0) throw; either one ends all parsing through the
	    			// outer catch.
	    			if(entry.has("title"))
		    		{
		    			JSONObject title = entry.getJSONObject("title");
		    			if(title.getString("$t") != null && title.getString("$t").length() > 0)
		    				info.displayName = title.getString("$t");
		    			else
		    				info.displayName = info.emails.get(0);
		    			if(info.displayName.trim().equals(""))
		    				info.displayName = info.emails.get(0);
		    		} else
		    		{
		    			info.displayName = info.emails.get(0);
		    		}
	    			
	    			if(entry.has("id"))
		    		{
	    				JSONObject id = entry.getJSONObject("id");
	    				if(id.has("$t"))
	    				{
	    					// The id is URL-decoded, then cut to its last path segment; for
	    					// example, an id ending in "/base/abc" becomes "abc". Without a usable
	    					// id, the first address is used instead.
	    					String id_s = URLDecoder.decode(id.getString("$t"));
	    					String last_path = Uri.parse(id_s).getLastPathSegment();
	    					info.id = last_path;
	    				}
		    		} 
	    			if(info.id == null) info.id = info.emails.get(0);
	    			
	    			contacts.add(info);
	    		}
	    	}
		}
		catch (Exception e)
		{
		}
		
		return contacts;
	}
	
	/**
	 * The consumer key and secret are the literal "anonymous". The access token and its secret
	 * come from VelletoPreferences and must be set before doGet signs the request.
	 */
	private OAuthConsumer getConsumer(Context context)
	{
 		String token = VelletoPreferences.getInstance(context).getOauthToken();
    	String secret = VelletoPreferences.getInstance(context).getOauthTokenSecret();
    	OAuthConsumer consumer = new CommonsHttpOAuthConsumer("anonymous", "anonymous");
    	consumer.setTokenWithSecret(token, secret);
    	return consumer;
	}
	
	/**
	 * Signs the GET with the consumer, reads the body line by line and returns it joined without
	 * line breaks. Exceptions propagate to the caller. The reader closes in the inner finally and
	 * the connection manager shuts down in the outer one, so both happen even when reading fails,
	 * and each client serves one request.
	 */
	private String doGet(String url, OAuthConsumer consumer) throws Exception
	{          
	    DefaultHttpClient httpclient = new DefaultHttpClient(); 
	    try {
	    HttpGet request = new HttpGet(url);
	    consumer.sign(request);
	    HttpResponse response = httpclient.execute(request);
	    InputStream data = response.getEntity().getContent(); 
	    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(data));
	    String responeLine; 
	    StringBuilder responseBuilder = new StringBuilder();
	    try {
	    while((responeLine = bufferedReader.readLine()) != null)
	    {
	    	responseBuilder.append(responeLine);
	    }
	    } finally {
	    	bufferedReader.close();
	    }
	    return responseBuilder.toString();
	    } finally {
	    	httpclient.getConnectionManager().shutdown();
	    }
	}
	
	/**
	 * Counts contacts whose display name equals name exactly. Passing name as a selection argument
	 * keeps quotes in it from altering the query.
	 */
	public boolean hasContact(Context context, String name) {
		ContentResolver cr = context.getContentResolver();
		String[] PROJECTION = new String[] {
			ContactsContract.Contacts._ID,
			ContactsContract.Contacts.DISPLAY_NAME,
			ContactsContract.Contacts.PHOTO_ID,
			ContactsContract.Contacts.HAS_PHONE_NUMBER,
		};
		Cursor contactCur = cr.query(ContactsContract.Contacts.CONTENT_URI, PROJECTION, ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[]{name}, null);
		int count = contactCur.getCount();
		contactCur.close();
		return count > 0;
	}
}
