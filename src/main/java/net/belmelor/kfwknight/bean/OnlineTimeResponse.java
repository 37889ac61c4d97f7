/*
 * Holds the Gson-mapped upload and delay values, and reports the knight as offline only when
 * upload is 0.
 */
package net.belmelor.kfwknight.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OnlineTimeResponse implements Serializable {

    @SerializedName("upload")
    public int upload;
    @SerializedName("delay")
    public int delay;

    public boolean isKnightOffline() {
        return upload == 0;
    }


}
