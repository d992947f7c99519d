/*
 * Chat message model that moves between three forms. It becomes a database row through getSchema
 * and fromCursor, and a VelletoMessage.Message protobuf through toBuilder, fromMessage and
 * createFromMessage. It travels as an Android Parcel through writeToParcel and the Parcel
 * constructor. Each path keeps its own field order and conversions, with ByteStrings turned into
 * strings by GlobalUtils and booleans written as 1 or 0. The Parcel form carries the most fields,
 * including profile, location and the local, fromInstagram and replyToRoot flags.
 */
package cc.velleto.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import cc.velleto.contracts.UIConstants;
import cc.velleto.proto.models.VelletoMessage;
import cc.velleto.storage.IDatabaseSchema;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;

import java.util.ArrayList;
import java.util.List;

public class Message implements Parcelable, IDatabaseSchema, IProtobufable
{
	public String text;
	/**
	 * When loaded from protobuf, this holds the message time divided by 1000. For example, 1234567
	 * becomes 1234.
	 */
	public long time;
	public String image;
	public String username;
	public int likes;
	public int children;
	public ByteString reply_to;
	public ByteString uid;
	public List<String> mentioned_users;
	public boolean already_liked = false;
	public ByteString s3_resource_uid;
	public long last_message_time = 0;
	public long last_message_time_for_me = 0;
	public String preview;
	public Profile profile;
	public String instagram_id;
	public boolean instagram = false;

	//parcelable addition
	public boolean local = false;

	//receiving message from Instagram
    private boolean fromInstagram = false;
    /**
     * Set from the protobuf reply-to-root flag and kept through a Parcel. getSchema does not store
     * it and toBuilder does not send it.
     */
    private boolean replyToRoot = false;

    //message location
    private String location;
	
	/**
	 * Starts text, image, username, preview, instagram_id and location as empty strings and the
	 * three ByteStrings as ByteString.EMPTY, so a new message holds no null strings or ids.
	 * Numbers and flags stay at zero or false.
	 */
	public Message()
	{
		text = "";
		image = "";
		username = "";
		
		uid = ByteString.EMPTY;
		reply_to = ByteString.EMPTY;
		mentioned_users = new ArrayList<String>();
		s3_resource_uid = ByteString.EMPTY;
		preview = "";
		instagram_id = "";
		
		profile = new Profile();
		
		location = new String();
	}
	
	//DATABASESCHEMA INTERFACE
	@Override
	public ContentValues getSchema()
	{
		// Writes 15 keys, with booleans as 1 or 0 and ByteStrings as GlobalUtils strings.
		// mentioned_users, profile, location, fromInstagram and replyToRoot are not part of the
		// row.
		ContentValues cv = new ContentValues();
		
		cv.put("text", text);
		cv.put("time", time);
		cv.put("image", image);
		cv.put("username", username);
		cv.put("likes", likes);
		cv.put("children", children);
		cv.put("reply_to", GlobalUtils.byteStringToString(reply_to));
		cv.put("uid", GlobalUtils.byteStringToString(uid));
		cv.put("already_liked", already_liked ? 1 : 0);
		cv.put("s3_resource_uid", GlobalUtils.byteStringToString(s3_resource_uid));
		// Both last-message times are stored as text, and fromCursor parses them back with
		// Long.parseLong.
		cv.put("last_message_time", String.valueOf(last_message_time));
		cv.put("last_message_time_for_me", String.valueOf(last_message_time_for_me));
		cv.put("preview", preview);
		cv.put("instagram_id", instagram_id);
		cv.put("instagram", instagram ? 1 : 0);
		
		return cv;
	}
	
	@Override
	public void fromSchema(ContentValues cv)
	{
		//TODO: not implemented
	}
	
