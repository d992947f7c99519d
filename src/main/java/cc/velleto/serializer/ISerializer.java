/*
 * Contract for turning a server reply into results that are read afterwards through getAction and
 * getExtras; the three-argument form also receives the request bytes.
 */
package cc.velleto.serializer;

import android.os.Bundle;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public interface ISerializer {

    Object deserialize(ByteString data, String action) throws InvalidProtocolBufferException;

    Object deserialize(ByteString response, ByteString request, String action) throws InvalidProtocolBufferException;

    String getAction();

    Bundle getExtras();

}
