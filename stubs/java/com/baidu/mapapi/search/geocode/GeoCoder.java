// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.geocode.GeoCoder (Baidu's servers):
// reverse geocoding over the stand-in place list. The address is the nearest place within
// 1000 m, poiList the places within that radius, nearest first; none found gives
// RESULT_NOT_FOUND. The answer reaches the listener on the main thread, as the SDK delivers it.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) return false;
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        List<StubPlaces.Place> near = StubPlaces.near(option.location, 1000);
        if (near.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            StubPlaces.Place p = near.get(0);
            result.address = p.address();
            ReverseGeoCodeResult.AddressComponent c = new ReverseGeoCodeResult.AddressComponent();
            c.province = p.province;
            c.city = p.city;
            c.district = p.district;
            c.street = p.street;
            c.streetNumber = p.streetNumber;
            result.addressDetail = c;
            result.poiList = new ArrayList<>();
            for (StubPlaces.Place n : near) result.poiList.add(n.toPoi());
        }
        handler.post(() -> {
            if (!destroyed && listener != null) listener.onGetReverseGeoCodeResult(result);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
