/*
 * Holds one name and value pair of an S3 request signature header. It is filled from and turned
 * back into an S3Protocol.S3Header protobuf, and it crosses Parcels as two strings.
 */
package cc.velleto.models;

import android.os.Parcel;
import android.os.Parcelable;

import cc.velleto.communication.messages.S3Protocol;

import com.google.protobuf.GeneratedMessage;

public class S3Header implements IProtobufable, Parcelable {
    public String header;
    public String value;

    /**
     * Uses empty strings instead of null, so toBuilder can pass both fields straight to the
     * protobuf setters.
     */
    public S3Header() {
        header = "";
        value = "";
    }

    @Override
    public void fromMessage(GeneratedMessage message) {
        S3Protocol.S3Header s3_header = (S3Protocol.S3Header) message;
        this.header = s3_header.getHeader();
        this.value = s3_header.getValue();
    }

    @Override
    public GeneratedMessage.Builder toBuilder() {
        S3Protocol.S3Header.Builder builder = S3Protocol.S3Header.newBuilder();
        builder
                .setHeader(this.header)
                .setValue(this.value);
        return builder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads header and then value, so these two writes must stay in
        // this order.
        dest.writeString(this.header);
        dest.writeString(this.value);
    }

    public S3Header(Parcel source) {
        this.header = source.readString();
        this.value = source.readString();
    }

    public static final Creator<S3Header> CREATOR = new Creator<S3Header>() {

        @Override
        public S3Header createFromParcel(Parcel source) {
            return new S3Header(source);
        }

        @Override
        public S3Header[] newArray(int size) {
            return new S3Header[size];
        }
    };
}
