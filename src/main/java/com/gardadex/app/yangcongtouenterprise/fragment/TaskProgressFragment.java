/*
 * Shows the child tasks of one task as one-line summaries, and on a tap opens a dialog with that
 * child's progress history. initData posts the task id from the arguments. For each child in the
 * reply it parses the child and its history array, then appends to childTaskList, historyList and
 * the adapter together. Because of that, index i means the same child in all three. showHistory
 * depends on this when it uses the tapped position in both lists. The back button pops the
 * fragment back stack.
 */
package com.gardadex.app.yangcongtouenterprise.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gardadex.app.yangcongtouenterprise.MainActivity;
import com.gardadex.app.yangcongtouenterprise.R;
import com.gardadex.app.yangcongtouenterprise.entity.ChildTask;
import com.gardadex.app.yangcongtouenterprise.entity.HistoryTask;
import com.gardadex.app.yangcongtouenterprise.util.Constant;
import com.gardadex.app.yangcongtouenterprise.util.DateUtils;
import com.gardadex.app.yangcongtouenterprise.util.TextUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务进度：任务的子任务，点击子任务显示其进度历史
 */
public class TaskProgressFragment extends Fragment {
    /**
     * Cast to MainActivity in onViewCreated, so it must be the hosting MainActivity.
     */
    private Context context;
    private RelativeLayout back_rl;
    private ListView child_lv;
    private ArrayAdapter<String> adapter;
    /**
     * Final and kept with the fragment instance, so onViewCreated clears both lists before
     * initData fills them again for a rebuilt view.
     */
    private final List<ChildTask> childTaskList = new ArrayList<>();
    /**
     * historyList.get(i) holds the history of childTaskList.get(i).
     */
    private final List<List<HistoryTask>> historyList = new ArrayList<>();

    public static TaskProgressFragment newInstance(Context _context) {
        TaskProgressFragment fragment = new TaskProgressFragment();
        fragment.context = _context;
        return fragment;
    }

    /** A fragment that the system restores after the activity is recreated gets the new one here. */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) context).setBottomShowOrHide(false, true);
        back_rl = (RelativeLayout) view.findViewById(R.id.task_progress_back_rl);
        child_lv = (ListView) view.findViewById(R.id.task_progress_lv);
        back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the entry that was on the back stack before this page.
                getFragmentManager().popBackStack();
            }
        });
        childTaskList.clear();
        historyList.clear();
        // The adapter gets its own mutable empty list, so the add calls in initData can grow it.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        child_lv.setAdapter(adapter);
        child_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is a valid index into both lists because rows are added in the
                // same order as the list entries.
                showHistory(position);
            }
        });
        initData();
    }

    private void showHistory(int position) {
        List<HistoryTask> histories = historyList.get(position);
        String[] items = new String[histories.size()];
        for (int i = 0; i < items.length; i++) {
            HistoryTask history = histories.get(i);
            // addtime is in seconds and formatted by DateUtils.times. With upschedule "40", an
            // entry reads as the date, two spaces, "40%", two spaces, then the content.
            items[i] = DateUtils.times(history.getAddtime()) + "  " + history.getUpschedule() + "%  " + history.getTaskcontent();
        }
        // The null listener gives the items no action.
        new AlertDialog.Builder(context).setTitle(childTaskList.get(position).getTasktitle()).setItems(items, null).show();
    }

    private void initData() {
        // getArguments() must contain an int "taskid"; if the key is absent, getInt sends 0.
        PostRequest.post(context, Constant.REDETAILS, false, new PostRequest.Reply() {
            @Override
            public void onOk(JSONObject response) throws JSONException {
                // An empty result returns before anything is added, so the list stays empty.
                if (TextUtil.isEmpty(response.getString("result"))) {
                    return;
                }
                JSONArray array = response.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    ChildTask child = new ChildTask();
                    child.setTasktitle(object.getString("tasktitle"));
                    child.setMoney(object.getString("money"));
                    child.setSchedule(object.getString("schedule"));
                    child.setName(object.getString("name"));
                    List<HistoryTask> histories = new ArrayList<>();
                    // getJSONArray throws JSONException when "history" is missing or is not an
                    // array.
                    JSONArray historyArray = object.getJSONArray("history");
                    for (int j = 0; j < historyArray.length(); j++) {
                        JSONObject item = historyArray.getJSONObject(j);
                        HistoryTask history = new HistoryTask();
                        history.setTaskcontent(item.getString("taskcontent"));
                        history.setUpschedule(item.getString("upschedule"));
                        history.setAddtime(item.getString("addtime"));
                        histories.add(history);
                    }
                    // Both lists and the adapter are appended only after the child's whole history
                    // has parsed, so a parse error leaves them the same length.
                    childTaskList.add(child);
                    historyList.add(histories);
                    // A child named "A" with title "B", money "100" and schedule "40" shows as "A
                    // B  ￥100  40%".
                    adapter.add(child.getName() + "  " + child.getTasktitle() + "  ￥" + child.getMoney() + "  " + child.getSchedule() + "%");
                }
            }
        }, "taskid", getArguments().getInt("taskid"));
    }
}
