/*
 * Posts chat messages, to the main room or to a given room, in two hops. A static sender running
 * in the caller picks an action by whether a valid S3 signature exists, adds the signature to the
 * request extras and queues the intent with a wake lock. The service side then parses the
 * serialized request, uploads the message image when both a prepared image path and a signature
 * are available, stamps the signature uid into the message and forwards the rebuilt request to
 * VelletoService. The main-room and room flows are identical except for the protobuf request type.
 */
package cc.velleto.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.velleto.communication.VelletoRequest;
import cc.velleto.communication.VelletoService;
import cc.velleto.manager.AmazonManager;
import cc.velleto.models.S3Signature;
import cc.velleto.proto.models.VelletoMessage;
import cc.velleto.proto.requests.MessagePostRequest;
import cc.velleto.proto.requests.Rooms;
import cc.velleto.utils.GlobalUtils;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;

/**
 * Runs in the background under a wake lock. It uploads the message image to S3 with a pre-issued
 * signature, then forwards the rewritten request to VelletoService.
 */
public class MessagePostService extends WakefulIntentService
{
  /**
   * The WITH_IMAGE and plain actions take the same branch in doWakefulWork; whether an upload
   * happens depends only on the signature extra and the prepared image path.
   */
  public static final String ACTION_POST_MESSAGE             = "cc.velleto.post_message";
  public static final String ACTION_POST_MESSAGE_WITH_IMAGE = "cc.velleto.post_message.with_image";

  public static final String ACTION_ROOM_POST_MESSAGE             = "cc.velleto.post_message_room";
  public static final String ACTION_ROOM_POST_MESSAGE_WITH_IMAGE = "cc.velleto.post_message_room.with_image";
  
  public MessagePostService()
  {
    super( MessagePostService.class.getSimpleName() );
  }

  @Override
  protected void doWakefulWork( Intent intent )
  {
    // Any other action falls through both branches, so the intent is consumed without sending
    // anything.
    String action = intent.getAction();
    
    // handle message post for general room (main room); without a signature the message goes
    // without its image
    if( action.equals( ACTION_POST_MESSAGE_WITH_IMAGE ) || action.equals( ACTION_POST_MESSAGE ) ) {
      try {
        // retrieving data
        String body = intent.getStringExtra( "velleto.proto.request.body" );
        // Null when sendMessage found no valid signature, since it stores the null value under
        // this key.
        S3Signature signature = intent.getParcelableExtra( "cc.velleto.amazon_signature" );
        
        // The body travels as a String extra and is turned back into bytes before parsing; a parse
        // failure lands in the catch below and the message is not forwarded.
        ByteString bodyBytes = GlobalUtils.stringToByteString( body );
        MessagePostRequest.PostMessageRequest requestProto = MessagePostRequest.PostMessageRequest.parseFrom( bodyBytes );

        // retrieving message and preparing builders
        MessagePostRequest.PostMessageRequest.Builder requestBuilder = MessagePostRequest.PostMessageRequest.newBuilder( requestProto );
        // Builders are seeded from the parsed request so every other field is kept and only the
        // message is replaced.
        VelletoMessage.Message message = requestProto.getMessage();
        VelletoMessage.Message.Builder messageBuilder = VelletoMessage.Message.newBuilder( message );

        // preparing image to upload on AmazonS3
        String imagePath = message.getImage();
        // Only the S3 resource uid is added to the message; its image field keeps the path read
        // here.
        String new_path = GlobalUtils.handlePhotoToSend( this, imagePath );

        // E.g. an image is prepared but there is no signature: no upload, no uid, and the message
        // is still posted.
        if( new_path != null && signature != null ) {
          AmazonManager amanager = AmazonManager.getInstance();
          amanager.upload( this, signature, new_path );
          
          messageBuilder.setS3ResourceUid( signature.uid );      }

        requestBuilder.setMessage( messageBuilder.build() );
        
        MessagePostRequest.PostMessageRequest postRequest = requestBuilder.build();

        // output
        String service = intent.getStringExtra( "velleto.proto.service.name" );
        String method = intent.getStringExtra( "velleto.proto.method.name" );
        String serializer = intent.getStringExtra( "velleto.request.serializer.name" );

        // Only the body differs from the incoming extras; the service, method and serializer names
        // are passed through unchanged under the same keys.
        Intent communicationIntent = VelletoService.getIntent( this );
        communicationIntent.setAction( "velleto.request" );

        communicationIntent.putExtra( "velleto.proto.service.name", service );
        communicationIntent.putExtra( "velleto.proto.method.name", method );
        communicationIntent.putExtra( "velleto.proto.request.body", GlobalUtils.byteStringToString( postRequest.toByteString() ) );
        communicationIntent.putExtra( "velleto.request.serializer.name", serializer );

        // fire service to send message
        startService( communicationIntent );

      } catch( InvalidProtocolBufferException exc ) {
        // The exception is only printed, and the post is dropped without notice to the caller.
        exc.printStackTrace();
      }
    }
    
    else if( action.equals( ACTION_ROOM_POST_MESSAGE_WITH_IMAGE ) || action.equals( ACTION_ROOM_POST_MESSAGE ) ) {
      // handle message post for specific room; without a signature the message goes without its
      // image
      try {
        // retrieving data
        String body = intent.getStringExtra( "velleto.proto.request.body" );
        S3Signature signature = intent.getParcelableExtra( "cc.velleto.amazon_signature" );
        
        ByteString bodyBytes = GlobalUtils.stringToByteString( body );
        // Same flow as the main-room branch, but the body is a RoomsPostMessageRequest.
        Rooms.RoomsPostMessageRequest requestProto = Rooms.RoomsPostMessageRequest.parseFrom( bodyBytes );

        // retrieving message and preparing builders
        Rooms.RoomsPostMessageRequest.Builder requestBuilder = Rooms.RoomsPostMessageRequest.newBuilder( requestProto );
        VelletoMessage.Message message = requestProto.getMessage();
        VelletoMessage.Message.Builder messageBuilder = VelletoMessage.Message.newBuilder( message );

        // preparing image to upload on AmazonS3
        String imagePath = message.getImage();
        String new_path = GlobalUtils.handlePhotoToSend( this, imagePath );

        if( new_path != null && signature != null ) {
          AmazonManager amanager = AmazonManager.getInstance();
          amanager.upload( this, signature, new_path );
          
          messageBuilder.setS3ResourceUid( signature.uid );      }

        // building request
        requestBuilder.setMessage( messageBuilder.build() );
        Rooms.RoomsPostMessageRequest postRequest = requestBuilder.build();

        // output
        String service = intent.getStringExtra( "velleto.proto.service.name" );
        String method = intent.getStringExtra( "velleto.proto.method.name" );
        String serializer = intent.getStringExtra( "velleto.request.serializer.name" );

        Intent communicationIntent = VelletoService.getIntent( this );
        communicationIntent.setAction( "velleto.request" );

        communicationIntent.putExtra( "velleto.proto.service.name", service );
        communicationIntent.putExtra( "velleto.proto.method.name", method );
        communicationIntent.putExtra( "velleto.proto.request.body", GlobalUtils.byteStringToString( postRequest.toByteString() ) );
        communicationIntent.putExtra( "velleto.request.serializer.name", serializer );

        // fire service to send message
        startService( communicationIntent );

      } catch( InvalidProtocolBufferException exc ) {
        exc.printStackTrace();
      }
    }

  } // doWakefulWork
  
  

