/*
 * Feeds a list of city names to a grid with one name per cell. The list is kept by reference, not
 * copied, so later changes to it show once the adapter is refreshed.
 */
package com.gardadex.app.yangcongtouenterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardadex.app.yangcongtouenterprise.R;

import java.util.List;

/**
 * One cell per city name.
 */
public class HotCityGridAdapter extends BaseAdapter {
	private Context context;
	private List<String> cities;

	public HotCityGridAdapter(Context context, List<String> cities) {
		this.context = context;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public String getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as is; otherwise adapter_hot_city is inflated, and its root
		// must be a TextView for the cast below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_hot_city, parent, false);
		}
		((TextView) convertView).setText(cities.get(position));
		return convertView;
	}
}
