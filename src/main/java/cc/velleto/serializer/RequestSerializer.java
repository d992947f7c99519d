/*
 * Unwraps a request envelope and routes its inner payload by service name. For "Rooms" the payload
 * goes to a new RoomSerializer with the method name as its action, and that result is returned;
 * any other service yields null. getAction and getExtras return null, so extras built by the
 * RoomSerializer cannot be reached through this object.
 */
package cc.velleto.serializer;

import android.os.Bundle;

import cc.velleto.communication.messages.NetRequest;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class RequestSerializer implements ISerializer {

	@Override
	public String getAction() {
		return null;
	}

	@Override
	public Bundle getExtras() {
		return null;
	}

	@Override
	public Object deserialize(ByteString data, String action) throws InvalidProtocolBufferException {
		NetRequest.Request request = NetRequest.Request.parseFrom(data);
		final String serviceName = request.getServiceName();
		final String methodName = request.getMethodName();

		if (serviceName.equals("Rooms")) {
			ISerializer serializer = new RoomSerializer();
			return serializer.deserialize(request.getRequestProto(), methodName);
		} else {
			new EmptySerializer();
		}
		
		return null;
	}

	@Override
	public Object deserialize(ByteString response, ByteString request, String action) throws InvalidProtocolBufferException {
		return deserialize(response, action);
	}

}
