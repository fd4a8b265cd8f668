/*
 * Lets the user type feedback and submit it. The submit handler trims the text and stops with a
 * toast when it is empty. Otherwise it posts the text under the content key through PostRequest,
 * which adds the stored uid and token. On a 200 reply it shows a success toast and leaves by
 * popping the back stack; the back button pops without sending.
 */
package com.gardadex.app.yangcongtouenterprise.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gardadex.app.yangcongtouenterprise.MainActivity;
import com.gardadex.app.yangcongtouenterprise.R;
import com.gardadex.app.yangcongtouenterprise.util.Constant;
import com.gardadex.app.yangcongtouenterprise.util.TextUtil;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackFragment extends Fragment {
    private Context context;
    private RelativeLayout back_rl;
    private EditText content_et;
    private Button submit_btn;

    public static FeedBackFragment newInstance(Context _context) {
        FeedBackFragment fragment = new FeedBackFragment();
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
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) context).setBottomShowOrHide(false, true);
        back_rl = (RelativeLayout) view.findViewById(R.id.feedback_back_rl);
        content_et = (EditText) view.findViewById(R.id.feedback_content_et);
        submit_btn = (Button) view.findViewById(R.id.feedback_submit_btn);
        back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is both what is checked and what is sent, so surrounding spaces
                // never reach the server.
                String content = content_et.getText().toString().trim();
                if (TextUtil.isEmpty(content)) {
                    Toast.makeText(context, "请输入反馈内容！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // toastRefusal is true, so a non-200 reply shows the server's msg while the page
                // stays open with the text kept for another try. Nothing blocks repeated taps, so
                // each tap posts again.
                PostRequest.post(context, Constant.FEEDBACK, true, new PostRequest.Reply() {
                    @Override
                    public void onOk(JSONObject response) {
                        Toast.makeText(context, "反馈成功！", Toast.LENGTH_SHORT).show();
                        // Popping inside the reply means the page closes only after the server
                        // accepts the feedback, not when the button is pressed.
                        getFragmentManager().popBackStack();
                    }
                }, "content", content);
            }
        });
    }
}
