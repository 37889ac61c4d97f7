/*
 * Response type that adds to BaseResponse a list read from the JSON key "data"; each entry holds a
 * numeric id and the provid and province strings.
 */
package net.belmelor.kfwknight.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProvinceData extends BaseResponse {

    @SerializedName("data")
    public List<Province> provinceList;

    public static class Province {
        @SerializedName("id")
        public int id;
        @SerializedName("provid")
        public String provid;
        @SerializedName("province")
        public String province;
    }
}
