package com.gardadex.app.yangcongtouenterprise;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.util.NetManager;
import com.gardadex.app.yangcongtouenterprise.fragment.ShouYeFragment;
import com.gardadex.app.yangcongtouenterprise.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Starts the stub server with fresh seed data and the app's shared state as at launch.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MainActivity activity;

    @Before
    public void resetApp() throws Exception {
        StubServer.start();
        // A new app process: Robolectric drops the replies still queued for the last test's main
        // looper, and Volley would hold later requests to the same url behind them.
        Field netManager = NetManager.class.getDeclaredField("netManager");
        netManager.setAccessible(true);
        netManager.set(null, null);
        Constant.locationCity = "全国";
        Constant.locateOrChoose = true;
        Constant.currentPage = 1;
        Constant.finishLoad.set(true);
    }

    /**
     * Lets the replies and pictures still on their way reach this test's app: one that arrived
     * during the next test's setup would lay out a view before that app exists.
     */
    @After
    public void finishBackgroundWork() throws Exception {
        Field netManager = NetManager.class.getDeclaredField("netManager");
        netManager.setAccessible(true);
        if (netManager.get(null) != null) {
            Field queue = NetManager.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(netManager.get(null))).stop();
        }
        // Volley's dispatchers and the app's picture, city and location threads are unnamed.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread.getName().startsWith("Thread-")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Idles the main looper until the condition holds; replies come from Volley's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // The looper's clock moves too, for replies that Volley's ImageLoader delays.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected MainActivity startMain() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected void logIn(String phone, String password) {
        ((EditText) view(R.id.login_phone_et)).setText(phone);
        ((EditText) view(R.id.login_password_et)).setText(password);
        view(R.id.login_btn).performClick();
    }

    /** Logs in as the first company through the login page and waits for home. */
    protected MainActivity startLoggedIn() {
        startMain();
        logIn("13800000001", "123456");
        waitFor(() -> current() instanceof ShouYeFragment);
        return activity;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    protected Fragment current() {
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.main_fl);
    }
}
