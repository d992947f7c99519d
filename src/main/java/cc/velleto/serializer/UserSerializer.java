/*
 * Decodes user-related protobuf responses into Bundle extras, choosing the message type by the
 * action string. Create, edit, delete and restore produce a single Profile under velleto.profile,
 * while the following, banned and search lists produce a Profile array under velleto.profile.list.
 * The three-argument overload handles actions whose effect comes from the request: follow and
 * unfollow update UserStorage from the usernames sent, findUsers also stores the no-more flag, and
 * every other action falls through to the two-argument overload. Both overloads return null, and
 * results are read through getExtras and getAction.
 */
package cc.velleto.serializer;

import android.os.Bundle;

import cc.velleto.proto.models.Profile;
import cc.velleto.proto.requests.Ban;
import cc.velleto.proto.requests.DeleteUser;
import cc.velleto.proto.requests.EditUser;
import cc.velleto.proto.requests.Follow;
import cc.velleto.proto.requests.RestoreUser;
import cc.velleto.proto.requests.UserResponseCreate;
import cc.velleto.proto.requests.Users;
import cc.velleto.storage.UserStorage;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;

public class UserSerializer implements ISerializer
{
  /**
   * Public and overwritten at the start of every deserialize call, so it names the most recent
   * action.
   */
  public String currentAction;

  /**
   * One Bundle per serializer instance; keys from earlier calls remain unless a later call writes
   * the same key.
   */
  private Bundle extras = new Bundle();

  public UserSerializer()
  {
  }

  @Override
  public Object deserialize( ByteString data, String action ) throws InvalidProtocolBufferException
  {
    currentAction = action;
    
    // A null payload is reported as velleto.packet.response false, and no other key is written.
    if( data == null ) {
      extras.putBoolean( "velleto.packet.response", false );
    } else if( action.equals( "createUser" ) ) {
      // createUser and editUser differ only in the response type; both copy the returned user into
      // a new Profile.
      UserResponseCreate.CreateUserResponse response = UserResponseCreate.CreateUserResponse.parseFrom( data );
      Profile.UserProfile userProfile = response.getUser();
      
      cc.velleto.models.Profile profile = new cc.velleto.models.Profile();
      profile.fromMessage( userProfile );
      
      extras.putParcelable( "velleto.profile", profile );
    } else if( action.equals( "editUser" ) ) {
      EditUser.EditUserResponse response = EditUser.EditUserResponse.parseFrom( data );
      Profile.UserProfile userProfile = response.getUser();
      
      cc.velleto.models.Profile profile = new cc.velleto.models.Profile();
      profile.fromMessage( userProfile );
      
      extras.putParcelable( "velleto.profile", profile );
    } else if( action.equals( "switchUser" ) || action.equals( "follow" ) || action.equals( "unfollow" ) ) {
      // no response data for these actions
    } else if( action.equals( "getFollowingList" ) ) {
      Follow.GetFollowingListResponse response = Follow.GetFollowingListResponse.parseFrom( data );
      ArrayList<cc.velleto.models.Profile> friends = new ArrayList<cc.velleto.models.Profile>();
      
      int count = response.getUsersCount();
      for ( int i = 0; i < count; i++ ) {
        cc.velleto.models.Profile profile = new cc.velleto.models.Profile();
        profile.fromMessage( response.getUsers( i ) );
        friends.add( profile );
      }
      
      // Copies the list into an exactly sized array, e.g. 3 users give a 3-element array under
      // velleto.profile.list.
      cc.velleto.models.Profile[] fav_arr = new cc.velleto.models.Profile[ friends.size() ];
      friends.toArray( fav_arr );
      extras.putParcelableArray( "velleto.profile.list", fav_arr );
      
      
    } else if( action.equals( "getBannedList" ) ) {
      // Same conversion as the following list, written under the same key, so a later banned list
      // replaces an earlier following list in extras.
      Ban.GetBannedListResponse response = Ban.GetBannedListResponse.parseFrom( data );
      ArrayList<cc.velleto.models.Profile> friends = new ArrayList<cc.velleto.models.Profile>();
      
      int count = response.getUsersCount();
      for ( int i = 0; i < count; i++ ) {
        cc.velleto.models.Profile profile = new cc.velleto.models.Profile();
        profile.fromMessage( response.getUsers( i ) );
        friends.add( profile );
      }
      
      cc.velleto.models.Profile[] fav_arr = new cc.velleto.models.Profile[ friends.size() ];
      friends.toArray( fav_arr );
      extras.putParcelableArray( "velleto.profile.list", fav_arr );
    } else if ( action.equals( "deleteUser" ) ) {
      DeleteUser.DeleteUserResponse response = DeleteUser.DeleteUserResponse.parseFrom( data );
      cc.velleto.models.Profile profile = cc.velleto.models.Profile.createFromMessage( response.getUser() );
      extras.putParcelable( "velleto.profile", profile );
    } else if ( action.equals( "restoreUser" ) ) {
      RestoreUser.RestoreUserResponse response = RestoreUser.RestoreUserResponse.parseFrom( data );
      cc.velleto.models.Profile profile = cc.velleto.models.Profile.createFromMessage( response.getUser() );
      extras.putParcelable( "velleto.profile", profile );
    }

    // Any action string matching no branch leaves extras untouched, and the return value is null
    // in every case.
    return null;
  }

  @Override
  public String getAction()
  {
    return currentAction;
  }
  
  @Override
  public Bundle getExtras()
  {
    return extras;
  }

  @Override
  public Object deserialize( ByteString response, ByteString request, String action ) throws InvalidProtocolBufferException
  {
    currentAction = action;
    
    // follow and unfollow act only on the request and do not fall through, so for them a null
    // response is not reported as velleto.packet.response false.
    if( action.equals( "follow" ) ) {
      Follow.FollowUserRequest requestObject = Follow.FollowUserRequest.parseFrom( request );
      
      // A follow request names one user; unfollow below may list several, each removed in order.
      String username = requestObject.getUsername();
      UserStorage.setUserFollow( username );
      
    } else if( action.equals( "unfollow" ) ) {
      Follow.UnfollowUserRequest requestObject = Follow.UnfollowUserRequest.parseFrom( request );
      
      int cnt = requestObject.getUsernamesCount();
      for( int i = 0; i < cnt; i++ ) {
        String username = requestObject.getUsernames( i );
        UserStorage.removeUserFollow( username );
      }
      
    } else if( action.equals( "findUsers" ) ) {
      // Here the results come from the response, and the no-more flag is stored under the same key
      // the thread serializer uses for messages.
      Users.FindUsersResponse response_proto = Users.FindUsersResponse.parseFrom( response );
      
      int count = response_proto.getUsersCount();
      
      ArrayList<cc.velleto.models.Profile> users = new ArrayList<cc.velleto.models.Profile>();
      for( int i = 0; i < count; i++ ) {
        cc.velleto.models.Profile profile = cc.velleto.models.Profile.createFromMessage( response_proto.getUsers( i ) );
        users.add( profile );
      }
      
      cc.velleto.models.Profile[] users_arr = new cc.velleto.models.Profile[ users.size() ];
      users.toArray( users_arr );
      extras.putParcelableArray( "velleto.profile.list", users_arr );
      extras.putBoolean( "velleto.messages.nomore", response_proto.getNoMore() );
    } else if( action.equals( "checkUsername" ) ) {
      // no response data to parse
    } else {
      // Delegation keeps currentAction as set above and applies the null-response check of the
      // two-argument overload, e.g. createUser with a null response writes velleto.packet.response
      // false.
      deserialize( response, action );
    }
    
    
    return null;
  }

  

}
