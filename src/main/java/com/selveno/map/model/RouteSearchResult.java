/*
 * Pairs the route config that was searched with the search's outcome, held in public final fields
 * set at construction.
 */
package com.selveno.map.model;

import com.baidu.mapapi.search.core.SearchResult;
import com.selveno.map.RoutePlanConfig;

/**
 * @title: 一段路线的规划结果；未规划到路线时 searchResult 为 null
 */
public class RouteSearchResult {
    public final SearchResult searchResult;
    public final RoutePlanConfig routeConfig;

    public RouteSearchResult(SearchResult searchResult, RoutePlanConfig routeConfig) {
        this.searchResult = searchResult;
        this.routeConfig = routeConfig;
    }
}
