/*
 * Holds the signature data for an S3 request: path, date, HMAC bytes, a list of S3Header entries
 * and a uid, read from an S3Protocol.S3Signature protobuf and carried across Parcels. timeExpires
 * is not part of the protobuf; it is set only through setTimeExpires and travels with the object
 * only inside a Parcel.
 */
package cc.velleto.models;

import android.os.Parcel;
import android.os.Parcelable;

import cc.velleto.communication.messages.S3Protocol;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;

import java.util.ArrayList;

public class S3Signature implements IProtobufable, Parcelable {
    public String path;
    public long date;
    public ByteString hmac;
    public ArrayList<S3Header> headers;
    public ByteString uid;
    private long timeExpires = 0;

    /**
     * Defaults of an empty list, empty strings and ByteString.EMPTY keep every field non-null
     * before fromMessage runs.
     */
    public S3Signature() {
        headers = new ArrayList<S3Header>();
        path = "";
        date = 0;
        hmac = ByteString.EMPTY;
        uid = ByteString.EMPTY;
        timeExpires = 0;
    }

    public void setTimeExpires(long time) {
        timeExpires = time;
    }

    public long getTimeExpires() {
        return timeExpires;
    }

    @Override
    public void fromMessage(GeneratedMessage message) {
        S3Protocol.S3Signature s3_signature = (S3Protocol.S3Signature) message;
        this.path = s3_signature.getPath();
        this.date = s3_signature.getDate();
        this.hmac = s3_signature.getHmac();
        // Each protobuf header becomes a new S3Header appended to the current headers list. The
        // list is not cleared first, so a second call adds to the headers left by the first.
        int size = s3_signature.getHeadersCount();
        for (int i = 0; i < size; ++i) {
            S3Header header = new S3Header();
            header.fromMessage(s3_signature.getHeaders(i));
            headers.add(header);
        }
        this.uid = s3_signature.getUid();
    }

    @Override
    public GeneratedMessage.Builder toBuilder() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: path, date, hmac, headers, uid,
        // timeExpires. ByteStrings go through GlobalUtils string conversion, and the header list
        // goes through writeList.
        dest.writeString(this.path);
        dest.writeLong(this.date);
        dest.writeString(GlobalUtils.byteStringToString(this.hmac));
        dest.writeList(this.headers);
        dest.writeString(GlobalUtils.byteStringToString(this.uid));
        dest.writeLong(this.timeExpires);
    }

    public S3Signature(Parcel source) {
        this.path = source.readString();
        this.date = source.readLong();
        this.hmac = GlobalUtils.stringToByteString(source.readString());
        // The S3Header class loader lets readArrayList rebuild each element through
        // S3Header.CREATOR.
        this.headers = source.readArrayList(S3Header.class.getClassLoader());
        this.uid = GlobalUtils.stringToByteString(source.readString());
        this.timeExpires = source.readLong();
    }

    public static final Creator<S3Signature> CREATOR = new Creator<S3Signature>() {

        @Override
        public S3Signature createFromParcel(Parcel source) {
            return new S3Signature(source);
        }

        @Override
        public S3Signature[] newArray(int size) {
            return new S3Signature[size];
        }
    };
}
