/*
 * Shows three task lists behind three tabs. Each tab click recolors the tab labels and replaces
 * the frame's content with the main view of a new TaskListAdapter built for that tab's interface.
 * On view creation it also sets Constant.ismainPage, calls MainActivity.setBottomShowOrHide(true,
 * true) and opens tab 0.
 */
package com.gardadex.app.yangcongtouenterprise.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardadex.app.yangcongtouenterprise.MainActivity;
import com.gardadex.app.yangcongtouenterprise.R;
import com.gardadex.app.yangcongtouenterprise.adapter.TaskListAdapter;
import com.gardadex.app.yangcongtouenterprise.util.Constant;

/**
 * 任务：已发布、进行中、已完成三个列表
 */
public class RenWuFragment extends Fragment {
    private Context context;
    private TextView[] tab_tvs;
    private FrameLayout content_fl;
    /**
     * This array is indexed by tab number, so its order must match tab_tvs: 0 release, 1 proceed,
     * 2 finish.
     */
    private static final String[] INTERFACES = {Constant.RELEASETASK, Constant.PROCEEDTASK, Constant.FINISHTASK};

    public static RenWuFragment newInstance(Context _context) {
        RenWuFragment fragment = new RenWuFragment();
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
        return inflater.inflate(R.layout.fragment_renwu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Constant.ismainPage = true;
        ((MainActivity) context).setBottomShowOrHide(true, true);
        content_fl = (FrameLayout) view.findViewById(R.id.renwu_content_fl);
        tab_tvs = new TextView[]{(TextView) view.findViewById(R.id.renwu_release_tv),
                (TextView) view.findViewById(R.id.renwu_proceed_tv), (TextView) view.findViewById(R.id.renwu_finish_tv)};
        for (int i = 0; i < tab_tvs.length; i++) {
            // A final copy is needed because the anonymous listener cannot capture the loop
            // variable i, which keeps changing.
            final int tab = i;
            tab_tvs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        showTab(0);
    }

    private void showTab(int tab) {
        for (int i = 0; i < tab_tvs.length; i++) {
            // The selected tab gets #282647 and the other two get #999999; for tab 1, index 1
            // turns dark while 0 and 2 turn grey.
            tab_tvs[i].setTextColor(Color.parseColor(i == tab ? "#282647" : "#999999"));
        }
        // Removing first keeps only one list in the frame. Tapping the already selected tab still
        // builds a fresh adapter and view.
        content_fl.removeAllViews();
        content_fl.addView(new TaskListAdapter(context, Constant.getInterface(INTERFACES[tab])).getMainView());
    }
}
