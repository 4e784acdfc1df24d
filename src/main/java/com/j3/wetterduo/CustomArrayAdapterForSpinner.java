/*
 * Adapter for a spinner whose rows hold a text and an image, both from custom_simple_spinner_item.
 * The closed spinner shows only the text. The dropdown shows the image on every entry except the
 * one at jActivePos. jActivePos is set once in the constructor and never changed afterwards.
 */
package com.j3.wetterduo;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class CustomArrayAdapterForSpinner extends ArrayAdapter<String> {
			static final String LOG_TAG = "CustomArrayAdapterForSpinner";
	private LayoutInflater inflater;
	private int jActivePos;
	/**
	 * Both layout ids go to the superclass, but neither override below uses them, since both
	 * inflate custom_simple_spinner_item themselves.
	 */
	CustomArrayAdapterForSpinner(Activity aActivity, int dropDownViewResource,
								 int viewResourceId, String [] stringArray, int jActivePos) {
		super(aActivity, dropDownViewResource, viewResourceId, stringArray);
		inflater = aActivity.getLayoutInflater();
		this.jActivePos = jActivePos;
	}

	@NonNull
	@Override
	public View getView (int iPosition,  View convertView, @NonNull ViewGroup parent) {
		// A new row is inflated only when no recycled view is supplied.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_simple_spinner_item, parent, false);
		}
		TextView tv = convertView.findViewById (R.id.spinner_item_text);
		tv.setText(getItem(iPosition));

		// Make picture invisible.  Pictures are only shown in the dropdown.
		ImageView img = convertView.findViewById(R.id.spinner_item_img);
		// GONE drops the image's space entirely, so the closed spinner lays out as a text-only
		// row.
		img.setVisibility(View.GONE);

		return convertView;
	}

	// dieses getDropDownView ist fuer die Eintraege im Dropdown auf der Spinner-Liste
	@Override
	public View getDropDownView(int iPosition, View convertView, @NonNull ViewGroup parent)
	{
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_simple_spinner_item, parent, false);
		}
		TextView tv = convertView.findViewById (R.id.spinner_item_text);
		tv.setText(getItem(iPosition));
		// Stores the zero-based position of the entry on its text view.
		tv.setTag (iPosition);
		ImageView img = convertView.findViewById(R.id.spinner_item_img);
		// With jActivePos 2, entry 2 gets INVISIBLE, which hides the image but keeps its space so
		// the texts stay aligned, and every other entry gets VISIBLE. Both branches must set
		// visibility because a recycled view keeps its earlier state.
		if (iPosition == jActivePos) img.setVisibility(View.INVISIBLE);
		else img.setVisibility(View.VISIBLE);
		return convertView;
	}
}
