/*
 * Holds what the app shares: a main text, two extra texts, a description, coordinates, image
 * references and four int flags, and passes it between components as a Parcelable. Static
 * factories fill it from a Message, from a Room alone, or from a Room with its messages. The Room
 * factories format text from string resources read through VelletoApplication.applicationContext,
 * so that context must be set before any of them runs. The Parcel constructor and writeToParcel
 * share one field order, and the boolean getters treat an int flag as true only when it is 1.
 */
package cc.velleto.models;

import android.os.Parcel;
import android.os.Parcelable;

import cc.velleto.R;
import cc.velleto.VelletoApplication;
import cc.velleto.utils.GlobalUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SharedObject implements Parcelable
{
    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel hands the
     * parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<SharedObject> CREATOR = new Parcelable.Creator<SharedObject>()
    {
        @Override
        public SharedObject createFromParcel(Parcel in)
        {
            return new SharedObject(in);
        }

        @Override
        public SharedObject[] newArray(int size)
        {
            return new SharedObject[size];
        }
    };

    //=====================================================================================

    private String      text                = new String();
    /**
     * text1 and text2 mean different things per factory: the album factory sets the description
     * then the photo line, while the two meeting factories set the title then the description.
     */
    private String      text1               = new String();
    private String      text2               = new String();
    private String      description         = new String();
    /**
     * Flags stay ints so they parcel with writeInt; the setters accept any int, but isAlbum and
     * the other getters return true only for 1, so 2 or -1 read as false.
     */
    private int         is_album            = 0;
    private int         is_meeting          = 0;
    private int         is_invite           = 0;
    private int         is_invite_to_app    = 0;
    /**
     * Left at 0 unless set; among the factories, only the two that take a Room without messages
     * copy the meeting's coordinates.
     */
    private float       latitude;
    private float       longitude;
    /**
     * Null until a factory or setImages assigns it; parceling keeps null distinct from an empty
     * array.
     */
    private String[]    images;

    //=====================================================================================

    public SharedObject() {}

    //=====================================================================================

    public SharedObject(Parcel in)
    {
        // Reads in exactly the order writeToParcel writes: text, latitude, longitude, the four
        // flags, text1, text2, description, then the image count and array. A field added on one
        // side must be added at the same place on the other, or every later read takes the wrong
        // bytes.
        this.text             = in.readString();
        this.latitude         = in.readFloat();
        this.longitude        = in.readFloat();
        this.is_album         = in.readInt();
        this.is_meeting       = in.readInt();
        this.is_invite        = in.readInt();
        this.is_invite_to_app = in.readInt();
        this.text1            = in.readString();
        this.text2            = in.readString();
        this.description      = in.readString();

        // A negative count means no images were written
        final int size = in.readInt();
        // writeToParcel writes 0 for an empty array, followed by the array itself, so an empty
        // array is read back as an empty array.
        if (size >= 0)
        {
            this.images = new String[size];
            // readStringArray fills the array made just above and expects its length to match the
            // written count, which is why the count is written separately.
            in.readStringArray(this.images);
        }
    }

    //=====================================================================================

    public String getText()
    {
        return this.text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    //=====================================================================================

    public float getLatitude()
    {
        return this.latitude;
    }

    public void setLatitude(float latitude)
    {
        this.latitude = latitude;
    }

    //=====================================================================================

    public float getLongitude()
    {
        return this.longitude;
    }

    public void setLongitude(float longitude)
    {
        this.longitude = longitude;
    }

    //=====================================================================================

    public String[] getImages()
    {
        // Returns the stored array itself, so writes through it change this object.
        return this.images;
    }

    public void setImages(String[] images)
    {
        // Keeps the caller's array reference without copying it.
        this.images = images;
    }

    //=====================================================================================

    public boolean isAlbum()
    {
        return this.is_album == 1;
    }

    public void setIsAlbum(int is_album)
    {
        this.is_album = is_album;
    }

    //=====================================================================================

    public boolean isMeeting()
    {
        return this.is_meeting == 1;
    }

    public void setIsMeeting(int is_meeting)
    {
        this.is_meeting = is_meeting;
    }

    //=====================================================================================

    public boolean isInvite()
    {
        return this.is_invite == 1;
    }

    public void setIsInvite(int is_invite)
    {
        this.is_invite = is_invite;
    }

    //=====================================================================================

    public boolean isInviteToApp()
    {
        return this.is_invite_to_app == 1;
    }

    public void setIsInviteToApp(int is_invite)
    {
        this.is_invite_to_app = is_invite;
    }

    //=====================================================================================

    public String getText1()
    {
        return this.text1;
    }

    public void setText1(String text1)
    {
        this.text1 = text1;
    }

    //=====================================================================================

    public String getText2()
    {
        return this.text2;
    }

    public void setText2(String text2)
    {
        this.text2 = text2;
    }

    //=====================================================================================

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    //=====================================================================================

    @Override
    public int describeContents()
    {
        // Only strings, floats and ints are written, so there are no special contents such as file
        // descriptors to report.
        return 0;
    }

    //=====================================================================================

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Any of the strings may be null; Parcel.writeString accepts null and readString gives
        // null back.
        dest.writeString(this.text);
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
        dest.writeInt(this.is_album);
        dest.writeInt(this.is_meeting);
        dest.writeInt(this.is_invite);
        dest.writeInt(this.is_invite_to_app);
        dest.writeString(this.text1);
        dest.writeString(this.text2);
        dest.writeString(this.description);

        // -1 marks a null array, which comes back as null. A count of 0 comes back as an empty
        // array.
        if (this.images != null)
        {
            dest.writeInt(this.images.length);
            dest.writeStringArray(this.images);
        }
        else
        {
            dest.writeInt(-1);
        }
    }

    //=====================================================================================

    public static SharedObject createInviteObject(String text)
    {
        // Sets the given text and makes is_invite the only flag at 1; images stays null and both
        // coordinates stay 0.
        SharedObject new_obj = new SharedObject();
        new_obj.text = text;
        new_obj.setIsAlbum(0);
        new_obj.setIsMeeting(0);
        new_obj.setIsInviteToApp(0);
        new_obj.setIsInvite(1);

        return new_obj;
    }

    //=====================================================================================

    public static SharedObject createInviteToAppObject()
    {
        // No text is set, so text keeps its initial value; is_invite_to_app is the only flag at 1.
        SharedObject new_obj = new SharedObject();
        new_obj.setIsAlbum(0);
        new_obj.setIsMeeting(0);
        new_obj.setIsInviteToApp(1);
        new_obj.setIsInvite(0);

        return new_obj;
    }

    //=====================================================================================

    public static SharedObject createAppInviteObject(String text)
    {
        // Leaves is_invite_to_app at its initial 0, so the result carries the same field values as
        // createInviteObject(text).
        SharedObject new_obj = new SharedObject();
        new_obj.text = text;
        new_obj.setIsAlbum(0);
        new_obj.setIsMeeting(0);
        new_obj.setIsInvite(1);

        return new_obj;
    }

    //=====================================================================================

    public static SharedObject create(Message message)
    {
        // Copies the message text and reads message.image directly, so the caller must pass a
        // non-null message.
        SharedObject new_obj = new SharedObject();
        new_obj.text = message.text;
        // A null or empty image leaves images null, which parcels as -1; otherwise images is a
        // one-element array holding that image.
        if (message.image != null && !message.image.equals(""))
            new_obj.images = new String[] {message.image};

        new_obj.setIsAlbum(0);
        new_obj.setIsMeeting(0);

        return new_obj;
    }

    //=====================================================================================

    public static SharedObject create(Room meeting, ArrayList<Message> messages)
    {
        // The pattern comes from a string resource, and SimpleDateFormat(String) uses the default
        // locale, so the date text depends on both.
        SimpleDateFormat sdf = new SimpleDateFormat(VelletoApplication.applicationContext.getString(R.string.meeting_socail_invite_date_format));
        new String();
        new String();
        new String();
        String format;
        String photo_message;
        // A non-empty location picks the with-place album format, filled with title and location;
        // a null or empty one picks the other format, filled with the title alone.
        if (meeting.getLocation() != null && !meeting.getLocation().equals(""))
        {
            format = VelletoApplication.applicationContext.getResources()
                    .getString(R.string.meeting_social_album_format_with_place);
            photo_message = String.format(format, meeting.getTitle(), meeting.getLocation());
        }
        else
        {
            format = VelletoApplication.applicationContext.getResources()
                    .getString(R.string.meeting_social_album_format_without_place);
            photo_message = String.format(format, meeting.getTitle());
        }

        // String.valueOf turns a null title into "null". The start time is divided by 1000 before
        // it reaches Date, which takes milliseconds, so 1,700,000,000,000,000 becomes
        // 1,700,000,000,000, and integer division drops any remainder.
        String message = String.valueOf(meeting.getTitle()) + ", "
                + sdf.format(new Date(meeting.getStartTime() / 1000L));

        SharedObject new_obj = new SharedObject();
        // For an album, text is "title, date", text1 is the meeting description and text2 is the
        // formatted photo line; description keeps its initial value and the coordinates stay 0.
        new_obj.text   = message;
        new_obj.text1  = meeting.getDescription();
        new_obj.text2  = photo_message;
        // There is one slot per message, in list order, and a message without an image leaves null
        // in its slot. An empty list gives an empty array, which stays empty after parceling.
        new_obj.images = new String[messages.size()];
        for (int i = 0; i < messages.size(); i++)
            new_obj.images[i] = messages.get(i).image;

        // is_album is the only flag set to 1 here; the invite flags keep their initial 0.
        new_obj.setIsAlbum(1);
        new_obj.setIsMeeting(0);

        return new_obj;
    }

    //=====================================================================================

    public static SharedObject create(Room meeting)
    {
        // Tests the location with GlobalUtils.isStringNullOrEmpty and, unlike the album factory,
        // passes the formatted date in as a format argument.
        SimpleDateFormat sdf = new SimpleDateFormat(VelletoApplication.applicationContext.getString(R.string.meeting_socail_invite_date_format));
        String format;
        String message;
        if (GlobalUtils.isStringNullOrEmpty(meeting.getLocation()))
        {
            format = VelletoApplication.applicationContext.getResources()
                    .getString(R.string.meeting_socail_invite_format_without_place);
            message = String.format(format, meeting.getTitle(), sdf.format(new Date(meeting.getStartTime() / 1000L)));
        }
        else
        {
            format = VelletoApplication.applicationContext.getResources()
                    .getString(R.string.meeting_socail_invite_format_with_place);
            // Three format arguments in this order: title, formatted date, location; the resource
            // must expect them in that order.
            message = String.format(format, meeting.getTitle(), sdf.format(new Date(meeting.getStartTime() / 1000L)),
                    meeting.getLocation());
        }

        SharedObject new_obj = new SharedObject();
        // The array always has one element, the meeting image, even when that image is null, so it
        // parcels with count 1 rather than -1.
        new_obj.setImages(new String[] {meeting.getImage()});
        new_obj.setText(message);
        new_obj.setLatitude(meeting.getLat());
        new_obj.setLongitude(meeting.getLon());
        new_obj.setImages(new String[] {meeting.getImage()});
        new_obj.setIsAlbum(0);
        new_obj.setIsMeeting(1);
        new_obj.setText1(meeting.getTitle());
        new_obj.setText2(meeting.getDescription());

        return new_obj;
    }

    //=====================================================================================

    public static SharedObject create(Room meeting, boolean will_go)
    {
        // Builds the same shape of object as create(Room), with the same date formatting and
        // one-element images array, but takes its text from the i-will-go format resources.
        SimpleDateFormat sdf = new SimpleDateFormat(VelletoApplication.applicationContext.getString(R.string.meeting_socail_invite_date_format));
        new String();
        new String();
        String format;
        String message;
        // This test is the negation of the one in create(Room), so a non-empty location again
        // takes the with-place format, whose arguments are title, date and location.
        if (!GlobalUtils.isStringNullOrEmpty(meeting.getLocation()))
        {
            format = VelletoApplication.applicationContext.getResources()
                    .getString(R.string.meeting_social_i_will_go_format_with_place);
            message = String.format(format, meeting.getTitle(), sdf.format(new Date(meeting.getStartTime() / 1000L)),
                    meeting.getLocation());
        }
        else
        {
            format = VelletoApplication.applicationContext.getResources()
                    .getString(R.string.meeting_social_i_will_go_format_without_place);
            message = String.format(format, meeting.getTitle(), sdf.format(new Date(meeting.getStartTime() / 1000L)));
        }

        // Fields are filled as in create(Room): formatted text, coordinates, the image, is_meeting
        // 1, text1 title, text2 description.
        SharedObject new_obj = new SharedObject();
        new_obj.setText(message);
        new_obj.setLatitude(meeting.getLat());
        new_obj.setLongitude(meeting.getLon());
        new_obj.setImages(new String[] {meeting.getImage()});
        new_obj.setIsAlbum(0);
        new_obj.setIsMeeting(1);
        new_obj.setText1(meeting.getTitle());
        new_obj.setText2(meeting.getDescription());

        return new_obj;
    }
}
