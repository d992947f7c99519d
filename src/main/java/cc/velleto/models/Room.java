/*
 * Room model holding a chat room's title, creator, membership, last-message summary, branding and
 * meeting details. It is filled from a VelletoRoom.Room protobuf and carried between Android
 * components through a Parcel. createFromMessage builds a full Room, including coordinates,
 * branding, the last message and meeting fields. fromMessage refreshes only the core fields of an
 * existing instance, and toBuilder sends back only the title, description, image and a fresh
 * creation time. writeToParcel and the Parcel constructor must write and read the fields in the
 * same order, and the database schema methods do no work.
 */
package cc.velleto.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import cc.velleto.R;
import cc.velleto.models.ui.Account;
import cc.velleto.proto.models.VelletoEmpty;
import cc.velleto.proto.models.VelletoRoom;
import cc.velleto.storage.IDatabaseSchema;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;

import java.util.ArrayList;

/**
 * Room model filled from VelletoRoom protobuf messages and passed between Android components as a
 * Parcelable. The Instagram, feedback and Foursquare flags override what hasButtons and canExpire
 * report.
 */
public class Room implements Parcelable, IDatabaseSchema, IProtobufable {
    private String title;
    private String description;
    private ByteString uid;
    private boolean face2face;
    private boolean secured;
    private Profile creator;
    private long created;
    private long expiration;
    private String image;
    private String password;
    private ByteString s3_resource_uid;
    private boolean i_am_member;
    private boolean accepted;
    private Profile invitee;
    private long last_message_time;
    private long last_message_time_for_me;
    private String preview;
    private boolean isFeedback;
    private boolean isFoursquare;

    private boolean branding;
    private long branding_expiration;
    private boolean localized;
    private boolean last_message_is_mine;

    /**
     * new_password is public, is not written to the Parcel and is not set by either protobuf
     * reader, so it lives only on the instance where it is assigned.
     */
    public String new_password;

    /**
     * Stored values behind hasButtons() and canExpire(). Every constructor sets both to true, and
     * neither is parceled, so an unparceled Room starts with true again before the Instagram,
     * feedback and Foursquare flags are applied.
     */
    private boolean hasButtons;
    private boolean canExpire;


    /**
     * Null means there is no last message; writeToParcel records this with a presence int so the
     * reader knows whether a Message parcelable follows.
     */
    private Message last_message;

    // meetings stuff
    private boolean meeting;
    private long start_time;
    private long end_time;
    private int participiants_count;
    private float lat;
    private float lon;
    private String location;
    private boolean am_i_participiant;

    private boolean isInstagramm;

    /**
     * The no-argument constructor makes this an empty list. The field-taking and Parcel
     * constructors leave it null, because it is neither an argument nor parceled.
     */
    private ArrayList<String> members;

    public Room () {
        s3_resource_uid = ByteString.EMPTY;
        isInstagramm = false;
        isFoursquare = false;
        isFeedback = false;
        hasButtons = true;
        canExpire = true;
        branding = false;
        localized = false;
        last_message_is_mine = false;
        title = "";
        description = "";
        // The default uid is the serialized form of an empty VelletoEmpty message, not
        // ByteString.EMPTY.
        uid = VelletoEmpty.Empty.newBuilder().build().toByteString();
        face2face = false;
        secured = false;
        creator = new Profile();
        created = 0;
        expiration = 0;
        image = "";
        password = "";
        members = new ArrayList<String>();
        invitee = new Profile();
        preview = "";
    }

