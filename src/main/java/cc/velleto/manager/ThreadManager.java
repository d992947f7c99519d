/*
 * Builds Stream-service requests about one thread (a paged fetch, a post and a like) and sends
 * each as a velleto.request intent to VelletoService. update pairs the reply with
 * ThreadSerializer, while postMessage and likeMessage use MessageSerializer. Each method returns
 * right after startService without waiting for the reply.
 */
package cc.velleto.manager;

import android.content.Context;
import android.content.Intent;

import cc.velleto.ContextHolder;
import cc.velleto.communication.VelletoService;
import cc.velleto.interfaces.IManager;
import cc.velleto.listeners.IBroadcastConsumer;
import cc.velleto.models.Message;
import cc.velleto.proto.models.VelletoMessage;
import cc.velleto.proto.requests.GetThreadRequest;
import cc.velleto.proto.requests.LikeMessageRequest;
import cc.velleto.proto.requests.MessagePostRequest;
import cc.velleto.serializer.MessageSerializer;
import cc.velleto.serializer.ThreadSerializer;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;

import java.util.ArrayList;

/**
 * Singleton that builds thread-level requests (fetch, post, like) and hands them to VelletoService.
 * Apart from update, which takes a context from its caller, these methods use the context from
 * ContextHolder.
 */
public class ThreadManager implements IManager {
    // Keeps an instance.
    private static ThreadManager instance;

    /**
     * Filled only by addConsumer and emptied only by removeConsumer; duplicates are kept, and
     * removeConsumer drops just the first equal entry.
     */
    private ArrayList<IBroadcastConsumer> consumers = new ArrayList<>();

    private Message[] messages;

    private Message mostLiked;

    // Constructor. Defined as private to prevent creation of several instances.
    private ThreadManager(){
    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static ThreadManager getInstance() {
        if(ThreadManager.instance == null)
            ThreadManager.instance = new ThreadManager();

        return ThreadManager.instance;
    }

    @Override
    public void registerReceivers(Context ctx){
        // Does nothing in this implementation.
    }

    @Override
    public void unregisterReceivers(Context ctx){
        // Does nothing in this implementation.
    }

    @Override
    public void addConsumer(IBroadcastConsumer consumer){
        this.consumers.add(consumer);
    }

    @Override
    public void removeConsumer(IBroadcastConsumer consumer) {
        this.consumers.remove(consumer);
    }

    /**
     * Sends the thread id together with start, count and by_likes in one GetThreadRequest;
     * threadId must be non-null, because it goes straight to the proto setter.
     */
    public void update(Context ctx, ByteString threadId, int count, int start, boolean by_likes){
        Intent communicationIntent = VelletoService.getIntent(ctx);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Stream");
        communicationIntent.putExtra("velleto.proto.method.name", "getThread");
        // The body is encoded with GlobalUtils.byteStringToString because the extra is a String.
        communicationIntent.putExtra("velleto.proto.request.body",
                GlobalUtils.byteStringToString(GetThreadRequest.ThreadGetRequest.newBuilder()
                        .setThreadId(threadId)
                        .setStart(start)
                        .setCount(count)
                        .setByLikes(by_likes)
                        .build().toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name",
                ThreadSerializer.class.getName());
        ctx.startService(communicationIntent);
    }

    public Message[] getMessages() {
        return messages;
    }

    public Message getMostLiked(){
        return mostLiked;
    }

    public void postMessage(Message msg, ByteString threadId){
        // Only the text and mentioned users of msg are sent; uid, reply-to and image are cleared
        // and never copied back, unlike in StreamManager's post methods.
        VelletoMessage.Message protomsg = (VelletoMessage.Message) msg.toBuilder().build();
        VelletoMessage.Message.Builder messageToSendBuilder = VelletoMessage.Message.newBuilder()
                .setText(protomsg.getText())
                .addAllMentionedUsers(protomsg.getMentionedUsersList())
                .clearUid()
                .clearReplyTo()
                .clearImage();
        VelletoMessage.Message messageToSend = messageToSendBuilder.build();

        MessagePostRequest.PostMessageRequest.Builder requestBuilder =
                MessagePostRequest.PostMessageRequest.newBuilder()
                        .setMessage(messageToSend)
                        .clearThreadId();
        // A null threadId leaves the thread field unset instead of reaching the setter.
        if(threadId != null){
            requestBuilder.setThreadId(threadId);
        }
        MessagePostRequest.PostMessageRequest request = requestBuilder.build();

        // CONSTRUCT COMMUNICATION INTENT AND START COMMUNICATION SERVICE
        Intent communicationIntent = VelletoService.getIntent(ContextHolder.getInstance().getContext());
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Stream");
        communicationIntent.putExtra("velleto.proto.method.name", "postMessage");
        communicationIntent.putExtra("velleto.proto.request.body",
                GlobalUtils.byteStringToString(request.toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name",
                MessageSerializer.class.getName());
        ContextHolder.getInstance().getContext().startService(communicationIntent);
    }

    public void likeMessage(ByteString uid, ByteString threadId){
        LikeMessageRequest.MessageLikeRequest.Builder requestBuilder =
                LikeMessageRequest.MessageLikeRequest.newBuilder()
                        .clearMessageId()
                        .clearThreadId();
        // A null uid or threadId leaves that field unset, so the request can go out with neither
        // id.
        if(uid != null){
            requestBuilder.setMessageId(uid);
        }
        if(threadId != null){
            requestBuilder.setThreadId(threadId);
        }
        LikeMessageRequest.MessageLikeRequest request = requestBuilder.build();

        // CONSTRUCT COMMUNICATION INTENT AND START COMMUNICATION SERVICE
        Intent communicationIntent = VelletoService.getIntent(ContextHolder.getInstance().getContext());
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Stream");
        communicationIntent.putExtra("velleto.proto.method.name", "likeMessage");
        communicationIntent.putExtra("velleto.proto.request.body",
                GlobalUtils.byteStringToString(request.toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name",
                MessageSerializer.class.getName());
        ContextHolder.getInstance().getContext().startService(communicationIntent);
    }
}