	@Override
	public void fromCursor(Cursor c)
	{
		// Reads columns by index, so the query must return them in the same order getSchema puts
		// its keys: text at index 0 through instagram at index 14.
		this.text = c.getString(0);
		// time is parsed from the column's text. A null or non-numeric value makes Long.parseLong
		// throw a NumberFormatException.
		this.time = Long.parseLong(c.getString(1));
		this.image = c.getString(2);
		this.username = c.getString(3);
		this.likes = c.getInt(4);
		this.children = c.getInt(5);
		this.reply_to = GlobalUtils.stringToByteString(c.getString(6));
		this.uid = GlobalUtils.stringToByteString(c.getString(7));
		this.already_liked = c.getInt(8) == 1 ? true : false;
		this.s3_resource_uid = GlobalUtils.stringToByteString(c.getString(9));
		this.last_message_time = Long.parseLong(c.getString(10));
		this.last_message_time_for_me = Long.parseLong(c.getString(11));
		this.preview = c.getString(12);
		this.instagram_id = c.getString(13);
		this.instagram = c.getInt(14) == 1 ? true : false;
		
		// Marks that this message was loaded from a database cursor. The flag survives a Parcel
		// round trip but is not stored by getSchema.
		local = true;
	}
	
	//PROTOBUFFERABLE INTERFACE
	@Override
	public GeneratedMessage.Builder toBuilder()
	{
		// Text, image and username are always set. Generated protobuf setters throw on null, so
		// these fields must be non-null, which the no-argument constructor ensures for new
		// messages.
		VelletoMessage.Message.Builder b = VelletoMessage.Message.newBuilder()
				.setText(text)
				.setTime(time)
				.setImage(image)
				.setUsername(username)
				.setLikes(likes)
				.setChildren(children);

		// Leaves the protobuf reply_to unset when there is no id to reply to.
		if (reply_to != null && !reply_to.isEmpty())
			b.setReplyTo(reply_to);
		
		if (uid != null)
			b.setUid(uid);
		
		// Appends every mentioned username to the builder. mentioned_users must be non-null here.
		b.addAllMentionedUsers(mentioned_users);
				 
		b.setAlreadyLiked(already_liked);
		
		if (s3_resource_uid != null && s3_resource_uid != ByteString.EMPTY)
			b.setS3ResourceUid(s3_resource_uid);
		
		return b;
	}
	
	@Override
	public void fromMessage(GeneratedMessage m)
	{
		// The cast means any other generated message type throws a ClassCastException.
		VelletoMessage.Message message = (VelletoMessage.Message)m;
		
		this.text = message.getText();
		// A null or empty text is replaced by the UIConstants.just_photo_message value.
		if (text == null || text.equals(""))
			this.text = UIConstants.just_photo_message;
		this.time = message.getTime() / 1000;
		this.image = message.getImage();
		this.username = message.getUsername();
		this.likes = message.getLikes();
		this.children = message.getChildren();
		this.reply_to = message.getReplyTo();
		this.uid = message.getUid();
		
		// Uses the message's own list when it has entries and a new ArrayList otherwise, so
		// mentioned_users is non-null after loading.
		if (message.getMentionedUsersCount() > 0)
			this.mentioned_users = message.getMentionedUsersList();
		else
			this.mentioned_users = new ArrayList<String>();
		
		this.already_liked = message.getAlreadyLiked();
		this.s3_resource_uid = message.getS3ResourceUid();
		
		// Both last-message times get the same divide-by-1000 scaling as time, with the remainder
		// dropped by long division.
		this.last_message_time = (long) (message.getLastMessageTime() / (long) 1000);
		this.last_message_time_for_me = (long) (message.getLastMessageForMeTime() / (long) 1000);
		this.preview = message.getPreview();
		this.instagram_id = message.getInstagramId();
		this.instagram = message.getInstagram();
		// fromInstagram simply mirrors the instagram flag carried in the message.
		setFromInstagram(this.instagram);

        // location, profile and local keep their previous values.
        this.replyToRoot = message.getReplyToRoot();
	}
	
