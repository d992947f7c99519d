package cc.velleto.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cc.velleto.R;
import cc.velleto.enums.ContentViewState;

/**
 * Placeholder shown while a screen has nothing to show yet: a turning loader while it updates, the
 * no-connection picture without a connection, and nothing in the default state. It is declared
 * statically in the layouts (loader_frament), so the state may be set before its view exists.
 */
public class LoaderFragment extends Fragment {

    private ContentViewState state = ContentViewState.STATE_DEFAULT;

    private ImageView image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loader, container, false);
        image = (ImageView) view.findViewById(R.id.nocontent_image_view);
        showState();
        return view;
    }

    public void setState(ContentViewState state) {
        this.state = state;
        showState();
    }

    private void showState() {
        if (image == null) {
            return;
        }
        image.clearAnimation();
        if (state.equals(ContentViewState.STATE_UPDATING)) {
            image.setImageResource(R.drawable.loading_icon);
            image.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate));
        } else if (state.equals(ContentViewState.STATE_NO_CONNECTION)) {
            image.setImageResource(R.drawable.zaglushka_nointernet);
        } else {
            image.setImageDrawable(null);
        }
    }
}
