// Stand-in for the Ping++ pay SDK's settings: how China Merchants Bank pay is opened (bank app,
// H5 page or both) and whether its test environment is used.
package com.pingplusplus.android;

public final class Pingpp {
    public static final Pingpp INSTANCE = new Pingpp();

    public enum CmbPayMethod {
        APP_ONLY(1), H5_ONLY(2), APP_OR_H5(3);

        private final int method;

        CmbPayMethod(int method) {
            this.method = method;
        }

        public int getMethod() {
            return method;
        }
    }

    public static CmbPayMethod cmbPayMethod = CmbPayMethod.APP_OR_H5;

    private boolean cmbEnvTest;
    private String cmbEnvTestUrl;

    public boolean getCmbEnvTest() {
        return cmbEnvTest;
    }

    public String getCmbEnvTestUrl() {
        return cmbEnvTestUrl;
    }
}
