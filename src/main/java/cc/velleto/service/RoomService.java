/*
 * Builds room and meeting protobuf requests and sends them to VelletoService as "velleto.request"
 * intents. Each intent names the "Rooms" service, a method, a string-encoded body and a serializer
 * class. When an avatar file has to go along, the helpers instead queue a ROOM_AVATAR_UPLOAD
 * intent to this service. doWakefulWork then uploads the file with AmazonManager, replaces the
 * room's local image path with the signature's uid, and wraps the room in a create or edit request
 * before starting the network call. Room protos pass between these steps as strings, through
 * GlobalUtils.byteStringToString and stringToByteString.
 */
package cc.velleto.service;

import android.content.Context;
import android.content.Intent;

import cc.velleto.communication.VelletoService;
import cc.velleto.manager.AmazonManager;
import cc.velleto.models.Room;
import cc.velleto.models.S3Signature;
import cc.velleto.proto.models.VelletoGeoCoordinates;
import cc.velleto.proto.models.VelletoRoom;
import cc.velleto.proto.requests.Rooms;
import cc.velleto.serializer.MeetingsSerializer;
import cc.velleto.serializer.RoomSerializer;
import cc.velleto.utils.GlobalUtils;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Background worker with two jobs. For ROOM_AVATAR_UPLOAD it uploads an avatar and then sends the
 * room request. For "velleto.request" it passes the intent on. The static helpers build those
 * intents. As a WakefulIntentService, it holds a wake lock while doWakefulWork runs.
 */
public class RoomService extends WakefulIntentService {

  /**
   * Action that sends an intent to the upload-then-send branch of doWakefulWork; the static
   * helpers apply it through getIntent.
   */
  private static final String ROOM_AVATAR_UPLOAD = "cc.velleto.room_avatar_upload";

  public RoomService() {
    super(RoomService.class.getSimpleName());
  }

  /**
   * Queues a new room for creation after its avatar is uploaded; the method name "createRoom"
   * makes doWakefulWork wrap the room in a CreateRoomRequest. A description or password that is
   * null or blank is left unset. avatar_path is stored both as the room image and as a separate
   * extra, and it must not be null because generated protobuf setters reject null.
   */
  public static void createRoom(Context context, String title, String description,
      String password, String avatar_path, S3Signature signature, boolean brand, boolean fix_location) {

    VelletoRoom.Room.Builder builder = VelletoRoom.Room.newBuilder();
    /** the image holds the local avatar path until the upload
     * replaces it with the S3 resource uid
     */
    builder.setImage(avatar_path);
    builder.setTitle(title);
    if (!isStringEmpty(description)) {
      builder.setDescription(description);
    }
    if (!isStringEmpty(password)) {
      builder.setPassword(password);
    }
    builder.setBranded(brand);
    builder.setLocalized(fix_location);
    Intent upload_intent = getIntent(context, ROOM_AVATAR_UPLOAD);
    // The room is flattened to a string so it fits in an intent extra; doWakefulWork parses it
    // back with stringToByteString.
    upload_intent.putExtra("velleto.room", GlobalUtils.byteStringToString(builder.build()
        .toByteString()));
    upload_intent.putExtra("cc.velleto.image_file_path", avatar_path);
    // The signature is parcelled into the intent; after the upload, doWakefulWork puts its uid in
    // the request.
    upload_intent.putExtra("cc.velleto.amazon_signature", signature);
    upload_intent.putExtra("velleto.proto.method.name", "createRoom");
    sendWakefulWork(context, upload_intent);
  }

