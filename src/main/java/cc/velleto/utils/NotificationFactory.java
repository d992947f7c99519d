/*
 * Turns a server notification into one of the AbstractNotification subclasses, tagged with the
 * service and method strings that name it. One overload takes raw protobuf bytes plus the service
 * and method names, picks the matching Client message type from that pair, and parses the bytes as
 * that type. The other overload takes an already parsed Client.Notification and looks at which
 * payload field is set. Both overloads tag results with the same service and method strings, so
 * callers see the same values whichever path built the object.
 */
package cc.velleto.utils;

import cc.velleto.models.notifications.AbstractNotification;
import cc.velleto.models.notifications.FollowingUserAppearedNotification;
import cc.velleto.models.notifications.InterestingUserAppearedNotification;
import cc.velleto.models.notifications.MeetingChangedNotification;
import cc.velleto.models.notifications.NewMeetingNotification;
import cc.velleto.models.notifications.RoomInviteNotification;
import cc.velleto.models.notifications.RoomUserMentionNotification;
import cc.velleto.models.notifications.RoomWillExpireSoonNotification;
import cc.velleto.models.notifications.RoomsNewMessageNotification;
import cc.velleto.models.notifications.StreamUserMentionNotification;
import cc.velleto.proto.requests.Client;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class NotificationFactory {
	
	/**
	 * Branches first on service_name and then on method_name, and both are compared with equals,
	 * so a null service_name throws NullPointerException. The service decides the type:
	 * "userWasMentioned" gives RoomUserMentionNotification under "Rooms" but
	 * StreamUserMentionNotification under "Stream". For example, "Rooms" with "newMessage" parses
	 * data as Client.RoomsNewMessageNotification and returns a RoomsNewMessageNotification tagged
	 * Rooms/newMessage. An unknown pair returns null.
	 */
	public static AbstractNotification create(ByteString data, String service_name, String method_name) {
		
		try {
			AbstractNotification notification = null;
			
			if(service_name.equals("Rooms")) {
				
				if(method_name.equals("deliverInvitation")) {
					
					Client.DeliverInvitationNotification request = Client.DeliverInvitationNotification.parseFrom(data);
					notification = new RoomInviteNotification(request);
					
				} else if(method_name.equals("userWasMentioned")) {
					
					Client.RoomsUserWasMentionedNotification request = Client.RoomsUserWasMentionedNotification.parseFrom(data);
					notification = new RoomUserMentionNotification(request);
					
				} else if(method_name.equals("willExpireSoon")) {
					
					Client.RoomWillExpireSoonNotification request = Client.RoomWillExpireSoonNotification.parseFrom(data);
					notification = new RoomWillExpireSoonNotification(request);	
					
				} else if(method_name.equals("meetingChanged")) {
					
					Client.MeetingChangedNotification request = Client.MeetingChangedNotification.parseFrom(data);
					notification = new MeetingChangedNotification(request);	
					
				} else if(method_name.equals("newMeeting")) {
					
					Client.NewMeetingNotification request = Client.NewMeetingNotification.parseFrom(data);
					notification = new NewMeetingNotification(request);	
					
				} else if(method_name.equals("newMessage")) {
					
					Client.RoomsNewMessageNotification request = Client.RoomsNewMessageNotification.parseFrom(data);
					notification = new RoomsNewMessageNotification(request);	
					
				}
				
			} else if(service_name.equals("Stream")) {
				
				if(method_name.equals("userWasMentioned")) {
					
					Client.StreamUserWasMentionedNotification request = Client.StreamUserWasMentionedNotification.parseFrom(data);
					notification = new StreamUserMentionNotification(request);
					
				}
				
			} else if(service_name.equals("Users")) {
				
				if(method_name.equals("interestingUserAppeared")) {
					
					Client.InterestingUserAppearedNotification request = Client.InterestingUserAppearedNotification.parseFrom(data);
					notification = new InterestingUserAppearedNotification(request);
					
				} else if(method_name.equals("followingUserAppeared")) {
					
					Client.FollowingUserAppearedNotification request = Client.FollowingUserAppearedNotification.parseFrom(data);
					notification = new FollowingUserAppearedNotification(request);
					
				}
				
			}
			
			// Still null when no service and method pair matched, so there is nothing to tag.
			if(notification != null) {
				
				notification.setService(service_name);
				notification.setMethod(method_name);
				
			}
			
			return notification;
		} catch (InvalidProtocolBufferException e) {
			// Bytes that do not parse as the chosen message type end up here. The trace is printed
			// and execution falls through to the null return below.
			e.printStackTrace();
		}
		
		return null;
			
	}
	
	/**
	 * The checks are separate ifs, not else-ifs, so when several payloads are set the last match
	 * overwrites the earlier ones. For example, a message with both the stream mention and the
	 * following-user payload returns FollowingUserAppearedNotification. A message with none of the
	 * six payloads checked here returns null.
	 */
	public static AbstractNotification create(Client.Notification proto_notification) {
		
		AbstractNotification notification = null;
		
		if(proto_notification.hasStreamUserWasMentioned()) {
			notification = new StreamUserMentionNotification(proto_notification.getStreamUserWasMentioned());
			// These tag strings match the ones the byte-based overload receives for the same
			// payload type.
			notification.setService("Stream");
			notification.setMethod("userWasMentioned");
		}
		if (proto_notification.hasRoomsDeliverInvitation()) {
			notification = new RoomInviteNotification(proto_notification.getRoomsDeliverInvitation());
			notification.setService("Rooms");
			notification.setMethod("deliverInvitation");
		}
		if (proto_notification.hasRoomsUserWasMentioned()) {
			notification = new RoomUserMentionNotification (proto_notification.getRoomsUserWasMentioned());
			notification.setService("Rooms");
			notification.setMethod("userWasMentioned");
		}
		if (proto_notification.hasRoomsWillExpireSoon()) { 
			notification = new RoomWillExpireSoonNotification (proto_notification.getRoomsWillExpireSoon());
			notification.setService("Rooms");
			notification.setMethod("willExpireSoon");
		}
		if (proto_notification.hasUsersInterestingUserAppeared()) { 
			notification = new InterestingUserAppearedNotification (proto_notification.getUsersInterestingUserAppeared());
			notification.setService("Users");
			notification.setMethod("interestingUserAppeared");
		}
		if (proto_notification.hasUsersFollowingUserAppeared()) {
			notification = new FollowingUserAppearedNotification (proto_notification.getUsersFollowingUserAppeared());
			notification.setService("Users");
			notification.setMethod("followingUserAppeared");	
		}
		
		return notification;
		
	}

}
