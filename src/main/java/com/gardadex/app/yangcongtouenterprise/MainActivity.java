/*
 * Hosts the app's main screen: a bottom bar with three tabs that swaps ShouYeFragment,
 * RenWuFragment or SettingFragment into the main_fl container, or a LoginFragment when no session
 * is stored. onCreate starts a background load of the city list and the LocationService. It builds
 * the three tab fragments once, binds the bar, then chooses home or login. Tab switches,
 * enterShouYe and the double-press back exit share currentTab, isExit and the shared Constant
 * paging state.
 */
package com.gardadex.app.yangcongtouenterprise;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardadex.app.yangcongtouenterprise.db.DBManager;
import com.gardadex.app.yangcongtouenterprise.fragment.LoginFragment;
import com.gardadex.app.yangcongtouenterprise.fragment.RenWuFragment;
import com.gardadex.app.yangcongtouenterprise.fragment.SettingFragment;
import com.gardadex.app.yangcongtouenterprise.fragment.ShouYeFragment;
import com.gardadex.app.yangcongtouenterprise.location.LocationService;
import com.gardadex.app.yangcongtouenterprise.util.Constant;
import com.gardadex.app.yangcongtouenterprise.util.shared.SharedPrefsUtil;

public class MainActivity extends Activity {
	private Context context;

	private LinearLayout bottom_ll;
	private LinearLayout shouye_ll;
	private ImageView shouye_iv;
	private TextView shouye_tv;

	private LinearLayout renwu_ll;
	private ImageView renwu_iv;
	private TextView renwu_tv;

	private LinearLayout mine_ll;
	private ImageView mine_iv;
	private TextView mine_tv;

	private ShouYeFragment shouYeFragment;
	private RenWuFragment renWuFragment;
	private SettingFragment settingFragment;

