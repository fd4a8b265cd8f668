/*
 * Shows remote images in ImageViews by three routes. getPic hands the URL to the Volley
 * ImageLoader that NetManager provides. downPic downloads the file through NetManager's request
 * queue, scales it to the screen width and the view's measured height, then cuts out the centre.
 * getBitmap fetches on a new thread and posts the decoded bitmap to a Handler, which resizes it to
 * the view's layout size. downPic and getBitmap fall back to a resource bitmap decoded by
 * ReadBitMap.
 */
package com.gardadex.app.yangcongtouenterprise.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.util.DownloadFileRequest;
import com.android.volley.util.MyException;
import com.android.volley.util.NetManager;
import com.android.volley.util.NetWorkUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 处理网络图片
 * 
 * 
 */
public class PicUtil {

	public static void getPic(Context context, String url, ImageView imageView,
			int defaultPic, int errorPic) {
		// Volley's getImageListener shows defaultPic while the request is pending and errorPic
		// when it fails.
		ImageLoader mImageLoader = NetManager.getNetInstance(context).getImageLoader();
		mImageLoader.get(url,
				ImageLoader.getImageListener(imageView, defaultPic, errorPic));

	}

	/**
	 * 下载图片，并匹配图片框
	 * 
	 * @param url
	 * @param imageView
	 * @param defaultPic
	 */
	public static void downPic(final Context context, final String url,
			final ImageView imageView, final int defaultPic) {

		if (!NetWorkUtil.isNetWorkConnected(context)) {

		} else {
			// A successful download yields the File, which the code still checks for null. Errors
			// go to the second listener, and both failure paths show defaultPic.
			DownloadFileRequest request = new DownloadFileRequest(context, url,
					new Response.Listener<File>() {// 成功下载文件的监听

						@Override
						public void onResponse(File response) {
							Log.e("PicUtil", String.valueOf(response));
							if (response != null) {
								Matrix matrix = new Matrix();
								// decodeFile returns null when the file cannot be decoded as an
								// image, which leads to the fallback below.
								Bitmap bitmap = BitmapFactory.decodeFile(response
										.getAbsolutePath());
								if (bitmap == null) {// 文件不是图片时显示默认图片
									imageView.setImageBitmap(ReadBitMap(context, defaultPic));
									return;
								}

								
								// The context must be an Activity, because it is cast to read the
								// display width in pixels.
								DisplayMetrics dm = new DisplayMetrics(); 
								((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);  //获取宽
								
								// Scaling uses the same factor on both axes, which keeps the
								// aspect ratio. For example, a 540-wide bitmap on a 1080-pixel
								// screen is scaled by 2.0.
								if (bitmap.getWidth() < dm.widthPixels) {//宽度不足屏幕宽时先按宽缩放
									float scaleWidth = (float) dm.widthPixels / bitmap.getWidth();
									matrix.postScale(scaleWidth, scaleWidth);
									
									bitmap = Bitmap.createBitmap(bitmap, 0,0 , bitmap.getWidth(), bitmap.getHeight(), matrix, true);
									
									// getMeasuredHeight is only meaningful once the view has been
									// measured, so the crop depends on layout having run.
									if (bitmap.getHeight() < imageView.getMeasuredHeight()) {//再缩放放到铺不满高
										float scaleHeight = (float) imageView.getMeasuredHeight() / bitmap.getHeight();
										// setScale replaces the width scale rather than
										// compounding it, because the bitmap already carries that
										// scale. For example, a 1080x600 bitmap with an 800-high
										// view gets a factor of 1.333 and becomes 1440x800.
										matrix.setScale(scaleHeight, scaleHeight);// 位图已按宽缩放过，只按高缩放
										
										bitmap = Bitmap.createBitmap(bitmap, 0,0 , bitmap.getWidth(), bitmap.getHeight(), matrix, true);
										//开始截屏
										int startWidth = Math.abs(bitmap.getWidth()-dm.widthPixels)/2;
										// This keeps a screen-wide window centred horizontally.
										// Continuing the example, startWidth is (1440-1080)/2 =
										// 180.
										bitmap = Bitmap.createBitmap(bitmap,startWidth , 0, dm.widthPixels, bitmap.getHeight());
										imageView.setImageBitmap(bitmap);
									}else {
										//直接截屏
										int startWidth = Math.abs(bitmap.getWidth()-dm.widthPixels)/2;
										// Centres the crop vertically. For example, a 1080x1200
										// bitmap with an 800-high view starts at 200.
										int startHeight = Math.abs(bitmap.getHeight()-imageView.getMeasuredHeight())/2;
										bitmap = Bitmap.createBitmap(bitmap,startWidth , startHeight, dm.widthPixels, imageView.getMeasuredHeight());
										imageView.setImageBitmap(bitmap);
									}
									
								}else {
									// Here the bitmap is already at least as wide as the screen,
									// so it is only scaled up when it is too short. It is then
									// cropped to the centre.
									if (bitmap.getHeight() < imageView.getMeasuredHeight()) {//再缩放放到铺不满高
										float scaleHeight = (float) imageView.getMeasuredHeight() / bitmap.getHeight();
										// The matrix is still the identity here, so postScale acts
										// the same as setScale.
										matrix.postScale(scaleHeight, scaleHeight);
										
										bitmap = Bitmap.createBitmap(bitmap, 0,0 , bitmap.getWidth(), bitmap.getHeight(), matrix, true);
										//开始截屏
										int startWidth = Math.abs(bitmap.getWidth()-dm.widthPixels)/2;
										bitmap = Bitmap.createBitmap(bitmap,startWidth , 0, dm.widthPixels, bitmap.getHeight());
										imageView.setImageBitmap(bitmap);
									}else {
										//直接截屏
										int startWidth = Math.abs(bitmap.getWidth()-dm.widthPixels)/2;
										int startHeight = Math.abs(bitmap.getHeight()-imageView.getMeasuredHeight())/2;
										bitmap = Bitmap.createBitmap(bitmap,startWidth , startHeight, dm.widthPixels, imageView.getMeasuredHeight());
										imageView.setImageBitmap(bitmap);
									}
									
								}

							} else {// 下载失败
								imageView.setImageBitmap(ReadBitMap(context, defaultPic));
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("PicUtil", error.toString());
							// 失败原因显示的图片
							imageView.setImageBitmap(ReadBitMap(context, defaultPic));
						}
					});

			try {
				// When the queue throws MyException, the trace is printed and the view keeps
				// whatever image it had.
				NetManager.getNetInstance(context).addToRequestQueue(request);
			} catch (MyException e) {

				e.printStackTrace();
			}

		}

	}

	/**
	 * 适配外包裹，将已经下载（或缓存的图片显示出来，但是还没匹配外包裹时）
	 * 
	 * @param url
	 * @param imageView
	 */
	public static void adapterContainer(String url, ImageView imageView) {

	}

	/**
	 * Decodes a raw resource as RGB_565. For a 100x100 image that takes 20,000 bytes instead of
	 * 40,000 for ARGB_8888, and drops alpha. It returns null when decoding fails or when closing
	 * the stream throws IOException.
	 */
	public static Bitmap ReadBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		opt.inJustDecodeBounds = false;

		try (InputStream is = context.getResources().openRawResource(resId)) {
			return BitmapFactory.decodeStream(is, null, opt);
		} catch (IOException e) {
			return null;
		}
	}

	public static void getBitmap(final Context context, final String url,
			final ImageView imageView, final int defaultPic) {

		// The no-argument Handler binds to the Looper of the calling thread. getBitmap must
		// therefore be called on a thread that has a Looper, such as the main thread, and the view
		// is updated on that thread.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// what 0 carries the decoded bitmap and what 1 signals any failure.
				switch (msg.what) {
				case 0:
					Bitmap bitmap = (Bitmap) msg.obj;
					// Width and height are resized separately, so the aspect ratio may change. For
					// example, a 600x400 bitmap with layout 300 x WRAP_CONTENT becomes 300x400.
					ViewGroup.LayoutParams lp = imageView.getLayoutParams();
					// match_parent 或 wrap_content 时该边保持图片原大小
					bitmap = Bitmap.createScaledBitmap(bitmap, lp.width > 0 ? lp.width : bitmap.getWidth(),
							lp.height > 0 ? lp.height : bitmap.getHeight(), true);
					imageView.setImageBitmap(bitmap);
					break;
				case 1:
					// A defaultPic of 0 means no fallback, and the view is left unchanged.
					if (defaultPic != 0) {
						imageView.setImageBitmap(ReadBitMap(context, defaultPic));
					}
					break;
				}

			}

		};

		// The network read runs off the calling thread, because Android rejects network access on
		// the main thread.
		new Thread() {
			public void run() {

				try {
					InputStream is = new URL(url).openConnection().getInputStream();

					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					opt.inPurgeable = true;
					opt.inInputShareable = true;

					opt.inJustDecodeBounds = false;
					Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
					is.close();
					// decodeStream returns null when the data is not an image, and that case is
					// sent as message 1.
					if (bitmap != null) {
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = bitmap;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (MalformedURLException e) {
					handler.sendEmptyMessage(1);
				} catch (IOException e) {
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
	}
}
