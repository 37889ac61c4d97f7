/*
 * Common base for responses: three string fields that Gson fills from the respcd, resperr and
 * respmsg keys. The class is abstract, so only subclasses such as AreaData and BonusTaskBean are
 * created.
 */
package net.belmelor.kfwknight.bean;

import com.google.gson.annotations.SerializedName;

public abstract class BaseResponse {
  @SerializedName("respcd") private String respcd;
  @SerializedName("resperr") private String resperr;
  @SerializedName("respmsg") private String respmsg;

  public String getRespcd() {
    return respcd;
  }

  public String getResperr() {
    return resperr;
  }

  public String getRespmsg() {
    return respmsg;
  }

  public void setRespcd(String respcd) {
    this.respcd = respcd;
  }

  public void setResperr(String resperr) {
    this.resperr = resperr;
  }

  public void setRespmsg(String respmsg) {
    this.respmsg = respmsg;
  }
}
