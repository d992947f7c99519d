/*
 * Parses a registration response, stores the account id bytes and secret it carries in
 * VelletoPreferences, and reports success by putting "OK" under velleto.service.response in
 * extras. Both deserialize overloads return null, so callers read the outcome from getExtras,
 * which stays null until a deserialize call has run. The three-argument overload ignores the
 * request bytes.
 */
package cc.velleto.serializer;

import android.os.Bundle;

import cc.velleto.ContextHolder;
import cc.velleto.proto.models.VelletoAccount;
import cc.velleto.proto.requests.VelletoRegisterResponse;
import cc.velleto.utils.VelletoPreferences;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class RegisterSerializer implements ISerializer{
	
	private Bundle extras;
	public static final String ACTION = "register";
	
	@Override
	public Object deserialize(ByteString data, String action) throws InvalidProtocolBufferException {
		
		VelletoRegisterResponse.RegisterResponse regResponse
				= VelletoRegisterResponse.RegisterResponse.parseFrom(data);
		
		VelletoAccount.Account account = regResponse.getAccount();
		byte[] id = account.getAccountId().toByteArray();
		String secret = regResponse.getAccount().getSecret();

		VelletoPreferences preferences = VelletoPreferences
				.getInstance(ContextHolder.getInstance().getContext());
		
		preferences.setAccountId(id);
		preferences.setSecret(secret);
		preferences.save();
		
		// A new Bundle on every call replaces the one from any earlier call instead of adding to
		// it.
		extras = new Bundle();
		extras.putString("velleto.service.response", "OK");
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
	public Object deserialize(ByteString response, ByteString request, String action) throws InvalidProtocolBufferException {
		deserialize(response, action);
		return null;
	}
}
