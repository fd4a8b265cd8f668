/*
 * Lists the recruits of the city held in Constant.locationCity page by page, and lets the user
 * replace that city with one picked from a list. initData posts the current page number and city,
 * appends each reply's rows to recruitList and stores the page count in totalPage. The scroll
 * listener starts the next page only while Constant.finishLoad is true, and onEnd sets it back to
 * true. reload clears the list and restarts at page 1; it runs after a city is picked and on each
 * location broadcast. Page, city and load flag are Constant statics rather than fragment fields.
 */
package com.gardadex.app.yangcongtouenterprise.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardadex.app.yangcongtouenterprise.MainActivity;
import com.gardadex.app.yangcongtouenterprise.R;
import com.gardadex.app.yangcongtouenterprise.adapter.CityListAdapter;
import com.gardadex.app.yangcongtouenterprise.adapter.SchoolRecruitResultAdapter;
import com.gardadex.app.yangcongtouenterprise.entity.Recruit;
import com.gardadex.app.yangcongtouenterprise.util.Constant;
import com.gardadex.app.yangcongtouenterprise.util.TextUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：当前城市的校园招聘职位，点击城市可选择城市
 */
public class ShouYeFragment extends Fragment {
    /**
     * Used as a MainActivity in two casts, so it must be the hosting MainActivity.
     */
    private Context context;
    private TextView city_tv;
    private ListView recruit_lv;
    private ListView city_lv;
    private List<Recruit> recruitList;
    private SchoolRecruitResultAdapter adapter;
    /**
     * Starts at 0, so no scroll load can start before the first reply: currentPage is at least 1,
     * and 1 < 0 is false.
     */
    private int totalPage = 0;

    public static ShouYeFragment newInstance(Context _context) {
        ShouYeFragment fragment = new ShouYeFragment();
        // Only a fresh fragment gets its context here.
        fragment.context = _context;
        return fragment;
    }

    /** A fragment that the system restores after the activity is recreated gets the new one here. */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    /**
     * A located city (LocationService) is shown with its recruits.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // reload reads Constant.locationCity, which LocationService writes just before it
            // sends this broadcast.
            reload();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shouye, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Constant.ismainPage = true;
        ((MainActivity) context).setBottomShowOrHide(true, true);
        city_tv = (TextView) view.findViewById(R.id.shouye_city_tv);
        recruit_lv = (ListView) view.findViewById(R.id.shouye_recruit_lv);
        city_lv = (ListView) view.findViewById(R.id.shouye_city_lv);
        // Reads the shared city, so a city picked or located before this view existed shows at
        // once.
        city_tv.setText(Constant.locationCity);
        recruitList = new ArrayList<>();
        // The adapter holds this same list object, so appended rows appear once
        // notifyDataSetChanged runs.
        adapter = new SchoolRecruitResultAdapter(context, recruitList);
        recruit_lv.setAdapter(adapter);
        recruit_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // At the end of the list the next page loads, once the last load has finished.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                        && Constant.currentPage < totalPage && Constant.finishLoad.compareAndSet(true, false)) {
                    // The page is raised before initData because initData sends
                    // Constant.currentPage. With page 1 loaded and totalPage 3, the end of the
                    // list requests page 2; once page 3 is loaded, 3 < 3 fails and scrolling loads
                    // nothing more.
                    Constant.currentPage++;
                    initData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        city_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When getCanSelectCity is false, the tap does nothing.
                if (((MainActivity) context).getCanSelectCity()) {
                    showCityList();
                }
            }
        });
        // Loads whatever page Constant.currentPage already holds, because this path does not reset
        // it to 1.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcasts sent while the fragment is paused are missed. registerReceiver and
        // unregisterReceiver must stay paired, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        context.registerReceiver(locationReceiver, new IntentFilter(Constant.LOCATION_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        context.unregisterReceiver(locationReceiver);
    }

    private void showCityList() {
        CityListAdapter cityListAdapter = new CityListAdapter(context, Constant.cityList);
        cityListAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(String name) {
                Constant.locationCity = name;
                // LocationService writes the city only while this flag is true, so a located city
                // cannot replace a picked one later.
                Constant.locateOrChoose = false;
                // The recruit list is shown again before reload fills it.
                city_lv.setVisibility(View.GONE);
                recruit_lv.setVisibility(View.VISIBLE);
                reload();
            }
        });
        city_lv.setAdapter(cityListAdapter);
        // While the picker is open it takes the place of the recruit list.
        recruit_lv.setVisibility(View.GONE);
        city_lv.setVisibility(View.VISIBLE);
    }

    /**
     * The recruits of Constant.locationCity again from page 1.
     */
    private void reload() {
        city_tv.setText(Constant.locationCity);
        // The old city's rows disappear at once instead of staying until the reply arrives.
        recruitList.clear();
        adapter.notifyDataSetChanged();
        // Only the page is reset here; Constant.finishLoad is left as it is.
        Constant.currentPage = 1;
        initData();
    }

    private void initData() {
        // Captured at request time so the reply can be matched against the city shown when it
        // arrives.
        final String city = Constant.locationCity;
        PostRequest.post(context, Constant.POSITION, false, new PostRequest.Reply() {
            @Override
            public void onOk(JSONObject response) throws JSONException {
                // A reply for a city no longer shown is dropped.
                if (!city.equals(Constant.locationCity)) {
                    return;
                }
                // result is read as text first, so a reply whose result TextUtil calls empty adds
                // no rows, but num is still read.
                if (!TextUtil.isEmpty(response.getString("result"))) {
                    JSONArray array = response.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Recruit recruit = new Recruit();
                        // getString throws JSONException when a key is missing; any rows added
                        // before that stay in the list.
                        recruit.setLogoImg(object.getString("logo_img"));
                        recruit.setSalary(object.getString("salary"));
                        recruit.setName(object.getString("name"));
                        recruit.setCompanyname(object.getString("companyname"));
                        recruit.setIssuedTime(object.getString("issued_time"));
                        recruit.setAddress(object.getString("address"));
                        recruit.setSeniority(object.getString("seniority"));
                        recruit.setCharacter(object.getString("character"));
                        recruitList.add(recruit);
                    }
                }
                // Read on every reply, including one with no rows, and compared with
                // Constant.currentPage by the scroll listener.
                totalPage = response.getInt("num");
                // One refresh after the whole page has been added, not one per row.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onEnd() {
                Constant.finishLoad.set(true);
            }
        }, "page", Constant.currentPage, "city", Constant.locationCity);
    }
}
