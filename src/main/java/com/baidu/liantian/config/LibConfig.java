package com.baidu.liantian.config;

import com.baidu.liantian.config3.LiantianConfig;

public class LibConfig {
    public static String defaultValue = "";
    public static String engineTag = "liantian_x0";
    public static String enginePackage = "com.baidu.liantian.x0";


    static {
        // reads LiantianConfig so that its static state is initialized first
        String key = LiantianConfig.key;
    }
}
