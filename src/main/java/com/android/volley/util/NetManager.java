/*
 * Keeps a single Volley RequestQueue, made on the first getNetInstance call, and an ImageLoader
 * that shares that queue. The ImageLoader looks bitmaps up by URL in an in-memory LruCache before
 * fetching them, and callers queue their own requests through addToRequestQueue.
 */
package com.android.volley.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One request queue and one image loader (with a memory cache) for the whole app.
 */
public class NetManager {
	private static NetManager netManager;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private NetManager(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		// sizeOf returns bytes, so the cap is 4 * 1024 * 1024 = 4194304 bytes of bitmap data. Four
		// 512x512 ARGB_8888 bitmaps of 1048576 bytes each fill it, and the next put evicts the
		// least recently used one.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	/**
	 * Only the first caller's context is used, and only its application context, so contexts
	 * passed later are ignored and no activity is held.
	 */
	public static synchronized NetManager getNetInstance(Context context) {
		if (netManager == null) {
			netManager = new NetManager(context);
		}
		return netManager;
	}

	public <T> void addToRequestQueue(Request<T> request) throws MyException {
		if (request == null) {
			throw new MyException("request is null");
		}
		requestQueue.add(request);
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
