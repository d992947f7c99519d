/*
 * Decides which social networks a post goes to and hands the work to IShare sharers, through one
 * lazily created instance. The publishStart variants and createShareDialog collect the sharers
 * that are both authorized and enabled in VelletoPreferences, in Facebook, VK, Twitter order; with
 * none, they open ActivitySocial instead of a dialog. The shares field is the state shared between
 * calls: a start or dialog step fills it, and publish with a null share type or
 * publishMeetingInvite later posts through each entry in it. Calls given a share type string build
 * a fresh sharer for that one network instead, and unmatched strings post nothing. The group path
 * fetches groups off the main thread, then asks wall or group and opens ActivityMessageSocial for
 * a chosen group.
 */
package cc.velleto.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import cc.velleto.R;
import cc.velleto.activities.ActivityMessageSocial;
import cc.velleto.activities.ActivitySocial;
import cc.velleto.models.Message;
import cc.velleto.models.Profile;
import cc.velleto.models.Room;
import cc.velleto.models.SharedObject;
import cc.velleto.models.SocialGroup;
import cc.velleto.service.SocialService;
import cc.velleto.ui.ProgressDialogRecieverListener;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.VelletoPreferences;
import cc.velleto.utils.share.IShare;
import cc.velleto.utils.share.sharers.FacebookShare;
import cc.velleto.utils.share.sharers.GmailShare;
import cc.velleto.utils.share.sharers.InstagramShare;
import cc.velleto.utils.share.sharers.TwitterShare;
import cc.velleto.utils.share.sharers.VkShare;

import java.util.ArrayList;

public class SocialManager {

    /**
     * Created by the first getInstance call; nothing shown sets it back to null, so every caller
     * works with the same shares list.
     */
    private static SocialManager instance;

    /**
     * Broadcast by getFriendsList after a sharer's getFriendsList returns; receivers must register
     * for the string value, which differs from the constant's name.
     */
    public static final String  ACTION_SOCIAL_CONTACTS_FETCHED = "social_contacts_updated";

    /**
     * Networks picked by the latest start or share-dialog step. Each publishStart variant and the
     * everywhere choice replace it, clearShares and cancelling the listener variant of
     * publishStart empty it, and publish with a null share type and publishMeetingInvite read it.
     * Until one of these fills it, it is empty, so those readers post nothing.
     */
    private ArrayList<IShare> shares = new ArrayList<IShare>();

    /**
     * Private so that getInstance is the only way to get the object.
     */
    private SocialManager() {

    }

    public static SocialManager getInstance() {
        if (SocialManager.instance == null) {
            SocialManager.instance = new SocialManager();
        }
        return SocialManager.instance;
    }

