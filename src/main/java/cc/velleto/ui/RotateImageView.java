package cc.velleto.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cc.velleto.R;

/**
 * Image that spins in place while animated, with the same R.anim.rotate animation the header's
 * loader uses.
 */
public class RotateImageView extends ImageView {

	private Animation animation;

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
	}

	public void startAnimate() {
		startAnimation(animation);
	}

	public void stopAnimate() {
		clearAnimation();
	}
}
