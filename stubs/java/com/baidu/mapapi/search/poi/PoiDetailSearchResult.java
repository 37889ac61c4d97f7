// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.poi.PoiDetailSearchResult (only named
// in the app's listener signature).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
