/*
 * Turns user actions into protobuf requests and hands them to VelletoService as intents: creating
 * and editing profiles, deleting, restoring and switching users, banning, following, and listing
 * followed or banned users. Nearly every method follows the same steps. It builds a request
 * message and serializes it to a ByteString. It encodes that with GlobalUtils.byteStringToString
 * and puts it in an intent with action "velleto.request", service "Users", a method name and the
 * UserSerializer class name. addProfileQueue instead packs its request and a signature request
 * into a VelletoRequestQueue sent under "velleto.queue". startService returns at once and no
 * method here reads a reply. State lives in one lazily created instance, and stored profiles are
 * read and removed through UserStorage.
 */
package cc.velleto.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

import cc.velleto.ContextHolder;
import cc.velleto.R;
import cc.velleto.communication.VelletoRequest;
import cc.velleto.communication.VelletoRequestQueue;
import cc.velleto.communication.VelletoService;
import cc.velleto.interfaces.IManager;
import cc.velleto.listeners.IBroadcastConsumer;
import cc.velleto.models.IProtobufable;
import cc.velleto.models.Profile;
import cc.velleto.models.ui.Account;
import cc.velleto.proto.requests.Ban;
import cc.velleto.proto.requests.DeleteUser;
import cc.velleto.proto.requests.EditUser;
import cc.velleto.proto.requests.Follow;
import cc.velleto.proto.requests.RestoreUser;
import cc.velleto.proto.requests.UserSwitchRequest;
import cc.velleto.serializer.UserSerializer;
import cc.velleto.storage.UserStorage;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import java.util.ArrayList;

/**
 * The Velleto User manager
 */
public class UserManager implements IManager {

    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static UserManager instance;
    /**
     * Broadcast consumers registered through addConsumer and removed through removeConsumer; a
     * consumer added twice is stored twice, and remove drops only one entry.
     */
    private ArrayList<IBroadcastConsumer> consumers = new ArrayList<>();
    /**
     * List handed out as-is by getFriends, so callers share and can change this same list.
     */
    private ArrayList<Profile> friendList = new ArrayList<>();

    private UserManager() {

    }

    /**
     * Lazily creates the instance with an unsynchronized null check, then returns the same object
     * on every later call.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Only Profile objects are forwarded to sync; any other Parcelable, or null, is ignored
     * without error.
     */
    public void save(Parcelable obj) {
        if (obj instanceof Profile) {
            // The cast relies on Profile also implementing IProtobufable; a Profile that did not
            // would throw ClassCastException here.
            final IProtobufable value = (IProtobufable) obj;
            sync(value);
        }
    }

