/*
 * Turns the reply to "getUserMeetings" into an array of Room objects, placed in extras with a flag
 * telling whether more rooms may follow. Extras lives for the whole instance and is never cleared,
 * so keys such as the null-reply flag persist into later calls. Other methods only update the
 * action.
 */
package cc.velleto.serializer;

import android.os.Bundle;

import cc.velleto.models.Room;
import cc.velleto.proto.requests.ProfileRooms;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class MeetingsSerializer implements ISerializer {

    public String currentAction;

    private Bundle extras;

    public MeetingsSerializer() {
        extras = new Bundle();
    }

    @Override
    public String getAction() {
        return currentAction;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    @Override
    @Deprecated
    public Object deserialize(ByteString data, String action)
            throws InvalidProtocolBufferException {
        return null;
    }

    @Override
    public Object deserialize(ByteString data, ByteString request_data, String method)
            throws InvalidProtocolBufferException {
        currentAction = method;
        // Starts true and turns false only after every room is converted, so a failed parse
        // reports no more rooms.
        boolean no_more = true;

        if (method.equals("getUserMeetings")) {
            if (data == null) {
                extras.putBoolean("velleto.packet.response", false);
                return null;
            }
            Room[] rooms = new Room[0];
            try {
                ProfileRooms.GetRoomsListResponse response = ProfileRooms.GetRoomsListResponse
                        .parseFrom(data);
                int groups_count = response.getRoomsCount();
                rooms = new Room[groups_count];

                for (int i = 0; i < groups_count; i++) {
                    final Room m = Room.createFromMessage(response.getRooms(i));
                    rooms[i] = m;
                }

                no_more = false;

            } catch (Exception e) {
                // Any parse or conversion failure becomes an unchecked exception, but the finally
                // block still stores rooms. That is the empty array if parsing failed, or a partly
                // filled array if converting a room failed.
                throw new RuntimeException("Bad GetRooms response");
            } finally {
                extras.putParcelableArray("velleto.room.list", rooms);
                extras.putBoolean("velleto.messages.nomore", no_more);
            }
        }

        return null;

    }
}
