package cc.velleto.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group on a social network that the user may post to, as the network names it (Facebook and VK
 * ids are strings).
 */
public class SocialGroup implements Parcelable
{
    public static final Parcelable.Creator<SocialGroup> CREATOR = new Parcelable.Creator<SocialGroup>()
    {
        @Override
        public SocialGroup createFromParcel(Parcel in)
        {
            return new SocialGroup(in.readString(), in.readString());
        }

        @Override
        public SocialGroup[] newArray(int size)
        {
            return new SocialGroup[size];
        }
    };

    private String id;
    private String name;

    public SocialGroup(String id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(name);
    }
}
