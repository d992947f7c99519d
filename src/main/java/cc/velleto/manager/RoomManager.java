/*
 * Builds protobuf requests for room, meeting, chat, invitation and message actions and hands them
 * to a background service. There are three dispatch paths: some methods pass a built request to
 * RoomService, most start VelletoService directly with an Intent under the "velleto.request"
 * action, and the queued variants wrap a request plus a signature request from AmazonManager in a
 * VelletoRequestQueue under "velleto.queue". Callers reach the class through the lazily created
 * shared instance. None of the sending methods return a result, so replies must come back through
 * the service and the serializer named in the extras. The participate flow also ties in user
 * preferences, a dialog, a chat post and social sharing.
 */
package cc.velleto.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;

import cc.velleto.ContextHolder;
import cc.velleto.R;
import cc.velleto.activities.ActivitySocial;
import cc.velleto.communication.VelletoRequest;
import cc.velleto.communication.VelletoRequestQueue;
import cc.velleto.communication.VelletoService;
import cc.velleto.interfaces.IMessageSender;
import cc.velleto.models.Message;
import cc.velleto.models.Room;
import cc.velleto.models.SharedObject;
import cc.velleto.models.ui.Account;
import cc.velleto.proto.models.VelletoGeoCoordinates;
import cc.velleto.proto.models.VelletoMessage;
import cc.velleto.proto.models.VelletoRoom;
import cc.velleto.proto.requests.RoomRejectedInvitation;
import cc.velleto.proto.requests.Rooms;
import cc.velleto.serializer.RoomSerializer;
import cc.velleto.serializer.StreamSerializer;
import cc.velleto.service.RoomService;
import cc.velleto.service.SocialService;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.VelletoPreferences;

import com.google.protobuf.ByteString;

/**
 * Singleton that turns room and meeting actions into protobuf requests. Most methods here
 * serialize the request with GlobalUtils.byteStringToString and start VelletoService with an Intent
 * whose extras name the service, the method and, usually, the serializer class.
 */
public class RoomManager implements IMessageSender {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static RoomManager instance;
    /**
     * Returned as-is by getMessages; no method shown here assigns it.
     */
    private Message[] messages;
    /**
     * Returned as-is by getRooms; no method shown here assigns it.
     */
    private Room[] rooms;

    /**
     * Private so that instances can only be obtained through getInstance.
     */
    private RoomManager() {}

    /**
     * Returns the single shared manager, constructing it the first time this is called. The
     * instance holds no per-caller state, so every caller shares the same manager.
     */
    public static RoomManager getInstance(){
        if(instance == null){
            instance = new RoomManager();
        }
        return instance;
    }

    /**
     * Requests a room list with a fixed limit of 10 and no coordinates, delegating the send to
     * RoomService.getRoomList rather than building an Intent here.
     */
    public void getMeetingList(Context ctx, Rooms.GetRoomsListRequest.RoomsListType type, int sort_mode) {

        Rooms.GetRoomsListRequest.Builder requestBuilder = Rooms.GetRoomsListRequest.newBuilder().setType(type).setLimit(10);

        // Maps sort_mode to a sort type: 1 is by time, 2 is by participants and 3 is by distance.
        // Any other value, such as 0, sets no sort, so the field keeps its protobuf default.
        switch(sort_mode) {

            case 1:
                requestBuilder.setSort(Rooms.GetRoomsListRequest.RoomListSortType.TYPE_SORT_BY_TIME);
                break;
            case 2:
                requestBuilder.setSort(Rooms.GetRoomsListRequest.RoomListSortType.TYPE_SORT_BY_PARTICIPANTS);
                break;
            case 3:
                requestBuilder.setSort(Rooms.GetRoomsListRequest.RoomListSortType.TYPE_SORT_BY_DISTANCE);
                break;
        }

        RoomService.getRoomList(ctx, requestBuilder.build());
    }

