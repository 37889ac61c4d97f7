/*
 * Searches places by keyword within one city from two sources at once: the Baidu POI search and a
 * Gaode place search through CourierApi. The merged list is de-duplicated, ranked by fuzzy
 * similarity to the keyword and handed to the SearchCallback on the main thread. Calls to search
 * are debounced, so only the last keyword given within 150 ms is queried. Gaode coordinates are
 * shifted into the Baidu frame before merging. A failure in the combined chain reports null to the
 * callback.
 */
package net.belmelor.kfwknight.utils.poi;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiAddrInfo;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.api.GaoDeBaseCallback;
import net.belmelor.kfwknight.bean.GaoDeAddressList;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.ui.impl.poi.PoiSearchListener;

public class PoiSearcher {

    /**
     * One PoiSearch instance and one city option serve every search. Each Baidu query overwrites
     * the option's keyword and the search's result listener.
     */
    private PoiSearch poiSearch;

    private PoiCitySearchOption citySearchOption;

    private PoiSearchOptions options;

    public interface SearchCallback {
        void onResults(List<PoiInfo> results);

        void onPoiSelected(PoiInfo poiInfo);
    }

    private Handler handler;

    /**
     * Holds the latest keyword passed to search, set at once before the delayed run. Both sources
     * return nothing while it is empty, and the final ranking scores against it.
     */
    private String searchKeyword;

    /**
     * Reused list that each Baidu reply clears and refills before emitting it.
     */
    private List<PoiInfo> poiResults;

    private SearchRunnable pendingSearch;

