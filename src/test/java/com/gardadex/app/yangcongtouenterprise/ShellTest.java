package com.gardadex.app.yangcongtouenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gardadex.app.yangcongtouenterprise.fragment.LoginFragment;
import com.gardadex.app.yangcongtouenterprise.util.shared.SharedPrefsUtil;

import org.junit.Test;

public class ShellTest extends AppTestBase {

    @Test
    public void logInReachesHomeWithTokenAndUidStored() {
        startMain();
        assertTrue(current() instanceof LoginFragment);
        assertEquals(View.GONE, view(R.id.main_bottom_ll).getVisibility());
        startLoggedIn();
        assertEquals("1", SharedPrefsUtil.getStringValue(activity, "uid", ""));
        assertTrue(SharedPrefsUtil.getStringValue(activity, "token", "").length() > 0);
        assertEquals(View.VISIBLE, view(R.id.main_bottom_ll).getVisibility());
    }
}
