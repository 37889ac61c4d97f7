/*
 * Serializable wrapper whose one field Gson fills from the "reason_type" JSON object, turning each
 * key and value into a String pair of the map.
 */
package net.belmelor.kfwknight.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class ReleaseReasonBean implements Serializable {

    @SerializedName("reason_type")
    public Map<String, String> reason_type;

}
