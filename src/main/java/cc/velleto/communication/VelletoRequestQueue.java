/*
 * Wraps a Stack of requests so the whole collection can travel through a Parcel as a list. Each
 * element is restored through VelletoRequest's own parcel code.
 */
package cc.velleto.communication;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Stack;

public class VelletoRequestQueue implements Parcelable {

	public Stack<VelletoRequest> requests;
			
	public VelletoRequestQueue(){
		
		requests = new Stack<VelletoRequest>();			
		
	}
	
	@SuppressWarnings("unchecked")
	public VelletoRequestQueue(Parcel in) {
		requests = new Stack<VelletoRequest>();
		// readList appends elements in the order writeList wrote them, so the stack order is
		// preserved.
		in.readList(requests, VelletoRequest.class.getClassLoader());
	}	


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		arg0.writeList(requests);
	}
	
	public final static Parcelable.Creator<VelletoRequestQueue> CREATOR = new Parcelable.Creator<VelletoRequestQueue>() {
		public VelletoRequestQueue createFromParcel(Parcel in) {
			return new VelletoRequestQueue(in);
		}

		public VelletoRequestQueue[] newArray(int size) {
			return new VelletoRequestQueue[size];
		}
	};
	
}
