// Stand-in for the Baidu Location SDK's com.baidu.location.LocationClientOption: the options the
// LocationClient stand-in honours (scan span, auto-notify interval/distance, address wanted).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    boolean openGps;
    boolean needAddress;
    String coorType = "gcj02";
    int scanSpan;
    int autoNotifyInterval;
    int autoNotifyDistance;
    LocationMode locationMode = LocationMode.Hight_Accuracy;

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public int getScanSpan() { return scanSpan; }
    public void setLocationMode(LocationMode mode) { this.locationMode = mode; }

    /**
     * The sensitivity argument is ignored here, while the SDK uses it to decide how readily a move
     * triggers a notification.
     */
    public void setOpenAutoNotifyMode(int minTimeInterval, int minDistance, int sensitivity) {
        this.autoNotifyInterval = minTimeInterval;
        this.autoNotifyDistance = minDistance;
    }
}