    /**
     * Same sort mapping as the other overload, but the limit comes from the caller and the request
     * carries the device location from preferences.
     */
    public void getMeetingList(Context ctx, Rooms.GetRoomsListRequest.RoomsListType type, int limit, int sort_mode) {

        Rooms.GetRoomsListRequest.Builder requestBuilder = Rooms.GetRoomsListRequest.newBuilder().setType(type).setLimit(limit);

        switch(sort_mode) {
            case 1:
                requestBuilder.setSort(Rooms.GetRoomsListRequest.RoomListSortType.TYPE_SORT_BY_TIME);
                break;
            case 2:
                requestBuilder.setSort(Rooms.GetRoomsListRequest.RoomListSortType.TYPE_SORT_BY_PARTICIPANTS);
                break;
            case 3:
                requestBuilder.setSort(Rooms.GetRoomsListRequest.RoomListSortType.TYPE_SORT_BY_DISTANCE);
                break;
        }

        // Requires a stored location, because a null Location would throw at getAccuracy on the
        // next statement.
        Location loc = VelletoPreferences.getInstance(ctx).getLocation();

        // Latitude and longitude are narrowed from double to float, which keeps only about seven
        // significant digits. For example, 55.7558261 becomes roughly 55.755825.
        requestBuilder.setCoordinates(VelletoGeoCoordinates.GeoCoordinates.newBuilder().setAccuracy(loc.getAccuracy()).setLatitude((float) loc.getLatitude()).setLongitude((float)loc.getLongitude()));

        RoomService.getRoomList(ctx, requestBuilder.build());
    }

    /**
     * Sends only the username, so the meeting type stays at its protobuf default. The
     * participant-only variant below sets TYPE_PARTICIPANT instead.
     */
    public void getUserAllMeetingList(Context ctx, String username) {
        Rooms.GetUserMeetingsRequest.Builder requestBuilder = Rooms.GetUserMeetingsRequest.newBuilder().setUsername(username);
        RoomService.getMeetingsList(ctx, requestBuilder.build());
    }

    /**
     * Same request as getUserAllMeetingList, except that the type is restricted to meetings the
     * user participates in.
     */
    public void getUserParticipiatedMeetingList(Context ctx, String username) {

        Rooms.GetUserMeetingsRequest.Builder requestBuilder = Rooms.GetUserMeetingsRequest.newBuilder().setType(Rooms.GetUserMeetingsRequest.UserMeetingsType.TYPE_PARTICIPANT).setUsername(username);
        RoomService.getMeetingsList(ctx, requestBuilder.build());
    }

    /**
     * Face-to-face room list with a fixed limit of 10, no sort and no coordinates.
     */
    public void getF2FRoomsList(Context ctx) {

        Rooms.GetRoomsListRequest.Builder requestBuilder = Rooms.GetRoomsListRequest.newBuilder().setType(Rooms.GetRoomsListRequest.RoomsListType.TYPE_F2F_ROOMS).setLimit(10);
        RoomService.getRoomList(ctx, requestBuilder.build());
    }

    /**
     * Both room_id and username are optional and may be null. This lets the chat be addressed by
     * room id, by face-to-face username, or by both.
     */
    public void getF2FRoomChat(Context ctx, ByteString room_id, int start, int count, String username) {

        Rooms.GetRoomChatRequest.Builder requestBuilder = Rooms.GetRoomChatRequest.newBuilder();

        // The guard is needed because generated protobuf setters throw NullPointerException on
        // null, so an unset field is the only way to express "absent".
        if(room_id != null) {
            requestBuilder.setRoomId(room_id);
        }

        // Start and count are always sent, even when both are zero.
        requestBuilder.setCount(count);
        requestBuilder.setStart(start);

        if(username != null) {
            requestBuilder.setF2FUsername(username);
        }

        RoomService.getRoomChat(ctx, requestBuilder.build());
    }

