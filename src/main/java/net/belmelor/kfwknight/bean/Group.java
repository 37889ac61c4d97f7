/*
 * Holds one group's location record (city, district, province, an integer group id, three display
 * strings and a float latitude/longitude) and lets it travel between Android components as a
 * Parcelable. writeToParcel writes the nine fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two lists must change
 * together. equals and hashCode use group_id, the three place strings and the three show strings
 * but ignore lat and lng, so two groups with different coordinates and otherwise equal values
 * compare equal.
 */
package net.belmelor.kfwknight.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Group implements Parcelable{

    private String city;
    private String district;
    private String province;
    private int group_id;
    private String show;
    private String show_icon;
    private String show_text;
    /**
     * Stored as float, which keeps about seven significant digits; the parcel round trip uses
     * writeFloat/readFloat, so no extra precision is carried.
     */
    private float lat;
    private float lng;

    public Group() {

    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public int getGroup_id() {
        return group_id;
    }

    public float getLat() {
        return lat;
    }

    public float getLng() {
        return lng;
    }

    public String getProvince() {
        return province;
    }

    public String getShow() {
        return show;
    }

    public String getShow_icon() {
        return show_icon;
    }

    public String getShow_text() {
        return show_text;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public void setShow_icon(String show_icon) {
        this.show_icon = show_icon;
    }

    public void setShow_text(String show_text) {
        this.show_text = show_text;
    }

    @Override
    public String toString() {
        return "Group{" +
                "city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", province='" + province + '\'' +
                ", group_id=" + group_id +
                ", show='" + show + '\'' +
                ", show_icon='" + show_icon + '\'' +
                ", show_text='" + show_text + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                '}';
    }

    /**
     * Returns 0 because no field is a file descriptor, which is the only content flag Parcelable
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.province);
        dest.writeInt(this.group_id);
        dest.writeString(this.show);
        dest.writeString(this.show_icon);
        dest.writeString(this.show_text);
        dest.writeFloat(this.lat);
        dest.writeFloat(this.lng);
    }


    /**
     * Reads the fields in exactly the order writeToParcel wrote them; it is protected, so outside
     * code rebuilds instances through CREATOR.
     */
    protected Group(Parcel in) {
        this.city = in.readString();
        this.district = in.readString();
        this.province = in.readString();
        this.group_id = in.readInt();
        this.show = in.readString();
        this.show_icon = in.readString();
        this.show_text = in.readString();
        this.lat = in.readFloat();
        this.lng = in.readFloat();
    }

    /**
     * Android looks up this public static field by name to rebuild Group objects; createFromParcel
     * delegates to the Parcel constructor and newArray returns an array of null slots.
     */
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    /**
     * Two null strings count as equal and a null never equals a non-null; lat and lng are
     * deliberately absent from the comparison, matching hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Group group = (Group) o;

        if (group_id != group.group_id) return false;
        if (city != null ? !city.equals(group.city) : group.city != null) return false;
        if (district != null ? !district.equals(group.district) : group.district != null)
            return false;
        if (province != null ? !province.equals(group.province) : group.province != null)
            return false;
        if (show != null ? !show.equals(group.show) : group.show != null) return false;
        if (show_icon != null ? !show_icon.equals(group.show_icon) : group.show_icon != null)
            return false;
        return show_text != null ? show_text.equals(group.show_text) : group.show_text == null;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier mix over the same seven fields equals checks, so equal
        // groups always hash alike; null strings add 0 and int overflow simply wraps.
        int result = city != null ? city.hashCode() : 0;
        result = 31 * result + (district != null ? district.hashCode() : 0);
        result = 31 * result + (province != null ? province.hashCode() : 0);
        result = 31 * result + group_id;
        result = 31 * result + (show != null ? show.hashCode() : 0);
        result = 31 * result + (show_icon != null ? show_icon.hashCode() : 0);
        result = 31 * result + (show_text != null ? show_text.hashCode() : 0);
        return result;
    }
}
