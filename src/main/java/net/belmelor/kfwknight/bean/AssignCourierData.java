/*
 * Holds a list of couriers that can be assigned, plus kind and status strings. Each
 * AssignableCourier carries order_num, a user id, a name, a mobile number and a latitude and
 * longitude. It is Parcelable, so it can be put in an Intent or Bundle. writeToParcel and the
 * Parcel constructor must use the same field order and types, because CREATOR rebuilds copies
 * through that constructor.
 */
package net.belmelor.kfwknight.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AssignCourierData {
  private List<AssignableCourier> couriers;
  private String kind;
  private String status;

  public List<AssignableCourier> getCouriers() {
    return couriers;
  }

  public String getKind() {
    return kind;
  }

  public String getStatus() {
    return status;
  }

  public void setCouriers(List<AssignableCourier> couriers) {
    this.couriers = couriers;
  }

  public void setKind(String kind) {
    this.kind = kind;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public static class AssignableCourier implements Parcelable {
    private int order_num;
    private int user_id;
    private String name;
    private double latitude;
    private String mobile;
    private double longitude;

    public double getLatitude() {
      return latitude;
    }

    public double getLongitude() {
      return longitude;
    }

    public String getMobile() {
      return mobile;
    }

    public String getName() {
      return name;
    }

    public int getOrder_num() {
      return order_num;
    }

    public int getUser_id() {
      return user_id;
    }

    public void setLatitude(double latitude) {
      this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
      this.longitude = longitude;
    }

    public void setMobile(String mobile) {
      this.mobile = mobile;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setOrder_num(int order_num) {
      this.order_num = order_num;
    }

    public void setUser_id(int user_id) {
      this.user_id = user_id;
    }

    @Override public String toString() {
      return "AssignableCourier{"
          + "order_num="
          + order_num
          + ", user_id="
          + user_id
          + ", name='"
          + name
          + '\''
          + ", latitude="
          + latitude
          + ", mobile='"
          + mobile
          + '\''
          + ", longitude="
          + longitude
          + '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override public int describeContents() {
      return 0;
    }

    /**
     * Writes order_num, user_id, name, latitude, mobile, longitude in that order. A new field must
     * go at the same position here and in the Parcel constructor, or later values are read from
     * the wrong place.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.order_num);
      dest.writeInt(this.user_id);
      dest.writeString(this.name);
      dest.writeDouble(this.latitude);
      dest.writeString(this.mobile);
      dest.writeDouble(this.longitude);
    }

    /**
     * Leaves every field at its default for setters or a mapper to fill.
     */
    public AssignableCourier() {
    }

    /**
     * Reads back in the exact order writeToParcel wrote; any mismatch would load a double's bytes
     * into an int or string field.
     */
    protected AssignableCourier(Parcel in) {
      this.order_num = in.readInt();
      this.user_id = in.readInt();
      this.name = in.readString();
      this.latitude = in.readDouble();
      this.mobile = in.readString();
      this.longitude = in.readDouble();
    }

    public static final Parcelable.Creator<AssignableCourier> CREATOR =
        new Parcelable.Creator<AssignableCourier>() {
          @Override public AssignableCourier createFromParcel(Parcel source) {
            return new AssignableCourier(source);
          }

          // Returns an empty array of the requested size.
          @Override public AssignableCourier[] newArray(int size) {
            return new AssignableCourier[size];
          }
        };
  }
}
