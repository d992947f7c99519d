/*
 * Shows an invitation dialog with a user's avatar, name, message text and accept and reject
 * buttons. The constructor inflates the layout and applies typefaces; setProfile then fills the
 * avatar and name from a profile.
 */
package cc.velleto.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cc.velleto.R;
import cc.velleto.lazylist.ImageLoader;
import cc.velleto.models.Profile;
import cc.velleto.utils.TypefaceManager;

public class VelletoDialog extends Dialog implements View.OnClickListener {

	protected TextView invintationText;
	protected TextView acceptBtn;
	protected TextView rejectBtn;
	private ImageView avatarImage;
	private TextView userName;
	private Profile profile;
	
	public VelletoDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// Must precede setContentView; Android rejects window feature requests once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_face2face_invintation);
		avatarImage = (ImageView) findViewById(R.id.user_avatar);
		userName = (TextView) findViewById(R.id.user_name);
		userName.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(getContext()));
		invintationText = (TextView) findViewById(R.id.invintation_message);
		invintationText.setTypeface(TypefaceManager.getHelveticaNeueNormalTypeface(getContext()));	
		acceptBtn = (TextView) findViewById(R.id.accept_invintation_button);
		rejectBtn = (TextView) findViewById(R.id.reject_invintation_button);
		acceptBtn.setTypeface(TypefaceManager.getTypefaceVerdanaBold(getContext()));
		rejectBtn.setTypeface(TypefaceManager.getTypefaceVerdanaBold(getContext()));
		// Both buttons route their clicks to this dialog's onClick.
		acceptBtn.setOnClickListener(this);
		rejectBtn.setOnClickListener(this);		
	}

	@Override
	public void onClick(View view) {
		
		
	}

	/**
	 * Expects a non-null profile, which is dereferenced at once.
	 */
	public void setProfile(Profile currentProfile) {
		this.profile = currentProfile;
		if (!currentProfile.isAnonimous()) {
			/*
			 * Для неанонимного профиля ставим бекграунд в соответствии с полом
			 */
			avatarImage.setBackgroundResource(currentProfile.getSexResource());
		}

		// A bitmap the profile already provides is shown directly; otherwise ImageLoader fetches
		// the avatar from the profile's _avatar value, with default_avatar passed as the fallback
		// image.
		Bitmap bitmap = currentProfile.getAvatar(getContext());

		if (bitmap == null) {
			new ImageLoader(getContext()).DisplayImage(currentProfile._avatar, avatarImage, R.drawable.default_avatar);
		} else {
			avatarImage.setImageBitmap(bitmap);
		}
		// The name is set last, after the avatar branch, whether or not the profile is anonymous.
		userName.setText(currentProfile.getUsername(getContext()));
	}
}
