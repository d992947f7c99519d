/*
 * Two ways to send a Message together with its protobuf ByteString form: simple or queued.
 */
package cc.velleto.interfaces;

import android.content.Context;

import cc.velleto.models.Message;

import com.google.protobuf.ByteString;

public interface IMessageSender {

    void postMessageSimple(Context context, Message message, ByteString message_bin);

    void postMessageQueue(Context context, Message message, ByteString message_bin);
}
