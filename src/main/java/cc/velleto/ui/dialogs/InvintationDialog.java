/*
 * Extends VelletoDialog into an invitation prompt. Callers set the invitation id, room, invitee
 * and face-to-face flag before show, which writes the prompt into invintationText. An accept or
 * reject click then reports the answer through RoomManager and dismisses the dialog.
 * invintationText, acceptBtn and rejectBtn are inherited from VelletoDialog.
 */
package cc.velleto.ui.dialogs;

import android.content.Context;
import android.view.View;

import cc.velleto.R;
import cc.velleto.manager.RoomManager;
import cc.velleto.proto.models.VelletoRoom;

import com.google.protobuf.ByteString;

public class InvintationDialog extends VelletoDialog {
	
	private ByteString invintationId;
	
	private boolean face2face;

	private VelletoRoom.Room room;

	private String invitee;
	
	public ByteString getInvintationId() {
		return invintationId;
	}

	public void setInvintationId(ByteString invintationId) {
		this.invintationId = invintationId;
	}

	public boolean isFace2face() {
		return face2face;
	}

	public void setFace2face(boolean face2face) {
		this.face2face = face2face;
	}

	public VelletoRoom.Room getRoom() {
		return room;
	}

	public void setRoom(VelletoRoom.Room room) {
		this.room = room;
	}
	
	public String getInvitee() {
		return invitee;
	}
	
	public void setInvitee(String invitee) {
		this.invitee = invitee;
	}

	public InvintationDialog(Context context) {
		super(context);
	}
	
	@Override
	public void show() {
		// Face-to-face invites use a fixed string; otherwise room must already be set, because its
		// title is appended after a space.
		if (face2face) {
			invintationText.setText(getContext().getString(R.string.default_face_2_face_invintation));
		} else {
			invintationText.setText(new StringBuffer(getContext().getString(R.string.default_room_invintation)).append(" ").append(room.getTitle()));
		}
		super.show();
	}
	
	@Override
	public void onClick(View v) {
		// super.onClick runs first; then the answer for room and invintationId is sent, true for
		// accept and false for reject, and any other view is ignored.
		super.onClick(v);
		if (v.getId() == acceptBtn.getId()) {
			RoomManager.getInstance().answerInviteRequest(getContext(), room, invintationId, true);
			dismiss();
		} else if (v.getId() == rejectBtn.getId()) {
			RoomManager.getInstance().answerInviteRequest(getContext(), room, invintationId, false);
			dismiss();
		}
	}
}
