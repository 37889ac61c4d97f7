/*
 * Data holders for an ID-card recognition result, read and written only through getters and
 * setters. The outer bean holds a list of AliIdCard entries. Each entry has a label, an empty
 * OutputMulti and an IdCardInfo whose dataValue is a string. IdCardFaceDetail and IdCardBackDetail
 * hold the card's front and back fields, and the front links to a FaceRect, which nests a Center
 * and a Size. No field of the outer bean refers to either detail class, so those are built apart
 * from the outputs list.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public class ALiIdCardCertificateBean {
  /**
   * Null until set; the getter returns this same list object.
   */
  private List<AliIdCard> outputs;

  public List<AliIdCard> getOutputs() {
    return outputs;
  }

  public void setOutputs(List<AliIdCard> outputs) {
    this.outputs = outputs;
  }

  /**
   * One output entry: a label, an OutputMulti and the IdCardInfo that carries its value.
   */
  public static class AliIdCard {
    private String outputLabel;
    private OutputMulti outputMulti;
    private IdCardInfo outputValue;

    public String getOutputLabel() {
      return outputLabel;
    }

    public OutputMulti getOutputMulti() {
      return outputMulti;
    }

    public IdCardInfo getOutputValue() {
      return outputValue;
    }

    public void setOutputLabel(String outputLabel) {
      this.outputLabel = outputLabel;
    }

    public void setOutputMulti(OutputMulti outputMulti) {
      this.outputMulti = outputMulti;
    }

    public void setOutputValue(IdCardInfo outputValue) {
      this.outputValue = outputValue;
    }
  }

  /**
   * Declares no members, so an instance carries no data.
   */
  public static class OutputMulti {

  }

  public static class IdCardInfo {
    /**
     * An int, so 0 when never set; together with dataValue it decides how the value is parsed.
     */
    private int dataType;
    /**
     * 包含在dataValue中的JSON串，根据dataValue和dataType解析
     */
    private String dataValue;

    public int getDataType() {
      return dataType;
    }

    public String getDataValue() {
      return dataValue;
    }

    public void setDataType(int dataType) {
      this.dataType = dataType;
    }

    public void setDataValue(String dataValue) {
      this.dataValue = dataValue;
    }
  }

  /**
   * Front-side card fields as strings, plus the face box and a success flag. Every field is null
   * or false until set.
   */
  public static class IdCardFaceDetail {
    /**
     * 身份份证地址
     */
    private String address;
    /**
     * 出生日期
     */
    private String birth;
    private String config_str;
    /**
     * 身份证头像框信息
     */
    private FaceRect face_rect;
    /**
     * 姓名
     */
    private String name;
    /**
     * 国家
     */
    private String nationality;
    /**
     * 身份证号码
     */
    private String num;
    /**
     * 性别
     */
    private String sex;
    private String request_id;
    /**
     * False until set.
     */
    private boolean success;

    public String getAddress() {
      return address;
    }

    public String getBirth() {
      return birth;
    }

    public String getConfig_str() {
      return config_str;
    }

    public FaceRect getFace_rect() {
      return face_rect;
    }

    public String getName() {
      return name;
    }

    public String getNationality() {
      return nationality;
    }

    public String getNum() {
      return num;
    }

    public String getRequest_id() {
      return request_id;
    }

    public String getSex() {
      return sex;
    }

    public boolean isSuccess() {
      return success;
    }

    public void setAddress(String address) {
      this.address = address;
    }

    public void setBirth(String birth) {
      this.birth = birth;
    }

    public void setConfig_str(String config_str) {
      this.config_str = config_str;
    }

    public void setFace_rect(FaceRect face_rect) {
      this.face_rect = face_rect;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setNationality(String nationality) {
      this.nationality = nationality;
    }

    public void setNum(String num) {
      this.num = num;
    }

    public void setRequest_id(String request_id) {
      this.request_id = request_id;
    }

    public void setSex(String sex) {
      this.sex = sex;
    }

    public void setSuccess(boolean success) {
      this.success = success;
    }

    /**
     * The label reads IdCardDetail rather than the class name. face_rect prints through
     * FaceRect.toString, and null fields print as the text null.
     */
    @Override public String toString() {
      return "IdCardDetail{"
          + "address='"
          + address
          + '\''
          + ", birth='"
          + birth
          + '\''
          + ", config_str='"
          + config_str
          + '\''
          + ", face_rect="
          + face_rect
          + ", name='"
          + name
          + '\''
          + ", nationality='"
          + nationality
          + '\''
          + ", num='"
          + num
          + '\''
          + ", sex='"
          + sex
          + '\''
          + ", request_id='"
          + request_id
          + '\''
          + ", success="
          + success
          + '}';
    }
  }

  /**
   * Back-side card fields: the issuing authority, the validity start and end as strings, and a
   * success flag.
   */
  public static class IdCardBackDetail {
    private String config_str;
    /**
     * 身份证有效期
     */
    private String end_data;
    /**
     * 身份证签发机关
     */
    private String issue;
    /**
     * 身份证有效期
     */
    private String start_data;
    private boolean success;

    public String getConfig_str() {
      return config_str;
    }

    public String getEnd_data() {
      return end_data;
    }

    public String getIssue() {
      return issue;
    }

    public String getStart_data() {
      return start_data;
    }

    public boolean isSuccess() {
      return success;
    }

    public void setConfig_str(String config_str) {
      this.config_str = config_str;
    }

    public void setEnd_data(String end_data) {
      this.end_data = end_data;
    }

    public void setIssue(String issue) {
      this.issue = issue;
    }

    public void setStart_data(String start_data) {
      this.start_data = start_data;
    }

    public void setSuccess(boolean success) {
      this.success = success;
    }

    /**
     * Prints start_data before end_data, in the reverse of their field order.
     */
    @Override public String toString() {
      return "IdCardBackDetail{"
          + "config_str='"
          + config_str
          + '\''
          + ", start_data='"
          + start_data
          + '\''
          + ", end_data='"
          + end_data
          + '\''
          + ", issue='"
          + issue
          + '\''
          + ", success="
          + success
          + '}';
    }
  }

  /**
   * Face box on the card: a rotation angle, a centre point and a size, all built from doubles.
   */
  public static class FaceRect {
    /**
     * 角度
     */
    private double angle;
    /**
     * 人头像中心位置
     */
    private Center center;
    /**
     * Width and height of the box; null until set.
     */
    private Size size;

    public double getAngle() {
      return angle;
    }

    public Center getCenter() {
      return center;
    }

    public Size getSize() {
      return size;
    }

    public void setAngle(double angle) {
      this.angle = angle;
    }

    public void setCenter(Center center) {
      this.center = center;
    }

    public void setSize(Size size) {
      this.size = size;
    }

    /**
     * Nested values print through their own toString, for example FaceRect{angle=0.0,
     * center=Center{x=1.0, y=2.0}, size=Size{height=3.0, width=4.0}}.
     */
    @Override public String toString() {
      return "FaceRect{" + "angle=" + angle + ", center=" + center + ", size=" + size + '}';
    }
  }

  /**
   * A point with double coordinates, both 0.0 until set.
   */
  public static class Center {
    private double x;
    private double y;

    public double getX() {
      return x;
    }

    public double getY() {
      return y;
    }

    public void setX(double x) {
      this.x = x;
    }

    public void setY(double y) {
      this.y = y;
    }

    @Override public String toString() {
      return "Center{" + "x=" + x + ", y=" + y + '}';
    }
  }

  /**
   * Box dimensions as doubles; toString lists height before width.
   */
  public static class Size {
    private double height;
    private double width;

    public double getHeight() {
      return height;
    }

    public double getWidth() {
      return width;
    }

    public void setHeight(double height) {
      this.height = height;
    }

    public void setWidth(double width) {
      this.width = width;
    }

    @Override public String toString() {
      return "Size{" + "height=" + height + ", width=" + width + '}';
    }
  }
}
