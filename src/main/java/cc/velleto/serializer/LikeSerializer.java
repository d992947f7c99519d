/*
 * Checks a like reply by parsing it, which throws InvalidProtocolBufferException on malformed
 * bytes, and discards the result. getAction returns the fixed like-response action whatever action
 * is passed. Extras stays empty because nothing writes to it.
 */
package cc.velleto.serializer;

import android.os.Bundle;

import cc.velleto.proto.requests.LikeMessageResponse;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class LikeSerializer implements ISerializer {
	
	
		public static final String ACTION = "cc.velleto.communication.service.message.like.response";
		private Bundle extras = new Bundle();

		public LikeSerializer() {
		}

		
		@Override
		public Object deserialize(ByteString data, String action)
				throws InvalidProtocolBufferException {

			LikeMessageResponse.MessageLikeResponse.parseFrom(data);
			return null;
		}

		@Override
		public String getAction() {
			return ACTION;
		}

		@Override
		public Bundle getExtras() {
			return extras;
		}


		@Override
		public Object deserialize(ByteString response, ByteString request,
				String action) throws InvalidProtocolBufferException {
			return deserialize(response, action);
		}

}
