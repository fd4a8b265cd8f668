/*
 * Shows the splash layout for three seconds, then a Timer task on the Timer's own thread starts
 * MainActivity.
 */
package com.gardadex.app.yangcongtouenterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
	private Timer timer;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plash_activity);
		final Intent intent = new Intent();
		intent.setClass(SplashActivity.this, MainActivity.class);
		timer = new Timer();
		TimerTask launchTask = new TimerTask() { // 成功跳转到主页面
			public void run() {
				startActivity(intent);
				// Cancelling after the single launch lets the Timer's thread end.
				timer.cancel();
			}
		};
		timer.schedule(launchTask, 3 * 1000);// 让启动画面继续显示3秒
	}

	/** Leaving before the 3 seconds are up cancels the launch and ends the Timer's thread. */
	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
}
