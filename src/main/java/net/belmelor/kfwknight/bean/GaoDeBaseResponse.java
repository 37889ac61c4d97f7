/*
 * Base of GaoDeAddressList. It holds the three string fields every map-service answer carries, and
 * they are compared as strings, not numbers.
 */
package net.belmelor.kfwknight.bean;

/**
 * Envelope of the AMap web service: infocode "10000" on success.
 */
public class GaoDeBaseResponse {
    private String status;
    private String info;
    private String infocode;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public String getInfocode() {
        return infocode;
    }
}
