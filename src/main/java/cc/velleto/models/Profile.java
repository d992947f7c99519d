/*
 * Holds one user's profile and converts it between four forms: an Android Parcel, database
 * ContentValues or Cursor rows, and protobuf UserProfile messages. writeToParcel and the private
 * Parcel constructor must handle fields in the same order. getSchema writes the columns that
 * fromSchema and fromCursor read back. toBuilder wraps the profile in a create-user request, while
 * fromMessage and createFromMessage read an incoming UserProfile. The sex and isAnonymous fields
 * also drive the drawable and label getters, and the enums travel as ordinals, with -1 standing
 * for null.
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
import cc.velleto.proto.models.Profile.UserProfile.Interests;
import cc.velleto.proto.models.Profile.UserProfile.Sex;
import cc.velleto.proto.requests.UserRequestCreate;
import cc.velleto.storage.IDatabaseSchema;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;

/**
 * Implements Parcelable for passing between Android components, IDatabaseSchema for local storage
 * and IProtobufable for the network form.
 */
public class Profile implements Parcelable, IDatabaseSchema, IProtobufable {

	public String _id;
	public String _username;
	public String _avatar;
	public String _status;
	/**
	 * When set, this overrides sex in the avatar, solid and border resource choices, and it
	 * replaces the shown username.
	 */
	private boolean isAnonymous;
	public Sex sex;
	public Interests interests;
	public boolean system;
	private boolean deleted;
	/**
	 * Every constructor sets this to ByteString.EMPTY, and toBuilder sends it only when it is not
	 * that exact instance.
	 */
	private ByteString uid;

	/**
	 * Anonymity wins over sex. Male gives blue and female gives pink; null, undefined or any other
	 * sex keeps the plain avatar background.
	 */
	public int getSexResource(){
		int resource = R.drawable.avatar_background;
		if(isAnonymous){ 
			resource = R.drawable.avatar_anonymous_background;
		} else if(sex!=null && !sex.equals(Sex.SEX_UNDEFINED)){
			if(sex.equals(Sex.MALE)){
				resource = R.drawable.avatar_blue_background;
			} else if(sex.equals(Sex.FEMALE)){
				resource = R.drawable.avatar_pink_background;
			}			
		}
		return resource;
	}
	
	/**
	 * Unlike the other resource getters, this ignores anonymity, so an anonymous male still gets
	 * the male arrow.
	 */
	public int getSexBaloonResource(){
		int resource = R.drawable.nosex_baloon_arrow;
		
		if(sex!=null && !sex.equals(Sex.SEX_UNDEFINED)){
			if(sex.equals(Sex.MALE)){
				resource = R.drawable.male_baloon_arrow;
			} else if(sex.equals(Sex.FEMALE)){
				resource = R.drawable.female_baloon_arrow;
			}			
		}
		
		return resource;
	}
	
	/**
	 * A null or undefined sex gives the nosex shape. A defined sex that is neither male nor female
	 * keeps solid_background.
	 */
	public int getSexSolidResource(){
		int resource = R.drawable.solid_background;
		
		if(isAnonymous){
			resource = R.drawable.profile_view_status_shape_nosex;
		} else if(sex!=null && !sex.equals(Sex.SEX_UNDEFINED)){
			if(sex.equals(Sex.MALE)){
				resource = R.drawable.profile_view_status_shape_male;
			} else if(sex.equals(Sex.FEMALE)){
				resource = R.drawable.profile_view_status_shape_female;
			} 
		} else {
			resource = R.drawable.profile_view_status_shape_nosex;
		}
		
		return resource;
	}

	public int getAnonimousResource(){
		int resource = R.drawable.avatar_anonymous_border;
		return resource;
	}
	
