/*
 * Robolectric tests of the home page: paging at the end of the list, picking a city, and a located
 * city replacing the shown one unless a city was picked. Geocoder is replaced by DeviceGeocoder,
 * so LocationService gets whatever addresses locateIn sets. The expected counts assume the stub
 * server sends three recruits per page.
 */
package com.gardadex.app.yangcongtouenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardadex.app.yangcongtouenterprise.adapter.CityListAdapter;
import com.gardadex.app.yangcongtouenterprise.entity.Recruit;
import com.gardadex.app.yangcongtouenterprise.location.LocationService;
import com.gardadex.app.yangcongtouenterprise.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@Config(shadows = HomeTest.DeviceGeocoder.class)
public class HomeTest extends AppTestBase {

    /** The device's geocoder: answers every location with the addresses set here. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so it carries over between tests; locateIn sets it before each service start.
         */
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults.
            return addresses;
        }
    }

    private ListView recruits() {
        return view(R.id.shouye_recruit_lv);
    }

    private String recruitCity(int position) {
        // Builds a fresh row from the adapter, because rows outside the screen are not laid out as
        // children.
        View row = recruits().getAdapter().getView(position, null, recruits());
        return ((TextView) row.findViewById(R.id.adapter_school_recruit_city_tv)).getText().toString();
    }

    private void scrollToEnd() {
        ListView list = recruits();
        list.setSelection(list.getCount() - 1);
        idle();
        // The scroll listener is called directly because setSelection alone does not report an
        // idle scroll state.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void listsRecruitsOfTheCityAndLoadsTheNextPageAtTheEnd() {
        startLoggedIn();
        assertEquals("全国", ((TextView) view(R.id.shouye_city_tv)).getText().toString());
        waitFor(() -> recruits().getCount() == 3);
        View row = recruits().getAdapter().getView(0, null, recruits());
        assertEquals("前端开发实习生", ((TextView) row.findViewById(R.id.adapter_school_recruit_name_tv)).getText().toString());
        assertEquals("11月26日", ((TextView) row.findViewById(R.id.adapter_school_recruit_time_tv)).getText().toString());
        assertEquals("北京", recruitCity(0));
        // A second end of list while page 2 loads starts no other load.
        scrollToEnd();
        // This call finds Constant.finishLoad false and starts nothing, so the list ends at 6 rows
        // and page 2.
        scrollToEnd();
        waitFor(() -> recruits().getCount() == 6);
        idle();
        assertEquals(2, Constant.currentPage);
        assertEquals(6, recruits().getCount());
    }

    private void chooseCity(String name) {
        // Until getCanSelectCity is true, the click does nothing.
        waitFor(() -> activity.getCanSelectCity());
        view(R.id.shouye_city_tv).performClick();
        ListView cities = view(R.id.shouye_city_lv);
        assertEquals(View.VISIBLE, cities.getVisibility());
        CityListAdapter adapter = (CityListAdapter) cities.getAdapter();
        // Items before index 2 are not searched. Where an item's string contains the name, the
        // offset found is used as the grid position and id.
        for (int i = 2; i < adapter.getCount(); i++) {
            int index = adapter.getItem(i).indexOf(name);
            if (index >= 0) {
                GridView grid = adapter.getView(i, null, cities).findViewById(R.id.gridview_city_gv);
                grid.performItemClick(null, index, index);
            }
        }
        idle();
        // A chosen city hides the picker again.
        assertEquals(View.GONE, cities.getVisibility());
    }

    @Test
    public void choosingACityShowsItsRecruits() {
        startLoggedIn();
        chooseCity("杭州");
        assertEquals("杭州", ((TextView) view(R.id.shouye_city_tv)).getText().toString());
        // Picking a city cleared the flag LocationService checks.
        assertFalse(Constant.locateOrChoose);
        waitFor(() -> recruits().getCount() == 3 && recruitCity(0).equals("杭州"));
        assertEquals(View.VISIBLE, recruits().getVisibility());
    }

    private LocationService locateIn(String locality) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.9);
        location.setLongitude(116.4);
        location.setTime(System.currentTimeMillis());
        // The GPS provider is enabled and given a position, so getProviders(true) lists it and
        // getLastKnownLocation returns it.
        shadowOf(manager).simulateLocation(location);
        Address address = new Address(Locale.CHINA);
        address.setLocality(locality);
        DeviceGeocoder.addresses = Collections.singletonList(address);
        // Uses the service intent MainActivity started without consuming it, so a second call can
        // use it again. startCommand runs onStartCommand, which starts the lookup thread.
        return Robolectric.buildService(LocationService.class, shadowOf(activity).peekNextStartedService()).create().startCommand(0, 1).get();
    }

    @Test
    public void aLocatedCityReachesHomeUnlessACityWasChosen() {
        startLoggedIn();
        locateIn("北京市");
        // The located "北京市" shows without its trailing 市.
        waitFor(() -> ((TextView) view(R.id.shouye_city_tv)).getText().toString().equals("北京"));
        waitFor(() -> recruits().getCount() == 3 && recruitCity(2).equals("北京"));

        chooseCity("上海");
        LocationService service = locateIn("北京市");
        // With a city picked, no broadcast is expected, so the test waits for the service to stop
        // itself before checking the city.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("上海", Constant.locationCity);
        assertEquals("上海", ((TextView) view(R.id.shouye_city_tv)).getText().toString());
    }
}
