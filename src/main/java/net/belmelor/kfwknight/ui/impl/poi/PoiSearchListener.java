/*
 * Unlike the abstract route listener, this class is concrete, so a plain instance can be handed to
 * a POI search and drops both results.
 */
package net.belmelor.kfwknight.ui.impl.poi;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiResult;

/**
 * 地点检索结果的空实现，子类只重写需要的方法
 */
public class PoiSearchListener implements OnGetPoiSearchResultListener {
    @Override
    public void onGetPoiResult(PoiResult result) {
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult result) {
    }
}
