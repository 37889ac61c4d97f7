// Stand-in for the Beizi ad SDK's global settings; keeps the personalised-ads switch.
package com.beizi.fusion;

public class BeiZis {
    private static boolean supportPersonalized = true;

    public static void setSupportPersonalized(boolean support) {
        supportPersonalized = support;
    }
}
