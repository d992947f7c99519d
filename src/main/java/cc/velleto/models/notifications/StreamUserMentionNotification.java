/*
 * Models a notification that a user was mentioned in a stream message, either directly or in a
 * reply. It is built from the server proto or rebuilt from a Parcel. The proto constructor fills
 * in the thread id, message, reply flag, mentioned user ids and author profile. writeToParcel
 * stores all of these except the profile, which the Parcel constructor parses again from the
 * stored proto bytes. getNotificationText builds the visible line from the author and the
 * mentioned names, and getAction opens the message view with the message, thread and author.
 */
package cc.velleto.models.notifications;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import cc.velleto.R;
import cc.velleto.activities.ActivityMessageView;
import cc.velleto.manager.StreamManager;
import cc.velleto.models.Message;
import cc.velleto.models.Profile;
import cc.velleto.proto.requests.Client;
import cc.velleto.utils.GlobalUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public class StreamUserMentionNotification extends AbstractNotification {

    /**
     * An empty ByteString means there is no thread, and getAction then leaves out the thread id
     * extra.
     */
    private ByteString thread_Id;
    //Profile of the message author
    private Profile profile;
    //Main message that contains mention
    private Message message;
    //If the message was a reply
    private boolean is_reply;
    /**
     * Both constructors replace this initial empty list.
     */
    private List<String> mentioned_users = new ArrayList<String>();

    public StreamUserMentionNotification(Client.StreamUserWasMentionedNotification n) {
        proto = n.toByteString();
        thread_Id = n.getThreadId();
        message = Message.createFromMessage(n.getMessage());
        is_reply = n.getIsReply();
        // Points to the same list object as message.mentioned_users, so a change made through
        // either one is visible in both.
        mentioned_users = message.mentioned_users;
        profile = Profile.createFromMessage(n.getUser());
    }

    public static final Parcelable.Creator<StreamUserMentionNotification> CREATOR = new
            Parcelable.Creator<StreamUserMentionNotification>() {

                @Override
                public StreamUserMentionNotification createFromParcel(Parcel source) {
                    return new StreamUserMentionNotification(source);
                }

                @Override
                public StreamUserMentionNotification[] newArray(int size) {
                    return new StreamUserMentionNotification[size];
                }
            };

    /**
     * Must read in the order writeToParcel writes. The profile is not part of the parcel, so it
     * is rebuilt from the parcelled proto.
     */
    public StreamUserMentionNotification(Parcel source) {
        thread_Id = GlobalUtils.stringToByteString(source.readString());
        message = source.readParcelable(Message.class.getClassLoader());
        is_reply = source.readInt() == 1;
        // readArrayList rebuilds the list that writeList wrote, in the same order.
        mentioned_users = source.readArrayList(String.class.getClassLoader());
        byte[] data = new byte[source.readInt()];
        source.readByteArray(data);
        proto = ByteString.copyFrom(data);
        // Parsing the stored bytes as the full notification recovers the same author that the
        // proto constructor used, which is why the profile does not need to be parcelled.
        try {
            profile = Profile.createFromMessage(
                    Client.StreamUserWasMentionedNotification.parseFrom(proto).getUser());
        } catch (InvalidProtocolBufferException e) {
            // Profile stays null when the proto cannot be read.
        }
        service_name = source.readString();
        method_name = source.readString();
    }

    public ByteString getThreadIId() {
        return thread_Id;
    }

    public void setThreadId(ByteString threadId) {
        this.thread_Id = threadId;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public boolean isReply() {
        return is_reply;
    }

    public void setReply(boolean is_reply) {
        this.is_reply = is_reply;
    }

    public List<String> getMentionedUsers() {
        return mentioned_users;
    }

    public void setMentionedUsers(List<String> mentioned_users) {
        this.mentioned_users = mentioned_users;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GlobalUtils.byteStringToString(thread_Id));
        dest.writeParcelable(message, flags);
        dest.writeInt(is_reply ? 1 : 0);
        // No profile is written here; the Parcel constructor derives it from the proto bytes
        // written next.
        dest.writeList(mentioned_users);
        dest.writeInt(proto.toByteArray().length);
        dest.writeByteArray(proto.toByteArray());
        dest.writeString(service_name);
        dest.writeString(method_name);
    }

    @Override
    public Bitmap getNotificationIcon(Context context) {
        return GlobalUtils.getNotificationBitmap(context, getType());
    }

    @Override
    public String getNotificationText(Context context) {
        // The reply form lists every mentioned id in order, repeats included, while the mention
        // form below skips names it has already shown.
        if (is_reply) {
            StringBuffer te = new StringBuffer();
            te.append(GlobalUtils.useridToUsername(message.username));
            te.append(context.getString(R.string.answered));
            boolean first_item = true;
            for (String item : mentioned_users) {
                if (first_item) {
                    te.append("@").append(GlobalUtils.useridToUsername(item));
                    first_item = false;
                } else
                    te.append(", ").append("@").append(GlobalUtils.useridToUsername(item));
            }
            te.append(context.getString(R.string.on_the_message));
            return te.toString();
        } else {
            StringBuffer te = new StringBuffer();
            te.append(GlobalUtils.useridToUsername(message.username));
            te.append(context.getString(R.string.mentioned));
            boolean first_item = true;
            // Tracks resolved names rather than ids, so two ids that resolve to the same name
            // appear once. For example, mentioned_users [u1, u2, u1] gives "@n1, @n2" here, where
            // the reply branch gives "@n1, @n2, @n1".
            List<String> added_names = new ArrayList<String>();
            for (String item : mentioned_users) {
                String item_name = GlobalUtils.useridToUsername(item);
                if (first_item) {
                    te.append("@").append(item_name);
                    first_item = false;
                } else if (!added_names.contains(item_name)) {
                    te.append(", ").append("@").append(GlobalUtils.useridToUsername(item));
                }
                // Runs after every item, the first included, so a later repeat of the first name
                // is also skipped.
                added_names.add(item_name);
            }
            te.append(context.getString(R.string.in_the_message));
            return te.toString();
        }
    }

    @Override
    public NotificationType getType() {
        return NotificationType.TYPE_STREAM_MENTIONED;
    }

    @Override
    public Runnable getAction(final Context context) {
        final Context ctx = context;
        Runnable action = new Runnable() {

            @Override
            public void run() {
                Intent intent = ActivityMessageView.getIntent(ctx);
                // Attaches the author to the message before the message is parcelled into the
                // Intent, so the opened view receives the message together with its author.
                message.profile = profile;
                intent.putExtra("velleto.message", message);
                // Replies are marked with the value "thread" under the reply extra.
                if (isReply()) {
                    intent.putExtra("velleto.message.reply", "thread");
                }
                if (!thread_Id.equals(ByteString.EMPTY)) {
                    intent.putExtra("velleto.message.thread.id", GlobalUtils.byteStringToString(thread_Id));
                }
                intent.putExtra("velleto.profile", profile);
                // Records StreamManager's class name as the sender extra.
                intent.putExtra("velleto.message.sender", StreamManager.class.getName());
                ctx.startActivity(intent);
            }
        };
        return action;
    }

    @Override
    public int getNotificationId() {
        // Replies use id 0x01 and plain mentions use 0x02, which is also the id
        // RoomsNewMessageNotification returns.
        return is_reply ? 0x01 : 0x02;
    }
}
