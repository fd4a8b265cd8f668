/*
 * Shows either the about text or the common questions page. onViewCreated reads the type argument,
 * sets the title and posts to the matching interface. The reply's result string is handed, with
 * the content TextView, to ThreadImgGetter. The host must be a MainActivity, because the view
 * setup casts the context to it.
 */
package com.gardadex.app.yangcongtouenterprise.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardadex.app.yangcongtouenterprise.MainActivity;
import com.gardadex.app.yangcongtouenterprise.R;
import com.gardadex.app.yangcongtouenterprise.util.Constant;
import com.gardadex.app.yangcongtouenterprise.util.ThreadImgGetter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们（type 0）或常见问题（type 1）
 */
public class AboutFragment extends Fragment {
    private Context context;
    private RelativeLayout back_rl;
    private TextView title_tv;
    private TextView content_tv;

    public static AboutFragment newInstance(Context _context) {
        AboutFragment fragment = new AboutFragment();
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
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) context).setBottomShowOrHide(false, true);
        back_rl = (RelativeLayout) view.findViewById(R.id.about_back_rl);
        title_tv = (TextView) view.findViewById(R.id.about_title_tv);
        content_tv = (TextView) view.findViewById(R.id.about_content_tv);
        back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        // getArguments must not be null. Only type 1 picks the problem page, so 0, any other
        // number or a missing key (getInt gives 0) all show the about page.
        boolean isProblem = getArguments().getInt("type") == 1;
        title_tv.setText(isProblem ? "常见问题" : "关于我们");
        // toastRefusal is false, so a reply whose code is not 200 leaves the content empty with no
        // message. A missing result key throws JSONException, which PostRequest prints.
        PostRequest.post(context, isProblem ? Constant.PROBLEM : Constant.ABOUT, false, new PostRequest.Reply() {
            @Override
            public void onOk(JSONObject response) throws JSONException {
                new ThreadImgGetter(context, content_tv, response.getString("result"));
            }
        });
    }
}
