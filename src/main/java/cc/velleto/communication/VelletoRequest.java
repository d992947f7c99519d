/*
 * Holds a queued operation: a type, an action string, an extras bundle carrying data such as the
 * serialized body, an update method name, and the block, skip and context fields. Only type,
 * action, extras, updateMethodName and block go through a Parcel, in the same order in both
 * directions. After unparcelling, skip is false and ctx is null.
 */
package cc.velleto.communication;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class VelletoRequest implements Parcelable {

	public int type;
	public String action;
	public Bundle extras;
	public String updateMethodName;
	public boolean block = false;
	public boolean skip = false;
	public Context ctx;
	

	public VelletoRequest() {
		type = 0;
		action = "";
		extras = new Bundle();
		updateMethodName = "";
		block = false;
	}

	public VelletoRequest(Parcel in) {
		type = in.readInt();
		action = in.readString();
		extras = in.readBundle();
		updateMethodName = in.readString();
		// block travels as an int, 1 for true and 0 for false, matching writeToParcel.
		block = (in.readInt() == 1) ? true : false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeInt(type);
		dest.writeString(action);
		dest.writeBundle(extras);
		dest.writeString(updateMethodName);
		dest.writeInt((block) ? 1 : 0);
	}

	public static final Parcelable.Creator<VelletoRequest> CREATOR = new Parcelable.Creator<VelletoRequest>() {
		public VelletoRequest createFromParcel(Parcel in) {
			return new VelletoRequest(in);
		}

		public VelletoRequest[] newArray(int size) {
			return new VelletoRequest[size];
		}
	};

}