	//PARCELABLE INTERFACE
	public static final Parcelable.Creator<Message> CREATOR = 
			new Parcelable.Creator<Message>()
			{
				@Override
				public Message createFromParcel(Parcel in)
				{
					return new Message(in);
				}
				
				@Override
				public Message[] newArray(int size)
				{
					return new Message[size];
				}
			};
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them, ending with local,
	 * fromInstagram, replyToRoot and location. Any change to one side must be mirrored on the
	 * other, or later fields are read from the wrong positions.
	 */
	public Message(Parcel src)
	{
		text = src.readString();
		time = src.readLong();
		image = src.readString();
		username = src.readString();
		likes = src.readInt();
		children = src.readInt();
		reply_to = GlobalUtils.stringToByteString(src.readString());
		uid = GlobalUtils.stringToByteString(src.readString());
		mentioned_users = src.readArrayList(String.class.getClassLoader());
		already_liked = src.readInt() == 1 ? true : false;
		s3_resource_uid = GlobalUtils.stringToByteString(src.readString());
		last_message_time = src.readLong();
		last_message_time_for_me = src.readLong();
		preview = src.readString();
		instagram_id = src.readString();
		instagram = src.readInt() == 1 ? true : false;
		// Uses Profile's class loader so the nested Parcelable written by writeParcelable can be
		// rebuilt.
		profile = src.readParcelable(Profile.class.getClassLoader());
		//get parcelable addition
		local = src.readInt() == 1 ? true : false;
        fromInstagram = src.readInt() == 1 ? true : false;
        replyToRoot = src.readInt() == 1 ? true : false;
        location = src.readString();
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Booleans go out as 1 or 0 ints and ByteStrings as GlobalUtils strings, matching the
		// conversions the Parcel constructor applies when reading.
		dest.writeString(text);
		dest.writeLong(time);
		dest.writeString(image);
		dest.writeString(username);
		dest.writeInt(likes);
		dest.writeInt(children);
		dest.writeString(GlobalUtils.byteStringToString(reply_to));
		dest.writeString(GlobalUtils.byteStringToString(uid));
		dest.writeList(mentioned_users);
		dest.writeInt(already_liked ? 1 : 0);
		dest.writeString(GlobalUtils.byteStringToString(s3_resource_uid));
		dest.writeLong(last_message_time);
		dest.writeLong(last_message_time_for_me);
		dest.writeString(preview);
		dest.writeString(instagram_id);
		dest.writeInt(instagram ? 1 : 0);
		dest.writeParcelable(profile, 0);
		//write parcelable addition
		dest.writeInt(local ? 1 : 0);
        dest.writeInt(fromInstagram ? 1 : 0);
        dest.writeInt(replyToRoot ? 1 : 0);
        dest.writeString(location);
	}
	
	public boolean hasAttachedImage()
	{
		// Treats null, empty and whitespace-only values as no image. For example, "  " trims to ""
		// and the method returns false.
		return !(image == null) && !image.trim().equals("");
	}
	
	/**
	 * Builds a fresh Message with the same field conversions as fromMessage. profile, location and
	 * local therefore keep their constructor defaults: a new Profile, an empty string and false.
	 */
	public static Message createFromMessage(GeneratedMessage mproto)
	{
		VelletoMessage.Message m = (VelletoMessage.Message) mproto;

        Message ret = new Message();

        ret.text = m.getText();
        if (ret.text == null || ret.text.equals(""))
            ret.text = UIConstants.just_photo_message;
        ret.time = m.getTime() / 1000;
        ret.image = m.getImage();
        ret.username = m.getUsername();
        ret.likes = m.getLikes();
        ret.children = m.getChildren();
        ret.reply_to = m.getReplyTo();
        ret.uid = m.getUid();

        if (m.getMentionedUsersCount() > 0)
            ret.mentioned_users = m.getMentionedUsersList();
        else
            ret.mentioned_users = new ArrayList<String>();

        ret.already_liked = m.getAlreadyLiked();
        ret.s3_resource_uid = m.getS3ResourceUid();

        ret.last_message_time = (long) (m.getLastMessageTime() / (long) 1000);
        ret.last_message_time_for_me = (long) (m.getLastMessageForMeTime() / (long) 1000);
        ret.preview = m.getPreview();
        ret.instagram_id = m.getInstagramId();
        ret.instagram = m.getInstagram();
        ret.setFromInstagram(ret.instagram);
        ret.replyToRoot = m.getReplyToRoot();

        return ret;
	}

    public boolean fromInstagram()
    {
        return fromInstagram;
    }

    public void setFromInstagram(boolean value)
    {
        fromInstagram = value;
    }

    public boolean isReplyToRoot()
    {
        return replyToRoot;
    }

    public void setReplyToRoot(boolean value)
    {
        replyToRoot = value;
    }

    /**
     * location travels only through a Parcel; getSchema and toBuilder leave it out.
     */
    public void setLocation(String _location)
    {
        location = _location;
    }

    public String getLocation()
    {
        return location;
    }
}