  /**
   * Sends message to main velleto room with preparing image uploading on Amazon
   * 
   * @param ctx
   * @param request
   */
  public static void sendMessage( Context ctx, VelletoRequest request )
  {
    // A request without a body is not queued, and its ctx is left as it was.
    String body = request.extras.getString( "velleto.proto.request.body" );

    if( body != null ) {
      // take the first signature that has not expired yet
      S3Signature signature = GlobalUtils.getValidAmazonSignature();
      
      Intent intent = null;
      
      if( signature != null ) {
        intent = MessagePostService.getIntent( ctx, ACTION_POST_MESSAGE_WITH_IMAGE );
      } else {
        intent = MessagePostService.getIntent( ctx, ACTION_POST_MESSAGE );
      }
      
      // This is the request's own Bundle, so the signature, possibly null, is also written into
      // the caller's request extras.
      Bundle extras = request.extras;
      extras.putParcelable( "cc.velleto.amazon_signature", signature );
      intent.putExtras( extras );
      
      // sendWakefulWork takes a wake lock before starting the service, keeping the device awake
      // until doWakefulWork returns.
      sendWakefulWork( ctx, intent );
      // The context is cleared only after the intent is queued.
      request.ctx = null;
    }
  }
  
  /**
   * Sends messages to specific velleto room with preparing image uploading on Amazon
   * 
   * @param ctx
   * @param request
   */
  public static void sendRoomMessage( Context ctx, VelletoRequest request )
  {
    String body = request.extras.getString( "velleto.proto.request.body" );

    if( body != null ) {
      // Chooses the room action from the signature exactly as sendMessage does for the main room.
      S3Signature signature = GlobalUtils.getValidAmazonSignature();
      
      Intent intent = null;
      
      if( signature != null ) {
        intent = MessagePostService.getIntent( ctx, ACTION_ROOM_POST_MESSAGE_WITH_IMAGE );
      } else {
        intent = MessagePostService.getIntent( ctx, ACTION_ROOM_POST_MESSAGE );
      }
      
      Bundle extras = request.extras;
      extras.putParcelable( "cc.velleto.amazon_signature", signature );
      intent.putExtras( extras );
      
      sendWakefulWork( ctx, intent );
      request.ctx = null;
    }
  }
 
  
  /**
   * Explicit intent targeting this service, so only MessagePostService receives the chosen action.
   */
  private static Intent getIntent( Context ctx, String action )
  {
    Intent intent = new Intent( ctx, MessagePostService.class );
    intent.setAction( action );
    
    return intent;
  }

}
