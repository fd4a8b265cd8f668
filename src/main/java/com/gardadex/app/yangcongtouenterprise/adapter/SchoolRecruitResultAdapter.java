/*
 * Binds a list of Recruit entries to rows of adapter_school_recruit, using a view holder kept in
 * each row's tag so recycled rows skip the view lookups. Each bind fills logo, salary, name,
 * company, issue date, city, education and type from the entry at that position.
 */
package com.gardadex.app.yangcongtouenterprise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardadex.app.yangcongtouenterprise.R;
import com.gardadex.app.yangcongtouenterprise.entity.Recruit;
import com.gardadex.app.yangcongtouenterprise.util.Constant;
import com.gardadex.app.yangcongtouenterprise.util.DateUtils;
import com.gardadex.app.yangcongtouenterprise.util.PicUtil;
import com.gardadex.app.yangcongtouenterprise.util.TextUtil;
import com.gardadex.app.yangcongtouenterprise.widget.RoundImageView;

import java.util.List;

public class SchoolRecruitResultAdapter extends BaseAdapter {
	private Context context;
	private List<Recruit> recruitList;

	public SchoolRecruitResultAdapter(Context context, List<Recruit> recruitList) {
		this.context = context;
		this.recruitList = recruitList;
	}

	@Override
	public int getCount() {
		// Row count follows the list passed in; the adapter keeps the reference, so items added to
		// it later appear once the list view is notified.
		return recruitList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Recruit, so callers of getItem get back an Integer
		// index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SchoolRecruitViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new SchoolRecruitViewHolder();
			// Inflated without a parent, and the holder is built once per new row.
			convertView = ViewGroup.inflate(context, R.layout.adapter_school_recruit, null);
			viewHolder.thumbnail_iv = (RoundImageView) convertView.findViewById(R.id.adapter_school_recruit_thumbnail_iv);
			viewHolder.salary_tv = (TextView) convertView.findViewById(R.id.adapter_school_recruit_salary_tv);
			viewHolder.name_tv = (TextView) convertView.findViewById(R.id.adapter_school_recruit_name_tv);
			viewHolder.companyName_tv = (TextView) convertView.findViewById(R.id.adapter_school_recruit_company_name_tv);
			viewHolder.time_tv = (TextView) convertView.findViewById(R.id.adapter_school_recruit_time_tv);
			viewHolder.city_tv = (TextView) convertView.findViewById(R.id.adapter_school_recruit_city_tv);
			viewHolder.education_tv = (TextView) convertView.findViewById(R.id.adapter_school_recruit_education_tv);
			viewHolder.type_tv = (TextView) convertView.findViewById(R.id.adapter_school_recruit_type_tv);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (SchoolRecruitViewHolder) convertView.getTag();
		// A non-null logo path is appended to Constant.IMG_INTERFACE and loaded. Otherwise the default
		// thumbnail is shown.
		if (recruitList.get(position).getLogoImg() != null)
			PicUtil.getBitmap(context, Constant.IMG_INTERFACE + recruitList.get(position).getLogoImg(), viewHolder.thumbnail_iv, 0);
		else
			viewHolder.thumbnail_iv.setImageResource(R.drawable.thumbnail);
		viewHolder.salary_tv.setText(recruitList.get(position).getSalary());
		viewHolder.name_tv.setText(recruitList.get(position).getName());
		viewHolder.companyName_tv.setText(recruitList.get(position).getCompanyname());
		if (!TextUtil.isEmpty(recruitList.get(position).getIssuedTime())) {
			// The formatted issue time is split on '-', and parts 1 and 2 become month and day; a
			// result of "A-B-C" shows "B月C日". An empty issue time clears the label so a recycled
			// row does not keep an old date.
			String[] time = DateUtils.times(recruitList.get(position).getIssuedTime()).split("-");
			viewHolder.time_tv.setText(time[1] + "月" + time[2] + "日");
		} else
			viewHolder.time_tv.setText("");
		// Address is split on commas and the second part is shown as the city. For example,
		// "a,b,c" shows "b". With fewer than two parts the city is empty.
		String[] address = recruitList.get(position).getAddress().split(",");
		if (address != null && address.length > 1)
			viewHolder.city_tv.setText(address[1]);
		else
			viewHolder.city_tv.setText("");
		// Seniority is shown as the education text and character as the job type.
		viewHolder.education_tv.setText(recruitList.get(position).getSeniority());
		viewHolder.type_tv.setText(recruitList.get(position).getCharacter());
		return convertView;
	}

	class SchoolRecruitViewHolder {
		RoundImageView thumbnail_iv;
		TextView salary_tv;
		TextView name_tv;
		TextView companyName_tv;
		TextView time_tv;
		TextView city_tv;
		TextView education_tv;
		TextView type_tv;
	}
}
