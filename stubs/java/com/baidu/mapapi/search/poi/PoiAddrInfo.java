// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.poi.PoiAddrInfo: an address match.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiAddrInfo {
    public String name;
    public String address;
    public LatLng location;
}
