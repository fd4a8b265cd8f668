package com.android.volley.util;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A request whose body is a JSON string (or null) and whose reply is parsed to a JSONObject.
 */
public class JSONStringRequest extends JsonObjectRequest {

	public JSONStringRequest(int method, String url, String requestBody,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
	}
}
