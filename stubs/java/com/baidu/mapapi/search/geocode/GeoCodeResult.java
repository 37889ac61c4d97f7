// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.geocode.GeoCodeResult (forward
// geocoding answer; the app only receives it in its listener signature).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
