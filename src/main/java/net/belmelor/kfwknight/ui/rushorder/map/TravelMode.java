package net.belmelor.kfwknight.ui.rushorder.map;

/**
 * // 定义需要处理的交通工具
 */
enum TravelMode {
    /**
     * 驾车
     */
    DRIVING,
    /**
     * 骑车
     */
    BIKING,
    /**
     * 步行
     */
    WAKING,
    /**
     * 城市公交
     */
    TRANSPORT,
    /**
     * 导航
     */
    NAVIGATION
}
