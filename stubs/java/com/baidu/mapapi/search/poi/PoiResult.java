// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.poi.PoiResult: one page of places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    List<PoiInfo> pois;
    List<PoiAddrInfo> addrs;
    int total;

    public List<PoiInfo> getAllPoi() { return pois; }
    public List<PoiAddrInfo> getAllAddr() { return addrs; }
    public int getTotalPoiNum() { return total; }
}
