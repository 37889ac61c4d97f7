/*
 * Holds a host string paired with an integer version, both set and read through plain accessors
 * with no validation.
 */
package net.belmelor.kfwknight.bean;

public class DebugHostOnlineConfig {
    private int version;
    private String host;


    public String getHost() {
        return host;
    }

    public int getVersion() {
        return version;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
