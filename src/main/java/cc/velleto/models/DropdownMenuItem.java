/*
 * Describes a dropdown menu entry by a string resource id, a drawable resource id and its own id,
 * and can be passed between Android components through a Parcel.
 */
package cc.velleto.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DropdownMenuItem implements Parcelable
{
    public int title_resource;
    public int image_resource;

    public int id;

    public DropdownMenuItem(int title_res, int image_res, int id)
    {
        title_resource = title_res;
        image_resource = image_res;
        this.id = id;
    }

    /**
     * Android uses this to rebuild items from a Parcel; it delegates to the Parcel constructor
     * below.
     */
    public static final Parcelable.Creator<DropdownMenuItem> CREATOR
            = new Parcelable.Creator<DropdownMenuItem>()
    {
        @Override
        public DropdownMenuItem createFromParcel(Parcel in)
        { return new DropdownMenuItem(in); }

        @Override
        public DropdownMenuItem[] newArray(int size)
        { return new DropdownMenuItem[size]; }
    };

    /**
     * Reads the three ints in the order writeToParcel writes them (title, image, id). Reordering
     * either side would silently swap the fields, because all three are ints.
     */
    public DropdownMenuItem(Parcel src)
    {
        title_resource = src.readInt();
        image_resource = src.readInt();
        id = src.readInt();
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(title_resource);
        dest.writeInt(image_resource);
        dest.writeInt(id);
    }

}