    /**
     * Creates a room by building the Intent directly instead of going through RoomService. It
     * always uses the "createRoom" method with RoomSerializer.
     */
    public void createRoom(Context context, String title, String description, String password, String avatar_path, boolean brand, boolean fix_location) {

        VelletoRoom.Room.Builder builder = VelletoRoom.Room.newBuilder();

        // Image and title are set unconditionally, so a null avatar_path or title throws
        // NullPointerException from the protobuf setter before anything is sent.
        builder.setImage(avatar_path);

        builder.setTitle(title);

        // Description and password are included only when they are non-blank after trimming. For
        // example, "   " is treated as absent and the field is left unset.
        if(!isStringEmpty(description)) {
            builder.setDescription(description);
        }

        if(!isStringEmpty(password)) {
            builder.setPassword(password);
        }

        // The brand and fix_location flags are always written, including when they are false.
        builder.setBranded(brand);
        builder.setLocalized(fix_location);

        Intent communicationIntent = VelletoService.getIntent(context);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
        communicationIntent.putExtra("velleto.proto.method.name", "createRoom");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(Rooms.CreateRoomRequest.newBuilder().setRoom(builder.build()).build().toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
        context.startService(communicationIntent);
    }

    public void saveRoom() {

    }

    /**
     * Radius travels twice: once as the "velleto.proto.range" extra and once inside the request
     * body. This overload also asks the service to handle timeouts.
     */
    public void update(Context context, int screenMessagesCount, int radius) {
        // Unlike the type-aware overload further down, this one leaves the list type at its
        // protobuf default and sets the limit from screenMessagesCount.
        Intent communicationIntent = VelletoService.getIntent(context);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
        communicationIntent.putExtra("velleto.proto.method.name", "getRoomsList");
        communicationIntent.putExtra("velleto.proto.range", radius);
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(Rooms.GetRoomsListRequest.newBuilder().setRadius(radius).setLimit(screenMessagesCount).build().toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
        communicationIntent.putExtra("velleto.timeout.handle", true);
        context.startService(communicationIntent);
    }

    /**
     * Fetches conversation history for a room. threadId goes into the request's room id field, and
     * messageId is included only when it is non-null.
     */
    public void updateHistory(Context ctx, ByteString threadId, ByteString messageId) {
        Intent communicationIntent = VelletoService.getIntent(ctx);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
        communicationIntent.putExtra("velleto.proto.method.name", "getConversation");
        Rooms.RoomsGetConversationRequest.Builder requestBuilder = Rooms.RoomsGetConversationRequest.newBuilder();
        if (threadId != null) {
            requestBuilder.setRoomId(threadId);
        }
        if (messageId != null) {
            requestBuilder.setMessageId(messageId);
        }
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(requestBuilder.build().toByteString()));
        // Uses StreamSerializer here, whereas the other room requests in this class name
        // RoomSerializer, so the response is parsed by a different serializer.
        communicationIntent.putExtra("velleto.request.serializer.name", StreamSerializer.class.getName());
        ctx.startService(communicationIntent);
    }

    /**
     * Sends either an edit or a create request built from a reduced copy of the room. Only the
     * title and description are copied, and on edit the uid is copied as well.
     */
    public void addRoom(Context context, Room room, boolean edit) {

        // room.toBuilder() is cast to a protobuf builder and built into a VelletoRoom.Room snapshot.
        // Reads below use the snapshot's getters.
        final VelletoRoom.Room room_cloned = (VelletoRoom.Room) ((com.google.protobuf.Message.Builder) room.toBuilder()).build();
        // Password, image and any other room fields are dropped here, so the server receives only
        // the title and description. Compare addRoomQueue, which also carries password and image.
        VelletoRoom.Room.Builder correctRoomBuilder = VelletoRoom.Room.newBuilder().setTitle(room_cloned.getTitle()).setDescription(room_cloned.getDescription());

        // These initial values are always replaced, because both branches below assign body and
        // method.
        ByteString body = ByteString.EMPTY;
        String method = "";

        if(edit) {
            // The uid is read from the original room rather than from the snapshot. The edit
            // request needs it so the server can identify which room to change.
            correctRoomBuilder.setUid(room.getUid());
            Rooms.EditRoomRequest request = Rooms.EditRoomRequest.newBuilder().setRoom(correctRoomBuilder.build()).build();
            body = request.toByteString();
            method = "editRoom";
        } else {
            Rooms.CreateRoomRequest request = Rooms.CreateRoomRequest.newBuilder().setRoom(correctRoomBuilder.build()).build();
            body = request.toByteString();
            method = "createRoom";
        }

        Intent communicationIntent = VelletoService.getIntent(context);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
        communicationIntent.putExtra("velleto.proto.method.name", method);
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(body));
        communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
        context.startService(communicationIntent);
    }

    /**
     * Reuses the editRoom call to change a room's expiration. It sends the title, description, uid
     * and expiration read directly from the room, without building a snapshot first.
     */
    public void prolongateRoom(Context context, Room room) {
        VelletoRoom.Room.Builder correctRoomBuilder = VelletoRoom.Room.newBuilder().setTitle(room.getTitle()).setDescription(room.getDescription()).setUid(room.getUid()).setExpiration(room.getExpiration());
        Rooms.EditRoomRequest request = Rooms.EditRoomRequest.newBuilder().setRoom(correctRoomBuilder.build()).build();
        Intent communicationIntent = VelletoService.getIntent(context);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
        communicationIntent.putExtra("velleto.proto.method.name", "editRoom");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
        context.startService(communicationIntent);
    }

