/*
 * Collects a phone number and password and posts them to the login interface. On success it writes
 * the token and uid into shared preferences, then calls MainActivity.enterShouYe. PostRequest
 * reads those same two keys for every later request, which ties this page to all other server
 * calls.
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
import android.widget.Toast;

import com.gardadex.app.yangcongtouenterprise.MainActivity;
import com.gardadex.app.yangcongtouenterprise.R;
import com.gardadex.app.yangcongtouenterprise.util.Constant;
import com.gardadex.app.yangcongtouenterprise.util.TextUtil;
import com.gardadex.app.yangcongtouenterprise.util.shared.SharedPrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：手机号 + 密码，成功后保存 token、uid 并进入首页
 */
public class LoginFragment extends Fragment {
    private Context context;
    private EditText phone_et;
    private EditText password_et;
    private Button login_btn;

    public static LoginFragment newInstance(Context _context) {
        LoginFragment fragment = new LoginFragment();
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
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) context).setBottomShowOrHide(false, true);
        phone_et = (EditText) view.findViewById(R.id.login_phone_et);
        password_et = (EditText) view.findViewById(R.id.login_password_et);
        login_btn = (Button) view.findViewById(R.id.login_btn);
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is trimmed but the password is sent exactly as typed, so spaces inside
                // or around it stay part of it.
                String phone = phone_et.getText().toString().trim();
                String password = password_et.getText().toString();
                if (TextUtil.isEmpty(phone) || TextUtil.isEmpty(password)) {
                    Toast.makeText(context, "请输入手机号和密码！", Toast.LENGTH_SHORT).show();
                } else {
                    login(phone, password);
                }
            }
        });
    }

    private void login(String phone, String password) {
        // This request also carries whatever uid and token are stored, which before the first
        // login are the empty default.
        PostRequest.post(context, Constant.LOGIN, true, new PostRequest.Reply() {
            @Override
            public void onOk(JSONObject response) throws JSONException {
                // getJSONObject and getString throw JSONException on a missing key, which
                // PostRequest catches and prints. If token exists but uid is missing, the token is
                // saved and navigation does not happen.
                JSONObject result = response.getJSONObject("result");
                // Both values are stored before enterShouYe, so requests sent by the next screen
                // already carry them.
                SharedPrefsUtil.putStringValue(context, "token", result.getString("token"));
                SharedPrefsUtil.putStringValue(context, "uid", result.getString("uid"));
                ((MainActivity) context).enterShouYe();
            }
        }, "phone", phone, "password", password);
    }
}
