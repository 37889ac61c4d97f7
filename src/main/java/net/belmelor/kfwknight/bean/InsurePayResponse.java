/*
 * Gson maps the response keys status, msg and charge onto three public strings; Serializable lets
 * the object be passed as a Serializable extra.
 */
package net.belmelor.kfwknight.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InsurePayResponse implements Serializable {

    @SerializedName("status")
    public String status;
    @SerializedName("msg")
    public String msg;
    @SerializedName("charge")
    public String charge;
}
