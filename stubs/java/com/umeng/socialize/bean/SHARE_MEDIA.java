// Stand-in for Umeng share's platform enum (the platforms this app shares to).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
