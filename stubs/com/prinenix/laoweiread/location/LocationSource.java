/*
 * Replacement (stubs/) for the location + place-search service (a map SDK that is not reachable
 * here), used by customview/AddressView. A plain stand-in: the position is the platform
 * LocationManager's last known fix, and places come from the platform Geocoder (reverse lookup
 * around the fix, or a name search). The Geocoder gives no region codes, so the codes stay empty.
 */
package com.prinenix.laoweiread.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prinenix.laoweiread.bean.LocationAddressBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationSource {

    /** Results are delivered on the main thread. */
    public interface Callback {
        void onResult(List<LocationAddressBean> places);

        void onFailed(String msg);
    }

    private static final int MAX_RESULTS = 10;
    private static LocationSource sInstance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LocationSource(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationSource getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationSource(context);
        }
        return sInstance;
    }

    /** Places around the current position (the first one is the position itself). */
    public void locate(final Callback callback) {
        final Location location = lastKnownLocation();
        if (location == null) {
            deliverFailure(callback, "定位失败，请检查定位权限和定位服务");
            return;
        }
        if (!Geocoder.isPresent()) {
            deliverFailure(callback, "定位服务不可用");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = new Geocoder(context, Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), MAX_RESULTS);
                    deliver(callback, toBeans(addresses));
                } catch (Exception e) {
                    deliverFailure(callback, "定位失败");
                }
            }
        });
    }

    /** Places named like keyword, looked up in city (may be empty). */
    public void search(final String keyword, final String city, final Callback callback) {
        if (TextUtils.isEmpty(keyword) || !Geocoder.isPresent()) {
            deliver(callback, new ArrayList<LocationAddressBean>());
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String query = TextUtils.isEmpty(city) ? keyword : city + keyword;
                    List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocationName(query, MAX_RESULTS);
                    deliver(callback, toBeans(addresses));
                } catch (Exception e) {
                    deliverFailure(callback, "搜索失败");
                }
            }
        });
    }

    @SuppressLint("MissingPermission")
    private Location lastKnownLocation() {
        boolean fine = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException ignored) {
                // a provider that needs the other permission
            }
        }
        return best;
    }

    private static List<LocationAddressBean> toBeans(List<Address> addresses) {
        List<LocationAddressBean> beans = new ArrayList<>();
        if (addresses == null) {
            return beans;
        }
        for (Address a : addresses) {
            String province = nonNull(a.getAdminArea());
            String city = !TextUtils.isEmpty(a.getLocality()) ? a.getLocality()
                    : !TextUtils.isEmpty(a.getSubAdminArea()) ? a.getSubAdminArea() : province;
            String district = nonNull(a.getSubLocality());
            String line = a.getMaxAddressLineIndex() >= 0 ? nonNull(a.getAddressLine(0)) : "";
            String text = !TextUtils.isEmpty(a.getFeatureName()) ? a.getFeatureName() : line;
            String detail = !TextUtils.isEmpty(a.getThoroughfare())
                    ? a.getThoroughfare() + nonNull(a.getSubThoroughfare()) : line;
            beans.add(new LocationAddressBean(text, detail, province, city, district, "", "", ""));
        }
        return beans;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private void deliver(final Callback callback, final List<LocationAddressBean> places) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(places);
            }
        });
    }

    private void deliverFailure(final Callback callback, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(msg);
            }
        });
    }
}
