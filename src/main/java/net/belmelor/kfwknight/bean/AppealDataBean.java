/*
 * Holder for an appeal reply: kind and status strings at the top, and a DataBean with fetch and
 * finish photo strings, a reason, and an int result with a text string.
 */
package net.belmelor.kfwknight.bean;

public class AppealDataBean {
  /**
   * Null until set, so check it before reading nested fields or the read throws.
   */
  private DataBean data;
  private String kind;
  private String status;

  public DataBean getData() {
    return data;
  }

  public String getKind() {
    return kind;
  }

  public String getStatus() {
    return status;
  }

  public void setData(DataBean data) {
    this.data = data;
  }

  public void setKind(String kind) {
    this.kind = kind;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public static class DataBean {

    private String fetch_pic;
    private String finish_pic;
    private String reason;
    /**
     * An int, so 0 when never set; result_text is a separate string kept beside it.
     */
    private int result;
    private String result_text;

    public String getFetch_pic() {
      return fetch_pic;
    }

    public String getFinish_pic() {
      return finish_pic;
    }

    public String getReason() {
      return reason;
    }

    public int getResult() {
      return result;
    }

    public String getResult_text() {
      return result_text;
    }

    public void setFetch_pic(String fetch_pic) {
      this.fetch_pic = fetch_pic;
    }

    public void setFinish_pic(String finish_pic) {
      this.finish_pic = finish_pic;
    }

    public void setReason(String reason) {
      this.reason = reason;
    }

    public void setResult(int result) {
      this.result = result;
    }

    public void setResult_text(String result_text) {
      this.result_text = result_text;
    }
  }
}
