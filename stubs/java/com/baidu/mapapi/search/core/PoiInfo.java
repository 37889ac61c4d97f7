// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.core.PoiInfo: one place.
package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo implements Parcelable {
    public String name;
    public String uid;
    public String address;
    public String province;
    public String city;
    public String area;
    public String street_id;
    public String phoneNum;
    public LatLng location;

    public PoiInfo() {
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }
    public LatLng getLocation() { return location; }
    public void setLocation(LatLng location) { this.location = location; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(uid);
        dest.writeString(address);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(street_id);
        dest.writeString(phoneNum);
        dest.writeParcelable(location, flags);
    }

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel in) {
            PoiInfo p = new PoiInfo();
            p.name = in.readString();
            p.uid = in.readString();
            p.address = in.readString();
            p.province = in.readString();
            p.city = in.readString();
            p.area = in.readString();
            p.street_id = in.readString();
            p.phoneNum = in.readString();
            p.location = in.readParcelable(LatLng.class.getClassLoader());
            return p;
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };
}