	/**
	 * Type 1 selects the small borders and type 2 the large ones; any other type returns the
	 * anonymous border whatever the sex. Example: type 2, female, not anonymous gives
	 * border_avatar_female_large.
	 */
	public int getBorderResource(int type){
		int resource = R.drawable.border_avatar_anonym;
		if(type==1){
			if(isAnonymous){ 
				resource = R.drawable.border_avatar_anonym;
			} else if(sex==null || sex.equals(Sex.SEX_UNDEFINED)){
				resource = R.drawable.border_avatar_nosex_small;
			} else if(sex.equals(Sex.MALE)){
				resource = R.drawable.border_avatar_male_small;
			} else if(sex.equals(Sex.FEMALE)){
				resource = R.drawable.border_avatar_female_small;
			} else {
				resource = R.drawable.border_avatar_nosex_small;
			}
		} else if(type==2){
			if(isAnonymous){ 
				resource = R.drawable.border_avatar_anonym;
			} else if(sex==null || sex.equals(Sex.SEX_UNDEFINED)){
				resource = R.drawable.border_avatar_nosex_large;
			} else if(sex.equals(Sex.MALE)){
				resource = R.drawable.border_avatar_male_large;
			} else if(sex.equals(Sex.FEMALE)){
				resource = R.drawable.border_avatar_female_large;
			} else {
				resource = R.drawable.border_avatar_nosex_large;
			}
		}
		
		return resource;
	}
	
