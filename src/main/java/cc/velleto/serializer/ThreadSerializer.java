/*
 * Turns a protobuf thread response into Android Bundle extras: a Message array, a no-more flag
 * and, when present, the most liked message. Each overload first parses the users into a map keyed
 * by profile id, then parses the messages in order and looks up each author in that map by
 * username. Both overloads return null, so callers read the result through getExtras after
 * deserializing, and getAction reports the action of the last call. The three-argument overload
 * also parses the original request so it can echo its start and count.
 */
package cc.velleto.serializer;

import android.os.Bundle;

import cc.velleto.models.Message;
import cc.velleto.models.Profile;
import cc.velleto.proto.requests.GetThreadRequest;
import cc.velleto.proto.requests.GetThreadResponse;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashMap;

public class ThreadSerializer implements ISerializer
{
  /**
   * Set by each deserialize call; null until the first one.
   */
  private String          action;
  /**
   * Shared across calls: each call overwrites the keys it writes, and keys written only by an
   * earlier call, such as the thread start, stay in place.
   */
  private Bundle extras = new Bundle();

  @Override
  public String getAction()
  {
    return action;
  }
  
  @Override
  public Bundle getExtras()
  {
    return extras;
  }
  
  @Override
  public Object deserialize( ByteString data, String action ) throws InvalidProtocolBufferException
  {
    this.action = action;
    
    Message[] messages;
    
    GetThreadResponse.ThreadGetResponse response = GetThreadResponse.ThreadGetResponse.parseFrom( data );
    
    int messages_count = response.getMessagesCount();
    int users_count = response.getUsersCount();
    boolean no_more = response.getNoMore();
    
    messages = new Message[messages_count];
    // Profiles with the same id overwrite each other, so the last one in the response wins.
    HashMap<String, Profile> profiles = new HashMap<String, Profile>();
    
    // parsing user profiles
    for( int i = 0; i < users_count; i++ ) {
      Profile p = new Profile();
      p.fromMessage( response.getUsers( i ) );
      profiles.put( p._id, p);
    }

    // parsing messages and attaching them with profiles
    for( int i = 0; i < messages_count; i++ ) {
      Message m = new Message();
      m.fromMessage( response.getMessages( i ) );

      // HashMap.get gives null when no profile has this username, so such a message gets a null
      // profile here.
      m.profile = profiles.get( m.username );
      
      messages[i] = m;
    }

    extras.putParcelableArray( "velleto.message.list", messages );
    extras.putBoolean( "velleto.messages.nomore", no_more );
    
    if( response.hasMostLiked() ) {
      Message message = new Message();
      message.fromMessage( response.getMostLiked() );
      extras.putParcelable( "velleto.message.like.most", message );
    }
    
    return null;
  }


  @Override
  public Object deserialize( ByteString data, ByteString requestProto, String action ) throws InvalidProtocolBufferException
  {
    this.action = action;

    // The request is parsed before the response so that the page's start and count travel with it
    // in extras.
    GetThreadRequest.ThreadGetRequest request = GetThreadRequest.ThreadGetRequest.parseFrom( requestProto );
    int start = request.getStart();
    int count = request.getCount();
    
    Message[] messages;

    GetThreadResponse.ThreadGetResponse response = GetThreadResponse.ThreadGetResponse.parseFrom( data );

    int messages_count = response.getMessagesCount();
    int users_count = response.getUsersCount();
    boolean no_more = response.getNoMore();

    messages = new Message[messages_count];
    HashMap<String, Profile> profiles = new HashMap<String, Profile>();

    // parsing user profiles
    for( int i = 0; i < users_count; i++ ) {
      Profile p = new Profile();
      p.fromMessage( response.getUsers( i ) );
      profiles.put( p._id, p);
    }

    // parsing messages and attaching them with profiles
    for( int i = 0; i < messages_count; i++ ) {
      Message m = new Message();
      m.fromMessage( response.getMessages( i ) );

      // Unlike the two-argument overload, an author missing from the map gets the shared anonymous
      // profile instead of null.
      if ( profiles.containsKey( m.username ) ) {
        m.profile = profiles.get( m.username );
      }
      else {
        m.profile = GlobalUtils.getAnonymousProfile();
      }
 
      messages[i] = m;
    }

    extras.putParcelableArray( "velleto.message.list", messages );
    extras.putBoolean( "velleto.messages.nomore", no_more );
    extras.putInt( "velleto.thread.start", start );
    extras.putInt( "velleto.thread.count", count );

    if( response.hasMostLiked() ) {
      Message message = new Message();
      message.fromMessage( response.getMostLiked() );
      extras.putParcelable( "velleto.message.like.most", message );
    }

    return null;
  }

}
