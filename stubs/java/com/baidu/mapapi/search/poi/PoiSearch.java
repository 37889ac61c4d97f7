// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.poi.PoiSearch (Baidu's servers):
// keyword search over the stand-in place list. A place matches when its city contains the
// option's city (or no city is given) and its name or address contains the keyword; the first
// pageCapacity matches are returned. Nothing found gives RESULT_NOT_FOUND. The answer reaches the
// listener on the main thread, as the SDK delivers it.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null || option.keyword == null || option.keyword.isEmpty()) return false;
        List<PoiInfo> found = new ArrayList<>();
        for (StubPlaces.Place p : StubPlaces.all()) {
            boolean inCity = option.city == null || option.city.isEmpty() || p.city.contains(option.city) || option.city.contains(p.city);
            if (inCity && (p.name.contains(option.keyword) || p.address().contains(option.keyword))) found.add(p.toPoi());
        }
        PoiResult result = new PoiResult();
        result.total = found.size();
        result.pois = new ArrayList<>(found.subList(0, Math.min(found.size(), option.pageCapacity)));
        // This list is always empty here, unlike the SDK, which can return address matches through
        // getAllAddr.
        result.addrs = new ArrayList<>();
        if (found.isEmpty()) result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        handler.post(() -> {
            if (!destroyed && listener != null) listener.onGetPoiResult(result);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
