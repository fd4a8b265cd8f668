/*
 * Runs a two-step phone change on one screen, with isNewPhone as the step. First, the current
 * number, taken from the phone argument and locked, is proven with an SMS code sent to the
 * REPHONEA interface. After a 200 reply the same fields are cleared and unlocked for the new
 * number, which goes with its own code to REPHONEB. Only a 200 reply on the second step closes the
 * page.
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
 * 更换绑定手机：第一步验证当前手机（rephoneA），第二步绑定新手机（rephoneB）
 */
public class ModifyPhone1Fragment extends Fragment {
    private Context context;
    private RelativeLayout back_rl;
    private EditText phone_et;
    private EditText code_et;
    private Button getCode_btn;
    private Button submit_btn;
    /** false: the current phone is being verified; true: the new phone is being bound. */
    private boolean isNewPhone = false;

    public static ModifyPhone1Fragment newInstance(Context _context) {
        ModifyPhone1Fragment fragment = new ModifyPhone1Fragment();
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
        return inflater.inflate(R.layout.fragment_modify_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) context).setBottomShowOrHide(false, true);
        back_rl = (RelativeLayout) view.findViewById(R.id.modify_phone_back_rl);
        phone_et = (EditText) view.findViewById(R.id.modify_phone_phone_et);
        code_et = (EditText) view.findViewById(R.id.modify_phone_code_et);
        getCode_btn = (Button) view.findViewById(R.id.modify_phone_get_code_btn);
        submit_btn = (Button) view.findViewById(R.id.modify_phone_submit_btn);
        // This is reset on each view creation because the views are inflated fresh in the
        // first-step state. Without the reset, returning from the back stack would post the locked
        // old number to REPHONEB.
        isNewPhone = false;
        // getArguments must not be null and should hold the phone. The field is disabled, so the
        // first step always uses that number.
        phone_et.setText(getArguments().getString("phone"));
        phone_et.setEnabled(false);
        back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        getCode_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the second step this sends the code to whatever new number has been typed;
                // PostRequest.sendCode toasts and stops when that number is empty.
                PostRequest.sendCode(context, phone_et.getText().toString().trim());
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phone_et.getText().toString().trim();
                String code = code_et.getText().toString().trim();
                if (TextUtil.isEmpty(phone) || TextUtil.isEmpty(code)) {
                    Toast.makeText(context, "请填写完整！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The interface is picked from isNewPhone at tap time. The first accepted submit
                // posts REPHONEA and flips the step, and the next one posts REPHONEB. A non-200
                // reply shows msg and keeps the current step.
                PostRequest.post(context, isNewPhone ? Constant.REPHONEB : Constant.REPHONEA, true, new PostRequest.Reply() {
                    @Override
                    public void onOk(JSONObject response) {
                        if (isNewPhone) {
                            Toast.makeText(context, "手机号修改成功！", Toast.LENGTH_SHORT).show();
                            getFragmentManager().popBackStack();
                        } else {
                            isNewPhone = true;
                            // Clearing both fields makes the user enter the new number and request
                            // a fresh code before the second submit can pass the empty check.
                            phone_et.setText("");
                            phone_et.setHint("新手机号");
                            phone_et.setEnabled(true);
                            code_et.setText("");
                            submit_btn.setText("完成");
                        }
                    }
                }, "phone", phone, "code", code);
            }
        });
    }
}
