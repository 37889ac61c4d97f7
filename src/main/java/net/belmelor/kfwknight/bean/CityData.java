/*
 * Response type whose data field maps to a list of City entries. Each entry carries a city name
 * string, a numeric id and the cityid and provid strings under the JSON keys named in the
 * annotations.
 */
package net.belmelor.kfwknight.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityData extends BaseResponse {
    @SerializedName("data")
    public List<City> cityList;

    public static class City {
        @SerializedName("city")
        public String city;

        @SerializedName("id")
        public int id;

        @SerializedName("cityid")
        public String cityid;

        @SerializedName("provid")
        public String provid;
    }

}
