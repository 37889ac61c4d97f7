// Stand-in for the Ping++ pay SDK's shared state (QQ Wallet callback scheme and last error code).
package com.pingplusplus.android;

public final class PingppObject {
    private static final PingppObject INSTANCE = new PingppObject();

    public String qpayScheme;
    public int qpayErrCode;

    public static final class Companion {
        public static PingppObject getInstance() {
            return INSTANCE;
        }
    }
}
