/*
 * Every server call from these pages passes through post. It checks connectivity, builds a JSON
 * body from the stored uid and token plus the caller's pairs, wraps it in a JSONStringRequest to
 * the URL that Constant.getInterface gives for the name, and adds it to the NetManager queue.
 * Volley invokes the listeners on the main thread, so they can show toasts and Reply callbacks can
 * touch views. sendCode is a thin wrapper that posts one phone field.
 */
package com.gardadex.app.yangcongtouenterprise.fragment;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.util.JSONStringRequest;
import com.android.volley.util.MyException;
import com.android.volley.util.NetManager;
import com.android.volley.util.NetWorkUtil;
import com.gardadex.app.yangcongtouenterprise.util.Constant;
import com.gardadex.app.yangcongtouenterprise.util.TextUtil;
import com.gardadex.app.yangcongtouenterprise.util.shared.SharedPrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the stored uid and token and the given name / value pairs to a server interface. A reply
 * with code 200 goes to onOk; another code shows the reply's msg when toastRefusal is set.
 */
class PostRequest {

    interface Reply {
        void onOk(JSONObject response) throws JSONException;

        /** Called after any reply or failure. */
        default void onEnd() {
        }
    }

    static void post(final Context context, String name, final boolean toastRefusal, final Reply reply, Object... fields) {
        // Without a connection it returns before queueing, so neither onOk nor onEnd runs.
        if (!NetWorkUtil.isNetWorkConnected(context)) {
            Toast.makeText(context, "无网络连接！", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("uid", SharedPrefsUtil.getStringValue(context, "uid", ""));
            object.put("token", SharedPrefsUtil.getStringValue(context, "token", ""));
            // fields must alternate String names and values, and an odd count throws
            // ArrayIndexOutOfBoundsException at fields[i + 1]. A later pair with the same name
            // replaces an earlier one, including uid or token.
            for (int i = 0; i < fields.length; i += 2) {
                object.put((String) fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException stops adding pairs, but the body is still sent with those already
            // put.
            e.printStackTrace();
        }
        JSONStringRequest request = new JSONStringRequest(Request.Method.POST, Constant.getInterface(name), object.toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("code") == 200) {
                        reply.onOk(response);
                    } else if (toastRefusal) {
                        Toast.makeText(context, response.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // onEnd sits outside the try, so it runs after onOk, after a refusal, and after a
                // JSONException from a missing code or from onOk.
                reply.onEnd();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                reply.onEnd();
            }
        });
        try {
            NetManager.getNetInstance(context).addToRequestQueue(request);
        } catch (MyException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to send an SMS code to the phone.
     */
    static void sendCode(final Context context, String phone) {
        if (TextUtil.isEmpty(phone)) {
            Toast.makeText(context, "请输入手机号！", Toast.LENGTH_SHORT).show();
            return;
        }
        post(context, Constant.SENDSMS, true, new Reply() {
            @Override
            public void onOk(JSONObject response) {
                Toast.makeText(context, "验证码已发送！", Toast.LENGTH_SHORT).show();
            }
        }, "phone", phone);
    }
}
