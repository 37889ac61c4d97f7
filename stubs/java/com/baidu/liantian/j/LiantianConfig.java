// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.j.LiantianConfig): whether the engine runs, and the face licence id it
// reports. The engine can't run here.
package com.baidu.liantian.j;

public class LiantianConfig {
    public static boolean enabled = false;
    public static String licenseId = "";
}
