/*
 * Started service that, on each start, finds the device's city on a background thread. If
 * Constant.locateOrChoose is still true, it stores that city in Constant.locationCity and
 * broadcasts Constant.LOCATION_ACTION. getCity takes the newest last known position from the
 * enabled providers and turns it into a locality with Geocoder. The service then stops itself for
 * that start.
 */
package com.gardadex.app.yangcongtouenterprise.location;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.gardadex.app.yangcongtouenterprise.util.Constant;

import java.io.IOException;
import java.util.List;

/**
 * 定位：取设备最近一次的位置，解析出城市，定位（而非选择）城市时写入 Constant.locationCity 并广播
 */
public class LocationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service only works through start commands.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Geocoder lookups block, so they run off the main thread.
		new Thread() {
			@Override
			public void run() {
				String city = getCity();
				if (city != null && Constant.locateOrChoose) {
					Constant.locationCity = city;
					sendBroadcast(new Intent(Constant.LOCATION_ACTION));
				}
				// With this startId, the service stops only if no later start has arrived.
				stopSelf(startId);
			}
		}.start();
		// The system does not restart the service after killing it.
		return START_NOT_STICKY;
	}

	private String getCity() {
		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location location = null;
		// getProviders(true) returns only enabled providers; the newest position across them, by
		// getTime, wins.
		for (String provider : manager.getProviders(true)) {
			Location last = manager.getLastKnownLocation(provider);
			if (last != null && (location == null || last.getTime() > location.getTime())) {
				location = last;
			}
		}
		if (location == null) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			// No address or no locality gives null, and the city is left unchanged.
			if (addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null) {
				return null;
			}
			String city = addresses.get(0).getLocality();
			// A trailing 市 is removed, so "北京市" becomes "北京" and matches the city names used
			// elsewhere.
			return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
