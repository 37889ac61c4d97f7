// Stand-in for the Qiniu upload SDK's configuration. Qiniu's cloud can't be reached here, so the
// configuration names the local folder that stands for the bucket: the system property
// "qiniu.store.dir", else "qiniu-store" in the temp folder.
package com.qiniu.android.storage;

import java.io.File;

public final class Configuration {
    final int connectTimeout;
    /** The folder standing for the bucket (the backend stand-in reads uploads from it). */
    public final File storeDir;

    private Configuration(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        String dir = System.getProperty("qiniu.store.dir");
        this.storeDir = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "qiniu-store");
    }

    public static class Builder {
        private int connectTimeout = 10;

        public Builder connectTimeout(int seconds) {
            this.connectTimeout = seconds;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
