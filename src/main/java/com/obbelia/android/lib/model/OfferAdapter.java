package com.obbelia.android.lib.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelia.android.ResourceLoader;

/**
 * The offer wall's rows: the wall's description first, which is no offer, then each offer with
 * the credits it earns.
 */
public final class OfferAdapter extends BaseAdapter {
	private Context context;
	private String description;
	private Offer[] offers = new Offer[0];

	public OfferAdapter(Context context, String serviceName, String description) {
		this.context = context;
		this.description = description;
	}

	public void setOffers(Offer[] offers) {
		this.offers = offers != null ? offers : new Offer[0];
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return offers.length + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : offers[position - 1];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView != null ? (TextView) convertView : new TextView(context);
		int padding = ResourceLoader.dpToPx(context, 10);
		row.setPadding(padding, padding, padding, padding);
		Offer offer = (Offer) getItem(position);
		row.setText(offer == null ? description
				: offer.getName() + " +" + offer.getCreditAmount() + "\n" + offer.getDescription());
		return row;
	}
}
