/*
 * Reports a route search's start, its failure, or its success with distance and duration already
 * formatted as text.
 */
package com.selveno.map.listener;

/**
 * @title: 路线规划回调
 */
public interface RouteSearchListener {
    /**
     * @param totalDisDesc 全部路段的距离
     * @param partDisDesc  计算距离的路段的距离
     * @param durationDesc 计算时间的路段的时间
     */
    void onPlanSuccess(String totalDisDesc, String partDisDesc, String durationDesc);

    void onStart();

    void onPlanFailed();
}
