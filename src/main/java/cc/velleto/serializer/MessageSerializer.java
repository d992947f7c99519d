/*
 * Turns server replies for posting a message, liking one and reading the stream into extras keyed
 * by message, thread and like data. The branch is chosen by action. The post and like replies are
 * parsed only to check them, while the ids and the posted message come from the request bytes; any
 * other action is read as a stream reply. Extras is created once per instance and never cleared,
 * so keys from earlier calls stay beside new ones. deserialize always returns null, and results
 * are read through getExtras.
 */
package cc.velleto.serializer;

import android.os.Bundle;

import cc.velleto.models.Message;
import cc.velleto.proto.models.VelletoMessage;
import cc.velleto.proto.requests.GetStreamResponse;
import cc.velleto.proto.requests.LikeMessageRequest;
import cc.velleto.proto.requests.LikeMessageResponse;
import cc.velleto.proto.requests.MessagePostRequest;
import cc.velleto.proto.requests.MessagePostResponse;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class MessageSerializer implements ISerializer {

    /**
     * Not returned by getAction, which reports the action passed to the last three-argument call.
     */
    public static final String ACTION = "cc.velleto.communication.service.stream.get.response";

    private String action;

    private Bundle extras = new Bundle();

    public MessageSerializer() {

    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    @Override
    public Object deserialize(ByteString data, String action) throws InvalidProtocolBufferException {
        // Returns null without touching action or extras.
        return null;
    }

    @Override
    public Object deserialize(ByteString responseProto, ByteString requestProto, String action)
            throws InvalidProtocolBufferException {


		/*
         * We have packet from server that contains a lot of messages. Now we
		 * must create array of such messages and put it to extras
		 */

        this.action = action;

        // A null reply only sets the failure flag; no request is parsed.
        if (responseProto == null) {
            extras.putBoolean("velleto.packet.response", false);
        } else if (this.action.equals("postMessage")) {
            // send message to server response handle
            MessagePostResponse.PostMessageResponse.parseFrom(responseProto);

            MessagePostRequest.PostMessageRequest request = MessagePostRequest.PostMessageRequest
                    .parseFrom(requestProto);

            ByteString thread_id = null;
            VelletoMessage.Message incoming_mes = null;

            if (request.hasThreadId()) {
                thread_id = request.getThreadId();
            }
            if (request.hasMessage()) {
                incoming_mes = request.getMessage();
            }

            // The thread id is stored only when the request carries one; otherwise any value from
            // a previous call stays under this key.
            if (thread_id != null) {
                extras.putString("velleto.message.thread.id",
                        GlobalUtils.byteStringToString(thread_id));
            }

            // The posted message is rebuilt from the request rather than from the reply.
            Message mes = Message
                    .createFromMessage(incoming_mes);


            extras.putParcelable("velleto.message", mes);
        } else if (this.action.equals("likeMessage")) {

            // Like message server response handle
            LikeMessageResponse.MessageLikeResponse response = LikeMessageResponse.MessageLikeResponse.parseFrom(responseProto);

            LikeMessageRequest.MessageLikeRequest request = LikeMessageRequest.MessageLikeRequest
                    .parseFrom(requestProto);


            ByteString thread_id = request.getThreadId();
            ByteString message_id = request.getMessageId();
            // Only the most-liked flag comes from the reply; both ids are taken from the request.
            boolean became_most_liked = response.getBecameMostLiked();

            extras.putString("velleto.message.thread.id", GlobalUtils.byteStringToString(thread_id));
            extras.putString("velleto.message.id",
                    GlobalUtils.byteStringToString(message_id));
            extras.putBoolean("cc.velleto.became_most_liked", became_most_liked);

        } else { // get message server response handle
            // get messages list from server response
            GetStreamResponse.StreamGetResponse response = GetStreamResponse.StreamGetResponse.parseFrom(responseProto);

            // Messages keep the reply's order; an empty stream stores a zero-length array.
            int messages_count = response.getMessagesCount();
            Message[] messages = new Message[messages_count];

            for (int i = 0; i < messages_count; i++) {
                VelletoMessage.Message incoming_mes = response.getMessages(i);
                Message m = new Message();
                m.fromMessage(incoming_mes);

                messages[i] = m;
            }

            extras.putParcelableArray("velleto.message.list", messages);

        }

        return null;
    }

}
