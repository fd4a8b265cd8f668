/*
 * Changes a password with an SMS code. The get-code button asks PostRequest.sendCode to text the
 * typed phone, and submit posts phone, code and new password to the REPASSWORD interface. Nothing
 * is saved locally. A 200 reply shows a success toast and pops the page, while a refusal shows the
 * server's msg and keeps the entries.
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
 * 修改密码：手机号、短信验证码、新密码
 */
public class RegisterFragment extends Fragment {
    private Context context;
    private RelativeLayout back_rl;
    private EditText phone_et;
    private EditText code_et;
    private EditText password_et;
    private Button getCode_btn;
    private Button submit_btn;

    public static RegisterFragment newInstance(Context _context) {
        RegisterFragment fragment = new RegisterFragment();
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
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) context).setBottomShowOrHide(false, true);
        back_rl = (RelativeLayout) view.findViewById(R.id.register_back_rl);
        phone_et = (EditText) view.findViewById(R.id.register_phone_et);
        code_et = (EditText) view.findViewById(R.id.register_code_et);
        password_et = (EditText) view.findViewById(R.id.register_password_et);
        getCode_btn = (Button) view.findViewById(R.id.register_get_code_btn);
        submit_btn = (Button) view.findViewById(R.id.register_submit_btn);
        back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        // The code goes to the number as typed at the moment of the tap, so editing the phone
        // field afterwards sends a code for one number and submits another.
        getCode_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostRequest.sendCode(context, phone_et.getText().toString().trim());
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone and code are trimmed but the password is not, so spaces around it are sent
                // as part of the new password, the same way LoginFragment sends it at login.
                String phone = phone_et.getText().toString().trim();
                String code = code_et.getText().toString().trim();
                String password = password_et.getText().toString();
                // All three fields must pass TextUtil.isEmpty before anything is sent; any blank
                // field gives a single toast and no request.
                if (TextUtil.isEmpty(phone) || TextUtil.isEmpty(code) || TextUtil.isEmpty(password)) {
                    Toast.makeText(context, "请填写完整！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Like every PostRequest call, this also sends the stored uid and token, which are
                // the empty default when no login has happened.
                PostRequest.post(context, Constant.REPASSWORD, true, new PostRequest.Reply() {
                    @Override
                    public void onOk(JSONObject response) {
                        Toast.makeText(context, "密码修改成功！", Toast.LENGTH_SHORT).show();
                        getFragmentManager().popBackStack();
                    }
                }, "phone", phone, "code", code, "password", password);
            }
        });
    }
}
