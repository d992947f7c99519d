package cc.velleto.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cc.velleto.R;
import cc.velleto.helper.ActivityReceiverListener;
import cc.velleto.interfaces.IFragmentFinishListener;
import cc.velleto.manager.PromoManager;
import cc.velleto.receivers.PromoScreenReceiver;
import cc.velleto.utils.ErrorFactory;
import cc.velleto.utils.TypefaceManager;
import cc.velleto.utils.VelletoPreferences;

/**
 * ActivityPromoEnter's creating mode as a fragment: the typed code is created on the server and,
 * once accepted, kept as the user's promo code; then the listener hears that the fragment is done.
 */
public class PromoEnterFragment extends Fragment implements ActivityReceiverListener {

	private IFragmentFinishListener listener;
	private EditText editText;
	private PromoScreenReceiver receiver = new PromoScreenReceiver(this);

	public void setFragmentFinishedListener(IFragmentFinishListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_promo_enter, container, false);
		editText = (EditText) view.findViewById(R.id.edit_text);
		editText.setTypeface(TypefaceManager.getHelveticaNeueBoldTypeface(getActivity()));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().registerReceiver(receiver, receiver.getIntentFilter());
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(receiver);
	}

	public void sendPromo() {
		PromoManager.createPromoCode(getActivity(), editText.getText().toString());
	}

	@Override
	public void onReceive(Intent result) {
		if (!result.getBooleanExtra("velleto.packet.response", true)) {
			ErrorFactory.getError(String.valueOf(ErrorFactory.CONNECTION_LOST)).display(getActivity());
			return;
		}
		if ("createCode".equals(result.getAction()) && !result.hasExtra("velleto.error.code")) {
			VelletoPreferences preferences = VelletoPreferences.getInstance(getActivity());
			preferences.setPromoCode(editText.getText().toString());
			preferences.save();
			if (listener != null) {
				listener.onFragmentFinished(this);
			}
		}
	}
}
