/*
 * Holds one takeaway order's supplier and receiver places and coordinates, times, status, price,
 * item count, a platform object and a list of content lines, and makes the whole tree Parcelable.
 * writeToParcel writes each field in a fixed order, and the Parcel constructor reads the fields
 * back in exactly that order. The nested Platform and WaimaiContents follow the same pattern for
 * their own fields. Each CREATOR lets Android rebuild its type, and the outer object hands the
 * nested types to their own rebuild paths.
 */
package net.belmelor.kfwknight.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TakeawayOrderDetail implements Parcelable {

    private String expected_time;
    private String supplier_address;
    private String waimai_place_order_time;
    private String receiver_area;
    private String receiver_address;
    private String waimai_status;
    /**
     * Coordinates are doubles written with writeDouble; an unset one stays 0.0, which cannot be
     * told apart from a real 0.0.
     */
    private double supplier_lat;
    private double supplier_lng;
    private String waimai_id;
    private String receiver_name;
    private double receiver_lng;
    private String receiver_phone;
    private double waimai_price;
    private int num;
    /**
     * May be null; writeParcelable and readParcelable carry a null through the parcel and back.
     */
    private Platform platform;
    /**
     * May be null; writeTypedList records a null list so that createTypedArrayList returns null
     * again rather than an empty list.
     */
    private List<WaimaiContents> waimai_contents;
    private String supplier_area;
    private double receiver_lat;

    public String getExpected_time() {
        return expected_time;
    }

    public int getNum() {
        return num;
    }

    public Platform getPlatform() {
        return platform;
    }

    public String getReceiver_address() {
        return receiver_address;
    }

    public String getReceiver_area() {
        return receiver_area;
    }

    public double getReceiver_lat() {
        return receiver_lat;
    }

    public double getReceiver_lng() {
        return receiver_lng;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public String getReceiver_phone() {
        return receiver_phone;
    }

    public String getSupplier_address() {
        return supplier_address;
    }

    public String getSupplier_area() {
        return supplier_area;
    }

    public double getSupplier_lat() {
        return supplier_lat;
    }

    public double getSupplier_lng() {
        return supplier_lng;
    }

    public List<WaimaiContents> getWaimai_contents() {
        return waimai_contents;
    }

    public String getWaimai_id() {
        return waimai_id;
    }

    public String getWaimai_place_order_time() {
        return waimai_place_order_time;
    }

    public double getWaimai_price() {
        return waimai_price;
    }

    public String getWaimai_status() {
        return waimai_status;
    }

    public void setExpected_time(String expected_time) {
        this.expected_time = expected_time;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public void setReceiver_address(String receiver_address) {
        this.receiver_address = receiver_address;
    }

    public void setReceiver_area(String receiver_area) {
        this.receiver_area = receiver_area;
    }

    public void setReceiver_lat(double receiver_lat) {
        this.receiver_lat = receiver_lat;
    }

    public void setReceiver_lng(double receiver_lng) {
        this.receiver_lng = receiver_lng;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public void setReceiver_phone(String receiver_phone) {
        this.receiver_phone = receiver_phone;
    }

    public void setSupplier_address(String supplier_address) {
        this.supplier_address = supplier_address;
    }

    public void setSupplier_area(String supplier_area) {
        this.supplier_area = supplier_area;
    }

    public void setSupplier_lat(double supplier_lat) {
        this.supplier_lat = supplier_lat;
    }

    public void setSupplier_lng(double supplier_lng) {
        this.supplier_lng = supplier_lng;
    }

    public void setWaimai_contents(List<WaimaiContents> waimai_contents) {
        this.waimai_contents = waimai_contents;
    }

    public void setWaimai_id(String waimai_id) {
        this.waimai_id = waimai_id;
    }

    public void setWaimai_place_order_time(String waimai_place_order_time) {
        this.waimai_place_order_time = waimai_place_order_time;
    }

    public void setWaimai_price(double waimai_price) {
        this.waimai_price = waimai_price;
    }

    public void setWaimai_status(String waimai_status) {
        this.waimai_status = waimai_status;
    }

    /**
     * Parcelable platform entry whose parcel layout is pid, then name, then location_type.
     */
    public static class Platform implements Parcelable {

        private int pid;
        private String name;
        private String location_type;

        public String getLocation_type() {
            return location_type;
        }

        public String getName() {
            return name;
        }

        public int getPid() {
            return pid;
        }

        public void setLocation_type(String location_type) {
            this.location_type = location_type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with the Parcel constructor below; reading in a different order
            // would put the name string into location_type or misread the int.
            dest.writeInt(this.pid);
            dest.writeString(this.name);
            dest.writeString(this.location_type);
        }

        public Platform() {
        }

        /**
         * Protected, so only this class, its package and subclasses can call it; CREATOR uses it
         * to rebuild an instance from a parcel.
         */
        protected Platform(Parcel in) {
            this.pid = in.readInt();
            this.name = in.readString();
            this.location_type = in.readString();
        }

        /**
         * Android looks for a public static final field named CREATOR to rebuild the type, so this
         * name and these modifiers must stay.
         */
        public static final Parcelable.Creator<Platform> CREATOR = new Parcelable.Creator<Platform>() {
            @Override
            public Platform createFromParcel(Parcel source) {
                return new Platform(source);
            }

            @Override
            public Platform[] newArray(int size) {
                // Returns an array of the requested length filled with nulls, which the parcel
                // reader then fills.
                return new Platform[size];
            }
        };
    }

    /**
     * Parcelable line item with an int count and a name; its parcel layout is count, then name.
     */
    public static class WaimaiContents implements Parcelable {

        private int count;
        private String name;

        public int getCount() {
            return count;
        }

        public String getName() {
            return name;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Count goes first and name second, matching the reads in the Parcel constructor.
            dest.writeInt(this.count);
            dest.writeString(this.name);
        }

        public WaimaiContents() {
        }

        protected WaimaiContents(Parcel in) {
            this.count = in.readInt();
            this.name = in.readString();
        }

        public static final Parcelable.Creator<WaimaiContents> CREATOR = new Parcelable.Creator<WaimaiContents>() {
            @Override
            public WaimaiContents createFromParcel(Parcel source) {
                return new WaimaiContents(source);
            }

            @Override
            public WaimaiContents[] newArray(int size) {
                return new WaimaiContents[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in this exact sequence, which differs from declaration order (receiver_lat
        // first). A new field must be added at the same position here and in the Parcel
        // constructor, or every later read shifts. For example, moving writeInt(num) before
        // writeDouble(waimai_price) would make the reader build the price from the int's bytes
        // plus the bytes after them.
        dest.writeDouble(this.receiver_lat);
        dest.writeString(this.supplier_area);
        dest.writeString(this.expected_time);
        dest.writeString(this.supplier_address);
        dest.writeString(this.waimai_place_order_time);
        dest.writeString(this.receiver_area);
        dest.writeString(this.receiver_address);
        dest.writeString(this.waimai_status);
        dest.writeDouble(this.supplier_lat);
        dest.writeDouble(this.supplier_lng);
        dest.writeString(this.waimai_id);
        dest.writeString(this.receiver_name);
        dest.writeDouble(this.receiver_lng);
        dest.writeString(this.receiver_phone);
        dest.writeDouble(this.waimai_price);
        dest.writeInt(this.num);
        // Writes the Platform class name before its fields, so the reader has to resolve that
        // class by name.
        dest.writeParcelable(this.platform, flags);
        // Writes the list size, or -1 for null, then each item through its own writeToParcel,
        // without class names.
        dest.writeTypedList(this.waimai_contents);
    }

    public TakeawayOrderDetail() {
    }

    /**
     * Mirrors writeToParcel read for read; a mismatch in count or type corrupts every field after
     * it.
     */
    protected TakeawayOrderDetail(Parcel in) {
        this.receiver_lat = in.readDouble();
        this.supplier_area = in.readString();
        this.expected_time = in.readString();
        this.supplier_address = in.readString();
        this.waimai_place_order_time = in.readString();
        this.receiver_area = in.readString();
        this.receiver_address = in.readString();
        this.waimai_status = in.readString();
        this.supplier_lat = in.readDouble();
        this.supplier_lng = in.readDouble();
        this.waimai_id = in.readString();
        this.receiver_name = in.readString();
        this.receiver_lng = in.readDouble();
        this.receiver_phone = in.readString();
        this.waimai_price = in.readDouble();
        this.num = in.readInt();
        // Passes Platform's class loader so the class name stored by writeParcelable can be
        // resolved when the object is read back.
        this.platform = in.readParcelable(Platform.class.getClassLoader());
        // Uses WaimaiContents.CREATOR directly because writeTypedList stored no class names; a
        // stored size of -1 gives null.
        this.waimai_contents = in.createTypedArrayList(WaimaiContents.CREATOR);
    }

    /**
     * Outer CREATOR that Android uses to rebuild a TakeawayOrderDetail from a parcel or to size an
     * array of them.
     */
    public static final Parcelable.Creator<TakeawayOrderDetail> CREATOR = new Parcelable.Creator<TakeawayOrderDetail>() {
        @Override
        public TakeawayOrderDetail createFromParcel(Parcel source) {
            return new TakeawayOrderDetail(source);
        }

        @Override
        public TakeawayOrderDetail[] newArray(int size) {
            return new TakeawayOrderDetail[size];
        }
    };
}
