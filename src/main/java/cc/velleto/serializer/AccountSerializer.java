/*
 * Reacts to server-pushed balance changes and to the replies for code use and creation. Only
 * "balanceWasChanged" yields a result: it writes the new balance and reserved balance into the
 * Account singleton and returns a ServerRequestReactModel carrying an Intent and an encoded empty
 * reply for the server. The code actions only record a null reply in extras. getAction reports the
 * method of the last three-argument call.
 */
package cc.velleto.serializer;

import android.content.Intent;
import android.os.Bundle;

import cc.velleto.communication.ServerRequestReactModel;
import cc.velleto.models.ui.Account;
import cc.velleto.proto.requests.Client;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Handles the balance push and code replies. extras is created once per instance, so a false
 * "velleto.packet.response" flag stays set for later calls.
 */
public class AccountSerializer implements ISerializer {

	private String action;
	private Bundle extras = new Bundle();

	@Override
	public String getAction() {
		return action;
	}

	@Override
	public Bundle getExtras() {
		return extras;
	}

	/**
	 * Returns null and leaves action unchanged; only the three-argument form does any work.
	 */
	@Override
	public Object deserialize(ByteString data, String action)
			throws InvalidProtocolBufferException {
		return null;
	}

	@Override
	public Object deserialize(ByteString data, ByteString request_data, String method)
			throws InvalidProtocolBufferException {
        ServerRequestReactModel model = null;
		action = method;
		
		if (method.equals("balanceWasChanged")) {
			
            Client.BalanceWasChangedRequest request = Client
                    .BalanceWasChangedRequest.parseFrom(data);
            Account.getInstance().setBalance(request.getBalance());
            Account.getInstance().setBalanceReserved(request.getBalanceReserved());
            model = new ServerRequestReactModel();
            Intent intent = new Intent();
            intent.setAction(method);
            model.data = intent;
            // The reply is a BalanceWasChangedResponse with no fields set, so its encoded form is
            // empty.
            model.responseData = Client.BalanceWasChangedResponse.newBuilder().build().toByteString();
			
		} else if (method.equals("useCode")) {
			// A non-null reply is not parsed; the call just returns the null model.
			if (data == null) {
				extras.putBoolean("velleto.packet.response", false);
			}
			
		} else if (method.equals("createCode")) {
			if (data == null) {
				extras.putBoolean("velleto.packet.response", false);
			}
		}
		
		return model;
		
	}

}