    /**
     * Rebuilds the shares field and, if any network qualifies, asks the user to confirm with a
     * message naming them. The caller's listener handles OK, so whatever it does runs against the
     * list built here. Cancel dismisses and empties the list, so a later publish with a null type
     * posts nowhere.
     */
    public void publishStart(Context context, DialogInterface.OnClickListener positiveClickListener) {
        shares = new ArrayList<IShare>();
        
        // Each network is added only when it is authorized and its send preference is on; the add
        // order fixes the order the names appear in the dialog.
        IShare share = new FacebookShare(context);
        if (share.isAuthorized() && VelletoPreferences.getInstance(context).isFacebookSend()) {
            shares.add(share);
        }

        VkShare vk_share = new VkShare(context);
        if (vk_share.isAuthorized() && VelletoPreferences.getInstance(context).isVkSend()) {
            shares.add(vk_share);
        }

        TwitterShare twitter_share = new TwitterShare(context);
        if (twitter_share.isAuthorized() && VelletoPreferences.getInstance(context).isTwitterSend()) {
            shares.add(twitter_share);
        }

        if (shares.size() > 0) {
            // Joins names with a comma and space and nothing before the first: for three networks
            // A, B, C the message ends in "A, B, C", for one only "A".
            StringBuffer buffer = new StringBuffer();
            boolean first = true;

            for (IShare s : shares) {
                if (first) {
                    first = false;
                } else {
                    buffer.append(", ");
                }
                buffer.append(s.getNetworkName());
            }

            new AlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.message_will_be_posted) + buffer.toString())
                    .setPositiveButton(android.R.string.ok, positiveClickListener)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            shares.clear();
                        }
                    })
                    .create()
                    .show();
        } else {
            // No network qualifies, so the user is sent to ActivitySocial and the list stays
            // empty.
            Intent intent = ActivitySocial.getIntent(context);
            context.startActivity(intent);
        }
    }


    /**
     * Same selection and confirmation as the listener variant, but OK starts
     * SocialService.startShare for the object, and cancel only dismisses, leaving the list just
     * built in the field.
     */
    public void publishStart(final Context context, final SharedObject object) {
        shares = new ArrayList<IShare>();

        IShare share = new FacebookShare(context);
        if (share.isAuthorized() && VelletoPreferences.getInstance(context).isFacebookSend()) {
            shares.add(share);
        }

        VkShare vk_share = new VkShare(context);
        if (vk_share.isAuthorized() && VelletoPreferences.getInstance(context).isVkSend()) {
            shares.add(vk_share);
        }

        TwitterShare twitter_share = new TwitterShare(context);
        if (twitter_share.isAuthorized() && VelletoPreferences.getInstance(context).isTwitterSend()) {
            shares.add(twitter_share);
        }

        if (shares.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            boolean first = true;

            for (IShare s : shares) {
                if (first) {
                    first = false;
                } else {
                    buffer.append(", ");
                }
                buffer.append(s.getNetworkName());
            }

            new AlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.message_will_be_posted) + buffer.toString())
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The share type here is null rather than one network's string;
                            // publish treats a null type as "post through every entry of the
                            // shares field".
                            SocialService.startShare(context, object, null);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            Intent intent = ActivitySocial.getIntent(context);
            context.startActivity(intent);
        }
    }


    /**
     * Meeting counterpart of publishStart: fills the shares field the same way and on OK calls
     * SocialService.startShareMeeting; publishMeetingInvite reads that same field.
     */
    public void publishMeetingInviteStart(final Context context, final Room meeting) {
        shares = new ArrayList<IShare>();

        IShare share = new FacebookShare(context);
        if (share.isAuthorized() && VelletoPreferences.getInstance(context).isFacebookSend()) {
            shares.add(share);
        }

        VkShare vk_share = new VkShare(context);
        if (vk_share.isAuthorized() && VelletoPreferences.getInstance(context).isVkSend()) {
            shares.add(vk_share);
        }

        TwitterShare twitter_share = new TwitterShare(context);
        if (twitter_share.isAuthorized() && VelletoPreferences.getInstance(context).isTwitterSend()) {
            shares.add(twitter_share);
        }

        if (shares.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            boolean first = true;

            for (IShare s : shares) {
                if (first) {
                    first = false;
                } else {
                    buffer.append(", ");
                }
                buffer.append(s.getNetworkName());
            }

            new AlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.message_will_be_posted) + buffer.toString())
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SocialService.startShareMeeting(context, meeting);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            Intent intent = ActivitySocial.getIntent(context);
            context.startActivity(intent);
        }
    }

    /**
     * Posts the meeting through each sharer in the shares field as it stands now; with an empty
     * list nothing is posted.
     */
    public void publishMeetingInvite(final Context context, final Room meeting) {
        for (IShare s : shares) {
            s.shareMeeting(meeting);
        }
    }


    /**
     * These overloads fill the missing arguments with null, which selects the shares-field path
     * and, without group or profiles, the plain wall post.
     */
    public void publish(Context context, SharedObject message) {
        publish(context, message, null, null, null);
    }

    public void publish(Context context, SharedObject message, String share_type) {
        publish(context, message, share_type, null, null);
    }

    public void publish(Context context, SharedObject message, String share_type, SocialGroup group) {
        publish(context, message, share_type, group, null);
    }

    /**
     * With a null share_type it posts through every sharer in the shares field; otherwise it
     * builds one sharer for the named network. In both paths profiles win over group, and group
     * wins over a plain wall post.
     */
    public void publish(Context context, SharedObject object, String share_type, SocialGroup group, Profile[] profiles) {
        if (share_type == null) {
            for (IShare s : shares) {
                if (profiles != null) {
                    s.postToWall(object, profiles);
                } else if (group != null) {
                    s.postToWall(object, group);
                } else {
                    s.postToWall(object);
                }
            }
        } else {
            IShare s = null;

            // An unrecognised share type leaves s null and nothing is posted; Instagram has no
            // branch here.
            if (share_type.equals("velleto.message.social.sharer.facebook")) {
                s = new FacebookShare(context);
            } else if (share_type.equals("velleto.message.social.sharer.vkontakte")) {
                s = new VkShare(context);
            } else if (share_type.equals("velleto.message.social.sharer.twitter")) {
                s = new TwitterShare(context);
            }

            if (s != null) {
                if (profiles != null) {
                    // Only this single-network path picks the one-profile overload: a one-element
                    // array calls postToWall(object, profiles[0]), a three-element array passes
                    // the whole array. The shares-field path passes the array for any length.
                    if (profiles.length == 1) {
                        s.postToWall(object, profiles[0]);
                    } else {
                        s.postToWall(object, profiles);
                    }

                } else if (group != null) {
                    s.postToWall(object, group);
                } else {
                    s.postToWall(object);
                }
            }
        }
    }

    public void publishInviteStart(Context context, String message, String share_type) {
        SocialService.startShareInvite(context, message, share_type);
    }

    /**
     * share_type must be non-null because equals is called on it. Instagram is accepted here,
     * unlike in publish, and an unknown type makes the call do nothing.
     */
    public void publishInvite(Context context, String message, String share_type) {

        IShare share = null;

        if (share_type.equals("velleto.message.social.sharer.facebook")) {
            share = new FacebookShare(context);
        } else if (share_type.equals("velleto.message.social.sharer.vkontakte")) {
            share = new VkShare(context);
        } else if (share_type.equals("velleto.message.social.sharer.twitter")) {
            share = new TwitterShare(context);
        } else if (share_type.equals("velleto.message.social.sharer.instagram")) {
            share = new InstagramShare(context);
        }

        if (share != null) {
            share.shareInvite(message);
        }
    }


    /**
     * Same mapping as the two-argument form but also passes object_id; only the Instagram branch
     * changes the message, so "  hi  " becomes "hi", a space, then the from_velleto text.
     */
    public void publishInvite(Context context, String message, String object_id, String share_type) {

        IShare share = null;

        if (share_type.equals("velleto.message.social.sharer.facebook")) {
            share = new FacebookShare(context);
        } else if (share_type.equals("velleto.message.social.sharer.vkontakte")) {
            share = new VkShare(context);
        } else if (share_type.equals("velleto.message.social.sharer.twitter")) {
            share = new TwitterShare(context);
        } else if (share_type.equals("velleto.message.social.sharer.instagram")) {
            share = new InstagramShare(context);
            // The message is trimmed before the from_velleto text is appended, so at most one space
            // separates them.
            message = message.trim() + " " + context.getString(R.string.from_velleto);
        }

        if (share != null) {
            share.shareInvite(message, object_id);
        }
    }

    /**
     * Builds a new Instagram sharer on each call and passes user_id through unchanged.
     */
    public void followInstagramUser(Context context, String user_id) {
        InstagramShare share = new InstagramShare(context);
        share.followInstagramUser(user_id);
    }


    private String buildMessageText(Context context, Message message) {
        StringBuffer text = new StringBuffer();
        text.append(context.getString(R.string.velleto_cc));
        text.append(" ");

        if (message.fromInstagram()) {
            text.append("@").append(GlobalUtils.useridToUsername(message.username));
        }

        text.append(": ").append(message.text);

        return text.toString();
    }

    /**
     * Same layout as buildMessageText with " #instagram" appended after the text, so the tag ends
     * the string.
     */
    private String buildMessageTextInstagram(Context context, Message message) {
        StringBuffer text = new StringBuffer();
        text.append(context.getString(R.string.velleto_cc));
        text.append(" ");

        if (message.fromInstagram()) {
            text.append("@").append(GlobalUtils.useridToUsername(message.username));
        }

        text.append(": ").append(message.text);
        text.append(" #instagram");

        return text.toString();
    }


    /**
     * Empties the current list in place, so readers of the field see no sharers until a start or
     * dialog step replaces it.
     */
    public void clearShares() {
        shares.clear();
    }

    /**
     * Gets the choice from the listener form of createShareDialog: null means the everywhere
     * entry, whose networks were already stored in the shares field; otherwise the one sharer
     * tapped.
     */
    public interface ISocialSelected {

        void onSocialSelected(IShare share);
    }

    /**
     * The local shares list hides the field; choosing "everywhere" hands it to the field, so that
     * publish(...) with a null share type posts to the networks listed here.
     */
    public void createShareDialog(final Context ctx, final ISocialSelected listener) {

        // All three sharers are built up front, but only those authorized and with their send
        // preference on go into the local list.
        IShare facebookShare = new FacebookShare(ctx);
        IShare vkShare = new VkShare(ctx);
        IShare twitterShare = new TwitterShare(ctx);

        final ArrayList<IShare> shares = new ArrayList<>();

        if (facebookShare.isAuthorized() && VelletoPreferences.getInstance(ctx).isFacebookSend()) {
            shares.add(facebookShare);
        }

        if (vkShare.isAuthorized() && VelletoPreferences.getInstance(ctx).isVkSend()) {
            shares.add(vkShare);
        }

        if (twitterShare.isAuthorized() && VelletoPreferences.getInstance(ctx).isTwitterSend()) {
            shares.add(twitterShare);
        }

        if (shares.size() == 0) {

            Intent intent = ActivitySocial.getIntent(ctx);
            ctx.startActivity(intent);

        } else {
            // Titles are offset by one because index 0 is the everywhere entry, so item which maps
            // to shares.get(which - 1). With VK and Twitter enabled the titles are everywhere, VK,
            // Twitter, and tapping index 2 yields the Twitter sharer.
            final String[] shares_titles = new String[shares.size() + 1];
            int i = 1;

            shares_titles[0] = "Везде";
            for (IShare share : shares) {
                shares_titles[i] = share.getNetworkName();
                i++;
            }

            new AlertDialog.Builder(ctx)
                    .setTitle("Поделиться")
                    .setSingleChoiceItems(shares_titles, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                // Stored before the listener runs, so a listener that calls
                                // publish with a null type already sees these networks.
                                SocialManager.this.shares = shares;
                                listener.onSocialSelected(null);
                                dialog.dismiss();
                            } else {
                                IShare share = shares.get(which - 1);
                                listener.onSocialSelected(share);
                                dialog.dismiss();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
                    .show();

        }
    }

    /**
     * Same list and titles as the listener form, but acts on the choice itself: everywhere
     * confirms and posts to all, Twitter goes straight to ActivityMessageSocial, and Facebook or
     * VK first load groups.
     */
    public void createShareDialog(final Context ctx, final SharedObject object) {

        IShare facebookShare = new FacebookShare(ctx);
        IShare vkShare = new VkShare(ctx);
        IShare twitterShare = new TwitterShare(ctx);

        // Just another name for ctx, captured by the click handler.
        final Context appContext = ctx;

        final ArrayList<IShare> shares = new ArrayList<>();

        if (facebookShare.isAuthorized() && VelletoPreferences.getInstance(ctx).isFacebookSend()) {
            shares.add(facebookShare);
        }

        if (vkShare.isAuthorized() && VelletoPreferences.getInstance(ctx).isVkSend()) {
            shares.add(vkShare);
        }

        if (twitterShare.isAuthorized() && VelletoPreferences.getInstance(ctx).isTwitterSend()) {
            shares.add(twitterShare);
        }

        if (shares.size() == 0) {

            Intent intent = ActivitySocial.getIntent(ctx);
            ctx.startActivity(intent);

        } else {
            final String[] shares_titles = new String[shares.size() + 1];
            int i = 1;

            shares_titles[0] = "Везде";
            for (IShare share : shares) {
                shares_titles[i] = share.getNetworkName();
                i++;
            }

            new AlertDialog.Builder(ctx)
                    .setTitle("Поделиться")
                    .setSingleChoiceItems(shares_titles, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                // publishStart picks the networks again from scratch and shows its
                                // own confirmation instead of reusing this local list.
                                publishStart(appContext, object);
                                dialog.dismiss();
                            } else {
                                IShare share = shares.get(which - 1);
                                // Twitter skips the group lookup, which matches getGroupList
                                // knowing only Facebook and VK.
                                if (share instanceof TwitterShare) {
                                    dialog.dismiss();
                                    Intent intent = ActivityMessageSocial.getIntent(appContext);
                                    // buildGroupListDialog uses these same two extra keys and adds
                                    // velleto.social_group.
                                    intent.putExtra("velleto.shared_object", object);
                                    intent.putExtra("velleto.message.social.sharer", share.getShareType());
                                    appContext.startActivity(intent);
                                } else {
                                    showRetrieveGroupDialog(appContext, share, object);
                                    dialog.dismiss();
                                }
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
                    .show();

        }
    }


    /**
     * Shows a progress dialog the user cannot cancel, loads groups for the sharer on an AsyncTask
     * background thread, then on the main thread dismisses it and continues with
     * buildAfterGroupsReceivedDialog.
     */
    private void showRetrieveGroupDialog(final Context ctx, final IShare share, final SharedObject object) {

        final ProgressDialogRecieverListener progress = new ProgressDialogRecieverListener(ctx, share, object);
        progress.setTitle(R.string.share);
        progress.setMessage("Подождите");
        progress.setCancelable(false);
        progress.show();

        new AsyncTask<Void, Void, ArrayList<SocialGroup>>() {

            @Override
            protected ArrayList<SocialGroup> doInBackground(Void... params) {
                // Runs off the main thread; getGroupList also sends the get_group_list broadcast
                // when it gets a list.
                return getGroupList(ctx, share.getShareType());
            }

            @Override
            protected void onPostExecute(ArrayList<SocialGroup> result) {
                super.onPostExecute(result);
                progress.dismiss();
                // Groups may be null here, which leads buildAfterGroupsReceivedDialog straight to
                // a wall post.
                buildAfterGroupsReceivedDialog(ctx, null, share, result, object);
            }
        }.execute();

    }

    /**
     * Groups arrive as Object and are cast to a SocialGroup list, so callers must pass such a list
     * or null. With at least one group the user picks wall or group; with null or an empty list it
     * posts to the wall at once.
     */
    public void buildAfterGroupsReceivedDialog(final Context ctx, ProgressDialogRecieverListener dialog, IShare share,   Object groups, final SharedObject object) {

        final ArrayList<SocialGroup> groupList = (ArrayList<SocialGroup>) groups;
        final String share_type = share.getShareType();

        if (groupList != null && groupList.size() > 0) {

            new AlertDialog.Builder(ctx)
                    .setTitle(share.getNetworkName())
                    .setSingleChoiceItems(new String[]{"На стену", "В группу"}, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // Wall choice: starts the share for this one network with no
                                    // group.
                                    SocialService.startShare(ctx, object, share_type);
                                    break;
                                case 1:
                                    buildGroupListDialog(ctx, share_type, groupList, object);
                                    break;
                            }
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            SocialService.startShare(ctx, object, share_type);
        }
    }

    /**
     * Lists group names in list order, so the tapped index is also the index into groupList; the
     * first name is pre-checked but nothing happens until a tap. The chosen group, object and
     * share type then go to ActivityMessageSocial.
     */
    private void buildGroupListDialog(final Context ctx, final String share_type, Object groups, final SharedObject object) {

        final ArrayList<SocialGroup> groupList = (ArrayList<SocialGroup>) groups;
        // buildAfterGroupsReceivedDialog calls this only with at least one group, so the list is
        // never empty here.
        String group_names[] = new String[groupList.size()];
        int i = 0;
        for (SocialGroup group : groupList) {
            group_names[i] = group.getName();
            i++;
        }

        new AlertDialog.Builder(ctx)
                .setTitle(R.string.share)
                .setSingleChoiceItems(group_names, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SocialGroup group = groupList.get(which);
                        Intent intent = ActivityMessageSocial.getIntent(ctx);
                        intent.putExtra("velleto.social_group", group);
                        intent.putExtra("velleto.shared_object", object);
                        intent.putExtra("velleto.message.social.sharer", share_type);
                        ctx.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }


    /**
     * Only Facebook and VK have groups here; any other type returns null without a broadcast. A
     * non-null list, even an empty one, is broadcast as get_group_list and also returned;
     * putParcelableArrayListExtra requires SocialGroup to be Parcelable.
     */
    public ArrayList<SocialGroup> getGroupList(Context context, String share_type) {

        ArrayList<SocialGroup> groups = null;
        IShare share = null;

        if (share_type.equals("velleto.message.social.sharer.facebook")) {
            share = new FacebookShare(context);
        } else if (share_type.equals("velleto.message.social.sharer.vkontakte")) {
            share = new VkShare(context);
        }

        if (share != null) {
            // The cast requires the sharer to return an ArrayList, not just any collection.
            groups = (ArrayList<SocialGroup>) share.getGroupList();
            if (groups != null) {
                Intent intent = new Intent("get_group_list");
                intent.putParcelableArrayListExtra("velleto.room.list", groups);
                context.sendBroadcast(intent);
            }
        }

        return groups;
    }

    /**
     * Maps four types, Gmail among them; the result of the sharer's getFriendsList is not kept
     * here, and ACTION_SOCIAL_CONTACTS_FETCHED is broadcast right after that call returns. An
     * unknown type sends no broadcast.
     */
    public void getFriendsList(Context context, String share_type) {

        IShare share = null;

        if (share_type.equals("velleto.message.social.sharer.facebook")) {
            share = new FacebookShare(context);
        } else if (share_type.equals("velleto.message.social.sharer.vkontakte")) {
            share = new VkShare(context);
        } else if (share_type.equals("velleto.message.social.sharer.twitter")) {
            share = new TwitterShare(context);
        } else if (share_type.equals("velleto.message.social.sharer.gmail")) {
            share = new GmailShare(context);
        }

        if (share != null) {
            share.getFriendsList();
            context.sendBroadcast(new Intent(ACTION_SOCIAL_CONTACTS_FETCHED));
        }
    }


}
