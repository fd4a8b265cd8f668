/*
 * Loads one task by id and shows its title, content, budget, payment, company, city, status and
 * applicant count. The id comes from the "id" argument and goes, with the saved token and uid,
 * into the query string of a GET request. The response listener builds a new Task and writes the
 * labels directly. As on the settings screen, onCreateAnimator sets Constant.finishLoad back to
 * true when a custom animation ends, and the back row pops the back stack.
 */
package com.gardadex.app.yangcongtouenterprise.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Fragment;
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
import com.gardadex.app.yangcongtouenterprise.entity.Task;
import com.gardadex.app.yangcongtouenterprise.util.Constant;
import com.gardadex.app.yangcongtouenterprise.util.TextUtil;
import com.gardadex.app.yangcongtouenterprise.util.ThreadImgGetter;
import com.gardadex.app.yangcongtouenterprise.util.shared.SharedPrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailsFragment extends Fragment {
    private Context context;
    private RelativeLayout back_rl;
    private TextView name_tv;
    private TextView budget_tv;
    private TextView state_tv;
    private TextView city_tv;
    private TextView advancePayment_tv;
    private TextView content_tv;
    private TextView companyName_tv;
    private TextView personNum_tv;


    /**
     * Replaced by a new Task on each successful response; null until one arrives.
     */
    private Task task;

    /**
     * The context is kept by this instance until it is attached. It is later cast to MainActivity.
     */
    public static TaskDetailsFragment newInstance(Context _context) {
        TaskDetailsFragment fragment = new TaskDetailsFragment();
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
     * Only a non-zero nextAnim, a resource id from setCustomAnimations, gets a listener. That
     * listener sets Constant.finishLoad to true when the animation ends; compareAndSet leaves the
     * flag unchanged if it is already true.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator;
        if (nextAnim != 0) {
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
        } else {
            animator = super.onCreateAnimator(transit, enter, nextAnim);
        }
        return animator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) context).setBottomShowOrHide(false, true);
        // initView starts the request too, and it finds the labels first so the callback has views
        // to write into.
        initView(view);
    }

    private void initView(View view) {
        back_rl = (RelativeLayout) view.findViewById(R.id.task_details_back_rl);
        name_tv = (TextView) view.findViewById(R.id.task_details_name_tv);
        budget_tv = (TextView) view.findViewById(R.id.task_details_budget_tv);
        state_tv = (TextView) view.findViewById(R.id.task_details_state_tv);
        city_tv = (TextView) view.findViewById(R.id.task_details_city_tv);
        advancePayment_tv = (TextView) view.findViewById(R.id.task_details_advance_payment_tv);
        content_tv = (TextView) view.findViewById(R.id.task_details_content_tv);
        companyName_tv = (TextView) view.findViewById(R.id.task_details_company_name_tv);
        personNum_tv = (TextView) view.findViewById(R.id.task_details_person_num_tv);
        // The request is only queued here, so the labels show their layout text until the response
        // arrives.
        initDetailsData();

        bindListener();
    }

    private void bindListener() {
        back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top back-stack entry. The pop is queued and runs on a later main-thread
                // pass, not immediately.
                getFragmentManager().popBackStack();
            }
        });

    }

    private boolean isCollection = false;

    private int btState = 0;

    private void initDetailsData() {
        // When offline only a toast is shown and nothing retries later.
        if (!NetWorkUtil.isNetWorkConnected(context)) {
            Toast.makeText(context, "无网络连接！", Toast.LENGTH_SHORT).show();
        } else {
            String url = Constant.getInterface(Constant.DETAIL_TASK);
            // The token and uid are added as stored, or as empty strings if they were never saved.
            url += "?token=" + SharedPrefsUtil.getStringValue(context, "token", "") + "&uid=" + SharedPrefsUtil.getStringValue(context, "uid", "");

            // Without arguments the id defaults to "0". When arguments are present, "id" must hold
            // a decimal integer string because it is parsed below. Parsing also normalizes it; for
            // example, "007" is sent as TaskId=7.
            String taskid = "0";
            if (getArguments() != null) {
                taskid = getArguments().getString("id");
            }
            url += "&TaskId=" + Integer.parseInt(taskid);

            // GET with a null body. The error listener is empty, so a failed request leaves the
            // labels as inflated.
            JSONStringRequest request = new JSONStringRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int code = response.getInt("code");
                        // Other codes are ignored. All six Task fields and companyname are read
                        // before any label is set, so if one of those keys is missing the
                        // JSONException leaves every label untouched.
                        if (code == 200) {
                            task = new Task();
                            JSONObject result = response.getJSONObject("res");
                            task.setTitle(result.getString("title"));
                            task.setContent(result.getString("content"));
                            task.setMoney(result.getString("money"));
                            task.setAddress(result.getString("address"));
                            task.setType(result.getString("type"));
                            task.setPaymethod(result.getString("paymethod"));
                            String companyname = result.getString("companyname");

                            name_tv.setText(task.getTitle());
                            // Content that is not empty goes to ThreadImgGetter together with
                            // content_tv. Only empty content puts the placeholder text straight
                            // into the view.
                            String content = !TextUtil.isEmpty(task.getContent()) ? task.getContent() : "暂无要求";
                            if (!TextUtil.isEmpty(task.getContent())) {
                                new ThreadImgGetter(context, content_tv, content);
                            } else {
                                content_tv.setText(content);
                            }
                            // An empty money value shows "0", and so does an empty paymethod on
                            // the next line.
                            budget_tv.setText(!TextUtil.isEmpty(task.getMoney()) ? task.getMoney() : "0");
                            advancePayment_tv.setText(TextUtil.isEmpty(task.getPaymethod()) ? "0" : task.getPaymethod());
                            companyName_tv.setText(companyname);

                            // Only the second comma-separated part is shown, so "A,B,C" gives "B".
                            // With fewer than two parts city_tv keeps its layout text.
                            String[] address = task.getAddress().split(",");
                            if(address != null && address.length>1){
                                city_tv.setText(address[1]);
                            }

                            // Types "0", "1" and "2" map to the published, in-progress and
                            // completed labels. Any other value leaves state_tv unchanged.
                            if (task.getType().equals("0")) {
                                state_tv.setText("任务发布中");
                            } else if (task.getType().equals("1")) {
                                state_tv.setText("任务进行中");
                            } else if (task.getType().equals("2")) {
                                state_tv.setText("任务已完成");
                            }

                            String application = "0";
                            // The applicant count comes from the top level of the response, not
                            // from "res", and is "0" when the key is absent.
                            if (response.has("num")) {
                                application = response.getString("num");
                            }

                            String people = "0";
                            // A missing "people" key and an empty value both give "0".
                            if (result.has("people")) {
                                if (!TextUtil.isEmpty(result.getString("people"))) {
                                    people = result.getString("people");
                                } else {
                                    people = "0";
                                }
                            }

                            // Shown as num over people; for example, num "3" and people "10" give
                            // "3/10".
                            personNum_tv.setText((!TextUtil.isEmpty(application) ? application : "0") + "/" + people);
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
                // If getNetInstance throws MyException the request is never queued and the labels
                // stay as inflated.
                NetManager.getNetInstance(context).addToRequestQueue(request);
            } catch (MyException e) {
                e.printStackTrace();
            }
        }
    }
}
