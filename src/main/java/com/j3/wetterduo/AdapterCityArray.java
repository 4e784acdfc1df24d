/*
 * Shows a list of city names as numbered rows, each inflated from one row layout. The adapter
 * keeps a reference to the same list handed to the superclass, so getItem and getView read names
 * straight from it.
 */
package com.j3.wetterduo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

class AdapterCityArray extends ArrayAdapter<String> {
	private Context j3Context;
	private List<String> cityNames;

											public static final String LOG_TAG = "AdapterCityArray";

	public AdapterCityArray(Context context, List<String> objects) {
		super(context, R.layout.activity_main_pick_city_one_item, objects);
		this.j3Context = context;
		this.cityNames = objects;
	}

	
	/**
	 * Reads the stored list directly, so a position outside its range throws instead of returning
	 * null.
	 */
	@Override
	public String getItem(int position){
		return cityNames.get(position);
	}

	@NonNull
	@Override
	public View getView (int iPos, View view, @NonNull ViewGroup parent) {
		// A recycled row is reused as is; a new one is inflated only when none is supplied.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) j3Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.activity_main_pick_city_one_item, parent, false);
		}

		String aCityName = cityNames.get(iPos);
		// A null entry skips the text update, so a reused row keeps whatever it showed before.
		if (aCityName != null) {
			TextView textView = view.findViewById(R.id.textView1);
			textView.setTag(iPos);
			// The tag holds the zero-based position, while the text shows it one-based and padded
			// to two places: position 0 shows " 1: name", position 11 shows "12: name".
			textView.setText(String.format(Locale.getDefault(), "%2d: %s",
					iPos + 1, aCityName));

		}
		return view;
	}
}
