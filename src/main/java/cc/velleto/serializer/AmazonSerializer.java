/*
 * Takes the reply carrying upload signatures and stores its access key id, host and content type
 * in VelletoPreferences. It then hands AmazonManager an array of S3Signature objects, each given
 * an expiry time. Extras is rebuilt on every call, so the null-reply flag reflects only the latest
 * reply. The three-argument form ignores the request and delegates to the two-argument one, which
 * always returns null.
 */
package cc.velleto.serializer;

import android.os.Bundle;

import cc.velleto.ContextHolder;
import cc.velleto.communication.messages.S3Protocol;
import cc.velleto.manager.AmazonManager;
import cc.velleto.models.S3Signature;
import cc.velleto.utils.VelletoPreferences;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class AmazonSerializer implements ISerializer {

	public String currentAction;
	private Bundle extras;
	
	@Override
	public String getAction() {
		return currentAction;
	}

	@Override
	public Bundle getExtras() {
		return extras;
	}
	
	@Override
	public Object deserialize(ByteString data, String action)
			throws InvalidProtocolBufferException {
		extras = new Bundle();
		
		currentAction = action;
		
		if (data != null) {
			S3Protocol.GetS3SignaturesResponse response = S3Protocol.GetS3SignaturesResponse.parseFrom(data);
			
			String key_id = response.getAccessKeyId();
			String host = response.getHost();
			String content_type = response.getContentType();
			
			VelletoPreferences.getInstance(ContextHolder.getInstance().getContext()).setAmazonAccessKey(key_id);
			VelletoPreferences.getInstance(ContextHolder.getInstance().getContext()).setAmazonHost(host);
			VelletoPreferences.getInstance(ContextHolder.getInstance().getContext()).setAmazonContentType(content_type);
			// The three settings are persisted with one save after all of them are set.
			VelletoPreferences.getInstance(ContextHolder.getInstance().getContext()).save();
			
			int signatures_count = response.getSignaturesCount();
			
			S3Signature [] signatures = new S3Signature [signatures_count];
			
			for (int i = 0; i < signatures_count; i++) {
				S3Signature signature = new S3Signature();
				signature.fromMessage(response.getSignatures(i));
				// Expiry is the signature date read as seconds, converted to milliseconds, plus
				// ten minutes; e.g. date 100 gives 100000 + 600000 = 700000.
				signature.setTimeExpires(signature.date * 1000L + 10 * 60 * 1000);
				signatures[i] = signature;
			}
			
			AmazonManager.getInstance().updateSignatures(signatures);
			
		} else {
			extras.putBoolean("velleto.packet.response", false);
		}
		
		return null;
	}

	@Override
	public Object deserialize(ByteString data, ByteString request_data,
			String action) throws InvalidProtocolBufferException {
		return deserialize(data, action);
	}

}
