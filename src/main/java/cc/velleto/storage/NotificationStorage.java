/*
 * Stores notifications in notifications_cache and rebuilds them on read. Each row keeps the
 * service and method names, the payload as a string and the notification time. Readers turn the
 * string back into a ByteString, let NotificationFactory.create build the matching notification
 * type, then restore its timestamp. The three readers differ only in their where clause, and each
 * returns rows newest first. Removal matches a row by service, method and timestamp together.
 */
package cc.velleto.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.velleto.VelletoApplication;
import cc.velleto.models.notifications.AbstractNotification;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.NotificationFactory;

import com.google.protobuf.ByteString;

import java.util.ArrayList;

public class NotificationStorage {

    public static void addNotification(AbstractNotification notification)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        // The row's columns come entirely from the notification's own getSchema.
        db.insert("notifications_cache", null, notification.getSchema());
    }

    public static ArrayList<AbstractNotification> getNotifications()
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        ArrayList<AbstractNotification> notifications = new ArrayList<AbstractNotification>();

        Cursor c = null;
        // Any exception while querying or rebuilding rows is swallowed, and the list returned then
        // holds only the notifications built before the failure, possibly none.
        try {
            c = db.query("notifications_cache", null, null, null, null, null, "notification_time DESC");

            String service_name, method_name;
            ByteString proto;
            long timestamp;
            if (c.moveToFirst()) {
                do {
                    service_name = c.getString(c.getColumnIndex("service"));
                    method_name = c.getString(c.getColumnIndex("method"));
                    proto = GlobalUtils.stringToByteString(c.getString(c.getColumnIndex("notification_proto")));
                    // The time is read as text and parsed; a value that is not a number ends the
                    // loop through the catch below.
                    timestamp = Long.valueOf(c.getString(c.getColumnIndex("notification_time")));

                    // The service and method choose which notification type the factory builds
                    // from the payload.
                    AbstractNotification notification = NotificationFactory.create(proto, service_name, method_name);
                    notification.setTimestamp(timestamp);

                    notifications.add(notification);
                } while (c.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            // The cursor is closed on every path, and the null check covers the case where the
            // query itself threw before c was set.
            if (c != null) {
                c.close();
            }
        }

        return notifications;
    }

    public static ArrayList<AbstractNotification> getNotificationsExclude(String service_name, String method_name)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        ArrayList<AbstractNotification> notifications = new ArrayList<AbstractNotification>();

        Cursor c = null;
        try {
            // A row is kept only when both its service and its method differ from the given ones,
            // so excluding ("chat", "new") also leaves out a ("chat", "read") row because its
            // service matches.
            c = db.query(
                    "notifications_cache",
                    null,
                    "service<>? AND method<>?",
                    new String[]{ service_name, method_name },
                    null,
                    null,
                    "notification_time DESC"
            );

            String service, method;
            ByteString proto;
            long timestamp;
            if (c.moveToFirst()) {
                do {
                    service = c.getString(c.getColumnIndex("service"));
                    method = c.getString(c.getColumnIndex("method"));
                    proto = GlobalUtils.stringToByteString(c.getString(c.getColumnIndex("notification_proto")));
                    timestamp = Long.valueOf(c.getString(c.getColumnIndex("notification_time")));

                    AbstractNotification notification = NotificationFactory.create(proto, service, method);
                    notification.setTimestamp(timestamp);

                    notifications.add(notification);
                } while (c.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return notifications;
    }

    public static ArrayList<AbstractNotification> getNotifications(String service_name, String method_name)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        ArrayList<AbstractNotification> notifications = new ArrayList<AbstractNotification>();

        Cursor c = null;
        try {
            // Only rows whose service and method both equal the given names are returned.
            c = db.query(
                    "notifications_cache",
                    null,
                    "service=? AND method=?",
                    new String[]{ service_name, method_name },
                    null,
                    null,
                    "notification_time DESC"
            );

            String service, method;
            ByteString proto;
            long timestamp;
            if (c.moveToFirst()) {
                do {
                    service = c.getString(c.getColumnIndex("service"));
                    method = c.getString(c.getColumnIndex("method"));
                    proto = GlobalUtils.stringToByteString(c.getString(c.getColumnIndex("notification_proto")));
                    timestamp = Long.valueOf(c.getString(c.getColumnIndex("notification_time")));

                    AbstractNotification notification = NotificationFactory.create(proto, service, method);
                    notification.setTimestamp(timestamp);

                    notifications.add(notification);
                } while (c.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return notifications;
    }

    public static void removeNotification(AbstractNotification notification)
    {
        SQLiteDatabase db = VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase();

        // The timestamp is compared as text, so it must equal the stored notification_time
        // exactly; every row sharing all three values is deleted.
        db.delete(
                "notifications_cache",
                "service=? AND method=? AND notification_time=?",
                new String[]{
                        notification.getService(),
                        notification.getMethod(),
                        String.valueOf(notification.getTimestamp())
                }
        );
    }

    public static void clearAll()
    {
        // A null where clause matches every row, so this empties the table.
        VelletoApplication
                .getManagerFactory()
                .getDBManager()
                .getDatabase()
                .delete("notifications_cache", null, null);
    }
}
