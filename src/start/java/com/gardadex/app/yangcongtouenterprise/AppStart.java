/*
 * Runs the whole app on the JVM with no assertions. It moves from splash to main screen by reading
 * the intents Robolectric recorded, and runs started services by hand. Then it polls the main
 * looper for a limited time until a first screen with data is showing.
 */
package com.gardadex.app.yangcongtouenterprise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardadex.app.yangcongtouenterprise.fragment.LoginFragment;
import com.gardadex.app.yangcongtouenterprise.location.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import server.StubServer;

/**
 * The start (not a test): runs the app in its host, Robolectric, with `mvn test -Dtest=AppStart`.
 * It starts the stub server, builds SplashActivity, lets its 3 seconds pass, builds MainActivity
 * from the intent the splash started, starts the services MainActivity started, idles until the
 * first screen has its data, prints the texts of the visible views and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent;
        // Polls every 50 ms until the splash has recorded an activity start.
        while ((intent = shadowOf(splash).getNextStartedActivity()) == null) {
            Thread.sleep(50);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Robolectric records started services but does not run them, so each one is built and
        // given a start command with startId 1.
        while ((intent = shadowOf(activity).getNextStartedService()) != null) {
            Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
        }
        // Runs for up to 10 seconds, moving the looper 10 ms each round so posted replies are
        // delivered. It stops early when the login page is shown or the recruit list has rows.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Fragment page = activity.getFragmentManager().findFragmentById(R.id.main_fl);
            ListView recruits = activity.findViewById(R.id.shouye_recruit_lv);
            if (page instanceof LoginFragment || recruits != null && recruits.getCount() > 0) {
                break;
            }
        }
        // One more second lets late replies and pictures reach the views before the screen is
        // printed and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    private static void print(View view) {
        // A hidden view is skipped together with everything inside it. An empty TextView prints
        // its hint in brackets.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
