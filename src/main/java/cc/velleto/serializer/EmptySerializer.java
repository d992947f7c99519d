/*
 * A no-op serializer: deserialize ignores its input and returns null, and getAction reports an
 * empty string. getExtras hands out a fresh empty Bundle on every call, so nothing written to it
 * is kept.
 */
package cc.velleto.serializer;

import android.os.Bundle;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class EmptySerializer implements ISerializer {

	public EmptySerializer() {
	}

	@Override
	public String getAction() {
		return "";
	}

	@Override
	public Bundle getExtras() {
		return new Bundle();
	}

	@Override
	public Object deserialize(ByteString data, String action)
			throws InvalidProtocolBufferException {
		return null;
	}

	@Override
	public Object deserialize(ByteString response, ByteString request,
			String action) throws InvalidProtocolBufferException {
		return null;
	}

}
