/*
 * Builds requests for the remote Stream and Users services and starts VelletoService with them.
 * There are two paths. Most methods fill an Intent and call startService at once. getUpdateRequest
 * and getUpdateNearestRequest instead return a VelletoRequest for the caller to queue, and
 * postMessageQueue pushes its own requests into a VelletoRequestQueue. Every request carries a
 * service name, a method name, a protobuf body and the serializer class name that the reply is
 * paired with.
 */
package cc.velleto.manager;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import cc.velleto.VelletoApplication;
import cc.velleto.communication.VelletoRequest;
import cc.velleto.communication.VelletoRequestQueue;
import cc.velleto.communication.VelletoService;
import cc.velleto.interfaces.IManager;
import cc.velleto.interfaces.IMessageSender;
import cc.velleto.listeners.IBroadcastConsumer;
import cc.velleto.models.Message;
import cc.velleto.models.Profile;
import cc.velleto.proto.models.VelletoGeoCoordinates;
import cc.velleto.proto.models.VelletoMessage;
import cc.velleto.proto.requests.GetStreamRequest;
import cc.velleto.proto.requests.MessagePostRequest;
import cc.velleto.proto.requests.Nearby;
import cc.velleto.proto.requests.StreamConversation;
import cc.velleto.proto.requests.UnsubscribeRequest;
import cc.velleto.serializer.MessageSerializer;
import cc.velleto.serializer.StreamSerializer;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;

import java.util.ArrayList;

/**
 * Singleton that turns stream, nearby-user and post calls into requests for VelletoService. It holds
 * no network state of its own. Each call builds a fresh intent or request and returns at once,
 * before any reply comes back.
 */
public class StreamManager implements IManager, IMessageSender {
    // Keeps an instance.
    private static StreamManager instance;

    /**
     * Filled only by addConsumer and emptied only by removeConsumer; the same consumer can be
     * added twice, and removeConsumer then drops just the first equal entry.
     */
    private ArrayList<IBroadcastConsumer> consumers = new ArrayList<>();

    private Message[] messages;
    private Profile[] profiles;

