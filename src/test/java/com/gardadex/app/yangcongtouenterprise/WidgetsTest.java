/*
 * Tests PicUtil's picture loading, the city list from DBManager and CityListAdapter, and two
 * custom views, SwitchView and CircularRingView. Graphics run in Robolectric's native mode, so
 * bitmaps have real sizes and pixels to compare. Pictures are requested from paths under
 * Constant.IMG_INTERFACE, which StubServer serves from its img folder. Views are created directly
 * rather than inflated, and their size is fixed through layout params, measure or layout.
 */
package com.gardadex.app.yangcongtouenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardadex.app.yangcongtouenterprise.adapter.CityListAdapter;
import com.gardadex.app.yangcongtouenterprise.db.DBManager;
import com.gardadex.app.yangcongtouenterprise.util.Constant;
import com.gardadex.app.yangcongtouenterprise.util.PicUtil;
import com.gardadex.app.yangcongtouenterprise.util.PinYinUtil;
import com.gardadex.app.yangcongtouenterprise.widget.CircularRingView;
import com.gardadex.app.yangcongtouenterprise.widget.SwitchView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest extends AppTestBase {

    private Bitmap bitmapOf(ImageView view) {
        // Returns null until the view holds a bitmap drawable, which lets the waits poll on it.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void picUtilShowsServedPicturesOrTheDefault() {
        startMain();
        ImageView scaled = new ImageView(activity);
        // Fixed layout params of 40 by 30; getBitmap scales the picture to exactly that size.
        scaled.setLayoutParams(new LinearLayout.LayoutParams(40, 30));
        PicUtil.getBitmap(activity, Constant.IMG_INTERFACE + "/img/logo1.png", scaled, R.drawable.portrait);
        waitFor(() -> bitmapOf(scaled) != null);
        assertEquals(40, bitmapOf(scaled).getWidth());
        assertEquals(30, bitmapOf(scaled).getHeight());
        ImageView natural = new ImageView(activity);
        // With MATCH_PARENT and WRAP_CONTENT there is no fixed size, so the picture keeps its own
        // width, 96 pixels for logo1.png.
        natural.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        PicUtil.getBitmap(activity, Constant.IMG_INTERFACE + "/img/logo1.png", natural, R.drawable.portrait);
        waitFor(() -> bitmapOf(natural) != null);
        assertEquals(96, bitmapOf(natural).getWidth());

        ImageView missing = new ImageView(activity);
        // StubServer answers 404 for a file that does not exist, and the view then shows the
        // default resource at its natural width.
        PicUtil.getBitmap(activity, Constant.IMG_INTERFACE + "/img/none.png", missing, R.drawable.portrait);
        waitFor(() -> bitmapOf(missing) != null);
        assertEquals(PicUtil.ReadBitMap(activity, R.drawable.portrait).getWidth(), bitmapOf(missing).getWidth());

        ImageView loaded = new ImageView(activity);
        PicUtil.getPic(activity, Constant.IMG_INTERFACE + "/img/r2.png", loaded, R.drawable.portrait, R.drawable.thumbnail);
        // The wait also requires a width of 64, so a bitmap of another size shown in the view
        // first does not end it.
        waitFor(() -> bitmapOf(loaded) != null && bitmapOf(loaded).getWidth() == 64);
        // The centre pixel's colour shows that the served r2.png is the picture displayed.
        assertEquals(Color.parseColor("#C62828"), bitmapOf(loaded).getPixel(32, 32));

        ImageView fitted = new ImageView(activity);
        // measure with EXACTLY specs gives the view a measured size of 300 by 100 without laying
        // it out.
        fitted.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        PicUtil.downPic(activity, Constant.IMG_INTERFACE + "/img/pic.png", fitted, R.drawable.portrait);
        waitFor(() -> bitmapOf(fitted) != null);
        // Scaled to the screen's width, then its middle cut to the view's height.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, bitmapOf(fitted).getWidth());
        assertEquals(100, bitmapOf(fitted).getHeight());
        // Too short once scaled to the width: scaled again to the view's height, then cut.
        ImageView tall = new ImageView(activity);
        tall.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        PicUtil.downPic(activity, Constant.IMG_INTERFACE + "/img/pic.png", tall, R.drawable.portrait);
        waitFor(() -> bitmapOf(tall) != null);
        assertEquals(200, bitmapOf(tall).getHeight());
        // A page that is no picture shows the default.
        ImageView notPicture = new ImageView(activity);
        PicUtil.downPic(activity, Constant.getInterface("none"), notPicture, R.drawable.portrait);
        waitFor(() -> bitmapOf(notPicture) != null);
        // Compared with the missing-file case, since both should show the same default resource.
        assertEquals(bitmapOf(missing).getWidth(), bitmapOf(notPicture).getWidth());
    }

    @Test
    public void theCityListShowsTheLocatedCityHotCitiesAndOneGridPerInitial() {
        startMain();
        List<List<String>> groups = DBManager.getInstance(activity).getCityList();
        for (List<String> group : groups) {
            for (String city : group) {
                assertEquals(PinYinUtil.getFirstSpell(group.get(0)).charAt(0), PinYinUtil.getFirstSpell(city).charAt(0));
            }
        }
        // 北京 (B) in the first group and 珠海 (Z) in the last show that the groups run in letter
        // order, at least at both ends.
        assertTrue(groups.get(0).contains("北京"));
        assertTrue(groups.get(groups.size() - 1).contains("珠海"));

        ListView list = new ListView(activity);
        CityListAdapter adapter = new CityListAdapter(activity, new ArrayList<>(groups));
        List<String> picked = new ArrayList<>();
        adapter.setOnCityClickListener(picked::add);
        // Two rows come before the letter groups: position 0 is the located city and 1 the hot
        // cities. Group i is therefore at position i + 2.
        assertEquals(groups.size() + 2, adapter.getCount());
        // In this test the located city reports 全国, the first entry of picked.
        adapter.getView(0, null, list).findViewById(R.id.tv_located_city).performClick();
        GridView hot = adapter.getView(1, null, list).findViewById(R.id.gridview_hot_city);
        assertEquals(8, hot.getAdapter().getCount());
        // Item 3 of the eight hot cities reports 杭州, the second entry of picked.
        hot.performItemClick(null, 3, 3);
        View first = adapter.getView(2, null, list);
        assertEquals("B", ((TextView) first.findViewById(R.id.city_tip_tv)).getText().toString());
        GridView grid = first.findViewById(R.id.gridview_city_gv);
        // The first grid's first item reports the first city of group 0, whose initial row shows
        // B.
        grid.performItemClick(null, 0, 0);
        assertEquals(List.of("全国", "杭州", groups.get(0).get(0)), picked);
    }

    @Test
    public void aTapTogglesTheSwitchAndTellsTheListener() {
        startMain();
        SwitchView switchView = new SwitchView(activity);
        // layout gives the parentless view its 100 by 65 size, and each tap lands inside it at
        // (50, 30).
        switchView.layout(0, 0, 100, 65);
        List<String> told = new ArrayList<>();
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                told.add("on");
            }

            @Override
            public void toggleToOff(View view) {
                told.add("off");
            }
        });
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 65, Bitmap.Config.ARGB_8888));
        for (int tap = 0; tap < 2; tap++) {
            // A down then an up at the same point form one tap. The state flips at once: to opened
            // on the first tap, back to closed on the second.
            switchView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 30, 0));
            switchView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 30, 0));
            assertEquals(tap == 0, switchView.isOpened());
            // The toggle animates over the next frames; the next tap waits for it.
            for (int frame = 0; frame < 12; frame++) {
                switchView.draw(canvas);
            }
        }
        // The listener is told once per tap, in the order of the taps.
        assertEquals(List.of("on", "off"), told);
    }

    @Test
    public void theRingColoursTheValuesShareOfTheTotal() {
        startMain();
        CircularRingView ring = new CircularRingView(activity);
        ring.layout(0, 0, 100, 100);
        // With a total of 100 and one value of 25, the red share is 25 / 100, a quarter of the
        // ring. Colours and values are paired by index.
        ring.setTotal(100);
        ring.setAryColor(new int[]{Color.RED});
        ring.setAryColorValue(new double[]{25});
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        // From the top clockwise: the first quarter is coloured, the rest is not.
        assertEquals(Color.RED, bitmap.getPixel(58, 6) | 0xFF000000);
        // ORing in 0xFF000000 sets full alpha, so a pixel drawn with partial alpha still equals
        // the opaque colour.
        assertEquals(Color.RED, bitmap.getPixel(82, 18) | 0xFF000000);
        // (50, 95) at the bottom and (5, 50) at the left lie outside the first quarter, so they
        // show the ring's uncoloured light grey.
        assertEquals(Color.LTGRAY, bitmap.getPixel(50, 95) | 0xFF000000);
        assertEquals(Color.LTGRAY, bitmap.getPixel(5, 50) | 0xFF000000);
    }
}
