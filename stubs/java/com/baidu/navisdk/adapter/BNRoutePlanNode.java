// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.adapter.BNRoutePlanNode: one node of a car route plan.
package com.baidu.navisdk.adapter;

public class BNRoutePlanNode {
    private final String name;
    private final String description;
    private final double latitude;
    private final double longitude;

    BNRoutePlanNode(String name, String description, double latitude, double longitude) {
        this.name = name;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }

    public static class Builder {
        private String name, description;
        private double latitude, longitude;

        public Builder name(String name) { this.name = name; return this; }
        public Builder description(String description) { this.description = description; return this; }
        public Builder latitude(double latitude) { this.latitude = latitude; return this; }
        public Builder longitude(double longitude) { this.longitude = longitude; return this; }

        public BNRoutePlanNode build() {
            return new BNRoutePlanNode(name, description, latitude, longitude);
        }
    }
}
