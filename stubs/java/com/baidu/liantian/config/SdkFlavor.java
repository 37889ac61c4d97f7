// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.config.SdkFlavor): which flavour of the security SDK this is.
package com.baidu.liantian.config;

public class SdkFlavor {
    public static String flavorName = "liantian";
}