    /**
     * Wraps one Baidu city search as a Single that always succeeds. An empty keyword or a null
     * reply gives an empty list, otherwise the filtered POIs. The request is sent only when the
     * Single is subscribed.
     */
    private Single<List<PoiInfo>> searchPoi(final String keyword){

        Single<List<PoiInfo>> poiSource = Single.create(new SingleOnSubscribe<List<PoiInfo>>() {
            @Override
            public void subscribe(@NotNull final SingleEmitter<List<PoiInfo>> emitter) throws Exception {

                // keyword is the value captured when the run started, while searchKeyword is
                // re-read at subscription on the io thread. So text cleared in between also yields
                // an empty list.
                if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(searchKeyword)) {
                    emitter.onSuccess(new ArrayList<PoiInfo>());
                    return;
                }

                OnGetPoiSearchResultListener poiSearchResultListener = new PoiSearchListener() {
                    @Override
                    public void onGetPoiResult(PoiResult poiResult) {

                        // A null reply still completes the Single, with an empty list and a toast,
                        // so the zip downstream is not left waiting for this source.
                        if (poiResult == null) {
                            emitter.onSuccess(new ArrayList<PoiInfo>());
                            ToastUtils2.showToast("未找到结果");
                            return;
                        }

                        if (poiResults != null) {
                            poiResults.clear();
                        } else {
                            poiResults = new ArrayList<>();
                        }

                        Logger.info("poiResult.getTotalPoiNum() = " + poiResult.getTotalPoiNum());

                        List<PoiInfo> rawResults = poiResult.getAllPoi();
                        if (rawResults != null && rawResults.size() > 0) {
                            for (PoiInfo poiInfo : rawResults) {
                                if (poiInfo == null) continue;
                                Logger.debug("poiInfo.name = " + poiInfo.name);
                                Logger.debug("poiInfo.address = " + poiInfo.address);
                                if (poiInfo.location != null) {
                                    Logger.debug("location.latitude = " + poiInfo.location.latitude);
                                    Logger.debug("location.longitude = " + poiInfo.location.longitude);
                                }
                                // A POI is kept only with a non-empty name and address and a
                                // location whose latitude and longitude are both above zero. For
                                // example, a POI at latitude 0, longitude 116.4 is dropped.
                                if (!TextUtils.isEmpty(poiInfo.address) && !TextUtils.isEmpty(poiInfo.name)) {
                                    LatLng location = poiInfo.location;
                                    if (location == null || !(location.latitude > 0 && location.longitude > 0)) continue;
                                    if (TextUtils.isEmpty(poiInfo.address)) {
                                        String actualAddr = options.city;
                                        List<PoiAddrInfo> addrInfos = poiResult.getAllAddr();
                                        if (addrInfos != null && addrInfos.size() > 0) {
                                            PoiAddrInfo addrInfo = addrInfos.get(0);
                                            if (addrInfo != null && !TextUtils.isEmpty(addrInfo.address)) {
                                                actualAddr = addrInfo.address;
                                            }
                                        }
                                        poiInfo.address = actualAddr;
                                    }
                                    poiResults.add(poiInfo);
                                }
                            }
                        }


                        // Emits the shared list itself, not a copy. The zip copies it into a new
                        // list when combining.
                        emitter.onSuccess(poiResults);

                    }

                    @Override
                    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

                    }
                };

                poiSearch.setOnGetPoiSearchResultListener(poiSearchResultListener);
                citySearchOption.keyword(keyword);
                poiSearch.searchInCity(citySearchOption);

            }
        });

        return poiSource;

    }

    /**
     * Drops entries whose name plus address repeat, keeping the first seen, so Baidu entries win
     * over Gaode duplicates that come later in the merged list. It sorts the rest by descending
     * fuzzy ratio off the main thread, then delivers the list, or null on error, on the main
     * thread.
     */
    private void deliverResults(List<PoiInfo> poiInfos) {

        Observable.fromIterable(poiInfos).distinct(new Function<PoiInfo, String>() {
            @Override
            public String apply(@NotNull PoiInfo poiInfo) throws Exception {
                return poiInfo.name + poiInfo.address;
            }
        }).toSortedList(new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo o1, PoiInfo o2) {
                // Reversed operands put the highest similarity first. With ratio 90 for o1 and 60
                // for o2 this returns 60 - 90 = -30, placing o1 ahead.
                return me.xdrop.fuzzywuzzy.FuzzySearch.ratio(searchKeyword,o2.name) - me.xdrop.fuzzywuzzy.FuzzySearch.ratio(searchKeyword,o1.name);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<PoiInfo>>() {
            @Override
            public void onSuccess(@NotNull List<PoiInfo> poiInfos) {
                if (options.callback != null) {
                    options.callback.onResults(poiInfos);
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                if (options.callback != null) {
                    options.callback.onResults(null);
                }

            }

            @Override
            public void onSubscribe(@NotNull io.reactivex.disposables.Disposable d) {

            }
        });

    }

    /**
     * Wraps the CourierApi place search for the same keyword and city as a Single that always
     * succeeds. Each usable result becomes a PoiInfo in Baidu coordinates, and a failed request or
     * empty reply gives an empty list.
     */
    private Single<List<PoiInfo>> searchGaodeAddress(final String keyword) {

        Single<List<PoiInfo>> gaodeSource = Single.create(new SingleOnSubscribe<List<PoiInfo>>() {
            @Override
            public void subscribe(@NotNull final SingleEmitter<List<PoiInfo>> emitter) throws Exception {

                if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(searchKeyword)) {
                    emitter.onSuccess(new ArrayList<PoiInfo>());
                    return;
                }

                // Both onFailure and onDataSuccess complete the emitter, so the zip always gets a
                // value from this source.
                CourierApi.searchPlaces(keyword, options.city, new GaoDeBaseCallback<GaoDeAddressList>(null) {

                    @Override
                    protected void onFailure() {
                        super.onFailure();
                        emitter.onSuccess(new ArrayList<PoiInfo>());
                    }

                    @Override
                    protected void onDataSuccess(GaoDeAddressList response, String responseJson) {

                        if (response != null && response.getPois() != null && response.getPois().size() > 0) {

                            List<PoiInfo> gdResults = new ArrayList<>();

                            for (GaoDeAddressList.PoisBean bean : response.getPois()) {
                                // Entries whose type code contains any of these three codes are
                                // skipped, as are entries whose address is not a String. Survivors
                                // keep their name, city and address.
                                if (bean.getTypecode().contains("1901")) continue;
                                if (bean.getTypecode().contains("1902")) continue;
                                if (bean.getTypecode().contains("1903")) continue;
                                if (!(bean.getAddress() instanceof String)) continue;
                                PoiInfo poiInfo = new PoiInfo();
                                poiInfo.name = bean.getName();
                                poiInfo.city = bean.getCityname();
                                poiInfo.address = (String) bean.getAddress();
                                // The location string holds longitude then latitude, separated by
                                // a comma, so each part is parsed and shifted separately.
                                poiInfo.location = new LatLng(parseLatitude(bean.getLocation()), parseLongitude(bean.getLocation()));
                                gdResults.add(poiInfo);
                            }

                            emitter.onSuccess(gdResults);
                        } else {
                            emitter.onSuccess(new ArrayList<PoiInfo>());
                        }

                    }
                });

            }
        });

        return gaodeSource;

    }

    /**
     *  转换高德的纬度
     */
    private float parseLatitude(String location) {
        float latitude = 0;

        // Takes the second comma-separated part: "116.48,39.99" gives 39.99, then 39.996 after the
        // shift. A failed parse leaves 0, which is still shifted to 0.006. An empty or comma-free
        // string returns 0 unshifted.
        if (!location.isEmpty() && location.contains(",")) {
            try {
                latitude = Float.parseFloat(location.split(",")[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            latitude = convertLatitude(latitude);
        }

        return latitude;
    }

    /**
     *  转换高德的经度
     */
    private float parseLongitude(String location) {
        float longitude = 0;

        // Takes the first part: "116.48,39.99" gives 116.48, then 116.4865 after the shift. A
        // failed parse still yields the shifted 0.0065.
        if (!location.isEmpty() && location.contains(",")) {
            try {
                longitude = Float.parseFloat(location.split(",")[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            longitude = convertLongitude(longitude);
        }

        return longitude;
    }

    public static PoiSearchOptions builder() {
        return new PoiSearchOptions();
    }

    public static final class PoiSearchOptions {

        private SearchCallback callback;
        private String city;

        public PoiSearchOptions setCallback(SearchCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The city is fixed here for both sources, so searching another city needs a new searcher.
         */
        public PoiSearcher build(String city) {
            this.city = city;
            return new PoiSearcher(this);
        }

    }

    /**
     * Runs both sources in parallel on io threads and zips them into one list, Baidu results first
     * and then Gaode, before ranking. It runs on the handler once the debounce delay ends.
     */
    public class SearchRunnable implements Runnable {

        private String keyword;

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {

            Single.zip(
                    searchPoi(keyword).subscribeOn(io.reactivex.schedulers.Schedulers.io()),
                    searchGaodeAddress(keyword).subscribeOn(io.reactivex.schedulers.Schedulers.io()),
                    new io.reactivex.functions.BiFunction<List<PoiInfo>, List<PoiInfo>, List<PoiInfo>>() {
                        @Override
                        public List<PoiInfo> apply(@NotNull List<PoiInfo> poiInfos, @NotNull List<PoiInfo> poiInfos2) throws Exception {
                            List<PoiInfo> list = new ArrayList<>(poiInfos);
                            list.addAll(poiInfos2);
                            return list;
                        }
                    }
            ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<PoiInfo>>() {
                @Override
                public void onSuccess(@NotNull List<PoiInfo> poiInfos) {
                    deliverResults(poiInfos);
                }

                // An exception thrown in either source ends here, and the callback receives null
                // without any ranking.
                @Override
                public void onError(@NotNull Throwable e) {
                    if (options.callback != null) {
                        options.callback.onResults(null);
                    }
                }

                @Override
                public void onSubscribe(@NotNull io.reactivex.disposables.Disposable d) {

                }
            });


        }
    }

    /**
     * Removes the posted run before reposting it, so typing a, ab and abc within 150 ms of each
     * other queries only abc, once. searchKeyword is updated at once, ahead of the delayed run.
     */
    public void search(String keyword) {
        Logger.debug("search poi with keyword: %s", keyword);
        searchKeyword = keyword;
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
        }
        if (pendingSearch == null) {
            pendingSearch = new SearchRunnable();
        }
        pendingSearch.setKeyword(keyword);
        handler.postDelayed(pendingSearch, 150);
    }

    /**
     * Baidu pages are capped at 20 results. The handler from AppGlobals carries the debounced
     * runs.
     */
    private PoiSearcher(PoiSearchOptions options) {
        this.options = options;
        poiSearch = PoiSearch.newInstance();
        citySearchOption = new PoiCitySearchOption();
        citySearchOption.city(options.city);
        citySearchOption.pageCapacity(20);
        handler = AppGlobals.getHandler();
    }

    //高德经纬度转百度地图经纬度
    private float convertLatitude(float lat_gao) {
        return (float) (lat_gao + 0.006);
    }

    private float convertLongitude(float lng_gao) {
        return (float) (lng_gao + 0.0065);
    }

}