	/**
	 * Tab codes in use are 0 for home, 1 for tasks and 3 for settings; a click on the tab whose
	 * code is already stored is ignored.
	 */
	private int currentTab = 0;
	/**
	 * Volatile because the loader thread writes it and UI code reads it through getCanSelectCity;
	 * the volatile write comes after Constant.cityList is assigned, so a reader that sees true
	 * also sees the loaded list.
	 */
	private volatile boolean isCanSelectCity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		getAllCity();
		Intent intent = new Intent(context, LocationService.class);
		startService(intent);
		shouYeFragment = ShouYeFragment.newInstance(context);
		renWuFragment = RenWuFragment.newInstance(context);
		settingFragment = SettingFragment.newInstance(context);
		// Must run before enterShouYe, which sets icons and colours on the views that initPage
		// looks up.
		initPage();
		// Home is shown only when both the stored token and uid are non-empty; if either is
		// missing or empty, the login fragment fills the container instead.
		if (!TextUtils.isEmpty(SharedPrefsUtil.getStringValue(context, "token", "")) && !TextUtils.isEmpty(SharedPrefsUtil.getStringValue(context, "uid", "")))
			enterShouYe();
		else {
			FragmentTransaction tran = getFragmentManager().beginTransaction();
			LoginFragment fragment = LoginFragment.newInstance(context);
			tran.replace(R.id.main_fl, fragment);
			tran.commit();
		}
	}

	private void initPage() {
		bottom_ll = (LinearLayout) findViewById(R.id.main_bottom_ll);
		shouye_ll = (LinearLayout) findViewById(R.id.main_bottom_shoyye_ll);
		shouye_iv = (ImageView) findViewById(R.id.main_bottom_shoye_iv);
		shouye_tv = (TextView) findViewById(R.id.main_bottom_shoye_tv);

		renwu_ll = (LinearLayout) findViewById(R.id.main_bottom_renwu_ll);
		renwu_iv = (ImageView) findViewById(R.id.main_bottom_renwu_iv);
		renwu_tv = (TextView) findViewById(R.id.main_bottom_renwu_tv);

		mine_ll = (LinearLayout) findViewById(R.id.main_bottom_mine_ll);
		mine_iv = (ImageView) findViewById(R.id.main_bottom_mine_iv);
		mine_tv = (TextView) findViewById(R.id.main_bottom_mine_tv);

		bindListener();
	}

	/**
	 * A true showOrHide makes the bar visible and ignores goneOrIn; otherwise GONE frees the bar's
	 * layout space and INVISIBLE keeps it blank.
	 */
	public void setBottomShowOrHide(boolean showOrHide, boolean goneOrIn) {
		if (showOrHide)
			bottom_ll.setVisibility(View.VISIBLE);
		else {
			if (goneOrIn)
				bottom_ll.setVisibility(View.GONE);
			else
				bottom_ll.setVisibility(View.INVISIBLE);
		}
	}

	private void getAllCity() {
		new Thread() {
			@Override
			public void run() {
				Constant.cityList = DBManager.getInstance(context).getCityList();
				isCanSelectCity = true;
			}
		}.start();
	}

	public boolean getCanSelectCity() {
		return isCanSelectCity;
	}

	/**
	 * Resets the same state as a click on the home tab, but without the early return, so it also
	 * works when currentTab is already 0, as it is at startup.
	 */
	public void enterShouYe() {
		currentTab = 0;
		isExit = false;
		// Leaves finishLoad false whatever it held, and with currentPage set back to 1 the shown
		// list starts again from its first page.
		Constant.finishLoad.compareAndSet(true, false);
		Constant.currentPage = 1;
		shouye_iv.setBackgroundResource(R.drawable.shouye);
		shouye_tv.setTextColor(Color.parseColor("#282647"));

		renwu_iv.setBackgroundResource(R.drawable.renwu);
		renwu_tv.setTextColor(Color.parseColor("#000000"));

		mine_iv.setBackgroundResource(R.drawable.setting_no_check);
		mine_tv.setTextColor(Color.parseColor("#000000"));

		FragmentTransaction tran = getFragmentManager().beginTransaction();
		// The four animators are used for enter, exit, pop-enter and pop-exit in that order.
		tran.setCustomAnimations(R.animator.slide_right_to_left_in, R.animator.slide_right_to_left_out, R.animator.slide_left_to_right_in, R.animator.slide_left_to_right_out);
		tran.replace(R.id.main_fl, shouYeFragment);
		tran.commit();
	}

	public void enterLogin() {
		// A new LoginFragment is built on each call, and currentTab is left unchanged.
		FragmentTransaction tran = getFragmentManager().beginTransaction();
		LoginFragment fragment = LoginFragment.newInstance(context);
		tran.setCustomAnimations(R.animator.slide_left_to_right_in, R.animator.slide_left_to_right_out);
		tran.replace(R.id.main_fl, fragment);
		tran.commit();
	}

	private void bindListener() {
		// clickListener is a field initializer, so it is already set when onCreate reaches this
		// call.
		shouye_ll.setOnClickListener(clickListener);
		renwu_ll.setOnClickListener(clickListener);
		mine_ll.setOnClickListener(clickListener);
	}

	// 判断当前显示页
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The transaction is begun before the switch and is committed only in a branch that
			// changes tabs; on an early return or an unknown id it is simply dropped.
			FragmentTransaction tran = getFragmentManager().beginTransaction();
			switch (v.getId()) {
				case R.id.main_bottom_shoyye_ll:
					if (currentTab == 0)
						return;
					currentTab = 0;
					// Clearing isExit here restarts the double-press exit count after a tab
					// change.
					isExit = false;
					Constant.finishLoad.compareAndSet(true, false);
					Constant.currentPage = 1;
					shouye_iv.setBackgroundResource(R.drawable.shouye);
					shouye_tv.setTextColor(Color.parseColor("#282647"));

					renwu_iv.setBackgroundResource(R.drawable.renwu);
					renwu_tv.setTextColor(Color.parseColor("#000000"));

					mine_iv.setBackgroundResource(R.drawable.setting_no_check);
					mine_tv.setTextColor(Color.parseColor("#000000"));

					tran.replace(R.id.main_fl, shouYeFragment);
					tran.commit();
					break;
				case R.id.main_bottom_renwu_ll:
					if (currentTab == 1)
						return;
					currentTab = 1;
					isExit = false;
					Constant.finishLoad.compareAndSet(true, false);
					Constant.currentPage = 1;
					renwu_iv.setBackgroundResource(R.drawable.renwu_on);
					renwu_tv.setTextColor(Color.parseColor("#282647"));

					shouye_iv.setBackgroundResource(R.drawable.shouye_off);
					shouye_tv.setTextColor(Color.parseColor("#000000"));

					mine_iv.setBackgroundResource(R.drawable.setting_no_check);
					mine_tv.setTextColor(Color.parseColor("#000000"));

					tran.replace(R.id.main_fl, renWuFragment);
					tran.commit();
					break;
				case R.id.main_bottom_mine_ll:
					if (currentTab == 3)
						return;
					currentTab = 3;
					isExit = false;
					Constant.finishLoad.compareAndSet(true, false);
					Constant.currentPage = 1;
					shouye_iv.setBackgroundResource(R.drawable.shouye_off);
					shouye_tv.setTextColor(Color.parseColor("#000000"));

					renwu_iv.setBackgroundResource(R.drawable.renwu);
					renwu_tv.setTextColor(Color.parseColor("#000000"));

					mine_iv.setBackgroundResource(R.drawable.setting_check);
					mine_tv.setTextColor(Color.parseColor("#282647"));
					tran.replace(R.id.main_fl, settingFragment);
					tran.commit();
					break;

				default:
					break;
			}
		}
	};

	private boolean isExit = false;

	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs there
	 * and shares isExit with the click handlers without locking.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					isExit = false;
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// One back press pops a single back-stack entry if there is one; only with an empty stack
		// does it go to the double-press exit.
		if (getFragmentManager().getBackStackEntryCount() >= 1)
			getFragmentManager().popBackStack();
		else
			exit();
	}

	private void exit() {
		// First press: sets isExit, shows the toast and schedules message 1 to clear it after 2000
		// ms. A press at 1.5 s finds isExit true and exits; a press at 2.5 s finds it cleared and
		// shows the toast again.
		if (!isExit) {
			isExit = true;
			Toast.makeText(context, "再按一次退出应用！", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(1, 2000);
		} else {
			// Brings up the home screen first, then System.exit ends the whole process, the
			// background city loader included.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			context.startActivity(intent);
			System.exit(0);
		}
	}
}
