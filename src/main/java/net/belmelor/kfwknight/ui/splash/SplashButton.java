/*
 * Values the splash view passes to its presenter to say which control was tapped.
 */
package net.belmelor.kfwknight.ui.splash;

public enum SplashButton {
    /**
     * 跳过
     */
    SKIP,
    /**
     * 点击广告图片
     */
    ADVERT_IMAGE
}
