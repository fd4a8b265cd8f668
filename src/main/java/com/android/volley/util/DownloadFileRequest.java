/*
 * Volley calls parseNetworkResponse on a network thread, which writes the whole response body to a
 * file; deliverResponse then passes that File to the listener. A write failure goes to the error
 * listener instead.
 */
package com.android.volley.util;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads the url into a file under the cache dir and hands on that File.
 */
public class DownloadFileRequest extends Request<File> {
	private final Context context;
	private final Response.Listener<File> listener;

	public DownloadFileRequest(Context context, String url, Response.Listener<File> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Response<File> parseNetworkResponse(NetworkResponse response) {
		// The name depends only on the URL's hashCode in hex, so a repeat download of a URL
		// overwrites its file. For example, hash 255 gives download_ff, and a negative hash such
		// as -1 gives download_ffffffff.
		File file = new File(context.getCacheDir(), "download_" + Integer.toHexString(getUrl().hashCode()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(response.data);
		} catch (IOException e) {
			return Response.error(new ParseError(e));
		}
		return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(File response) {
		listener.onResponse(response);
	}
}
