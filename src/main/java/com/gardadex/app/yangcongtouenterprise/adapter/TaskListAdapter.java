/*
 * Builds a self-contained, paged task list. The constructor inflates a pull-to-refresh list, wires
 * row clicks and pull-up paging, and starts loading page one; callers embed the result through
 * getMainView. initData posts token, uid and currentPage to the given url, appends each returned
 * task to taskList, stores the page total from "num" and ends the refresh. TaskAdapter draws rows
 * straight from taskList, so that list is the state shared by the network callbacks and the
 * rendering. Pages are only ever appended; taskList is never cleared.
 */
package com.gardadex.app.yangcongtouenterprise.adapter;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.util.JSONStringRequest;
import com.android.volley.util.MyException;
import com.android.volley.util.NetManager;
import com.android.volley.util.NetWorkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardadex.app.yangcongtouenterprise.MainActivity;
import com.gardadex.app.yangcongtouenterprise.R;
import com.gardadex.app.yangcongtouenterprise.entity.Task;
import com.gardadex.app.yangcongtouenterprise.fragment.TaskDetailsFragment;
import com.gardadex.app.yangcongtouenterprise.fragment.TaskProgressFragment;
import com.gardadex.app.yangcongtouenterprise.util.Constant;
import com.gardadex.app.yangcongtouenterprise.util.TextUtil;
import com.gardadex.app.yangcongtouenterprise.util.ThreadImgGetter;
import com.gardadex.app.yangcongtouenterprise.util.shared.SharedPrefsUtil;
import com.gardadex.app.yangcongtouenterprise.widget.CircularRingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskListAdapter {
    private Context context;
    private String url;
    private View mainView;
    private PullToRefreshListView refresh_lv;
    private ListView content_lv;
    private List<Task> taskList;
    private TaskAdapter adapter;
    /**
     * Pages count from 1. totalPage stays 0 until a successful response sets it, so a pull-up
     * before that hits the last-page branch, because 1 < 0 is false.
     */
    private int currentPage = 1;
    private int totalPage = 0;

    public TaskListAdapter(final Context context, String url) {
        this.context = context;
        this.url = url;
        taskList = new ArrayList<>();
        mainView = ViewGroup.inflate(context, R.layout.adapter_task_list_content, null);
        refresh_lv = (PullToRefreshListView) mainView.findViewById(R.id.task_list_lv);
        // Only pulling from the end is enabled, which drives paging; the pull-down handler below
        // is empty.
        refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        content_lv = refresh_lv.getRefreshableView();
        adapter = new TaskAdapter();
        content_lv.setAdapter(adapter);
        content_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Navigation needs both a stored token and a stored uid that are non-empty;
                // otherwise only the login toast is shown.
                if (!TextUtil.isEmpty(SharedPrefsUtil.getStringValue(context, "token", "")) && !TextUtil.isEmpty(SharedPrefsUtil.getStringValue(context, "uid", ""))) {
                    // The cast means the Context passed to the constructor must be a MainActivity,
                    // or a click throws ClassCastException.
                    FragmentTransaction tran = ((MainActivity) context).getFragmentManager().beginTransaction();
                    Fragment fragment = null;
                    //proceedtask、finishtask列表打开TaskProgressFragment，其余打开TaskDetailsFragment
                    if (url.equals(Constant.getInterface(Constant.PROCEEDTASK)) || url.equals(Constant.getInterface(Constant.FINISHTASK))) {
                        Bundle bundle = new Bundle();
                        // Click positions are offset by one from taskList, so position 1 reads
                        // index 0. The task id must parse as an int here, or NumberFormatException
                        // is thrown. The progress screen gets an int "taskid", while the details
                        // screen below gets the raw string under "id".
                        bundle.putInt("taskid", Integer.parseInt(taskList.get(position - 1).getTaskId()));
                        fragment = TaskProgressFragment.newInstance(context);
                        fragment.setArguments(bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", taskList.get(position - 1).getTaskId());
                        fragment = TaskDetailsFragment.newInstance(context);
                        fragment.setArguments(bundle);
                    }
                    // The four animations are enter, exit, pop-enter and pop-exit, so going back
                    // plays the reverse slide.
                    tran.setCustomAnimations(R.animator.slide_right_to_left_in, R.animator.slide_right_to_left_out, R.animator.slide_left_to_right_in, R.animator.slide_left_to_right_out);
                    // The list is replaced inside main_fl and the change is put on the back stack,
                    // so Back returns to this list with its loaded pages.
                    tran.replace(R.id.main_fl, fragment).addToBackStack(TaskListAdapter.class.getSimpleName()).commit();
                } else {
                    Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, with totalPage 3 and currentPage 2, the page becomes 3 and is
                // requested. At 3, the toast shows instead. onRefreshComplete must still be
                // called, or the footer spinner stays visible.
                if (currentPage < totalPage) {
                    currentPage++;
                    initData();
                } else {
                    Toast.makeText(context, "已是最后一页了！", Toast.LENGTH_SHORT).show();
                    refresh_lv.onRefreshComplete();
                }
            }
        });

        // Page one is requested as soon as the view is built, before the caller has attached
        // mainView.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //数据请求
        if (!NetWorkUtil.isNetWorkConnected(context)) {
            Toast.makeText(context, "无网络连接！", Toast.LENGTH_SHORT).show();
            // The page was not loaded, so the next pull-up asks for it again.
            if (currentPage > 1) currentPage--;
            refresh_lv.onRefreshComplete();
        } else {
            // The body carries the stored credentials, which are empty strings when missing, and
            // the current page number.
            JSONObject paramObject = new JSONObject();
            try {
                paramObject.put("token", SharedPrefsUtil.getStringValue(context, "token", ""));
                paramObject.put("uid", SharedPrefsUtil.getStringValue(context, "uid", ""));
                paramObject.put("page", currentPage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A POST with the JSON text as the body. Volley delivers both listeners on the main
            // thread, so they can change taskList and the views directly.
            JSONStringRequest request = new JSONStringRequest(Request.Method.POST, url, paramObject.toString(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int code = response.getInt("code");
                        // Only code 200 is parsed. Any other code leaves taskList and totalPage as
                        // they were but still ends the refresh.
                        if (code == 200) {
                            // "result" is first read as a string to check it is non-empty, then
                            // read again as an array. If it is not an array, getJSONArray throws,
                            // and the catch skips the rest, including the totalPage update.
                            String result = response.getString("result");
                            if (!TextUtil.isEmpty(result)) {
                                JSONArray array = response.getJSONArray("result");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        Task task = new Task();
                                        // Every key is required. If one is missing, tasks already
                                        // added from this page stay, while the remaining rows and
                                        // totalPage are skipped.
                                        task.setTaskId(object.getString("taskid"));
                                        task.setTitle(object.getString("title"));
                                        task.setMoney(object.getString("money"));
                                        task.setContent(object.getString("content"));
                                        task.setTotalrecord(object.getString("totalrecord"));
                                        task.setAddress(object.getString("address"));
                                        task.setPaymethod(object.getString("paymethod"));
                                        taskList.add(task);
                                    }
                                }
                            }

                            // "num" is kept as the page total that the pull-up handler compares
                            // currentPage against.
                            totalPage = response.getInt("num");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // These run whether parsing succeeded or not, so the list always redraws and
                    // the refresh always ends.
                    adapter.notifyDataSetChanged();
                    refresh_lv.onRefreshComplete();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // No data is added on error, so the page is asked for again on the next
                    // pull-up, and the refresh still has to be ended.
                    if (currentPage > 1) currentPage--;
                    adapter.notifyDataSetChanged();
                    refresh_lv.onRefreshComplete();
                }
            });

            try {
                // The request runs asynchronously; results arrive only through the two listeners
                // above.
                NetManager.getNetInstance(context).addToRequestQueue(request);
            } catch (MyException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders taskList in order, so getCount tracks every appended page.
     */
    private class TaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return taskList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position as an Integer, not the Task, so callers needing a task must
            // read taskList themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TaskHolder taskHolder = null;
            // Each row layout is inflated once; recycled rows reuse the subviews cached in the
            // tag.
            if (convertView == null) {
                taskHolder = new TaskHolder();
                convertView = ViewGroup.inflate(context, R.layout.adapter_my_task, null);
                taskHolder.speed_cr = (CircularRingView) convertView.findViewById(R.id.adapter_my_task_circle_speed_cr);
                taskHolder.speed_tv = (TextView) convertView.findViewById(R.id.adapter_my_task_speed_tv);
                taskHolder.title_tv = (TextView) convertView.findViewById(R.id.adapter_my_task_title_tv);
                taskHolder.budget_tv = (TextView) convertView.findViewById(R.id.adapter_my_task_budget_tv);
                taskHolder.prePay_tv = (TextView) convertView.findViewById(R.id.adapter_my_task_pre_pay_tv);
                taskHolder.city_tv = (TextView) convertView.findViewById(R.id.adapter_my_task_city_tv);
                taskHolder.content_tv = (TextView) convertView.findViewById(R.id.adapter_my_task_content_tv);
                convertView.setTag(taskHolder);
            } else {
                taskHolder = (TaskHolder) convertView.getTag();
            }
            taskHolder.title_tv.setText(taskList.get(position).getTitle());
            // An empty money value shows as "0".
            taskHolder.budget_tv.setText(TextUtil.isEmpty(taskList.get(position).getMoney()) ? "0" : taskList.get(position).getMoney());
            // Cleared first because a recycled row would otherwise keep the previous row's city
            // when this address has no second part.
            taskHolder.city_tv.setText("");
            if (!TextUtil.isEmpty(taskList.get(position).getAddress())) {
                // The address is comma-separated and the second part is shown as the city. For
                // example, "A,B,C" shows "B"; with no second part the city stays empty.
                String[] address = taskList.get(position).getAddress().split(",");
                if (address != null && address.length > 1) {
                    taskHolder.city_tv.setText(address[1]);
                }
            }
            // An empty pay method shows as "0", the same as money.
            taskHolder.prePay_tv.setText(TextUtil.isEmpty(taskList.get(position).getPaymethod()) ? "0" : taskList.get(position).getPaymethod());
            // Non-empty content is handed to ThreadImgGetter together with the TextView instead of
            // being set directly; empty content shows the placeholder text.
            String content = TextUtil.isEmpty(taskList.get(position).getContent()) ? "暂无要求" : taskList.get(position).getContent();
            if (!TextUtil.isEmpty(taskList.get(position).getContent())) {
                new ThreadImgGetter(context, taskHolder.content_tv, content);
            } else {
                taskHolder.content_tv.setText(content);
            }
            taskHolder.speed_tv.setText(TextUtil.isEmpty(taskList.get(position).getTotalrecord()) ? "0" : taskList.get(position).getTotalrecord()); //进度
            // The ring has a total of 100 and one colored value taken from totalrecord; for
            // example, "40" passes 40 against 100. Text that is not numeric makes Double.valueOf
            // throw NumberFormatException.
            taskHolder.speed_cr.setTotal(100);
            taskHolder.speed_cr.setAryColor(new int[]{context.getResources().getColor(R.color.capital_color_1)});  //可增加不同色彩进度条
            taskHolder.speed_cr.setAryColorValue(new double[]{TextUtil.isEmpty(taskList.get(position).getTotalrecord()) ? 0 : Double.valueOf(taskList.get(position).getTotalrecord())}); //可增加不同色彩进度条
            return convertView;
        }

        /**
         * Caches the row's subviews so getView avoids repeated findViewById calls on recycled
         * rows.
         */
        class TaskHolder {
            CircularRingView speed_cr;
            TextView speed_tv, title_tv, budget_tv, prePay_tv, content_tv, city_tv;
        }
    }

    /**
     * Returns the inflated root for the caller to add to its layout; loading has already started
     * in the constructor.
     */
    public View getMainView() {
        return mainView;
    }

}
