/*
 * Persistable record of one saved address, mapped by the ORM to the address_history table with an
 * auto-incremented key. Besides the structured address parts it carries map coordinates, a contact
 * name and phone, and free-text title and label. These fields are reached only through plain
 * getters and setters, while the key field is public and has no accessor.
 */
package net.belmelor.kfwknight.ui.address;

import com.zalsara.lbase.orm.db.annotation.PrimaryKey;
import com.zalsara.lbase.orm.db.annotation.Table;

import java.io.Serializable;

@Table("address_history")
public class AddressHistory implements Serializable {
    private static final long SERIAL_VERSION_UID = -1L;

    /**
     * AUTO_INCREMENT has the ORM generate this key when the row is inserted; until then it holds
     * the Java default 0.
     */
    @PrimaryKey(value = PrimaryKey.AssignType.AUTO_INCREMENT)
    public long addressId;
    /**
     * Coordinates are plain doubles with no range check, and they stay 0.0 until set.
     */
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;
    private String area;
    /**
     * Free-text address line, kept apart from the province, city, district and area parts above
     * it.
     */
    private String address;
    private String mobile;
    private String contact;
    private String title;
    private String label;


    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getContact() {
        return contact;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistrict() {
        return district;
    }

    public String getLabel() {
        return label;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getTitle() {
        return title;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setLabel(String label) {
        this.label = label;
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

    public void setProvince(String province) {
        this.province = province;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Lists every address field and both coordinates but leaves out addressId, so two rows with
     * the same content print identically.
     */
    @Override
    public String toString() {
        return "{" +
                "province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", area='" + area + '\'' +
                ", address='" + address + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", mobile='" + mobile + '\'' +
                ", contact='" + contact + '\'' +
                ", title='" + title + '\'' +
                ", label='" + label + '\'' +
                '}';
    }
}