  /**
   * Takes the same upload-first path as createRoom, for a room flagged as a meeting. The end time
   * is start_time plus duration: for example, start 1000 with duration 3600 gives end 4600, in
   * whatever unit the caller uses.
   */
  public static void createMeetings(Context context, String title, String description,
      long start_time, long duration, String place, float lat,
      float lon, String avatar_path, S3Signature signature) {

    VelletoRoom.Room.Builder builder = VelletoRoom.Room.newBuilder();
    /** the image holds the local avatar path until the upload
     * replaces it with the S3 resource uid
     */
    builder.setImage(avatar_path);
    builder.setTitle(title);
    builder.setStartTime(start_time);
    builder.setEndTime(start_time + duration);
    builder.setMeeting(true);
    // Unlike isStringEmpty, this check accepts a whitespace-only place such as " " as a location.
    if (place != null && !place.equals("")) {
      builder.setLocation(place);
    }
    VelletoGeoCoordinates.GeoCoordinates.Builder coords = VelletoGeoCoordinates.GeoCoordinates.newBuilder();
    coords.setLatitude(lat);
    coords.setLongitude(lon);
    // Accuracy is fixed at zero; only latitude and longitude come from the caller.
    coords.setAccuracy(0f);
    builder.setCoordinates(coords.build());
    if (!isStringEmpty(description)) {
      builder.setDescription(description);
    }

    Intent upload_intent = getIntent(context, ROOM_AVATAR_UPLOAD);
    upload_intent.putExtra("velleto.room", GlobalUtils.byteStringToString(builder.build()
        .toByteString()));
    upload_intent.putExtra("cc.velleto.image_file_path", avatar_path);
    upload_intent.putExtra("cc.velleto.amazon_signature", signature);
    upload_intent.putExtra("velleto.proto.method.name", "createRoom");
    sendWakefulWork(context, upload_intent);
  }

