/*
 * Holds a compact order record of two strings and three ints. The Gson annotation maps the courier
 * id to a shorter JSON key while the Java field keeps a descriptive name.
 */
package net.belmelor.kfwknight.bean;

import com.google.gson.annotations.SerializedName;

public class OrderDetailLite {
    private String info;
    private String ti;
    /**
     * Gson reads and writes this field under the key c_id, so a payload that uses courier_id
     * instead leaves it at 0.
     */
    @SerializedName("c_id")
    private int courier_id;
    private int o_id;
    private int type;

    public int getCourier_id() {
        return courier_id;
    }

    public String getInfo() {
        return info;
    }

    public int getO_id() {
        return o_id;
    }

    public String getTi() {
        return ti;
    }

    public int getType() {
        return type;
    }

    public void setCourier_id(int courier_id) {
        this.courier_id = courier_id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setO_id(int o_id) {
        this.o_id = o_id;
    }

    public void setTi(String ti) {
        this.ti = ti;
    }

    public void setType(int type) {
        this.type = type;
    }
}
