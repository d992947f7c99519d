package cc.velleto.contracts;

/**
 * The tables of velleto.db, as SQLiteHelper creates them. Message and Group rows are read back by
 * column index from SELECT *, so those columns keep the order fromCursor reads. SQLiteHelper's
 * onUpgrade runs the user_follow and meeting_events statements on files that may already hold
 * the tables, hence IF NOT EXISTS there.
 */
public class StorageQueries {
    private static final String PROFILE_COLUMNS = " (id TEXT PRIMARY KEY, username TEXT, status TEXT, sex INTEGER,"
            + " avatar TEXT, is_anonymous INTEGER, preview TEXT)";

    public static final String CREATE_TABLE_PROFILES = "CREATE TABLE profiles" + PROFILE_COLUMNS;
    public static final String CREATE_TABLE_FRIENDS = "CREATE TABLE friends" + PROFILE_COLUMNS;
    public static final String CREATE_TABLE_BAN = "CREATE TABLE ban" + PROFILE_COLUMNS;
    public static final String CREATE_TABLE_CACHE_PROFILES = "CREATE TABLE profile_cache" + PROFILE_COLUMNS;

    public static final String CREATE_TABLE_GROUPS =
            "CREATE TABLE groups (id INTEGER PRIMARY KEY, title TEXT, description TEXT, avatar TEXT)";

    public static final String CREATE_TABLE_THREAD_CACHE = "CREATE TABLE threads_cache (thread_id TEXT PRIMARY KEY,"
            + " last_message_time TEXT, last_message_time_for_me TEXT)";

    public static final String CREATE_TABLE_MESSAGE_CACHE = "CREATE TABLE message_cache (text TEXT, time INTEGER,"
            + " image TEXT, username TEXT, likes INTEGER, children INTEGER, reply_to TEXT, uid TEXT,"
            + " already_liked INTEGER, s3_resource_uid TEXT, last_message_time TEXT, last_message_time_for_me TEXT,"
            + " preview TEXT, instagram_id TEXT, instagram INTEGER)";

    /** notification_time is written as decimal text; the INTEGER column stores and orders it as a number. */
    public static final String CREATE_TABLE_NOTIFICATIONS_CACHE = "CREATE TABLE notifications_cache (service TEXT,"
            + " method TEXT, notification_proto TEXT, notification_time INTEGER)";

    public static final String CREATE_TABLE_CONTACTS_CACHE =
            "CREATE TABLE contacts_cache (id TEXT PRIMARY KEY, email INTEGER, sms INTEGER, gmail INTEGER)";

    public static final String CREATE_TABLE_USER_FOLLOWING = "CREATE TABLE IF NOT EXISTS user_follow (id TEXT PRIMARY KEY)";

    public static final String CREATE_TABLE_MEETING_EVENTS =
            "CREATE TABLE IF NOT EXISTS meeting_events (meeting_id TEXT, event_id INTEGER)";

    public static final String CREATE_TABLE_SOCIAL_CONTACTS = "CREATE TABLE social_contacts (id TEXT, username TEXT,"
            + " sex INTEGER, preview TEXT, avatar TEXT, share_type TEXT, uid TEXT)";
}