    /**
     * Checks whether the username belongs to one of the current account's profiles
     * @param username Username to check
     * @return true if a profile of the account has this id
     */
    public boolean isCurrentUser(String username) {
        // Scans every profile of the account singleton and returns false when the account has no
        // profiles.
        for (Profile profile : Account.getInstance().getProfiles()) {
            // Matches on _id, not _username, so the argument must be a profile id; a profile whose
            // _id is null would throw here.
            if (profile._id.equals(username)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronize user object with servers
     *
     * @param obj User object
     */
    public void sync(IProtobufable obj) {
        // Every request follows the same pattern: action "velleto.request", service "Users", a
        // method name, the protobuf body turned into a String, and the serializer class name. This
        // method always asks for createUser, whatever state the object is in.
        final Intent communicationIntent = VelletoService.getIntent(ContextHolder.getInstance().getContext());

        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Users");
        communicationIntent.putExtra("velleto.proto.method.name", "createUser");

        // toBuilder returns an untyped builder, so it is cast to Message.Builder and rebuilt to
        // get the wire bytes of the object.
        Message message = ((Message.Builder) obj.toBuilder()).build();
        ByteString userData = message.toByteString();
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(userData));
        communicationIntent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());
        ContextHolder.getInstance().getContext().startService(communicationIntent);
    }

    /**
     * Adds a profile to server
     *
     * @param profile Profile
     * @param edit    Edit (true) or Create (false)
     */
    public void addProfileSimple(Profile profile, boolean edit) {
        // Uses the context from ContextHolder rather than one passed in, so ContextHolder must
        // already hold a context.
        final Intent communicationIntent = VelletoService.getIntent(ContextHolder.getInstance().getContext());
        // Both defaults are replaced in each branch below, so the empty body and empty method name
        // are never sent.
        ByteString userData = ByteString.EMPTY;
        String service = "";

        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Users");

        // With edit, only username, status, interests and sex are sent inside an EditUserRequest;
        // without edit, the whole profile message goes to createUser.
        if (edit) {
            final EditUser.EditUserRequest editRequest;
            // The edit path keys the request on _username, while addProfileQueue keys its edit
            // request on _id.
            final cc.velleto.proto.models.Profile.UserProfile.Builder builder = cc.velleto.proto.models.Profile.UserProfile.newBuilder()
                    .setUsername(profile._username)
                    .setStatus(profile._status);

            // Generated protobuf setters throw NullPointerException on null, so a missing interest
            // or sex is sent as the UNDEFINED enum value instead.
            if (profile.interests != null) {
                builder.setInterests(profile.interests);
            } else {
                builder.setInterests(cc.velleto.proto.models.Profile.UserProfile.Interests.INTEREST_UNDEFINED);
            }
            if (profile.sex != null) {
                builder.setSex(profile.sex);
            } else {
                builder.setSex(cc.velleto.proto.models.Profile.UserProfile.Sex.SEX_UNDEFINED);
            }
            editRequest = EditUser.EditUserRequest.newBuilder()
                    .setUser(builder.build())
                    .build();
            userData = editRequest.toByteString();
            service = "editUser";
        } else {
            service = "createUser";
            // The create body is the profile's own message, not wrapped in a request type, like
            // sync and addProfile.
            Message message = ((Message.Builder) profile.toBuilder()).build();
            userData = message.toByteString();
        }

        communicationIntent.putExtra("velleto.proto.method.name", service);
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(userData));
        communicationIntent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());
        ContextHolder.getInstance().getContext().startService(communicationIntent);
    }

    /**
     * Adds a new Velleto profile
     *
     * @param obj  Profile object
     * @param edit Edit (true) or Create (false)
     */
    public void addProfileQueue(Profile obj, boolean edit) {
        // Builds a two-item request queue instead of a single intent, so the profile request
        // travels together with a signature request.
        ByteString userData = ByteString.EMPTY;
        String method = "";
        // A new queue is made on each call; nothing is shared between calls.
        VelletoRequestQueue queue = new VelletoRequestQueue();

        VelletoRequest request = new VelletoRequest();
        request.action = "velleto.request";
        request.extras.putString("velleto.proto.service.name", "Users");

        // Name of the update step attached to this request; VelletoRequest carries it beside the
        // extras.
        request.updateMethodName = "updateQueueUserProfile";


        // The method name goes into the request's extras Bundle, the same keys the single-intent
        // methods put on the Intent.
        if (edit) {
            method = "editUser";
            request.extras.putString("velleto.proto.method.name", method);
            final EditUser.EditUserRequest editRequest;
            // Sex and interests are cleared first and then always set below, so each field ends up
            // with either the profile's value or its UNDEFINED value.
            final cc.velleto.proto.models.Profile.UserProfile.Builder builder = cc.velleto.proto.models.Profile.UserProfile.newBuilder()
                    .setUsername(obj._id)
                    .setStatus(obj._status)
                    .clearSex()
                    .clearInterests();

            if (obj.sex != null) {
                builder.setSex(obj.sex);
            } else {
                builder.setSex(cc.velleto.proto.models.Profile.UserProfile.Sex.SEX_UNDEFINED);
            }
            if (obj.interests != null) {
                builder.setInterests(obj.interests);
            } else {
                builder.setInterests(cc.velleto.proto.models.Profile.UserProfile.Interests.INTEREST_UNDEFINED);
            }
            // Unlike addProfileSimple, the edit request here also carries the avatar; _avatar must
            // be non-null, as the protobuf setter rejects null.
            builder.setImage(obj._avatar);

            editRequest = EditUser.EditUserRequest.newBuilder().setUser(builder.build()).build();
            userData = editRequest.toByteString();
        } else {
            method = "createUser";
            request.extras.putString("velleto.proto.method.name", method);
            Message message = ((Message.Builder) obj.toBuilder()).build();
            userData = message.toByteString();
        }

        request.extras.putString("velleto.proto.request.body", GlobalUtils.byteStringToString(userData));
        request.extras.putString("velleto.request.serializer.name", UserSerializer.class.getName());

        // The profile request is pushed before the signature request from AmazonManager; the order
        // the service handles them depends on VelletoRequestQueue.
        queue.requests.push(request);

        queue.requests.push(AmazonManager.getInstance().getSignatureRequest());

        // The queue object itself goes in as the body extra under the "velleto.queue" action, not
        // as an encoded string like the other methods.
        final Intent communicationIntent = VelletoService.getIntent(ContextHolder.getInstance().getContext());

        // Set request action
        communicationIntent.setAction("velleto.queue");
        // Set request queue
        communicationIntent.putExtra("velleto.proto.request.body", queue);
        ContextHolder.getInstance().getContext().startService(communicationIntent);
    }

    /**
     * Adds a new Velleto profile
     *
     * @param obj  Profile object
     * @param edit Edit (true) or Create (false)
     */
    public void addProfile(Profile obj, boolean edit) {
        // Sends the full profile message for both create and edit; only the method name differs,
        // for example edit=true gives "editUser".
        final Intent communicationIntent = VelletoService.getIntent(ContextHolder.getInstance().getContext());

        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Users");

        if (edit) {
            communicationIntent.putExtra("velleto.proto.method.name", "editUser");
        } else {
            communicationIntent.putExtra("velleto.proto.method.name", "createUser");
        }

        Message message = ((Message.Builder) obj.toBuilder()).build();
        ByteString userData = message.toByteString();
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(userData));
        communicationIntent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());
        ContextHolder.getInstance().getContext().startService(communicationIntent);
    }

    /**
     * Delete current user object and all related data
     *
     * @param context Context used to start the service
     * @param obj     Profile to delete
     */
    public void deleteProfile(Context context, Profile obj) {
        // Uses the caller's context both to build the intent and to start the service.
        final Intent communicationIntent = VelletoService.getIntent(context);

        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Users");
        communicationIntent.putExtra("velleto.proto.method.name", "deleteUser");

        // The server request is keyed on _username, but the local removal below uses _id.
        DeleteUser.DeleteUserRequest request = DeleteUser.DeleteUserRequest.newBuilder().setUsername(obj._username).build();
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());
        context.startService(communicationIntent);

        // The stored profile is removed as soon as the service is started, without waiting for the
        // server to confirm the delete.
        UserStorage.removeProfile(obj._id);
    }

    /**
     * Switches current Velleto user
     *
     * @param context  Context used to start the service
     * @param username Username to switch to
     */
    public void switchProfile(Context context, String username) {
        // Only sends the switch request; no local account or storage state is changed here.
        final Intent communicationIntent = VelletoService.getIntent(context);

        // The username goes straight into the protobuf setter, so null would throw before any
        // intent is sent.
        final UserSwitchRequest.SwitchUserRequest request =
                UserSwitchRequest.SwitchUserRequest.newBuilder()
                        .setUsername(username)
                        .build();

        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Users");
        communicationIntent.putExtra("velleto.proto.method.name", "switchUser");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());

        context.startService(communicationIntent);
    }

    /**
     * Bans provided user after confirmation
     * @param context Context used for the dialog
     * @param username Username to ban
     */
    public void banUser(final Context context, final String username, final String usernameCorrect, final Ban.BanUserRequest.BanReason reason, final ByteString toplevel_id, final ByteString message_id) {
        // The warning text is a format string whose placeholder receives "@" plus usernameCorrect,
        // for example "@alice".
        final String message_warning = context.getString(R.string.ban_warning_message);
        // usernameCorrect is used only for display; the request itself carries username.
        final String message = String.format(message_warning, "@"+usernameCorrect);
        // The ban is sent only when the positive button is pressed; the negative button just
        // dismisses. Context must be able to host a dialog, such as an Activity.
        new AlertDialog.Builder(context)
                .setTitle(R.string.warning)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        final Ban.BanUserRequest.BanReason request_reason = reason;
                        // Calls the private overload through the singleton, which is the same
                        // object as this instance.
                        UserManager.getInstance().banUser(username, request_reason, toplevel_id, message_id);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.to_unban, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Builds and sends the ban request; toplevel_id must be non-null, since the protobuf setter
     * rejects null.
     */
    private void banUser(String username, Ban.BanUserRequest.BanReason reason, ByteString toplevel_id, ByteString message_id) {
        // clearMessageId leaves the field unset, so a null message_id sends a ban with no message
        // id.
        Ban.BanUserRequest.Builder request = Ban.BanUserRequest.newBuilder()
                .setUsername(username)
                .setReason(reason)
                .setToplevelId(toplevel_id)
                .clearMessageId();

        // Guard needed because setMessageId(null) would throw NullPointerException.
        if (message_id != null) {
            request.setMessageId(message_id);
        }

        // Sends through the ContextHolder context, because the dialog callback that reaches here
        // has no context parameter.
        final Intent communicationIntent = VelletoService.getIntent(ContextHolder.getInstance().getContext());

        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Users");
        communicationIntent.putExtra("velleto.proto.method.name", "ban");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.build().toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());

        ContextHolder.getInstance().getContext().startService(communicationIntent);
    }

    /**
     * Unbans a user
     * @param context Context used to start the service
     * @param username Username to unban
     */
    public void unbanUser(final Context context, final String username) {
        // Wraps one name in the repeated usernames field, so unbanUser(ctx, "a") sends the same
        // body as the list overload given ["a"].
        Ban.UnbanUserRequest request = Ban.UnbanUserRequest.newBuilder()
                .addUsernames(username)
                .build();

        final Intent communicationIntent = VelletoService.getIntent(context);

        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Users");
        communicationIntent.putExtra("velleto.proto.method.name", "unban");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());
        context.startService(communicationIntent);
    }

    /**
     * Unbans a list of users
     * @param context Context used to start the service
     * @param usernames Usernames to unban
     */
    public void unbanUser(final Context context, final ArrayList<String> usernames) {
        // An empty list still sends an unban request, with no usernames in it.
        Ban.UnbanUserRequest request = Ban.UnbanUserRequest.newBuilder()
                .addAllUsernames(usernames)
                .build();

        final Intent communicationIntent = VelletoService.getIntent(context);

        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Users");
        communicationIntent.putExtra("velleto.proto.method.name", "unban");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());
        context.startService(communicationIntent);
    }

    /**
     * Follows a user
     * @param context Context used to start the service
     * @param username Username to follow
     */
    public void followUser(final Context context, final String username) {
        // Follow takes a single username, while unfollow accepts one or many.
        final Intent communicationIntent = VelletoService.getIntent(context);

        final Follow.FollowUserRequest request = Follow.FollowUserRequest.newBuilder()
                .setUsername(username)
                .build();

        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Users");
        communicationIntent.putExtra("velleto.proto.method.name", "follow");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());

        context.startService(communicationIntent);
    }

    /**
     * Unfollows a user
     * @param context Context used to start the service
     * @param username Username to unfollow
     */
    public void unfollowUser(final Context context, final String username) {
        final Intent communicationIntent = VelletoService.getIntent(context);

        // Same repeated field as the list overload; one name becomes a one-element list.
        final Follow.UnfollowUserRequest request = Follow.UnfollowUserRequest.newBuilder()
                .addUsernames(username)
                .build();

        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Users");
        communicationIntent.putExtra("velleto.proto.method.name", "unfollow");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());

        context.startService(communicationIntent);
    }

    /**
     * Unfollows a list of users
     * @param context Context used to start the service
     * @param usernames Usernames to unfollow
     */
    public void unfollowUser(final Context context, final ArrayList<String> usernames) {
        final Intent communicationIntent = VelletoService.getIntent(context);

        // addAllUsernames throws NullPointerException if the list or any element is null.
        final Follow.UnfollowUserRequest request = Follow.UnfollowUserRequest.newBuilder()
                .addAllUsernames(usernames)
                .build();

        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Users");
        communicationIntent.putExtra("velleto.proto.method.name", "unfollow");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());

        context.startService(communicationIntent);
    }

    /**
     * Get velleto user's friends list
     * @param context Context used to start the service
     */
    public void getFriendsList(Context context) {
        final Intent communicationIntent = VelletoService.getIntent(context);

        // The request has no fields; it only starts the fetch, and this method does not fill
        // friendList.
        final Follow.GetFollowingListRequest request = Follow.GetFollowingListRequest.newBuilder()
                .build();

        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Users");
        communicationIntent.putExtra("velleto.proto.method.name", "getFollowingList");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());

        context.startService(communicationIntent);
    }

    /**
     * Reads profiles straight from UserStorage on each call; nothing is cached here.
     */
    public ArrayList<Profile> getProfileList() {
        return UserStorage.getProfileList();
    }

    @Override
    public void addConsumer(IBroadcastConsumer consumer) {
        // Duplicates are not checked; the same consumer can be added more than once.
        consumers.add(consumer);
    }

    @Override
    public void removeConsumer(IBroadcastConsumer consumer) {
        consumers.remove(consumer);
    }

    /**
     * Returns the live field rather than a copy.
     */
    public ArrayList<Profile> getFriends() {
        return friendList;
    }

    @Override
    public void registerReceivers(Context context) {
    }

    @Override
    public void unregisterReceivers(Context context) {
    }

    public void getBannedList(Context context) {
        // Sends an empty GetBannedListRequest; the list is not returned here.
        final Intent communicationIntent = VelletoService.getIntent(context);

        final Ban.GetBannedListRequest request = Ban.GetBannedListRequest.newBuilder()
                .build();

        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Users");
        communicationIntent.putExtra("velleto.proto.method.name", "getBannedList");
        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());

        context.startService(communicationIntent);
    }

    /**
     * Sends the same DeleteUserRequest as deleteProfile, but leaves UserStorage untouched.
     */
    public void deleteUser(Context context, String username) {
        // Takes a plain username instead of a Profile, so it suits users that have no stored
        // profile.
        final Intent communicationIntent = VelletoService.getIntent(context);

        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Users");
        communicationIntent.putExtra("velleto.proto.method.name", "deleteUser");
        DeleteUser.DeleteUserRequest.Builder request = DeleteUser.DeleteUserRequest.newBuilder();
        request.setUsername(username);

        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.build().toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());
        context.startService(communicationIntent);
    }

    /**
     * Sends the username to the "restoreUser" method in the same way deleteUser sends to
     * "deleteUser"; no local storage is changed.
     */
    public void restoreUser(Context context, String username) {
        final Intent communicationIntent = VelletoService.getIntent(context);

        communicationIntent.setAction("velleto.request");
        communicationIntent.putExtra("velleto.proto.service.name", "Users");
        communicationIntent.putExtra("velleto.proto.method.name", "restoreUser");
        RestoreUser.RestoreUserRequest.Builder request = RestoreUser.RestoreUserRequest.newBuilder();
        request.setUsername(username);

        communicationIntent.putExtra("velleto.proto.request.body", GlobalUtils.byteStringToString(request.build().toByteString()));
        communicationIntent.putExtra("velleto.request.serializer.name", UserSerializer.class.getName());
        context.startService(communicationIntent);
    }
}