  /**
   * Edits an existing meeting by uid. With a non-blank avatar path it takes the upload route under
   * method editRoom; otherwise it sends an EditRoomRequest straight to VelletoService. The meeting
   * flag is not set here.
   */
  public static void editMeeting(Context context, ByteString meeting_id, String title, String description,
      long start_time, long duration, String place, float lat,
      float lon, String avatar_path, S3Signature signature) {

    VelletoRoom.Room.Builder builder = VelletoRoom.Room.newBuilder();
    builder.setUid(meeting_id);
    // The image is only set when there is a new file, so a plain edit sends no image field.
    if (!isStringEmpty(avatar_path))
      builder.setImage(avatar_path);
    builder.setTitle(title);
    builder.setStartTime(start_time);
    builder.setEndTime(start_time + duration);
    // A null place clears the location, but an empty string is sent as is, whereas createMeetings
    // skips empty places.
    if (place != null) {
      builder.setLocation(place);
    } else {
      builder.clearLocation();
    }
    VelletoGeoCoordinates.GeoCoordinates.Builder coords = VelletoGeoCoordinates.GeoCoordinates.newBuilder();
    coords.setLatitude(lat);
    coords.setLongitude(lon);
    coords.setAccuracy(0f);
    builder.setCoordinates(coords.build());
    // A description that is null or whitespace-only clears the field rather than sending blanks.
    if (!isStringEmpty(description)) {
      builder.setDescription(description);
    } else {
      builder.clearDescription();
    }
    if (!isStringEmpty(avatar_path)) {
      Intent upload_intent = getIntent(context, ROOM_AVATAR_UPLOAD);
      upload_intent.putExtra("cc.velleto.image_file_path", avatar_path);
      upload_intent.putExtra("velleto.room", GlobalUtils.byteStringToString(builder.build()
          .toByteString()));
      upload_intent.putExtra("cc.velleto.amazon_signature", signature);
      upload_intent.putExtra("velleto.proto.method.name", "editRoom");
      sendWakefulWork(context, upload_intent);
    } else {
      // With no new avatar there is nothing to upload, so the request goes directly to
      // VelletoService with RoomSerializer handling the reply.
      ByteString body = Rooms.EditRoomRequest.newBuilder()
          .setRoom(builder.build())
          .build()
          .toByteString();
      Intent communicationIntent = VelletoService.getIntent(context);
      communicationIntent.setAction("velleto.request");
      communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
      communicationIntent.putExtra("velleto.proto.method.name", "editRoom");
      communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(body));
      communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
      context.startService(communicationIntent);
    }
  }

  /**
   * Edits a room by uid and always sends branded and localized. The description is always set,
   * with null turned into "" by convertEmptyString. A null password leaves the field unset, but an
   * empty password is sent. It takes the upload route when avatar_path is non-blank and sends an
   * EditRoomRequest directly otherwise, as editMeeting does.
   */
  public static void saveRoom(Context context, ByteString uid, String title, String description,
      String password, String avatar_path, S3Signature signature, boolean brand, boolean fix_location) {

    VelletoRoom.Room.Builder builder = VelletoRoom.Room.newBuilder();
    builder.setUid(uid);
    builder.setTitle(title);
    if(!isStringEmpty(avatar_path))
      builder.setImage(avatar_path);
    builder.setDescription(convertEmptyString(description));
    if (password != null) {
      builder.setPassword(password);
    }
    builder.setBranded(brand);
    builder.setLocalized(fix_location);
    if (!isStringEmpty(avatar_path)) {
      Intent upload_intent = getIntent(context, ROOM_AVATAR_UPLOAD);
      upload_intent.putExtra("velleto.room", GlobalUtils.byteStringToString(builder.build()
          .toByteString()));
      upload_intent.putExtra("cc.velleto.image_file_path", avatar_path);
      upload_intent.putExtra("cc.velleto.amazon_signature", signature);
      upload_intent.putExtra("velleto.proto.method.name", "editRoom");
      sendWakefulWork(context, upload_intent);
    } else {
      ByteString body = Rooms.EditRoomRequest.newBuilder()
          .setRoom(builder.build())
          .build()
          .toByteString();
      Intent communicationIntent = VelletoService.getIntent(context);
      communicationIntent.setAction("velleto.request");
      communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
      communicationIntent.putExtra("velleto.proto.method.name", "editRoom");
      communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(body));
      communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
      context.startService(communicationIntent);
    }
  }

  /**
   * Same as the other saveRoom, except that branded and localized are set only when update_branded
   * is true; when it is false, both stay unset in the request.
   */
  public static void saveRoom(Context context, ByteString uid, String title, String description,
      String password, String avatar_path, S3Signature signature, boolean brand,
      boolean update_branded, boolean fix_location) {

    VelletoRoom.Room.Builder builder = VelletoRoom.Room.newBuilder();
    builder.setUid(uid);
    builder.setTitle(title);
    if(!isStringEmpty(avatar_path))
      builder.setImage(avatar_path);
    builder.setDescription(convertEmptyString(description));
    if (password != null) {
      builder.setPassword(password);
    }
    if(update_branded) {
      builder.setBranded(brand);
      builder.setLocalized(fix_location);
    }
    if (!isStringEmpty(avatar_path)) {
      Intent upload_intent = getIntent(context, ROOM_AVATAR_UPLOAD);
      upload_intent.putExtra("velleto.room", GlobalUtils.byteStringToString(builder.build()
          .toByteString()));
      upload_intent.putExtra("cc.velleto.image_file_path", avatar_path);
      upload_intent.putExtra("cc.velleto.amazon_signature", signature);
      upload_intent.putExtra("velleto.proto.method.name", "editRoom");
      sendWakefulWork(context, upload_intent);
    } else {
      ByteString body = Rooms.EditRoomRequest.newBuilder()
          .setRoom(builder.build())
          .build()
          .toByteString();
      Intent communicationIntent = VelletoService.getIntent(context);
      communicationIntent.setAction("velleto.request");
      communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
      communicationIntent.putExtra("velleto.proto.method.name", "editRoom");
      communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(body));
      communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
      context.startService(communicationIntent);
    }
  }

  /**
   * Sends an EditRoomRequest that carries only the uid and the new expiration.
   */
  public static void prolongateRoom(Context context, ByteString uid, String title,
      String description, String password, long expiration) {

    VelletoRoom.Room.Builder builder = VelletoRoom.Room.newBuilder();
    builder.setUid(uid);
    builder.setExpiration(expiration);
    ByteString body = Rooms.EditRoomRequest.newBuilder()
        .setRoom(builder.build())
        .build()
        .toByteString();
    Intent communicationIntent = VelletoService.getIntent(context);
    communicationIntent.setAction("velleto.request");
    communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
    communicationIntent.putExtra("velleto.proto.method.name", "editRoom");
    communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(body));
    communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
    // This request goes out through sendWakefulWork, which takes a wake lock before starting the
    // intent, where the other direct requests call context.startService.
    sendWakefulWork(context, communicationIntent);
  }

  /**
   * Forwards a caller-built GetRoomsListRequest to the getRoomsList method, with RoomSerializer
   * handling the reply.
   */
  public static void getRoomList(Context context, Rooms.GetRoomsListRequest request) {
    Intent communicationIntent = VelletoService.getIntent(context);
    communicationIntent.setAction("velleto.request");
    communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
    communicationIntent.putExtra("velleto.proto.method.name", "getRoomsList");
    communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
    communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
    context.startService(communicationIntent);
  }

  public static void getRoomChat(Context context, ByteString room_id, String username,
      Rooms.GetRoomChatRequest.RoomChatType type) {
    // Uses the default page: 10 messages starting at offset 0.
    getRoomChat(context, room_id, username, type, 0, 10);
  }

  /**
   * Builds a GetRoomChatRequest for either a room or a face-to-face user. room_id wins when both
   * are given, and when both are null neither target is set. start and count select the page.
   */
  public static void getRoomChat(Context context, ByteString room_id, String username,
      Rooms.GetRoomChatRequest.RoomChatType type, int start, int count) {

    Rooms.GetRoomChatRequest.Builder requestBuilder = Rooms.GetRoomChatRequest.newBuilder()
        .setType(type);

    if (room_id != null)
      requestBuilder.setRoomId(room_id);
    else if (username != null)
      requestBuilder.setF2FUsername(username);

    requestBuilder.setStart(start);
    requestBuilder.setCount(count);
    Intent communicationIntent = VelletoService.getIntent(context);
    communicationIntent.setAction("velleto.request");
    communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
    communicationIntent.putExtra("velleto.proto.method.name", "getRoomChat");
    communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(requestBuilder.build()
        .toByteString()));
    communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
    context.startService(communicationIntent);
  }

  /**
   * Calls getUserMeetings and names MeetingsSerializer for the reply.
   */
  public static void getMeetingsList(Context context, Rooms.GetUserMeetingsRequest request) {
    Intent communicationIntent = VelletoService.getIntent(context);
    communicationIntent.setAction("velleto.request");
    communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
    communicationIntent.putExtra("velleto.proto.method.name", "getUserMeetings");
    communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
    communicationIntent.putExtra("velleto.request.serializer.name", MeetingsSerializer.class.getName());
    context.startService(communicationIntent);
  }

  /**
   * Calls the same getUserMeetings method as getMeetingsList, but names RoomSerializer for the
   * reply instead of MeetingsSerializer.
   */
  public static void getRoomList(Context context, Rooms.GetUserMeetingsRequest request) {
    Intent communicationIntent = VelletoService.getIntent(context);
    communicationIntent.setAction("velleto.request");
    communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
    communicationIntent.putExtra("velleto.proto.method.name", "getUserMeetings");
    communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
    communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
    context.startService(communicationIntent);
  }

  /**
   * Overload that sends a caller-built chat request unchanged.
   */
  public static void getRoomChat(Context context, Rooms.GetRoomChatRequest request) {
    Intent communicationIntent = VelletoService.getIntent(context);
    communicationIntent.setAction("velleto.request");
    communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
    communicationIntent.putExtra("velleto.proto.method.name", "getRoomChat");
    communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
    communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
    context.startService(communicationIntent);
  }

  /**
   * Sends the caller's MeetingParticipateRequest under the remote method name participate.
   */
  public static void participiateMeeting(Context context, Rooms.MeetingParticipateRequest request) {
    Intent communicationIntent = VelletoService.getIntent(context);
    communicationIntent.setAction("velleto.request");
    communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
    communicationIntent.putExtra("velleto.proto.method.name", "participate");
    communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
    communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
    context.startService(communicationIntent);
  }
  /**
   * Asks for the participants of the meeting with this uid, limited to a count of 100 with no
   * start offset.
   */
  public static void getMeetingParticipiants(Context context, Room meeting) {
    Rooms.GetParticipantsRequest request = Rooms.GetParticipantsRequest.newBuilder()
        .setRoomId(meeting.getUid())
        .setCount(100)
        .build();
    Intent communicationIntent = VelletoService.getIntent(context);
    communicationIntent.setAction("velleto.request");
    communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
    communicationIntent.putExtra("velleto.proto.method.name", "getParticipants");
    communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
    communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
    context.startService(communicationIntent);
  }

  /**
   * Runs the queued work on the service's worker thread while the wake lock is held. The action
   * must be non-null because equals is called on it; getIntent always sets one for this class's
   * own intents.
   */
  @Override
  protected void doWakefulWork(Intent intent) {
    String action = intent.getAction();

    if (action.equals(ROOM_AVATAR_UPLOAD)) {

      String method = intent.getStringExtra("velleto.proto.method.name");
      S3Signature signature = (S3Signature) intent.getParcelableExtra("cc.velleto.amazon_signature");
      String file_path = intent.getStringExtra("cc.velleto.image_file_path");
      // The upload runs before the room is parsed, so if parsing fails below, the file stays
      // uploaded but no room request is sent.
      AmazonManager.getInstance().upload(this, signature, file_path);

      try {
        // Parses the room string that createRoom, createMeetings, editMeeting or saveRoom stored
        // under velleto.room.
        VelletoRoom.Room room = VelletoRoom.Room.parseFrom(GlobalUtils.stringToByteString(intent.getStringExtra("velleto.room")));
        VelletoRoom.Room.Builder builder = VelletoRoom.Room.newBuilder(room);
        // The image field only held the local path, so it is dropped and the signature's uid
        // identifies the uploaded file instead.
        builder.clearImage();
        builder.setS3ResourceUid(signature.uid);
        ByteString body = null;
        // method is the name the static helpers stored, createRoom or editRoom. It picks the
        // request wrapper and is reused as the remote method name.
        if (method.equals("createRoom")) {
          body = Rooms.CreateRoomRequest.newBuilder()
              .setRoom(builder.build())
              .build()
              .toByteString();
        } else if (method.equals("editRoom")) {
          body = Rooms.EditRoomRequest.newBuilder()
              .setRoom(builder.build())
              .build()
              .toByteString();
        }
        Intent communicationIntent = VelletoService.getIntent(this);
        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Rooms");
        communicationIntent.putExtra("velleto.proto.method.name", method);
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(body));
        communicationIntent.putExtra("velleto.request.serializer.name", RoomSerializer.class.getName());
        startService(communicationIntent);
      } catch (InvalidProtocolBufferException e) {
        // if protobuf can not parse room fail silently
      }
    } else if (action.equals("velleto.request")) {
      // Intents with the velleto.request action are started again as they are, keeping their
      // existing target and extras.
      startService(intent);
    }
  }

 //Static methods
  public static boolean isStringEmpty(String string) {
    // A whitespace-only string counts as empty: "  " trims to "" and returns true.
    return string == null || string.trim().equals("");
  }

  public static String convertEmptyString(String string) {
    // Supplies a non-null value for protobuf setters: null becomes "", and any other string passes
    // through unchanged.
    return string == null ? "" : string;
  }

  private static Intent getIntent(Context ctx, String action) {
    // Explicit intent to this service, carrying the action that doWakefulWork dispatches on.
    Intent intent = new Intent(ctx, RoomService.class);
    intent.setAction(action);
    return intent;
  }

}