    /**
     * Invites a user to a room or to a face-to-face conversation. When roomId is null, the room id
     * stays cleared.
     */
    public void inviteToRoom(Context context, String username, boolean face2face,ByteString roomId) {
        // clearRoomId on a fresh builder changes nothing in practice; the field only gets a value
        // through the guarded set below.
        Rooms.InviteToRoomRequest.Builder requestBuilder = Rooms.InviteToRoomRequest.newBuilder().setUsername(username).setFace2Face(face2face).clearRoomId();

        if(roomId != null) {
            requestBuilder.setRoomId(roomId);
        }

        Intent communicationIntent = VelletoService.getIntent(context);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
        communicationIntent.putExtra("velleto.proto.method.name", "inviteToRoom");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(requestBuilder.build().toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
        context.startService(communicationIntent);
    }

    /**
     * Returns the stored array reference itself, without copying it, so a caller that changes
     * elements changes the manager's array.
     */
    public Room[] getRooms() {
        return rooms;
    }

    /**
     * Like addRoom, but password and image are copied too, and the request goes out in a queue
     * with a signature request under the "velleto.queue" action instead of as a single request.
     */
    public void addRoomQueue(Context context, Room room, boolean edit) {
        // Same snapshot step as in addRoom: the title and description are read from the built
        // copy.
        final VelletoRoom.Room room_cloned = (VelletoRoom.Room) ((com.google.protobuf.Message.Builder) room.toBuilder()).build();
        VelletoRoom.Room.Builder correctRoomBuilder = VelletoRoom.Room.newBuilder().setTitle(room_cloned.getTitle()).setDescription(room_cloned.getDescription()).clearImage();

        // Empty-string checks here do not trim, unlike isStringEmpty. A password of " " is
        // therefore sent, while "" is skipped.
        if(room.getPassword() != null && !room.getPassword().equals("")) {
            correctRoomBuilder.setPassword(room.getPassword());
        }

        if(room.getImage() != null && !room.getImage().equals("")) {
            correctRoomBuilder.setImage(room.getImage());
        }

        // Built before the uid is added. The create branch uses this uid-less message, while the
        // edit branch rebuilds from the builder after setUid so that its request includes the uid.
        VelletoRoom.Room correctRoom = correctRoomBuilder.build();

        ByteString body = ByteString.EMPTY;
        String method = "";

        if(edit) {
            correctRoomBuilder.setUid(room.getUid());
            Rooms.EditRoomRequest request = Rooms.EditRoomRequest.newBuilder().setRoom(correctRoomBuilder.build()).build();
            body = request.toByteString();
            method = "editRoom";
        } else {
            Rooms.CreateRoomRequest request = Rooms.CreateRoomRequest.newBuilder().setRoom(correctRoom).build();
            body = request.toByteString();
            method = "createRoom";
        }

        // The queue carries the room request together with a signature request. VelletoService
        // receives the whole queue as a single extra.
        VelletoRequestQueue queue = new VelletoRequestQueue();

        VelletoRequest velletoRequest = new VelletoRequest();

        velletoRequest.action = "velleto.request";
        velletoRequest.extras.putString("velleto.proto.service.name","Rooms");
        velletoRequest.extras.putString("velleto.proto.method.name", method);
        velletoRequest.extras.putString("velleto.proto.request.body", GlobalUtils.byteStringToString(body));
        velletoRequest.extras.putString("velleto.request.serializer.name", RoomSerializer.class.getName());
        // Names the update step to run for this request once it completes within the queue.
        velletoRequest.updateMethodName = "updateQueueRoom";

        // The room request is pushed first and the signature request second. The order in which
        // they run depends on VelletoRequestQueue's push semantics.
        queue.requests.push(velletoRequest);
        queue.requests.push(AmazonManager.getInstance().getSignatureRequest());

        Intent communicationIntent = VelletoService.getIntent(context);
        communicationIntent.setAction("velleto.queue");
        communicationIntent.putExtra("velleto.proto.request.body",queue);
        context.startService(communicationIntent);
    }

    @Override
    public void postMessageQueue(Context context, Message message, ByteString roomId) {

        // The message is snapshotted through its builder so that the text, mentions and reply id
        // are read through protobuf getters.
        final VelletoMessage.Message m_cloned = (VelletoMessage.Message) ((com.google.protobuf.Message.Builder) message.toBuilder()).build();

        // Reply and image start cleared and are set only when present below, so the outgoing
        // message never carries stale values for them.
        VelletoMessage.Message.Builder messageToSendBuilder = VelletoMessage.Message.newBuilder()
                .setText(m_cloned.getText())
                .addAllMentionedUsers(m_cloned.getMentionedUsersList())
                .clearReplyTo()
                .clearImage();

        // The presence checks read the Message fields directly, but the reply id itself is taken
        // from the snapshot. An empty ByteString counts as no reply.
        if(message.reply_to != null && !message.reply_to.equals(ByteString.EMPTY)) {
            messageToSendBuilder.setReplyTo(m_cloned.getReplyTo());
        }

        // The image is taken straight from message.image and is sent only when it is a non-empty
        // string.
        if(message.image != null && !message.image.equals("")) {
            messageToSendBuilder.setImage(message.image);
        }

        VelletoMessage.Message messageToSend = messageToSendBuilder.build();

        Rooms.RoomsPostMessageRequest.Builder requestBuilder = Rooms.RoomsPostMessageRequest.newBuilder()
                .setMessage(messageToSend)
                .setRoomId(roomId);

        final Rooms.RoomsPostMessageRequest request = requestBuilder.build();

        // Queued the same way as addRoomQueue, paired with a signature request. Its update step is
        // named "updateQueueMessageRoom".
        VelletoRequestQueue queue = new VelletoRequestQueue();

        VelletoRequest velletoRequest = new VelletoRequest();

        velletoRequest.action = "velleto.request";
        velletoRequest.extras.putString("velleto.proto.service.name","Rooms");
        velletoRequest.extras.putString("velleto.proto.method.name","postMessage");
        velletoRequest.extras.putString("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
        velletoRequest.extras.putString("velleto.request.serializer.name", RoomSerializer.class.getName());
        velletoRequest.updateMethodName = "updateQueueMessageRoom";

        queue.requests.push(velletoRequest);
        queue.requests.push(AmazonManager.getInstance().getSignatureRequest());

        Intent communicationIntent = VelletoService.getIntent(context);
        communicationIntent.setAction("velleto.queue");
        communicationIntent.putExtra("velleto.proto.request.body",queue);
        context.startService(communicationIntent);
    }

    @Override
    public void postMessageSimple(Context context, Message message, ByteString roomId) {

        Intent communicationIntent = VelletoService.getIntent(context);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name","Rooms");
        communicationIntent.putExtra("velleto.proto.method.name","postMessage");

        // There is no snapshot here, so message.text must be non-null, or setText throws
        // NullPointerException.
        VelletoMessage.Message.Builder velletoMessageBuilder = VelletoMessage.Message.newBuilder()
                .setText(message.text)
                .addAllMentionedUsers(message.mentioned_users)
                .clearReplyTo();

        if(message.reply_to != null && !message.reply_to.equals(ByteString.EMPTY)) {
            velletoMessageBuilder.setReplyTo(message.reply_to);
        }
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(Rooms.RoomsPostMessageRequest.newBuilder()
                .setRoomId(roomId)
                .setMessage(velletoMessageBuilder.build())
                .build().toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());

        context.startService(communicationIntent);
    }

    /**
     * Loads a page of a room's chat, starting at start and returning up to count messages. A
     * password is attached only when it is non-null and non-empty, for example for
     * password-protected rooms.
     */
    public void getRoomChat(Context context, Room room, String password, int start, int count) {
        Intent communicationIntent = VelletoService.getIntent(context);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name","Rooms");
        communicationIntent.putExtra("velleto.proto.method.name","getRoomChat");

        Rooms.GetRoomChatRequest.Builder requestBuilder = Rooms.GetRoomChatRequest.newBuilder().setRoomId(room.getUid()).setStart(start).setCount(count);

        if(password != null && !password.equals("")) {
            requestBuilder.setPassword(password);
        }

        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(requestBuilder.build().toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
        context.startService(communicationIntent);
    }

    /**
     * Returns the stored array reference directly, with no copy.
     */
    public Message[] getMessages() {
        return messages;
    }

    /**
     * Leaves a room by its uid. The service method name used is "exit".
     */
    public void exitRoom(Context context, Room room) {
        Rooms.ExitRoomRequest request = Rooms.ExitRoomRequest.newBuilder().setRoomId(room.getUid()).build();
        Intent communicationIntent = VelletoService.getIntent(context);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name","Rooms");
        communicationIntent.putExtra("velleto.proto.method.name", "exit");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
        context.startService(communicationIntent);
    }

    /**
     * The accepted flag selects both the request type and the method name. For example, true sends
     * RoomAcceptInvitationRequest to "acceptInvitation", and false sends
     * RoomRejectInvitationRequest to "rejectInvitation". Both carry only the invitation id.
     */
    public void answerInviteRequest(Context context, VelletoRoom.Room room, ByteString invintationId, boolean accepted) {

        // This initial value is always replaced, because both branches assign body.
        ByteString body = ByteString.EMPTY;

        if(accepted) {
            Rooms.RoomAcceptInvitationRequest request = Rooms.RoomAcceptInvitationRequest.newBuilder().setInvitationId(invintationId).build();
            body = request.toByteString();
        } else {
            RoomRejectedInvitation.RoomRejectInvitationRequest request = RoomRejectedInvitation.RoomRejectInvitationRequest.newBuilder().setInvitationId(invintationId).build();
            body = request.toByteString();
        }

        Intent communicationIntent = VelletoService.getIntent(context);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
        communicationIntent.putExtra("velleto.proto.method.name", accepted ? "acceptInvitation" : "rejectInvitation");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(body));
        communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
        context.startService(communicationIntent);
    }

    /**
     * Like the other update overload, but the list type is set as well and no timeout-handling
     * extra is added.
     */
    public void update(Context context, int count, int radius, Rooms.GetRoomsListRequest.RoomsListType type) {
        Intent communicationIntent = VelletoService.getIntent(context);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
        communicationIntent.putExtra("velleto.proto.method.name", "getRoomsList");
        communicationIntent.putExtra("velleto.proto.range", radius);
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(Rooms.GetRoomsListRequest.newBuilder().setLimit(count).setType(type).setRadius(radius).build().toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
        context.startService(communicationIntent);
    }

    /**
     * Needs no Context parameter because it takes one from ContextHolder. That holder must already
     * hold a context, or the calls below fail. No serializer extra is set for this request.
     */
    public void likeMessage(ByteString messageId, ByteString roomId) {
        Rooms.RoomsLikeMessageRequest request = Rooms.RoomsLikeMessageRequest.newBuilder().setMessageId(messageId).setRoomId(roomId).build();
        Intent communicationIntent = VelletoService.getIntent(ContextHolder.getInstance().getContext());
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name","Rooms");
        communicationIntent.putExtra("velleto.proto.method.name","likeMessage");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
        ContextHolder.getInstance().getContext().startService(communicationIntent);
    }

    /**
     * Uses a different action, "velleto.request.async.url", and sends only a method name, with no
     * service name, body or serializer.
     */
    public void getInstagrammRoomChat(Context context) {
        Intent communicationIntent = VelletoService.getIntent(context);
        communicationIntent.setAction("velleto.request.async.url");
        communicationIntent.putExtra("velleto.proto.method.name", "getInstagramRoomChat");
        context.startService(communicationIntent);
    }

    /**
     * Treats null, "", and whitespace-only strings such as " \t" as empty, because the string is
     * trimmed before the comparison.
     */
    public boolean isStringEmpty(String string) {
        return (string == null || string.trim().equals(""));
    }

    /**
     * Unsubscribes from a room by its uid. Like likeMessage, this request names no serializer.
     */
    public void unsubscribe(Context ctx, ByteString uid) {

        Rooms.RoomUnsubscribeRequest request = Rooms.RoomUnsubscribeRequest.newBuilder().setRoomId(uid).build();
        Intent communicationIntent = VelletoService.getIntent(ctx);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
        communicationIntent.putExtra("velleto.proto.method.name", "unsubscribe");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
        ctx.startService(communicationIntent);
    }

    /**
     * Builds the same room-list request as update, with a fixed limit of 10, but returns it
     * instead of starting the service. The caller must enqueue or send it.
     */
    public VelletoRequest getUpdateRequest(int radius, Rooms.GetRoomsListRequest.RoomsListType type) {

        VelletoRequest velletoRequest = new VelletoRequest();

        // Marks the request as type 0 and blocking, with timeout handling. How these flags are
        // interpreted is left to the queue consumer.
        velletoRequest.type = 0;
        velletoRequest.block = true;
        velletoRequest.action = "velleto.request";

        velletoRequest.extras.putString("velleto.proto.service.name", "Rooms");
        velletoRequest.extras.putString("velleto.proto.method.name", "getRoomsList");
        velletoRequest.extras.putString("velleto.request.serializer.name", RoomSerializer.class.getName());
        // Extras set through a VelletoRequest use typed Bundle puts, so the range is stored as an
        // int and the timeout flag as a boolean.
        velletoRequest.extras.putInt("velleto.proto.range", radius);
        velletoRequest.extras.putBoolean("velleto.timeout.handle", true);

        Rooms.GetRoomsListRequest.Builder requestBuilder = Rooms.GetRoomsListRequest.newBuilder().setLimit(10).setType(type).setRadius(radius);

        velletoRequest.extras.putString("velleto.proto.request.body", GlobalUtils.byteStringToString(requestBuilder.build().toByteString()));

        return velletoRequest;
    }

    /**
     * Joins or leaves a meeting. Joining is allowed only when at least one social-sharing
     * preference is enabled; otherwise a prompt opens the social settings and nothing is sent.
     * Leaving skips that check entirely.
     */
    public void participiate(final Context ctx, Room meeting, boolean participiate) {

        if(participiate) {

            // Any one enabled network clears show_dialog. For example, with only Twitter enabled
            // the dialog is skipped and the join proceeds.
            boolean show_dialog = true;

            if(VelletoPreferences.getInstance(ctx).isFbShareMeeting()) {

                show_dialog = false;
            }

            if(VelletoPreferences.getInstance(ctx).isVkShareMeeting()) {

                show_dialog = false;
            }

            if(VelletoPreferences.getInstance(ctx).isTwitterShareMeeting()) {

                show_dialog = false;
            }

            // OK opens ActivitySocial and Cancel just closes the dialog. The return stops both the
            // participate request and the chat post, so the user has to retry after enabling a
            // network.
            if(show_dialog) {

                (new AlertDialog.Builder(ctx)).setMessage(R.string.plug_social_networks_prompt).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ctx.startActivity(ActivitySocial.getIntent(ctx));
                    }
                }).setNegativeButton(android.R.string.cancel, null).create().show();
                return;
            }
        }

        // The participate request goes through RoomService, while the chat message below goes
        // through postMessageSimple. These are two separate sends, and neither waits for the other
        // to finish.
        Rooms.MeetingParticipateRequest.Builder requestBuilder = Rooms.MeetingParticipateRequest.newBuilder().setParticipate(participiate).setRoomId(meeting.getUid());
        RoomService.participiateMeeting(ctx, requestBuilder.build());

        // Posts an automatic chat message from the active profile, with fixed text that differs
        // between joining and leaving. Account must have an active profile, or reading _id fails.
        Message message = new Message();
        message.profile = Account.getInstance().getActiveUserProfile();
        message.text = participiate ? "Хочу пойти!" : "Не хочу!";
        message.username = message.profile._id;
        postMessageSimple(ctx, message, meeting.getUid());

        // On a join, one share is started for every enabled network. With Facebook and VK both
        // enabled, startShare runs twice using the same SharedObject.
        if(participiate) {

            final SharedObject object = SharedObject.create(meeting, true);

            if(VelletoPreferences.getInstance(ctx).isFbShareMeeting()) {

                SocialService.startShare(ctx, object, "velleto.message.social.sharer.facebook");
            }

            if(VelletoPreferences.getInstance(ctx).isVkShareMeeting()) {

                SocialService.startShare(ctx, object, "velleto.message.social.sharer.vkontakte");
            }

            if(VelletoPreferences.getInstance(ctx).isTwitterShareMeeting()) {

                SocialService.startShare(ctx, object, "velleto.message.social.sharer.twitter");
            }
        }
    }
}
