/*
 * Queues social-network work as wakeful intents: publishing shared objects, invites and meeting
 * invites, and fetching groups and friends. The work then runs off the caller's thread through the
 * SocialManager singleton. Each static helper packs its arguments into extras under an action
 * string. doWakefulWork reads the same keys back and chooses the SocialManager call by action, and
 * each publish is followed by clearShares on that manager.
 */
package cc.velleto.service;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import cc.velleto.manager.SocialManager;
import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.models.SharedObject;
import cc.velleto.models.SocialGroup;

import com.commonsware.cwac.wakeful.WakefulIntentService;

/**
 * {@code IntentService} responsible for communicating with Social networks
 */
public class SocialService extends WakefulIntentService {

  public SocialService() {
    super(SocialService.class.getSimpleName());
  }

  /**
   * Main share entry point; the other startShare overloads pass null for the group, the profiles
   * or both. A null share type, group or profile array is left out of the intent, so doWakefulWork
   * reads it back as null.
   */
  public static void startShare(Context context, SharedObject object, String share_type,
      SocialGroup group, Profile[] profiles) {
    Intent share_intent = getIntent(context, "cc.velleto.social.publish");
    share_intent.putExtra("velleto.shared_object", object);
    if (share_type != null)
      share_intent.putExtra("velleto.message.social.sharer", share_type);
    if (group != null)
      share_intent.putExtra("velleto.social_group", group);
    if (profiles != null) {
      share_intent.putExtra("velleto.profile.list", profiles);
    }
    sendWakefulWork(context, share_intent);
  }

  public static void startShare(Context context, SharedObject message, String share_type,
      SocialGroup group) {
    startShare(context, message, share_type, group, null);
  }

  public static void startShare(Context context, SharedObject message, String share_type,
      Profile[] profiles) {
    startShare(context, message, share_type, null, profiles);
  }

  public static void startShare(Context context, SharedObject message, String share_type,
      Profile profile) {
    // A single profile is wrapped in a one-element array so it travels as a profile list.
    startShare(context, message, share_type, null, new Profile[]{profile});
  }

  public static void startShare(Context context, SharedObject message, String share_type) {
    startShare(context, message, share_type, null, null);
  }

  /**
   * This overload puts no object id into the intent, which sends doWakefulWork to the two-argument
   * publishInvite.
   */
  public static void startShareInvite(Context context, String message, String share_type) {
    Intent share_intent = getIntent(context, "cc.velleto.social.publish.invite");
    share_intent.putExtra("velleto.message", message);
    share_intent.putExtra("velleto.message.social.sharer", share_type);
    sendWakefulWork(context, share_intent);
  }

  public static void startShareInvite(Context context, String message, String object_id,
      String share_type) {
    Intent share_intent = getIntent(context, "cc.velleto.social.publish.invite");
    share_intent.putExtra("velleto.message", message);
    share_intent.putExtra("velleto.message.social.sharer", share_type);
    share_intent.putExtra("velleto.share.object_id", object_id);
    sendWakefulWork(context, share_intent);
  }

  public static void startShareMeeting(Context context, Room meeting) {
    Intent share_intent = getIntent(context, "publish_meeting_invite");
    share_intent.putExtra("velleto.room", meeting);
    sendWakefulWork(context, share_intent);
  }

  /**
   * The user id is stored under the profile key, and doWakefulWork reads it back as a string.
   */
  @Deprecated
  public static void followInstagramUser(Context context, String user_id) {
    Intent share_intent = getIntent(context, "cc.velleto.instagram.follow");
    share_intent.putExtra("velleto.profile", user_id);
    sendWakefulWork(context, share_intent);
  }

  public static void getGroupList(Context ctx, String share_type) {
    Intent share_intent = getIntent(ctx, "get_group_list");
    share_intent.putExtra("velleto.message.social.sharer", share_type);
    sendWakefulWork(ctx, share_intent);
  }

  /**
   * Only the network name travels; SocialManager.getFriendsList does the fetching on the worker
   * thread.
   */
  public static void fetchFriendList(Context ctx, String share_type) {
    Intent share_intent = getIntent(ctx, "get_friends_list");
    share_intent.putExtra("velleto.message.social.sharer", share_type);
    sendWakefulWork(ctx, share_intent);
  }


  @Override
  protected void doWakefulWork(Intent intent) {
    String action = intent.getAction();
    if (action.equals("cc.velleto.social.publish")) {
      SharedObject object = intent.getParcelableExtra("velleto.shared_object");
      SocialGroup group = intent.getParcelableExtra("velleto.social_group");
      // Array extras come back as Parcelable[], which cannot be cast to Profile[] as a whole, so
      // each entry is cast one at a time.
      Parcelable[] parcel = intent.getParcelableArrayExtra("velleto.profile.list");
      String share_type = intent.getStringExtra("velleto.message.social.sharer");
      Profile[] profiles = null;
      if (parcel != null) {
        profiles = new Profile[parcel.length];
        for (int i = 0; i < parcel.length; ++i) {
          profiles[i] = (Profile) parcel[i];
        }
      }
      // When profiles are present the group is dropped, so publish never receives both targets.
      if (profiles != null)
        group = null;
      SocialManager.getInstance()
          .publish(getApplicationContext(), object, share_type, group, profiles);

      /**
       * Release the shares kept by {@code SocialManager}
       */
      SocialManager.getInstance()
          .clearShares();
    } else if (action.equals("cc.velleto.social.publish.invite")) {
      String message = intent.getStringExtra("velleto.message");
      String share_type = intent.getStringExtra("velleto.message.social.sharer");
      String object_id = intent.getStringExtra("velleto.share.object_id");
      // A null object id selects the shorter publishInvite overload; startShareInvite without an
      // object id always leads here.
      if (object_id == null)
        SocialManager.getInstance()
            .publishInvite(getApplicationContext(), message, share_type);
      else
        SocialManager.getInstance()
            .publishInvite(getApplicationContext(), message, object_id, share_type);
    } else if(action.equals("cc.velleto.instagram.follow")) {
      String user_id = intent.getStringExtra("velleto.profile");
      SocialManager.getInstance().followInstagramUser(getApplicationContext(), user_id);
    } else if(action.equals("publish_meeting_invite")) {
      Room meeting = intent.getParcelableExtra("velleto.room");
      SocialManager.getInstance().publishMeetingInvite(getApplicationContext() , meeting);
    } else if (action.equals("get_group_list")) {
      String share_type = intent.getStringExtra("velleto.message.social.sharer");
      SocialManager.getInstance()
          .getGroupList(getApplicationContext(), share_type);
    } else if (action.equals("get_friends_list")) {
      String share_type = intent.getStringExtra("velleto.message.social.sharer");
      SocialManager.getInstance()
          .getFriendsList(getApplicationContext(), share_type);
    }
  }

  /**
   * Explicit intent to this service, carrying the action that doWakefulWork switches on.
   */
  private static Intent getIntent(Context ctx, String action) {
    Intent intent = new Intent(ctx, SocialService.class);
    intent.setAction(action);
    return intent;
  }
}
