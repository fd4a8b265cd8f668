/*
 * Feeds a city-picker list: row 0 shows the located city, row 1 a fixed grid of hot cities, and
 * each later row shows one group of city names under a letter header. The constructor ensures the
 * caller's list starts with the two header entries. getItemViewType keeps the three row layouts
 * apart for recycling. Taps in any row go to a single OnCityClickListener as a city name.
 */
package com.gardadex.app.yangcongtouenterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardadex.app.yangcongtouenterprise.R;
import com.gardadex.app.yangcongtouenterprise.util.Constant;
import com.gardadex.app.yangcongtouenterprise.util.PinYinUtil;
import com.gardadex.app.yangcongtouenterprise.widget.WrapHeightGridView;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter {

	private static final int VIEW_TYPE_COUNT = 3;

	private Context mContext;
	private List<List<String>> mCities;
	private LayoutInflater inflater;
	private OnCityClickListener onCityClickListener;
	/**
	 * Holds the same list reference as mCities, so headers the constructor inserts through mCities
	 * also shift the indexes in this field.
	 */
	private List<List<String>> cities;

	public interface OnCityClickListener {
		void onCityClick(String name);
	}

	public CityListAdapter(Context context, List<List<String>> cities) {
		mContext = context;
		mCities = cities;
		this.cities = cities;
		inflater = LayoutInflater.from(context);
		// On null input only the local parameter is replaced, so the size check below is false and
		// mCities stays null, which getCount reports as 0 rows.
		if (mCities == null) {
			cities = new ArrayList<List<String>>();
		}
		// Headers are added by inserting into the caller's list itself. The first check looks for
		// the located-city marker at index 0; the second then checks index 1, reading the list
		// after any insert the first check made.
		if (cities.size() > 1) {
			if (!cities.get(0).get(0).equals("定位")) {
				List<String> cityList = new ArrayList<String>();
				cityList.add("定位");
				mCities.add(0, cityList);
			}
			if (!cities.get(1).get(0).equals("热门")) {
				List<String> cityList = new ArrayList<String>();
				cityList.add("热门");
				mCities.add(1, cityList);
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0 and 1 keep their own types and every later row is type 2; position 5 gives
		// 2, so the list only recycles group rows into group rows.
		return position >= 2 ? 2 : position;
	}

	@Override
	public int getCount() {
		return mCities == null ? 0 : mCities.size();
	}

	@Override
	public List<String> getItem(int position) {
		return mCities == null ? null : mCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		switch (getItemViewType(position)) {

			case 0:
				// Header rows are inflated fresh on each call; only type 2 reuses convertView.
				v = inflater.inflate(R.layout.view_locate_city, parent, false);
				final TextView locatedTv = (TextView) v.findViewById(R.id.tv_located_city);
				locatedTv.setText(Constant.locationCity);// 定位
				locatedTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onCityClickListener != null) {
							// Reports the value of Constant.locationCity at tap time, not the text
							// shown when the row was bound.
							onCityClickListener.onCityClick(Constant.locationCity);
						}
					}
				});
				break;
			case 1:
				final List<String> hot_city_name = new ArrayList<>();// 热门城市名字
				// Eight fixed names fill the hot grid in the order added here, and a tap passes on
				// the name at the tapped grid position.
				hot_city_name.add("全国");
				hot_city_name.add("北京");
				hot_city_name.add("上海");
				hot_city_name.add("杭州");
				hot_city_name.add("深圳");
				hot_city_name.add("广州");
				hot_city_name.add("成都");
				hot_city_name.add("南京");
				v = inflater.inflate(R.layout.view_hot_city, parent, false);
				WrapHeightGridView hotCity = (WrapHeightGridView) v.findViewById(R.id.gridview_hot_city);
				final HotCityGridAdapter hotCityGridAdapter = new HotCityGridAdapter(mContext, hot_city_name);
				hotCity.setAdapter(hotCityGridAdapter);
				hotCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (onCityClickListener != null) {
							onCityClickListener.onCityClick(hotCityGridAdapter.getItem(position));
						}
					}
				});
				break;
			case 2:
				final CityViewHolder viewHolder;
				if (v == null)
				{
					v = inflater.inflate(R.layout.adapter_city, parent, false);
					viewHolder = new CityViewHolder();
					viewHolder.letter = (TextView) v.findViewById(R.id.city_tip_tv);
					viewHolder.name = (WrapHeightGridView) v.findViewById(R.id.gridview_city_gv);
					v.setTag(viewHolder);
				} else {
					viewHolder = (CityViewHolder) v.getTag();
				}
				// Only non-empty groups are bound. The header letter is the first character of the
				// upper-cased spelling of the group's first city, and a fresh grid adapter is set
				// on each bind, including for recycled views.
				if (cities.get(position).size() > 0) {
					viewHolder.letter.setText(PinYinUtil.getFirstSpell(cities.get(position).get(0)).toUpperCase().substring(0, 1));
					final HotCityGridAdapter cityGridAdapter = new HotCityGridAdapter(mContext, cities.get(position));
					viewHolder.name.setAdapter(cityGridAdapter);
					viewHolder.name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							if (onCityClickListener != null) {
								onCityClickListener.onCityClick(cityGridAdapter.getItem(position));
							}
						}
					});
				}
				break;
			default:
				break;
		}
		return v;
	}

	public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
		this.onCityClickListener = onCityClickListener;
	}

	public static class CityViewHolder {
		TextView letter;
		WrapHeightGridView name;
	}
}
