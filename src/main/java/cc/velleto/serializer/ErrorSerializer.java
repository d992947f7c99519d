/*
 * Parses a server error message and logs its text. It puts the text, the numeric error code as a
 * string and the calling method name into extras, and switches getAction to the error-received
 * action. Extras is created once in the constructor and never cleared, so each call overwrites the
 * same three keys.
 */
package cc.velleto.serializer;

import android.os.Bundle;
import android.util.Log;

import cc.velleto.communication.messages.NetError;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Does not implement ISerializer. Its deserialize takes the method name as an extra argument and
 * stores it under "velleto.proto.method.name".
 */
public class ErrorSerializer {

    private Bundle extras;
    /**
     * Replaced by "cc.velleto.error_received" on the first three-argument deserialize.
     */
    private String currentAction = "velleto.error";

    public ErrorSerializer() {
        extras = new Bundle();
    }

    public String getAction() {
        return currentAction;
    }

    public Bundle getExtras() {
        return extras;
    }

    @Deprecated
    public Object deserialize(ByteString data, String action)
            throws InvalidProtocolBufferException {
        // Ignores its input and changes neither the action nor extras.
        return null;

    }

    public Object deserialize(ByteString data, String method_name, String action)
            throws InvalidProtocolBufferException {

        currentAction = "cc.velleto.error_received";

        NetError.Error error = NetError.Error.parseFrom(data);

        NetError.Error.ErrorCode error_code = error.getCode();

        // log error
        Log.e("VELLETO_ERROR", error.getText());

        String error_str = error.getText();

        extras.putString("velleto.error.message", error_str);
        // The enum's wire number is stored as text; e.g. number 3 becomes "3".
        extras.putString("velleto.error.code", String.valueOf(error_code
                .getNumber()));
        extras.putString("velleto.proto.method.name", method_name);

        return null;

    }
}