	/**
	 * Returns null when the profile is not anonymous and has a non-empty avatar string, so the
	 * caller must load that image itself. Otherwise it decodes a bundled drawable.
	 */
	public Bitmap getAvatar(Context context) { 
		
		if(isAnonymous){
			return BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_anonymous);
		} else	if(_avatar!=null && !_avatar.equals("") && !isAnonymous){
			return null;
		}
		
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
	}
	
	/**
	 * Filled only from protobuf messages and parcels; getSchema does not store it.
	 */
	public long deletion_time;
	public String preview = "";
	private int participants;
	private int participated;
	private int followers;
	private int distance;

	/**
	 * The avatarLocal argument is not stored. Interests, system, deleted and anonymity keep Java
	 * defaults.
	 */
	public Profile(String id, String username, Sex sex, String avatar,
			String avatarLocal, String status) {
		super();
		this._id = id;
		this._username = username;
		this.sex = sex;
		this._avatar = avatar;
		this._status = status;
		this.uid = ByteString.EMPTY;
		this.preview = "";
	}
	
	public Profile(String id, String username, Sex sex, String avatar, String status) {
		super();
		this._id = id;
		this._username = username;
		this.sex = sex;
		this._avatar = avatar;
		this._status = status;
		this.uid = ByteString.EMPTY;
		this.preview = "";
	}

	/**
	 * _id and _status start as empty strings, but _username and _avatar stay null.
	 */
	public Profile() {
		super();
		
		this.system = false;
		this.deleted = false;
		
		this._id = "";
		this._status = "";
		this.uid = ByteString.EMPTY;
		this.preview = "";
	}

	public boolean isAnonimous() {
		return isAnonymous;
	}

	public void setAnonimous(boolean isAnonym) {
		this.isAnonymous = isAnonym;
	}

	
	/**
	 * An anonymous profile shows the localized anonymous label instead of its real username.
	 */
	public String getUsername(Context context){
		String title = "";
		
		if(isAnonymous)
			title = context.getString(R.string.anonymous);
		else
			title = this._username;
		
		return title;
	}

	/**
	 * Joins the localized "wants" text, a space and the lowercased activity phrase. For example,
	 * DATING gives wants plus the lowercased to_pick_up string. Null, INTEREST_UNDEFINED or any
	 * unlisted value gives an empty string.
	 */
	public String getInterest(Context context) {

		if(interests==null)
			return "";
			
			if(interests.equals(Interests.DATING))
				return new StringBuffer(context.getString(R.string.wants)).append(" ").append(context.getString(R.string.to_pick_up).toLowerCase()).toString();
			else if(interests.equals(Interests.HANGOUT))
				return new StringBuffer(context.getString(R.string.wants)).append(" ").append(context.getString(R.string.to_club).toLowerCase()).toString();
			else if(interests.equals(Interests.HAVEASNACK))
				return new StringBuffer(context.getString(R.string.wants)).append(" ").append(context.getString(R.string.to_snack).toLowerCase()).toString();
			else if(interests.equals(Interests.ROMANCE))
				return new StringBuffer(context.getString(R.string.wants)).append(" ").append(context.getString(R.string.to_romance).toLowerCase()).toString();
				
		return "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 16 values. Null enums go out as -1 and booleans as 1 or 0, so the reader can rebuild
	 * them with plain readInt.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(this._id);
		dest.writeString(this._username);
		dest.writeInt(this.sex==null ? -1 : this.sex.ordinal());
		dest.writeInt(this.interests==null ? -1 : this.interests.ordinal());
		dest.writeString(this._avatar);
		dest.writeString(this._status);
		dest.writeInt(this.isAnonymous ? 1 : 0);
		// The uid is sent as a string through GlobalUtils and turned back by stringToByteString on
		// the reading side.
		dest.writeString(GlobalUtils.byteStringToString(this.uid));
		dest.writeString(this.preview);
		dest.writeLong(this.deletion_time);
		dest.writeInt(this.system ? 1 : 0);
		dest.writeInt(this.participants);
		dest.writeInt(this.participated);
		dest.writeInt(this.followers);
		dest.writeInt(this.distance);
		dest.writeInt(this.deleted ? 1 : 0);
		
	}
	
	/**
	 * Reads in exactly the order writeToParcel wrote. Any change to one side must be mirrored on
	 * the other, or every later field would be read from the wrong slot.
	 */
	private Profile(Parcel source) {
		this._id = source.readString();
        this._username = source.readString();
        
        int ordinal = source.readInt();
        // -1 is the marker writeToParcel uses for a null enum.
        if(ordinal ==- 1)
        	this.sex = null;
        else
        	this.sex = Sex.valueOf(ordinal);
        
        ordinal = source.readInt();
        if(ordinal ==- 1)
        	this.interests = null;
        else
        	this.interests = Interests.valueOf(ordinal);
        
        this._avatar = source.readString();
        this._status = source.readString();
        
        this.isAnonymous = source.readInt() == 1 ? true : false;
        this.uid = GlobalUtils.stringToByteString(source.readString());
        this.preview = source.readString();
        this.deletion_time = source.readLong();
        this.system = source.readInt()==1 ? true : false;
        this.participants = source.readInt();
        this.participated = source.readInt();
        this.followers = source.readInt();
        this.distance = source.readInt();
        this.deleted = source.readInt()==1;
		
    }

	/**
	 * Android uses this factory to rebuild profiles and arrays of them from a Parcel.
	 */
	public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

	/**
	 * Stores only six columns. Interests, uid, preview, counters and the deleted flag are not kept
	 * in the database row.
	 */
	@Override
	public ContentValues getSchema() {
		ContentValues cv = new ContentValues();

		cv.put("id", this._id);
		cv.put("username", this._username);
		cv.put("status", this._status);
		cv.put("sex", this.sex==null ? -1 : this.sex.ordinal());
		cv.put("avatar", this._avatar);
		cv.put("is_anonymous", this.isAnonymous ? 1 : 0);
		
		return cv;
	}

	@Override
	public void fromSchema(ContentValues cv) {

		this._id = cv.getAsString("id");
		this._username = cv.getAsString("username");
		this._status = cv.getAsString("status");
		this._avatar = cv.getAsString("avatar");
		// Unlike fromCursor, this does not check the -1 null marker before calling valueOf.
		this.sex = Sex.valueOf(cv.getAsInteger("sex"));
		this.isAnonymous = cv.getAsInteger("is_anonymous")==1 ? true : false;
	}

	/**
	 * Columns are looked up by name. It also reads a preview column that getSchema never writes,
	 * so the cursor's query must supply it.
	 */
	@Override
	public void fromCursor(Cursor c) {

		this._id = c.getString(c.getColumnIndex("id"));
		this._username = c.getString(c.getColumnIndex("username"));
		int sex_code = c.getInt(c.getColumnIndex("sex"));
		if(sex_code!=-1)
			this.sex = Sex.valueOf(sex_code);
		else 
			this.sex = null;
		this._avatar = c.getString(c.getColumnIndex("avatar"));
		this._status = c.getString(c.getColumnIndex("status"));
		this.isAnonymous = c.getInt(c.getColumnIndex("is_anonymous"))==1 ? true : false;
		this.preview = c.getString(c.getColumnIndex("preview"));
	}

	/**
	 * Returns a CreateUserRequest builder rather than a UserProfile builder. _id, anonymity and
	 * preview are not sent. Username and status are set unconditionally, and protobuf string
	 * setters reject null.
	 */
	@Override
	public GeneratedMessage.Builder toBuilder() {
		
		cc.velleto.proto.models.Profile.UserProfile.Builder builder = cc.velleto.proto.models.Profile.UserProfile.newBuilder()
							.setUsername(this._username)
							.setStatus(this._status);
		
		if(this.interests!=null)
			builder.setInterests(this.interests);
		if(this.sex !=null)
			builder.setSex(this.sex);
		
		if(this._avatar!=null && !this._avatar.equals(""))
			builder.setImage(this._avatar);
		if(this.uid!=ByteString.EMPTY){
			builder.setS3ResourceUid(this.uid);
		}
		
		return UserRequestCreate.CreateUserRequest.newBuilder().setUser(builder.build());
	}

	@Override
	public void fromMessage(GeneratedMessage msg) {
		// Any message other than UserProfile fails this cast with a ClassCastException.
		cc.velleto.proto.models.Profile.UserProfile profile = (cc.velleto.proto.models.Profile.UserProfile) msg;
		
		// The message carries no separate id, so the username doubles as the id.
		this._id = profile.getUsername();
		this._username = profile.getUsername();
		// An absent sex or interests field leaves the current value, whereas createFromMessage
		// sets the UNDEFINED constants.
		if(profile.hasSex())
			this.sex = profile.getSex();
		if(profile.hasInterests())
			this.interests = profile.getInterests();
		this._avatar = profile.getImage();
		this._status = profile.getStatus();
		this.isAnonymous = profile.getAnonymous();
		this.uid = profile.getS3ResourceUid();
		this.preview = profile.getPreview();
		this.deletion_time = profile.getDeletionTime();
	}
	
	/**
	 * Starts from the no-arg constructor, so deleted stays false. Unlike fromMessage, it also
	 * copies the system flag and the four counters.
	 */
	public static Profile createFromMessage(GeneratedMessage msg) {
		Profile profile = new Profile();
		
		cc.velleto.proto.models.Profile.UserProfile u = (cc.velleto.proto.models.Profile.UserProfile) msg;
		
		profile._id = u.getUsername();
		profile._username = u.getUsername();
		if(u.hasSex())
			profile.sex = u.getSex();
		else
			profile.sex = Sex.SEX_UNDEFINED;
		if(u.hasInterests())
			profile.interests = u.getInterests();
		else
			profile.interests = Interests.INTEREST_UNDEFINED;
		profile._avatar = u.getImage();
		profile._status = u.getStatus();
		profile.isAnonymous = u.getAnonymous();
		
		profile.preview = u.getPreview();
		profile.uid = u.getS3ResourceUid();
		profile.deletion_time = u.getDeletionTime();
		profile.system = u.getSystem();
		profile.setParticipants(u.getParticipants());
		profile.setParticipated(u.getParticipated());
		profile.setFollowers(u.getFollowers());
		profile.setDistance(u.getDistance());
		
		return profile;
	}

	public ByteString getUid() {
		return uid;
	}

	/**
	 * toBuilder skips the uid only when this is the ByteString.EMPTY instance itself.
	 */
	public void setUid(ByteString uid) {
		this.uid = uid;
	}
	

	public int getParticipants() {
		return participants;
	}

	public void setParticipants(int participants) {
		this.participants = participants;
	}

	public int getParticipated() {
		return participated;
	}

	public void setParticipated(int participated) {
		this.participated = participated;
	}

	public int getFollowers() {
		return followers;
	}

	public void setFollowers(int followers) {
		this.followers = followers;
	}

	/**
	 * Carried only through parcels; no schema or message path sets it.
	 */
	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * Filled by createFromMessage and by parcels; not stored by getSchema.
	 */
	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}


}
