package cc.velleto.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cc.velleto.ContextHolder;
import cc.velleto.R;
import cc.velleto.activities.ActivityNotificationScreen;
import cc.velleto.models.notifications.AbstractNotification;
import cc.velleto.storage.NotificationStorage;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.VelletoPreferences;

import java.util.ArrayList;

/**
 * Process-wide holder of the notifications received so far. Every status bar update posts under
 * one fixed id, so the new entry replaces the previous one.
 */
public class NotificationManager
{
	
	/**
	 * Instance of notification manager
	 */
	private static NotificationManager instance;
	
	/**
	 * Notification id
	 */
	private final int notification_id = 0xff0000;
	
	/**
	 * Android notification manager
	 */
	private android.app.NotificationManager n_manager;
	
	/**
	 * Android app context
	 */
	private Context context;
	
	/**
	 * ArrayList of all user notifications
	 */
	private ArrayList<AbstractNotification> notifications;
	
	private NotificationManager(Context context)
	{
		this.context = context;
		
		//create list of active notifications
		notifications = new ArrayList<AbstractNotification>();
		
		//get manager
		n_manager = (android.app.NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Get instance of notification manager
	 * @param context Application context
	 * @return Notification manager instance
	 */
	public static NotificationManager getInstance(Context context)
	{
		// The first caller's application context is kept. Contexts passed on later calls are
		// ignored.
		if(instance == null)
		{
			//create new instance using only application context(!) 
			instance = new NotificationManager(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * Add new notification to notifications list and update
	 * notifications bar in Android
	 * @param notification New notification
	 */
	public void appendNotification(AbstractNotification notification)
	{
		//add to new instance
		notifications.add(notification);
		// Added to the list before updateNotificationBar so that the per-type count includes this
		// notification.
		notification.setTimestamp(System.currentTimeMillis());
		
		//save to storage for future dynamic subscription
		NotificationStorage.addNotification(notification);
		
		//broadcast all activities that notification came
		broadcastAll();		
		
		// and update it
		updateNotificationBar(notification);
	}
	
	/**
	 * Add new list of notifications to Android notification list
	 * and broadcast all active user clients about it
	 * @param notifications New notifications to add
	 */
	public void appendNotifications(ArrayList<AbstractNotification> notifications)
	{
		for(AbstractNotification notification : notifications)
		{
			notification.setTimestamp(System.currentTimeMillis());			
			NotificationStorage.addNotification(notification);
		}
		
		// The bar shows the size of this batch only, not the total held. It runs before addAll, so
		// an empty batch still posts a bar entry with a count of zero.
		updateNotificationBar(notifications.size());
		
		this.notifications.addAll(notifications);
		//send intent to all activities that subscribed to notifications
		broadcastAll();			
	}

	/**
	 * Update system notification bar using info about newly added notifications
	 * @param notifications_count Number of newly added notifications
	 */
	private void updateNotificationBar(int notifications_count)
	{		
		//build and show notification
		buildNotification(notifications_count);
	}
	
	/**
	 * Update system notification bar using info about newly added notification
	 * @param notification New notification
	 */
	private void updateNotificationBar(AbstractNotification notification)
	{
		//get type of new notification
		AbstractNotification.NotificationType new_type = notification.getType();
		
		//get number of notifications with the type of added one 
		int count = 0;
		// Counts every held notification of the same type, including ones from earlier calls,
		// until cancelNotification clears the list.
		for(AbstractNotification current : notifications)
		{
			if(current.getType().equals(new_type))
				count++;
		}
		
		//build and show notification
		buildNotification(notification, count);
	}

	/**
	 * Build notification in notifications bar
	 * @param notifications_count How many notifications are total?
	 */
	private void buildNotification(int notifications_count)
	{
		//get text for notification bar
		String notification_title = getNotificationString(notifications_count);
		
		//build new notification
		Notification app_notification = new Notification(GlobalUtils.getStatusBarIcon(), 
				context.getString(R.string.app_name), System.currentTimeMillis());
		
		//if we have no activities running, notify user 
		if(VelletoPreferences.getInstance(context).isNoticeSoundVibro() &&
		   null == ContextHolder.getInstance().getCurrentActivity())
		{
			// Sound and vibration are added only when the preference is on and no current activity
			// is recorded.
			app_notification.defaults |= Notification.DEFAULT_SOUND;
			app_notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		//build click intent
		Context context = this.context.getApplicationContext();
		CharSequence contentTitle = context.getString(R.string.app_name);

		Intent notificationIntent = new Intent(context, ActivityNotificationScreen.class);
		
		// NEW_TASK is needed because the activity is started from the application context rather
		// than from an activity.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every update
		// instead of creating a new one each time.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		//apply all data to notification
		app_notification.setLatestEventInfo(context, contentTitle, notification_title, contentIntent);
			
		//get android's notification manager and show notification
		n_manager.notify(notification_id, app_notification);		
	}
	
	/**
	 * Build notification in notifications bar
	 * @param new_notification New notification
	 * @param notifications_count How many notifications are total?
	 */
	private void buildNotification(AbstractNotification new_notification, int notifications_count)
	{
		//get text for notification bar
		String notification_title = getNotificationString(notifications_count);
		
		//build new notification
		Notification app_notification = new Notification(GlobalUtils.getStatusBarIcon(), 
				context.getString(R.string.app_name), System.currentTimeMillis());
		
		//if we have no activities running, notify user 
		if(VelletoPreferences.getInstance(context).isNoticeSoundVibro() &&
		   null == ContextHolder.getInstance().getCurrentActivity())
		{
			app_notification.defaults |= Notification.DEFAULT_SOUND;
			app_notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		//build click intent
		Context context = this.context.getApplicationContext();
		CharSequence contentTitle = context.getString(R.string.app_name);

		Intent notificationIntent = new Intent(context, ActivityNotificationScreen.class);

		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		//apply all data to notification
		app_notification.setLatestEventInfo(context, contentTitle, notification_title, contentIntent);
			
		//get android's notification manager and show notification
		n_manager.notify(notification_id, app_notification);
	}
	
	/**
	 * Cancel last notification by discarding all the notifications data and remove it's icon from 
	 * the status bar.
	 * NOTE: this method does not affect the user side of the interface, it is only internal processing
	 */
	public void cancelNotification()
	{
		// Clearing the list resets the per-type counts. The same fixed id removes whatever
		// buildNotification posted last.
		notifications.clear();
		n_manager.cancel(notification_id);
	}
	
	/**
	 * Get correct string for notification bar
	 * @param notifications_count Current number of notifications
	 * @return Correct message for passed number of notifications
	 */
	private String getNotificationString(int notifications_count)
	{
		return GlobalUtils.getNotifcationBarText(context, notifications_count);
	}
	
	/**
	 * Get list of all active notifications
	 * @return List of all active notifications
	 */
	public ArrayList<AbstractNotification> getNotifications()
	{
		// Returns the live list, not a copy. Changes made by callers alter the counts used for the
		// bar.
		return notifications;
	}

	/**
	 * Send an intent to all listening activities that notification timeline was changed.
	 */
	private void broadcastAll()
	{
		// Receivers must register for this exact action. The intent carries no data, only the
		// signal that the list changed.
		Intent intent = new Intent("cc.velleto.new_notification");
		context.sendBroadcast(intent);
	}
}
