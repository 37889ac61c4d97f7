// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.config3.LiantianConfig): the SDK's app key (none here).
package com.baidu.liantian.config3;

public class LiantianConfig {
    public static String key = "";
}
