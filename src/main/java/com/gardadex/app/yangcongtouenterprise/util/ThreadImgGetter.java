/*
 * Shows HTML in a TextView twice. The first pass renders at once with no images, while getDrawable
 * records every image source. A background thread then downloads those sources into drawables. On
 * the main thread the HTML is rendered again, and getDrawable now returns the cached images. The
 * TextView's tag holds this html, so a view that has since been given other html skips the second
 * pass.
 */
package com.gardadex.app.yangcongtouenterprise.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 显示 HTML：文字先显示，<img> 图片在后台线程下载完后再显示
 */
public class ThreadImgGetter implements Html.ImageGetter {
	private Context context;
	private TextView textView;
	private String html;
	/**
	 * Filled only during the first pass on the calling thread, before fetch starts the thread that
	 * reads it.
	 */
	private final List<String> sources = new ArrayList<>();
	/**
	 * A concurrent map, because the download thread writes to it while the main thread reads it.
	 */
	private final Map<String, Drawable> drawables = new ConcurrentHashMap<>();

	public ThreadImgGetter(Context context, TextView textView, String html) {
		this.context = context;
		this.textView = textView;
		this.html = html;
		// The first pass collects the pictures' sources.
		textView.setText(Html.fromHtml(html, this, null));
		// Set after the text so the check at the end of fetch can tell whether this html is still
		// the one shown.
		textView.setTag(html);
		if (!sources.isEmpty()) {
			fetch();
		}
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = drawables.get(source);
		// Each source is recorded once, even if it appears several times. Returning null gives the
		// image no drawable for now.
		if (drawable == null && !sources.contains(source)) {
			sources.add(source);
		}
		return drawable;
	}

	private void fetch() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				for (String source : sources) {
					// A relative source is joined to Constant.IMG_INTERFACE after "/onion" is
					// removed, so "/onion/a.png" becomes IMG_INTERFACE + "/a.png".
					String url = source.startsWith("http") ? source : Constant.IMG_INTERFACE + source.replace("/onion", "");
					try (InputStream is = new URL(url).openStream()) {
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						// A stream that does not decode is skipped, and that image stays missing
						// in the second pass.
						if (bitmap != null) {
							Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
							// Bounds at the bitmap's pixel size; without bounds a drawable has
							// zero size and shows nothing.
							drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
							drawables.put(source, drawable);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Posted once after all sources, even when every download failed.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A recycled row may show other html by now.
						if (html.equals(textView.getTag())) {
							textView.setText(Html.fromHtml(html, ThreadImgGetter.this, null));
						}
					}
				});
			}
		}.start();
	}
}
