/*
 * Area response: BaseResponse's fields plus a list of Area rows, each filled by Gson from the
 * named JSON keys.
 */
package net.belmelor.kfwknight.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AreaData extends BaseResponse {
  @SerializedName("data") public List<Area> areaList;

  public static class Area {
    @SerializedName("id")
    public int id;
    @SerializedName("areaid")
    public String areaid;
    @SerializedName("cityid")
    public String cityid;
    @SerializedName("area")
    public String area;
  }
}
