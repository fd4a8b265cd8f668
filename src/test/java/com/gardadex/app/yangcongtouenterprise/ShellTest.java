/*
 * Checks the main activity's shell around its pages: logging in and out and what that leaves in
 * shared preferences, switching tabs on the bottom bar, and the back key. Login state is read from
 * SharedPrefsUtil under the keys token and uid, always with an empty default, so an empty result
 * means the value is absent or cleared. The bottom bar is hidden on the login page and shown once
 * logged in.
 */
package com.gardadex.app.yangcongtouenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardadex.app.yangcongtouenterprise.fragment.FeedBackFragment;
import com.gardadex.app.yangcongtouenterprise.fragment.LoginFragment;
import com.gardadex.app.yangcongtouenterprise.fragment.RenWuFragment;
import com.gardadex.app.yangcongtouenterprise.fragment.SettingFragment;
import com.gardadex.app.yangcongtouenterprise.fragment.ShouYeFragment;
import com.gardadex.app.yangcongtouenterprise.util.shared.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShellTest extends AppTestBase {

    @Test
    public void logInReachesHomeWithTokenAndUidStored() {
        startMain();
        assertTrue(current() instanceof LoginFragment);
        assertEquals(View.GONE, view(R.id.main_bottom_ll).getVisibility());
        startLoggedIn();
        assertEquals("1", SharedPrefsUtil.getStringValue(activity, "uid", ""));
        // Only the token's presence is asserted, because StubServer hands out a new random UUID on
        // each login.
        assertTrue(SharedPrefsUtil.getStringValue(activity, "token", "").length() > 0);
        assertEquals(View.VISIBLE, view(R.id.main_bottom_ll).getVisibility());
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordStaysOnTheLoginPage() {
        startMain();
        // An empty password is refused with a toast at once, so the toast is checked without
        // waiting.
        logIn("13800000001", "");
        assertEquals("请输入手机号和密码！", ShadowToast.getTextOfLatestToast());
        logIn("13800000001", "wrong");
        // A wrong password needs the server's reply, so this waits. StubServer answers code 400
        // with this message and records no token, and the app stores none either.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current() instanceof LoginFragment);
        assertEquals("", SharedPrefsUtil.getStringValue(activity, "token", ""));
    }

    /**
     * Checks one tab's icon by the drawable resource its background was created from, and its
     * label by colour. In these tests the selected tab is #282647 and the others are #000000.
     */
    private void assertTab(int iconId, int textId, int drawable, String color) {
        assertEquals(drawable, shadowOf(((ImageView) view(iconId)).getBackground()).getCreatedFromResId());
        assertEquals(android.graphics.Color.parseColor(color), ((TextView) view(textId)).getCurrentTextColor());
    }

    @Test
    public void theBottomBarSwitchesTabsAndIgnoresTheCurrentOne() {
        startLoggedIn();
        view(R.id.main_bottom_renwu_ll).performClick();
        assertTrue(current() instanceof RenWuFragment);
        assertTab(R.id.main_bottom_renwu_iv, R.id.main_bottom_renwu_tv, R.drawable.renwu_on, "#282647");
        assertTab(R.id.main_bottom_shoye_iv, R.id.main_bottom_shoye_tv, R.drawable.shouye_off, "#000000");
        view(R.id.main_bottom_mine_ll).performClick();
        SettingFragment settings = (SettingFragment) current();
        assertTab(R.id.main_bottom_mine_iv, R.id.main_bottom_mine_tv, R.drawable.setting_check, "#282647");
        assertTab(R.id.main_bottom_renwu_iv, R.id.main_bottom_renwu_tv, R.drawable.renwu, "#000000");
        // A click on the tab already shown keeps the very same fragment instance, which is why
        // assertSame is used instead of a type check.
        view(R.id.main_bottom_mine_ll).performClick();
        assertSame(settings, current());
        view(R.id.main_bottom_shoyye_ll).performClick();
        assertTrue(current() instanceof ShouYeFragment);
        assertTab(R.id.main_bottom_shoye_iv, R.id.main_bottom_shoye_tv, R.drawable.shouye, "#282647");
    }

    @Test
    public void backPopsASubPageThenAsksToPressAgain() {
        startLoggedIn();
        view(R.id.main_bottom_mine_ll).performClick();
        idle();
        view(R.id.setting_feed_back_rl).performClick();
        assertTrue(current() instanceof FeedBackFragment);
        activity.onBackPressed();
        assertTrue(current() instanceof SettingFragment);
        // With no sub-page left to pop, back only shows a toast and the page stays the same.
        activity.onBackPressed();
        assertEquals("再按一次退出应用！", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof SettingFragment);
    }

    @Test
    public void loggingOutShowsTheLoginPageWithTokenAndUidGone() {
        startLoggedIn();
        view(R.id.main_bottom_mine_ll).performClick();
        idle();
        view(R.id.setting_logout_tv).performClick();
        assertTrue(current() instanceof LoginFragment);
        assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPrefsUtil.getStringValue(activity, "token", ""));
        assertEquals("", SharedPrefsUtil.getStringValue(activity, "uid", ""));
    }
}
