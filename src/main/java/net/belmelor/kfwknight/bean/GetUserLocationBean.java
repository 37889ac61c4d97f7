/*
 * Single position answer with no inner status. Both coordinates are doubles, so a missing one
 * reads as 0.0, which is a valid point and not a sign of absence.
 */
package net.belmelor.kfwknight.bean;

/**
 * Last reported position of a courier.
 */
public class GetUserLocationBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
