/*
 * Holds the signed-in account as a lazily created singleton shared by every caller.
 * createFromMessage loads ids, secret, profiles, balances, interests and notification settings
 * from the account proto, then picks the active profile; the other methods read or adjust that
 * state in place. After createFromMessage the profile list starts with the anonymous profile,
 * followed by the account's users. addProfile later replaces or appends entries in that same list.
 * Search radiuses default to 5000 and 30000 and are stored in ascending order whenever they are
 * set.
 */
package cc.velleto.models.ui;

import cc.velleto.VelletoApplication;
import cc.velleto.manager.UserManager;
import cc.velleto.models.Profile;
import cc.velleto.proto.models.Profile.UserProfile;
import cc.velleto.proto.models.Profile.UserProfile.Interests;
import cc.velleto.proto.models.VelletoAccount;
import cc.velleto.proto.models.VelletoAccount.Notifications;
import cc.velleto.proto.models.VelletoRoomProlongationItem;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Account {

    /**
     * Created on the first getInstance call; the private constructor makes getInstance the only
     * way to obtain an Account.
     */
    private static Account instance;


    private Profile activeProfile;
    private long lastLogin;
    private String instagram_id;
    private String connection;
    private String secret;
    private String activeUser;
    private ByteString accountId;
    private ByteString accountProto;
    private float balance;
    private float balanceReserved;
    private ArrayList<Profile> profiles = new ArrayList<Profile>();
    /**
     * Holds two entries, in ascending order after the constructor and after each setRadiuses call.
     */
    private int[] radiuses = new int[2];
    private Profile anonymousProfile;
    private ArrayList<Interests> interests = new ArrayList<Interests>();
    private ArrayList<Notifications> notifications_enabled = new ArrayList<Notifications>();
    private ArrayList<VelletoRoomProlongationItem.RoomProlongationItem> roomProlongationItems;
    private ArrayList<VelletoRoomProlongationItem.RoomProlongationItem> roomF2FProlongationItems;
    private ArrayList<VelletoRoomProlongationItem.RoomProlongationItem> roomBrandProlongationItems;

    public static Account getInstance() {
        if (instance == null) {
            instance = new Account();
        }

        return instance;
    }

    private Account() {
        radiuses[0] = 5000;
        radiuses[1] = 30000;
    }

    /**
     * Replaces the profile, interest and notification lists with fresh lists built from the proto,
     * so list references handed out earlier by the getters keep their old contents.
     */
    public void createFromMessage(VelletoAccount.Account a) {
        accountProto = a.toByteString();
        accountId = a.getAccountId();
        secret = a.getSecret();

        /**
         * Get anonymous profile in the list as well
         */
        profiles = new ArrayList<Profile>();
        // The anonymous profile is added first, so it sits at index 0 ahead of the account's
        // users.
        anonymousProfile = Profile.createFromMessage(a.getAnonymousUser());
        profiles.add(anonymousProfile);

        for (UserProfile p : a.getUsersList()) {
            profiles.add(Profile.createFromMessage(p));
        }

        lastLogin = a.getLastLogin();
        activeUser = a.getActiveUser();
        balance = a.getBalance();
        balanceReserved = a.getBalanceReserved();
        interests = new ArrayList<Interests>(a.getLookingForList());
        notifications_enabled = new ArrayList<Notifications>(a.getNotificationsEnabledList());

        // Resolution order: first the profile whose _id equals activeUser; if none matches or that
        // profile is anonymous, the first non-anonymous profile; if there is still none, the
        // anonymous profile. For example, profiles [anon, A, B] with activeUser equal to anon's id
        // picks A.
        activeProfile = null;
        // When activeUser is null, no profile is resolved and activeProfile stays null.
        if(activeUser != null) {
            if(profiles.size() > 0) {
                for (Profile pr : profiles) {
                    if (pr._id.equals(activeUser)) {
                        activeProfile = pr;
                        break;
                    }
                }
                //If there is no active profile, or active profile is anonymous
                //then we change it to the first non-anonymous one
                if (activeProfile == null || activeProfile.isAnonimous()) {
                    for (Profile pr : profiles) {
                        if (!pr.isAnonimous()) {
                            activeProfile = pr;
                            break;
                        }
                    }
                }
            }
            if(activeProfile == null && anonymousProfile != null)
                activeProfile = anonymousProfile;


            // When the chosen profile's username differs from the stored active user, UserManager
            // is asked to switch to it, as in the anon-to-A case above.
            if (!activeUser.equals(activeProfile._username)) {
                UserManager.getInstance().switchProfile(VelletoApplication.applicationContext, activeProfile._username);
            }
        }
    }

    public Profile getAnonymousProfile() {
        return anonymousProfile;
    }

    public void setAnonymousProfile(Profile anonymousProfile) {
        this.anonymousProfile = anonymousProfile;
    }

    public ArrayList<Profile> getProfiles() {
        return profiles;
    }

    public void setProfiles(ArrayList<Profile> profiles) {
        this.profiles = profiles;
    }

    public long getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(long lastLogin) {
        this.lastLogin = lastLogin;
    }

    /**
     * Prefers the resolved profile's username and falls back to the raw activeUser string only
     * while no active profile is set.
     */
    public String getActiveUser() {
        if(activeProfile != null)
            return activeProfile._username;
        return activeUser;
    }

    public Profile getActiveUserProfile() {
        return activeProfile;
    }

    public void setActiveUser(String activeUser) {
        this.activeUser = activeUser;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public float getBalanceReserved() {
        return balanceReserved;
    }

    public void setBalanceReserved(float balanceReserved) {
        this.balanceReserved = balanceReserved;
    }

    public void setInstagramClientId(String instagram_id) {
        this.instagram_id = instagram_id;
    }

    public String getInstagramClientId() {
        return instagram_id;
    }

    /**
     * Replaces a profile with the same _id in place, keeping its position; otherwise appends. E.g.
     * [anon, A, B] plus a new A gives [anon, A', B]. A new copy of the active profile becomes the
     * active one.
     */
    public void addProfile(Profile p) {
        if (activeProfile != null && activeProfile._id.equals(p._id))
            activeProfile = p;
        // position ends equal to profiles.size() when no _id matches, which selects the append
        // branch below.
        int position = 0;
        for (Profile itr : profiles) {
            if (itr._id.equals(p._id)) {
                break;
            }
            position++;
        }
        if (position < profiles.size()) {
            profiles.remove(position);
            profiles.add(position, p);
        } else {
            profiles.add(p);
        }
    }

    public ByteString getAccountProto() {
        return accountProto;
    }

    public List<Interests> getLookingForInterests() {
        return interests;
    }

    public List<Notifications> getNotificationsEnabled() {
        return notifications_enabled;
    }

    /**
     * Adds only when the interest is not already present, so this method never creates a
     * duplicate; removeLookingForInterest likewise removes only when the interest is present.
     */
    public void addLookingForInterest(Interests i) {
        if (!interests.contains(i))
            interests.add(i);
    }

    public void removeLookingForInterest(Interests i) {
        if (interests.contains(i))
            interests.remove(i);
    }

    /**
     * Applies the same no-duplicate rule to notification settings.
     */
    public void addNotificationEnabled(Notifications n) {
        if (!notifications_enabled.contains(n))
            notifications_enabled.add(n);
    }

    public void removeNotificationEnabled(Notifications n) {
        if(notifications_enabled.contains(n))
            notifications_enabled.remove(n);
    }

    public void setRoomProlongationItems(ArrayList<VelletoRoomProlongationItem.RoomProlongationItem> roomProlongationItems) {
        this.roomProlongationItems = roomProlongationItems;
    }

    public ArrayList<VelletoRoomProlongationItem.RoomProlongationItem> getRoomProlongationItems() {
        return roomProlongationItems;
    }

    public void setF2FRoomProlongationItems(ArrayList<VelletoRoomProlongationItem.RoomProlongationItem> roomProlongationItems) {
        this.roomF2FProlongationItems = roomProlongationItems;
    }

    public ArrayList<VelletoRoomProlongationItem.RoomProlongationItem> getF2FRoomProlongationItems() {
        return roomF2FProlongationItems;
    }

    public void setBrandRoomProlongationItems(ArrayList<VelletoRoomProlongationItem.RoomProlongationItem> items) {
        this.roomBrandProlongationItems = items;
    }

    public ArrayList<VelletoRoomProlongationItem.RoomProlongationItem> getBrandRoomProlongationItems () {
        return roomBrandProlongationItems;
    }

    public String getConnection() {
        return connection;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    /**
     * Copies only the first two values of the argument, which must hold at least two, then sorts
     * them; for example {30000, 5000} is stored as {5000, 30000}.
     */
    public void setRadiuses(int[] radiuses) {
        this.radiuses = new int[2];
        this.radiuses[0] = radiuses[0];
        this.radiuses[1] = radiuses[1];
        Arrays.sort(this.radiuses);
    }

    public int[] getRadiuses() {
        return radiuses;
    }

    /**
     * Takes the larger of the two values, which is radiuses[1] whenever the array is in its sorted
     * order.
     */
    public int getMaxumimRadius() {
        return Math.max(radiuses[0], radiuses[1]);
    }

    /**
     * Returns the same field as getActiveUserProfile.
     */
    public Profile getActiveProfile() {
        return this.activeProfile;
    }

    public void setActiveProfile(Profile profile) {
        this.activeProfile = profile;
    }
}
