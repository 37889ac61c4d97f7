/*
 * Holds one service entry (title, description, picture list, price with its type, id and status)
 * so it can be passed between Android components through a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order, because a Parcel is read back
 * positionally. toString prints the fields in that same order.
 */
package net.belmelor.kfwknight.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserServiceBean implements Parcelable{

    private String desc;
    private List<String> pics;
    private float price;
    private String price_type;
    private int service_id;
    private int status;
    private String title;

    public String getDesc() {
        return desc;
    }

    public List<String> getPics() {
        return pics;
    }

    public float getPrice() {
        return price;
    }

    public String getPrice_type() {
        return price_type;
    }

    public int getService_id() {
        return service_id;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public void setService_id(int service_id) {
        this.service_id = service_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "UserServiceBean{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", pics=" + pics +
                ", price=" + price +
                ", price_type='" + price_type + '\'' +
                ", service_id=" + service_id +
                ", status=" + status +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeStringList(this.pics);
        dest.writeFloat(this.price);
        dest.writeString(this.price_type);
        dest.writeInt(this.service_id);
        dest.writeInt(this.status);
    }

    public UserServiceBean() {
    }

    protected UserServiceBean(Parcel in) {
        this.title = in.readString();
        this.desc = in.readString();
        // Pairs with writeStringList above; a null pics list is written with a length of -1 and
        // reads back as null, not as an empty list.
        this.pics = in.createStringArrayList();
        this.price = in.readFloat();
        this.price_type = in.readString();
        this.service_id = in.readInt();
        this.status = in.readInt();
    }

    /**
     * Parcelable needs this public static CREATOR; createFromParcel rebuilds an instance and
     * newArray makes typed arrays.
     */
    public static final Parcelable.Creator<UserServiceBean> CREATOR = new Parcelable.Creator<UserServiceBean>() {
        @Override
        public UserServiceBean createFromParcel(Parcel source) {
            return new UserServiceBean(source);
        }

        @Override
        public UserServiceBean[] newArray(int size) {
            return new UserServiceBean[size];
        }
    };
}