    /**
     * Sets the core fields from the arguments and applies the same flag defaults as the
     * no-argument constructor. It leaves members, invitee and preview null and the meeting and
     * branding values at their Java defaults; the expired argument goes into expiration.
     */
    public Room (String title, String description, ByteString uid, boolean face2face, boolean secured, Profile creator, long created, long expired, String image, String password) {
        s3_resource_uid = ByteString.EMPTY;
        isInstagramm = false;
        isFoursquare = false;
        isFeedback = false;
        hasButtons = true;
        canExpire = true;
        branding = false;
        localized = false;
        last_message_is_mine = false;
        this.title = title;
        this.description = description;
        this.uid = uid;
        this.face2face = face2face;
        this.secured = secured;
        this.creator = creator;
        this.created = created;
        this.expiration = expired;
        this.image = image;
        this.password = password;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public Profile getInvitee() {
        return this.invitee;
    }

    public void setInvitee(Profile invitee) {
        this.invitee = invitee;
    }

    public void setI_am_member(boolean am_i_member) {
        this.i_am_member = am_i_member;
    }

    public ByteString getS3_resource_uid() {
        return this.s3_resource_uid;
    }

    public void setS3_resource_uid(ByteString s3_uid) {
        this.s3_resource_uid = s3_uid;
    }

    public boolean isI_am_member() {
        return this.i_am_member;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ByteString getUid() {
        return this.uid;
    }

    public void setUid(ByteString uid) {
        this.uid = uid;
    }

    public boolean isFace2face() {
        return face2face;
    }

    public void setFace2face(boolean is_face_to_face) {
        this.face2face = is_face_to_face;
    }

    public boolean isSecured() {
        return secured;
    }

    public void setSecured(boolean is_secured) {
        this.secured = is_secured;
    }

    public Profile getCreator() {
        return creator;
    }

    public void setCreator(Profile creator) {
        this.creator = creator;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getExpiration() {
        return this.expiration;
    }

    public void setExpiration(long expiraion) {
        this.expiration = expiraion;
    }

    /**
     * Picks a bundled drawable in priority order. A face-to-face room gets the face-to-face avatar
     * even if image is set, and a room with a null or empty image gets the generic room avatar.
     * Any other room returns null, since no bundled drawable applies.
     */
    public Bitmap getBitmap(Context context) {
        if (isFace2face()) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.room_facetoface_avatar);
        }
        if (image == null || image.equals("")) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_room);
        }
        return null;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String img) {
        this.image = img;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ArrayList<String> getMembers() {
        return this.members;
    }

    public void setMembers(ArrayList<String> members) {
        this.members = members;
    }

    public long getLastMessageTime() {
        return this.last_message_time;
    }

    public void setLastMessageTime(long time) {
        this.last_message_time = time;
    }

    public long getLastMessageTimeForMe() {
        return this.last_message_time_for_me;
    }

    public void setLastMessageTimeForMe(long time) {
        this.last_message_time_for_me = time;
    }

    public String getPreview() {
        return this.preview;
    }

    public void setPreview(String value) {
        this.preview = value;
    }

    public void setInstagramm(boolean isInstagramm) {
        this.isInstagramm = isInstagramm;
    }

    public boolean isInstagramm() {
        return this.isInstagramm;
    }

    @Override
    public GeneratedMessage.Builder toBuilder() {
        // Copies only the title, description and image. created is set to the current time in
        // milliseconds instead of this.created, and uid, password, flags and membership fields are
        // not sent.
        VelletoRoom.Room.Builder builder = VelletoRoom.Room.newBuilder()
            .setTitle(this.title)
            .setDescription(this.description)
            .setCreated(System.currentTimeMillis())
            .setImage(this.image);
        return builder;
    }

    @Override
    public void fromMessage(GeneratedMessage message) {
        // The cast throws ClassCastException for any message that is not a VelletoRoom.Room.
        VelletoRoom.Room room_info = (VelletoRoom.Room)message;
        this.title = room_info.getTitle();
        this.description = room_info.getDescription();
        this.uid = room_info.getUid();
        this.face2face = room_info.getFace2Face();
        this.secured = room_info.getSecured();
        // The existing creator is updated in place, so creator must be non-null here; the invitee,
        // by contrast, is replaced with a newly built Profile.
        this.creator.fromMessage(room_info.getCreator());
        this.created = room_info.getCreated();
        this.expiration = room_info.getExpiration();
        this.image = room_info.getImage();
        this.password = room_info.getPassword();
        this.s3_resource_uid = room_info.getS3ResourceUid();
        this.i_am_member = room_info.getAmIAMember();
        this.accepted = room_info.getAccepted();
        Profile invitee_profile = new Profile();
        invitee_profile.fromMessage(room_info.getInvitee());
        this.invitee = invitee_profile;
        // Unlike createFromMessage, this refresh does not touch coordinates, branding, localized,
        // last-message ownership, the last message itself or the meeting fields, which keep their
        // previous values.
        this.last_message_time = room_info.getLastMessageTime();
        this.last_message_time_for_me = room_info.getLastMessageForMeTime();
        this.preview = room_info.getPreview();
    }

    /**
     * Builds a new Room from the no-argument defaults, so the Instagram, feedback and Foursquare
     * flags stay false and hasButtons and canExpire stay true. The message is cast to
     * VelletoRoom.Room.
     */
    public static Room createFromMessage(GeneratedMessage message) {
        VelletoRoom.Room room = (VelletoRoom.Room) message;
        Room result = new Room();

        result.setTitle(room.getTitle());
        result.setDescription(room.getDescription());
        result.setUid(room.getUid());
        result.setFace2face(room.getFace2Face());
        result.setSecured(room.getSecured());
        result.setCreator(Profile.createFromMessage(room.getCreator()));

        // Coordinates are read even when the message does not carry them; protobuf then returns
        // the default coordinates message, and lat and lon become 0.0.
        result.setLat(room.getCoordinates().getLatitude());
        result.setLon(room.getCoordinates().getLongitude());

        // When Profile.createFromMessage yields null, the creator falls back to the active user's
        // profile from the Account singleton; the invitee below uses the same fallback.
        if (result.getCreator() == null) {
            result.setCreator(Account.getInstance().getActiveUserProfile());
        }
        result.setCreated(room.getCreated());
        result.setExpiration(room.getExpiration());
        result.setImage(room.getImage());
        result.setPassword(room.getPassword());
        result.setS3_resource_uid(room.getS3ResourceUid());
        result.setI_am_member(room.getAmIAMember());
        result.setAccepted(room.getAccepted());
        result.setInvitee(Profile.createFromMessage(room.getInvitee()));

        if (result.getInvitee() == null) {
            result.setInvitee(Account.getInstance().getActiveUserProfile());
        }
        result.setLastMessageTime(room.getLastMessageTime());
        result.setLastMessageTimeForMe(room.getLastMessageForMeTime());
        result.setPreview(room.getPreview());
        result.setBranding(room.getBranded());
        result.setBrandingExpiration(room.getBrandingExpiration());
        result.setLocalized(room.getLocalized());
        result.setLastMessageIsMine(room.getLastMessageIsMine());

        // hasLastMessage separates an absent last message from an empty one. A room without one
        // keeps a null last message instead of a Message built from default values.
        if (room.hasLastMessage()) {
            result.setLastMessage(Message.createFromMessage(room.getLastMessage()));
        } else {
            result.setLastMessage(null);
        }
        result.setMeeting(room.getMeeting());
        result.setStartTime(room.getStartTime());
        result.setEndTime(room.getEndTime());
        result.setParticipiantsCount(room.getParticipantsCount());
        result.setLocation(room.getLocation());
        result.setAmIParticipiant(room.getAmIAParticipant());

        return result;
    }

    @Override
    public ContentValues getSchema() {
        return null;
    }

    @Override
    public void fromSchema(ContentValues values) {

    }

    @Override
    public void fromCursor(Cursor cursor) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: the Parcel constructor reads the same fields in
        // exactly this sequence, so changing one side alone shifts every later value. Booleans go
        // out as 1 or 0 ints, and ByteStrings go out as strings through
        // GlobalUtils.byteStringToString.
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(GlobalUtils.byteStringToString(this.uid));
        dest.writeInt(this.face2face? 1 : 0);
        dest.writeInt(this.secured? 1 : 0);
        dest.writeParcelable(this.creator, flags);
        dest.writeLong(this.created);
        dest.writeLong(this.expiration);
        dest.writeString(this.image);
        dest.writeString(this.password);
        dest.writeString(GlobalUtils.byteStringToString(this.s3_resource_uid));
        dest.writeInt(this.i_am_member? 1 : 0);
        dest.writeInt(this.accepted? 1 : 0);
        dest.writeParcelable(this.invitee, flags);
        dest.writeLong(this.last_message_time);
        dest.writeLong(this.last_message_time_for_me);
        dest.writeString(this.preview);
        dest.writeInt(this.isInstagramm? 1: 0);
        dest.writeInt(this.branding? 1: 0);
        dest.writeLong(this.branding_expiration);
        dest.writeInt(this.localized? 1: 0);
        dest.writeInt(this.last_message_is_mine? 1: 0);
        dest.writeInt(this.isFeedback? 1: 0);
        dest.writeInt(this.isFoursquare? 1: 0);
        // Presence marker for the optional last message: 1 is followed by the Message parcelable
        // and 0 by nothing, so a null last_message is never passed to writeParcelable.
        dest.writeInt(this.last_message != null ? 1 : 0);
        if (this.last_message != null) {
            dest.writeParcelable(this.last_message, flags);
        }
        dest.writeInt(this.meeting? 1 : 0);
        dest.writeLong(this.start_time);
        dest.writeLong(this.end_time);
        dest.writeInt(this.participiants_count);
        dest.writeFloat(this.lat);
        dest.writeFloat(this.lon);
        dest.writeString(this.location);
        // hasButtons, canExpire, members and new_password are not written, so they do not survive
        // a trip through a Parcel.
        dest.writeInt(this.am_i_participiant ? 1 : 0);
    }

    /**
     * Sets the same flag defaults as the other constructors before reading, then overwrites the
     * parceled ones. hasButtons and canExpire keep their true defaults because they are never in
     * the stream.
     */
    public Room(Parcel source) {
        this.s3_resource_uid = ByteString.EMPTY;
        this.isInstagramm = false;
        this.isFoursquare = false;
        this.isFeedback = false;
        this.hasButtons = true;
        this.canExpire = true;
        this.branding = false;
        this.localized = false;
        this.last_message_is_mine = false;
        this.title = source.readString();
        this.description = source.readString();
        // GlobalUtils.stringToByteString reverses the byteStringToString conversion that
        // writeToParcel applies to uid and s3_resource_uid.
        this.uid = GlobalUtils.stringToByteString(source.readString());
        // Only the exact value 1 reads as true; any other int, including 0, reads as false.
        this.face2face = (source.readInt() == 1)? true : false;
        this.secured = (source.readInt() == 1)? true : false;
        // Profile's class loader is passed so the nested Profile parcelable can be instantiated.
        this.creator = source.readParcelable(Profile.class.getClassLoader());
        this.created = source.readLong();
        this.expiration = source.readLong();
        this.image = source.readString();
        this.password = source.readString();
        this.s3_resource_uid = GlobalUtils.stringToByteString(source.readString());
        this.i_am_member = (source.readInt() == 1)? true : false;
        this.accepted = (source.readInt() == 1)? true : false;
        this.invitee = source.readParcelable(Profile.class.getClassLoader());
        this.last_message_time = source.readLong();
        this.last_message_time_for_me = source.readLong();
        this.preview = source.readString();
        this.isInstagramm = (source.readInt() == 1)? true : false;
        this.branding = (source.readInt() == 1)? true: false;
        this.branding_expiration = source.readLong();
        this.localized = (source.readInt() == 1)? true: false;
        this.last_message_is_mine = (source.readInt() == 1)? true: false;
        this.isFeedback = (source.readInt() == 1)? true: false;
        this.isFoursquare = (source.readInt() == 1)? true: false;
        // When the marker is 0, no Message follows and last_message stays null, which keeps the
        // read position aligned with the meeting fields that come next.
        boolean has_message = (source.readInt() == 1)? true : false;
        if (has_message) {
            this.last_message = source.readParcelable(Message.class.getClassLoader());
        }
        this.meeting = source.readInt() == 1 ? true : false;
        this.start_time = source.readLong();
        this.end_time = source.readLong();
        this.participiants_count = source.readInt();
        this.lat = source.readFloat();
        this.lon = source.readFloat();
        this.location  = source.readString();
        this.am_i_participiant = source.readInt() == 1 ? true : false;
    }

    /**
     * Android uses this CREATOR to rebuild Room instances, and arrays of them, from a Parcel.
     */
    public static final Creator<Room> CREATOR = new Creator<Room>() {

        @Override
        public Room createFromParcel(Parcel source) {
            return new Room(source);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };

    public boolean hasButtons() {
        // Instagram rooms never show buttons. hasButtons has no setter and every constructor sets
        // it to true, so every non-Instagram room returns true.
        return isInstagramm ?  false : hasButtons;
    }

    public void setCanExpire(boolean canExpire) {
        this.canExpire = canExpire;
    }

    public boolean canExpire() {
        // Any of the Instagram, feedback or Foursquare flags forces false; the stored canExpire
        // decides only when all three are false. Example: isFeedback true with canExpire true
        // gives false, while all flags false with canExpire true gives true.
        return !isInstagramm && !isFeedback && !isFoursquare ? canExpire : false;
    }

    public void setBranding(boolean brand) {
        this.branding = brand;
    }

    public boolean isBranding() {
        return branding;
    }

    public void setBrandingExpiration(long brand_exiration) {
        this.branding_expiration = brand_exiration;
    }

    public long getBrandingExpiration() {
        return branding_expiration;
    }

    public boolean isLocalized() {
        return localized;
    }

    public void setLocalized(boolean localized) {
        this.localized = localized;
    }

    public boolean isLastMessageIsMine() {
        return last_message_is_mine;
    }

    public void setLastMessageIsMine(boolean last_message_is_mine) {
        this.last_message_is_mine = last_message_is_mine;
    }

    public boolean isFeedback() {
        return isFeedback;
    }

    public void setFeedback(boolean feedback) {
        isFeedback = feedback;
    }

    public boolean isFoursquare() {
        return isFoursquare;
    }

    public void setFoursquare(boolean foursquare) {
        isFoursquare = foursquare;
    }

    /**
     * This pair and setBrandingExpiration/getBrandingExpiration read and write the same
     * branding_expiration field.
     */
    public long getBranding_expiration() {
        return branding_expiration;
    }

    public void setBranding_expiration(long branding_expiration) {
        this.branding_expiration = branding_expiration;
    }

    public Message getLastMessage() {
        return last_message;
    }

    public void setLastMessage(Message last_message) {
        this.last_message = last_message;
    }

    public boolean isMeeting() {
        return meeting;
    }

    public void setMeeting(boolean meeting) {
        this.meeting = meeting;
    }

    public long getStartTime() {
        return start_time;
    }

    public void setStartTime(long start_time) {
        this.start_time = start_time;
    }

    public long getEndTime() {
        return end_time;
    }

    public void setEndTime(long end_time) {
        this.end_time = end_time;
    }

    public int getParticipiantsCount() {
        return participiants_count;
    }

    public void setParticipiantsCount(int participiants_count) {
        this.participiants_count = participiants_count;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLon() {
        return lon;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isAmIParticipiant() {
        return am_i_participiant;
    }

    public void setAmIParticipiant(boolean am_i_participiant) {
        this.am_i_participiant = am_i_participiant;
    }
}
