/*
 * Holds a finish-fetch record: an arrived int, an entity name, a tracking int, a reason string and
 * a service id.
 */
package net.belmelor.kfwknight.bean;

import com.google.gson.annotations.SerializedName;

public class FinishFetchBean {
    /**
     * a : 1
     * entity_name : a
     * is_track : 0
     * r : b
     * service_id : 1
     */

    @SerializedName("a")
    private int arrived;
    private String entity_name;
    private int is_track;
    @SerializedName("r")
    private String reason;
    private int service_id;

    public int getArrived() {
        return arrived;
    }

    public String getEntity_name() {
        return entity_name;
    }

    public int getIs_track() {
        return is_track;
    }

    public String getReason() {
        return reason;
    }

    public int getService_id() {
        return service_id;
    }

    public void setArrived(int arrived) {
        this.arrived = arrived;
    }

    public void setEntity_name(String entity_name) {
        this.entity_name = entity_name;
    }

    public void setIs_track(int is_track) {
        this.is_track = is_track;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setService_id(int service_id) {
        this.service_id = service_id;
    }
}
