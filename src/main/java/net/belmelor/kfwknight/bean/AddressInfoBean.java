/*
 * Mutable holder for one delivery address: a map coordinate, a float distance, customer and
 * receiver names, address text, a phone and a string flag isNew.
 */
package net.belmelor.kfwknight.bean;

import com.baidu.mapapi.model.LatLng;

/**
 * 地址信息
 */
public class AddressInfoBean {
  private LatLng latLng;
  /**
   * A float with no unit given here; 0 until set.
   */
  private float distance;
  private String customerName;
  private String address;
  private String phone;
  private String receiverName;
  /**
   * Held as a String, not a boolean. Its setter is named setNew, not setIsNew, which matters to
   * anything that pairs getters and setters by name.
   */
  private String isNew;

  public String getAddress() {
    return address;
  }

  public String getCustomerName() {
    return customerName;
  }

  public float getDistance() {
    return distance;
  }

  public String getIsNew() {
    return isNew;
  }

  public LatLng getLatLng() {
    return latLng;
  }

  public String getPhone() {
    return phone;
  }

  public String getReceiverName() {
    return receiverName;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setCustomerName(String customerName) {
    this.customerName = customerName;
  }

  public void setDistance(float distance) {
    this.distance = distance;
  }

  public void setLatLng(LatLng latLng) {
    this.latLng = latLng;
  }

  public void setNew(String isNew) {
    this.isNew = isNew;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setReceiverName(String receiverName) {
    this.receiverName = receiverName;
  }
}