    // Constructor. Defined as private to prevent creation of several instances.
    private StreamManager(){
    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static StreamManager getInstance() {
        if(StreamManager.instance == null)
            StreamManager.instance = new StreamManager();

        return StreamManager.instance;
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
     * Asks the Stream service for up to count messages within radius. The radius goes out twice:
     * inside the protobuf body and as the separate "velleto.proto.range" extra.
     */
    public void update(Context ctx, int count, int radius, boolean local){
        // The extras name the remote service and method, carry the encoded protobuf body and name
        // the serializer for the reply; every intent-based method here follows this same pattern.
        Intent communicationIntent = VelletoService.getIntent(ctx);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Stream");
        communicationIntent.putExtra("velleto.proto.method.name", "getStream");
        communicationIntent.putExtra("velleto.proto.range", radius);
        // The body extra is a String, so the StreamGetRequest bytes pass through
        // GlobalUtils.byteStringToString; for example, count 20 and radius 500 produce limit 20
        // and radius 500 in the body, and range 500 in the extra above.
        communicationIntent.putExtra("velleto.proto.request.body",
                GlobalUtils.byteStringToString(GetStreamRequest.StreamGetRequest.newBuilder()
                        .setRadius(radius).setLimit(count).build().toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name",
                StreamSerializer.class.getName());
        // The timeout-handle flag is set here, in updateNearest and in getUpdateRequest, but not
        // in unsubscribe, updateHistory, getUpdateNearestRequest or any of the post methods.
        communicationIntent.putExtra("velleto.timeout.handle",
                true);
        // startService returns at once, so this method never sees the reply; any result comes back
        // through the service.
        ctx.startService(communicationIntent);
    }

    public void updateNearest(Context ctx, int count){
        Log.d("VelletoCommunication", "Count: " + String.valueOf(count));
        Intent communicationIntent = VelletoService.getIntent(ctx);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Users");
        communicationIntent.putExtra("velleto.proto.method.name", "getNearbyUsers");
        // The search radius is fixed at 30000 and does not depend on any argument.
        Nearby.GetNearbyUsersRequest.Builder request = Nearby.GetNearbyUsersRequest.newBuilder()
                .setRadius(30000);
        // Coordinates come from the real location stored in preferences; when that is null, the
        // request is sent with the radius alone and no coordinates field.
        Location loc = VelletoApplication.getManagerFactory().getPreferences().getRealLocation();
        if(loc != null){
            // Latitude and longitude are narrowed from double to float to fit the proto fields, so
            // precision beyond float is lost.
            VelletoGeoCoordinates.GeoCoordinates coords = VelletoGeoCoordinates.GeoCoordinates.newBuilder()
                .setAccuracy(loc.getAccuracy())
                .setLatitude((float) loc.getLatitude())
                .setLongitude((float) loc.getLongitude()).build();
            request.setCoordinates(coords);
        }
        communicationIntent.putExtra("velleto.proto.request.body",
                GlobalUtils.byteStringToString(request.build().toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name",
                StreamSerializer.class.getName());
        communicationIntent.putExtra("velleto.timeout.handle",
                true);
        ctx.startService(communicationIntent);
    }

    /**
     * Sends Stream.unsubscribe for one thread; threadId must be non-null, because it reaches the
     * generated proto setter, which rejects null.
     */
    public void unsubscribe(Context ctx, ByteString threadId){
        Intent communicationIntent = VelletoService.getIntent(ctx);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Stream");
        communicationIntent.putExtra("velleto.proto.method.name", "unsubscribe");
        communicationIntent.putExtra("velleto.proto.request.body",
                GlobalUtils.byteStringToString(UnsubscribeRequest.StreamUnsubscribeRequest.newBuilder()
                        .setThreadId(threadId).build().toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name",
                StreamSerializer.class.getName());
        ctx.startService(communicationIntent);
    }

    /**
     * Asks Stream.getConversation for a thread's history, optionally anchored at a message id.
     */
    public void updateHistory(Context ctx, ByteString threadId, ByteString messageId){
        Intent communicationIntent = VelletoService.getIntent(ctx);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Stream");
        communicationIntent.putExtra("velleto.proto.method.name", "getConversation");
        StreamConversation.GetConversationRequest.Builder builder =
                StreamConversation.GetConversationRequest.newBuilder();
        // Either id may be null: that field is then left unset instead of being passed to the
        // setter, which would reject null.
        if(threadId != null){
            builder.setThreadId(threadId);
        }
        if(messageId != null){
            builder.setMessageId(messageId);
        }
        communicationIntent.putExtra("velleto.proto.request.body",
                GlobalUtils.byteStringToString(builder.build().toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name",
                StreamSerializer.class.getName());
        ctx.startService(communicationIntent);
    }

    public Message[] getMessages() {
        return messages;
    }

    public Profile[] getProfiles() {
        return profiles;
    }

    /**
     * Sends the post through the "velleto.queue" action together with a signature request from
     * AmazonManager, instead of as a single request.
     */
    @Override
    public void postMessageQueue(Context ctx, Message message, ByteString threadId) {
        // The model is converted to its proto form, and only the text and mentioned users are
        // copied into a fresh builder; the clear calls leave uid, reply-to and image unset, so
        // each is added below only when present.
        VelletoMessage.Message protomsg = (VelletoMessage.Message) message.toBuilder().build();
        VelletoMessage.Message.Builder messageToSendBuilder = VelletoMessage.Message.newBuilder()
                .setText(protomsg.getText())
                .addAllMentionedUsers(protomsg.getMentionedUsersList())
                .clearUid()
                .clearReplyTo()
                .clearImage();
        // A reply target is copied only when it is non-null and non-empty, so a top-level post
        // carries no replyTo field.
        if(message.reply_to != null && !message.reply_to.equals(ByteString.EMPTY))
            messageToSendBuilder.setReplyTo(protomsg.getReplyTo());
        if(message.uid != ByteString.EMPTY)
            messageToSendBuilder.setUid(protomsg.getUid());
        // The image is copied only when the model's string is non-null and not empty.
        if(message.image != null && !message.image.equals(""))
            messageToSendBuilder.setImage(message.image);
        // replyToRoot is written only when true; otherwise the field keeps its proto default.
        if(message.isReplyToRoot())
            messageToSendBuilder.setReplyToRoot(true);

        VelletoMessage.Message messageToSend = messageToSendBuilder.build();

        // Without a threadId the request goes out with no thread field at all.
        MessagePostRequest.PostMessageRequest.Builder requestBuilder =
                MessagePostRequest.PostMessageRequest.newBuilder()
                        .setMessage(messageToSend)
                        .clearThreadId();
        if(threadId != null){
            requestBuilder.setThreadId(threadId);
        }
        MessagePostRequest.PostMessageRequest request = requestBuilder.build();

        // CONSTRUCT COMMUNICATION REQUEST
        VelletoRequestQueue queue = new VelletoRequestQueue();

        // This post request gets updateMethodName set to updateQueueMessageStream; its type and
        // block fields keep their defaults, unlike the requests from the get*Request builders.
        VelletoRequest velletoRequest = new VelletoRequest();

        velletoRequest.action = "velleto.request";
        velletoRequest.extras.putString("velleto.proto.service.name", "Stream");
        velletoRequest.extras.putString("velleto.proto.method.name", "postMessage");
        velletoRequest.extras.putString("velleto.proto.request.body",
                GlobalUtils.byteStringToString(request.toByteString()));
        velletoRequest.extras.putString("velleto.request.serializer.name",
                MessageSerializer.class.getName());
        velletoRequest.updateMethodName = "updateQueueMessageStream";
        // The post request is pushed first and AmazonManager's signature request second, so one
        // queue holds both and the service receives them together.
        queue.requests.push(velletoRequest);

        queue.requests.push(AmazonManager.getInstance().getSignatureRequest());


        // FINALLY CONSTRUCT COMMUNICATION INTENT AND START COMMUNICATION SERVICE
        Intent communicationIntent = VelletoService.getIntent(ctx);
        // Under this action the service and method names sit inside each queued request's extras,
        // not on the intent.
        communicationIntent.setAction("velleto.queue");

        // Under the "velleto.queue" action, the body extra carries the queue object itself, not an
        // encoded string.
        communicationIntent.putExtra("velleto.proto.request.body", queue);

        ctx.startService(communicationIntent);
    }

    @Override
    public void postMessageSimple(Context ctx, Message message, ByteString threadId) {
        // Builds the same message shape as postMessageQueue but reads the model fields directly
        // rather than through toBuilder, and sends one plain request with no signature step.
        VelletoMessage.Message.Builder messageToSendBuilder = VelletoMessage.Message.newBuilder()
                .setText(message.text)
                .addAllMentionedUsers(message.mentioned_users)
                .clearUid()
                .clearReplyTo()
                .clearImage();
        // The same presence checks as postMessageQueue decide whether reply-to, uid, image and
        // replyToRoot are copied.
        if(message.reply_to != null && !message.reply_to.equals(ByteString.EMPTY))
            messageToSendBuilder.setReplyTo(message.reply_to);
        if(message.uid != ByteString.EMPTY)
            messageToSendBuilder.setUid(message.uid);
        if(message.image != null && !message.image.equals(""))
            messageToSendBuilder.setImage(message.image);
        if(message.isReplyToRoot())
            messageToSendBuilder.setReplyToRoot(true);

        VelletoMessage.Message messageToSend = messageToSendBuilder.build();

        MessagePostRequest.PostMessageRequest.Builder requestBuilder =
                MessagePostRequest.PostMessageRequest.newBuilder()
                        .setMessage(messageToSend)
                        .clearThreadId();
        // A null threadId leaves the thread field unset.
        if(threadId != null){
            requestBuilder.setThreadId(threadId);
        }
        MessagePostRequest.PostMessageRequest request = requestBuilder.build();

        // CONSTRUCT COMMUNICATION INTENT AND START COMMUNICATION SERVICE
        Intent communicationIntent = VelletoService.getIntent(ctx);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Stream");
        communicationIntent.putExtra("velleto.proto.method.name", "postMessage");
        communicationIntent.putExtra("velleto.proto.request.body",
                request.toByteArray());
        communicationIntent.putExtra("velleto.request.serializer.name",
                MessageSerializer.class.getName());
        ctx.startService(communicationIntent);
    }

    public void postMessageInstagram(Context ctx, Message message){
        // Text, image, instagram id and preview are all set without checks, so none of them may be
        // null when they reach the proto setters; no reply or uid fields are set.
        VelletoMessage.Message.Builder messageToSendBuilder = VelletoMessage.Message.newBuilder()
                .setText(message.text)
                .setImage(message.image)
                .setInstagramId(message.instagram_id)
                .setPreview(message.preview);

        VelletoMessage.Message messageToSend = messageToSendBuilder.build();

        // The request never carries a thread id.
        MessagePostRequest.PostMessageRequest.Builder requestBuilder =
                MessagePostRequest.PostMessageRequest.newBuilder()
                        .setMessage(messageToSend)
                        .clearThreadId();
        MessagePostRequest.PostMessageRequest request = requestBuilder.build();

        // CONSTRUCT COMMUNICATION INTENT AND START COMMUNICATION SERVICE
        Intent communicationIntent = VelletoService.getIntent(ctx);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Stream");
        communicationIntent.putExtra("velleto.proto.method.name", "postMessage");
        communicationIntent.putExtra("velleto.proto.request.body",
                GlobalUtils.byteStringToString(request.toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name",
                MessageSerializer.class.getName());
        ctx.startService(communicationIntent);
    }

    /**
     * Returns, without sending it, the queued counterpart of updateNearest, with the same fixed
     * radius and optional coordinates.
     */
    public VelletoRequest getUpdateNearestRequest(){
        // CONSTRUCT REQUEST
        VelletoRequest velletoRequest = new VelletoRequest();

        // type 0 and block true are set only on these returned requests; this one, unlike the
        // intent from updateNearest, has no timeout-handle extra.
        velletoRequest.type = 0;
        velletoRequest.block = true;
        velletoRequest.action = "velleto.request";
        velletoRequest.extras
                .putString("velleto.proto.service.name", "Users");
        velletoRequest.extras
                .putString("velleto.proto.method.name", "getNearbyUsers");
        velletoRequest.extras
                .putString("velleto.request.serializer.name",
                        StreamSerializer.class.getName());

        Nearby.GetNearbyUsersRequest.Builder request = Nearby.GetNearbyUsersRequest.newBuilder()
                .setRadius(30000);
        // The location is read when this request is built, not when it is later sent, so
        // coordinates can be stale if the queue waits.
        Location loc = VelletoApplication.getManagerFactory().getPreferences().getRealLocation();
        if(loc != null){
            VelletoGeoCoordinates.GeoCoordinates coords = VelletoGeoCoordinates.GeoCoordinates.newBuilder()
                    .setAccuracy(loc.getAccuracy())
                    .setLatitude((float) loc.getLatitude())
                    .setLongitude((float) loc.getLongitude()).build();
            request.setCoordinates(coords);
        }
        velletoRequest.extras
                .putString("velleto.proto.request.body",
                        GlobalUtils.byteStringToString(request.build().toByteString()));

        return velletoRequest;
    }

    /**
     * Queued counterpart of update with the limit fixed at 10; for example, radius 500 gives body
     * radius 500, limit 10, and an int range extra of 500.
     */
    public VelletoRequest getUpdateRequest(int radius){
        // CONSTRUCT REQUEST
        VelletoRequest velletoRequest = new VelletoRequest();

        velletoRequest.type = 0;
        velletoRequest.block = true;
        velletoRequest.action = "velleto.request";
        velletoRequest.extras
                .putString("velleto.proto.service.name", "Stream");
        velletoRequest.extras
                .putString("velleto.proto.method.name", "getStream");
        velletoRequest.extras
                .putString("velleto.request.serializer.name",
                        StreamSerializer.class.getName());

        // The range is stored with putInt, matching the int extra that update puts on its intent.
        velletoRequest.extras
                .putInt("velleto.proto.range", radius);
        velletoRequest.extras
                .putBoolean("velleto.timeout.handle",
                        true);

        GetStreamRequest.StreamGetRequest request =
                GetStreamRequest.StreamGetRequest.newBuilder()
                        .setRadius(radius)
                        .setLimit(10)
                        .build();

        velletoRequest.extras
                .putString("velleto.proto.request.body",
                        GlobalUtils.byteStringToString(request.toByteString()));

        return velletoRequest;
    }
}
