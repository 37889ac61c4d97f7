/*
 * Response that adds a DataEntity to BaseResponse. The entity holds a kind string and a list of
 * BonusTask items. Each BonusTask has int fields tId, tAc, tCc and tSt and string fields tEnd and
 * tDesc.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public class BonusTaskBean extends BaseResponse {

  private DataEntity data;

  public DataEntity getData() {
    return data;
  }

  public void setData(DataEntity data) {
    this.data = data;
  }

  public static class DataEntity {
    private String kind;
    /**
     * The outer bean's data is this entity, and its own data is the task list, so the tasks are
     * read with getData().getData().
     */
    private List<BonusTask> data;

    public String getKind() {
      return kind;
    }

    public void setKind(String kind) {
      this.kind = kind;
    }

    public List<BonusTask> getData() {
      return data;
    }

    public void setData(List<BonusTask> data) {
      this.data = data;
    }
  }

  public static class BonusTask {
    /**
     * Accessors are named gettId, settId and so on, with a lowercase t after get or set as in the
     * field names. Any name-based binding must use these exact spellings.
     */
    private int tId;
    private String tEnd;
    private String tDesc;
    private int tAc;
    private int tCc;
    private int tSt;

    public int gettAc() {
      return tAc;
    }

    public int gettCc() {
      return tCc;
    }

    public String gettDesc() {
      return tDesc;
    }

    public String gettEnd() {
      return tEnd;
    }

    public int gettId() {
      return tId;
    }

    public int gettSt() {
      return tSt;
    }

    public void settAc(int tAc) {
      this.tAc = tAc;
    }

    public void settCc(int tCc) {
      this.tCc = tCc;
    }

    public void settDesc(String tDesc) {
      this.tDesc = tDesc;
    }

    public void settEnd(String tEnd) {
      this.tEnd = tEnd;
    }

    public void settId(int tId) {
      this.tId = tId;
    }

    public void settSt(int tSt) {
      this.tSt = tSt;
    }
  }
}
