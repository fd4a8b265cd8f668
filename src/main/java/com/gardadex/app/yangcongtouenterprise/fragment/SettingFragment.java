/*
 * Shows the company account screen: once the view exists it finds the rows, fetches the company
 * profile with the saved uid and token, and fills in the logo, name, verification label and a
 * masked phone number. Each row tap clears Constant.finishLoad and then swaps another screen into
 * the main container inside a transaction that goes on the back stack. The animator listener built
 * in onCreateAnimator sets the flag back when a custom animation ends. Logout deletes the saved
 * credentials, empties the back stack and asks the hosting MainActivity to show login. The phone
 * read from the profile is kept and handed to the phone-binding screen.
 */
package com.gardadex.app.yangcongtouenterprise.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.util.JSONStringRequest;
import com.android.volley.util.MyException;
import com.android.volley.util.NetManager;
import com.android.volley.util.NetWorkUtil;
import com.gardadex.app.yangcongtouenterprise.MainActivity;
import com.gardadex.app.yangcongtouenterprise.R;
import com.gardadex.app.yangcongtouenterprise.util.Constant;
import com.gardadex.app.yangcongtouenterprise.util.PicUtil;
import com.gardadex.app.yangcongtouenterprise.util.TextUtil;
import com.gardadex.app.yangcongtouenterprise.util.shared.SharedPrefsUtil;
import com.gardadex.app.yangcongtouenterprise.widget.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends Fragment {
    private Context context;
    private RoundImageView portrait_iv;
    private TextView name_tv;
    private TextView isCertification_tv;
    private RelativeLayout modifyPwd_rl;
    private RelativeLayout bindPhone_rl;
    private TextView bindPhone_tv;
    private RelativeLayout contactCustomer_rl;
    private RelativeLayout feedBack_rl;
    private RelativeLayout question_rl;
    private RelativeLayout about_rl;
    private TextView logout_tv;
    /**
     * Empty until the profile request succeeds, so a tap on the bind-phone row before then passes
     * the empty string as the "phone" argument.
     */
    private String phone = "";

    /**
     * The context is kept by this instance until it is attached. It is later cast to MainActivity,
     * so it must be one.
     */
    public static SettingFragment newInstance(Context _context) {
        SettingFragment fragment = new SettingFragment();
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
     * A non-zero nextAnim is a resource id given through setCustomAnimations, as in the
     * transactions below. Its animator gets a listener that sets Constant.finishLoad back to true
     * when it ends, which undoes the compareAndSet(true, false) done before each transaction.
     * compareAndSet leaves the flag as it is if it is already true. With no custom animation the
     * Fragment default is used and the flag is not touched.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator;
        if(nextAnim != 0){
            animator = AnimatorInflater.loadAnimator(context, nextAnim);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Constant.finishLoad.compareAndSet(false, true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }else{
            animator = super.onCreateAnimator(transit, enter, nextAnim);
        }
        return animator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set every time the view is created, including on return from the back stack, because
        // replace destroys this view and popping back creates it again. The cast on the next line
        // needs the context to be a MainActivity.
        Constant.ismainPage = true;
        ((MainActivity)context).setBottomShowOrHide(true, true);
        initView(view);
    }

    private void initView(View view) {
        portrait_iv = (RoundImageView) view.findViewById(R.id.setting_company_portrait_iv);
        name_tv = (TextView) view.findViewById(R.id.setting_company_name_tv);
        isCertification_tv = (TextView) view.findViewById(R.id.setting_company_is_certification_tv);
        modifyPwd_rl = (RelativeLayout) view.findViewById(R.id.setting_modify_pwd_rl);
        bindPhone_rl = (RelativeLayout) view.findViewById(R.id.setting_binding_phone_rl);
        bindPhone_tv = (TextView) view.findViewById(R.id.settting_binding_phone_tv);
        contactCustomer_rl = (RelativeLayout) view.findViewById(R.id.setting_contact_customer_rl);
        feedBack_rl = (RelativeLayout) view.findViewById(R.id.setting_feed_back_rl);
        question_rl = (RelativeLayout) view.findViewById(R.id.setting_question_rl);
        about_rl = (RelativeLayout) view.findViewById(R.id.setting_about_rl);
        logout_tv = (TextView) view.findViewById(R.id.setting_logout_tv);
        // Runs only after every findViewById above, because the response callback writes into
        // these fields. The request is only queued here, so taps can arrive before the profile
        // does.
        initData();
        bindListener();
    }

    private void bindListener() {
        feedBack_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before the transaction starts; an animator made in onCreateAnimator sets
                // it back to true when it ends.
                Constant.finishLoad.compareAndSet(true, false);
                Fragment fragment = FeedBackFragment.newInstance(context);
                FragmentTransaction tran = getFragmentManager().beginTransaction();
                tran.setCustomAnimations(R.animator.slide_right_to_left_in, R.animator.slide_right_to_left_out,
                        R.animator.slide_left_to_right_in, R.animator.slide_left_to_right_out);
                // The back-stack entry is named after this class; Back undoes the replace and
                // brings this screen back with the reverse slide animations.
                tran.replace(R.id.main_fl, fragment).addToBackStack(SettingFragment.class.getSimpleName()).commit();
            }
        });

        modifyPwd_rl.setOnClickListener(clickListener);
        bindPhone_rl.setOnClickListener(clickListener);
        contactCustomer_rl.setOnClickListener(clickListener);
        question_rl.setOnClickListener(clickListener);
        about_rl.setOnClickListener(clickListener);

        logout_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefsUtil.remove(context, "token");
                SharedPrefsUtil.remove(context, "uid");
                Toast.makeText(context, "退出成功！", Toast.LENGTH_SHORT).show();
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so Back cannot reach
                // any earlier screen after logout. The immediate pop empties the stack before
                // enterLogin is called.
                getFragmentManager().popBackStackImmediate(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ((MainActivity)context).enterLogin();
            }
        });
    }

    /**
     * Shared by five rows. The contact-customer row matches the first case and does nothing. Every
     * other row that uses this listener matches one of the four inner cases, so fragment is never
     * null at replace; any new row given this listener needs its own inner case.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.setting_contact_customer_rl:
                    break;
                default:
                    Constant.finishLoad.compareAndSet(true, false);
                    Fragment fragment = null;
                    Bundle bundle = new Bundle();
                    switch (v.getId()){
                        // The password row opens RegisterFragment with no arguments, so the Bundle
                        // made above goes unused on this path.
                        case R.id.setting_modify_pwd_rl:
                            fragment = RegisterFragment.newInstance(context);
                            break;
                        case R.id.setting_binding_phone_rl:
                            fragment = ModifyPhone1Fragment.newInstance(context);
                            // Hands on the phone loaded by initData, or the empty string if the
                            // profile has not arrived yet.
                            bundle.putString("phone", phone);
                            fragment.setArguments(bundle);
                            break;
                        case R.id.setting_question_rl:
                            // The question and about rows open the same screen and differ only in
                            // the "type" argument: 1 here, 0 for about.
                            fragment = AboutFragment.newInstance(context);
                            bundle.putInt("type", 1);
                            fragment.setArguments(bundle);
                            break;
                        case R.id.setting_about_rl:
                            fragment = AboutFragment.newInstance(context);
                            bundle.putInt("type", 0);
                            fragment.setArguments(bundle);
                            break;
                    }

                    FragmentTransaction tran = getFragmentManager().beginTransaction();
                    tran.setCustomAnimations(R.animator.slide_right_to_left_in, R.animator.slide_right_to_left_out,
                            R.animator.slide_left_to_right_in, R.animator.slide_left_to_right_out);
                    tran.replace(R.id.main_fl, fragment).addToBackStack(SettingFragment.class.getSimpleName()).commit();

                    break;
            }
        }
    };

    private void initData() {
        // When offline only a toast is shown and the views keep their layout defaults; nothing
        // retries once the network returns.
        if (! NetWorkUtil.isNetWorkAvailable(context)) {
            Toast.makeText(context, "没网络连接！", Toast.LENGTH_SHORT).show();
        } else {
            String url = Constant.getInterface(Constant.PROVE);
            JSONObject object = new JSONObject();
            try {
                // A uid or token that was never stored is sent as an empty string.
                object.put("uid", SharedPrefsUtil.getStringValue(context, "uid", ""));
                object.put("token", SharedPrefsUtil.getStringValue(context, "token", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The body is posted as a JSON string and the reply reaches the listener as a
            // JSONObject. The error listener is empty, so a failed request leaves the screen as
            // inflated.
            JSONStringRequest request = new JSONStringRequest(Request.Method.POST, url, object.toString(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int code = response.getInt("code");
                        // Any other code is ignored. A missing key throws JSONException and stops
                        // the filling at that point, so views set after it keep their previous
                        // text.
                        if (code == 200) {
                            JSONObject result = response.getJSONObject("result");

                            // Every "/onion" in the logo path is removed before the path is added
                            // to IMG_INTERFACE; for example, "/onion/logo/a.png" becomes
                            // IMG_INTERFACE + "/logo/a.png".
                            String url = Constant.IMG_INTERFACE + result.getString("logo_img").replace("/onion", "");
                            PicUtil.getBitmap(context, url, portrait_iv, R.drawable.portrait);
                            phone = result.getString("phone");
                            // Shows the first three characters, then four asterisks, then
                            // everything from index 7 on; for example, "13812345678" is shown as
                            // "138****5678". An empty phone clears the label.
                            bindPhone_tv.setText(!TextUtil.isEmpty(phone) ? (phone.substring(0, 3) + "****" + phone.substring(7)) : "");
                            name_tv.setText(!TextUtil.isEmpty(result.getString("companyname")) ? result.getString("companyname") : "");
                            String prove = result.getString("state");
                            // state is read twice: first as a string to test whether it is empty,
                            // then as an int. Only 1 gives the certified text; an empty value or
                            // any other number gives the uncertified text.
                            if(!TextUtil.isEmpty(prove)){
                                if(result.getInt("state") == 1){
                                    isCertification_tv.setText("已认证");
                                }else{
                                    isCertification_tv.setText("未认证");
                                }
                            }else{
                                isCertification_tv.setText("未认证");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
            try {
                // If getNetInstance throws MyException the request is never queued and the views
                // stay unfilled.
                NetManager.getNetInstance(context).addToRequestQueue(request);
            } catch (MyException e) {
                e.printStackTrace();
            }
        }
    }
}
