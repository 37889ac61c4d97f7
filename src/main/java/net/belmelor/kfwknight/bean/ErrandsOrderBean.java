/*
 * Carries one errand order's kind, status, sub-order id, order id, charge and delivery status, and
 * implements Parcelable so Android can pass it between components. writeToParcel and the Parcel
 * constructor handle the six fields in one fixed sequence. CREATOR is the hook Android calls to
 * rebuild instances through that constructor, one at a time or as a typed array.
 */
package net.belmelor.kfwknight.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrandsOrderBean implements Parcelable{
    private String kind;
    private String status;
    private int ship_id;//子订单id
    private String order_id;//订单id
    private String charge;//收费金额
    private int delivery_status;//物流状态

    @Override
    public String toString() {
        return "ErrandsOrderBean{" +
                "kind='" + kind + '\'' +
                ", status='" + status + '\'' +
                ", ship_id=" + ship_id +
                ", order_id='" + order_id + '\'' +
                ", charge='" + charge + '\'' +
                ", delivery_status=" + delivery_status +
                '}';
    }

    public String getCharge() {
        return charge;
    }

    public int getDelivery_status() {
        return delivery_status;
    }

    public String getKind() {
        return kind;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getShip_id() {
        return ship_id;
    }

    public String getStatus() {
        return status;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public void setDelivery_status(int delivery_status) {
        this.delivery_status = delivery_status;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setShip_id(int ship_id) {
        this.ship_id = ship_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Leaves every field at its default (null strings, zero ints) until the setters fill them.
     */
    public ErrandsOrderBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kind);
        dest.writeString(this.status);
        dest.writeInt(this.ship_id);
        dest.writeString(this.order_id);
        dest.writeString(this.charge);
        dest.writeInt(this.delivery_status);
    }

    /**
     * Rebuilds a bean from a Parcel made by writeToParcel, so a field added on one side has to be
     * added at the same position on the other.
     */
    protected ErrandsOrderBean(Parcel in) {
        this.kind = in.readString();
        this.status = in.readString();
        this.ship_id = in.readInt();
        this.order_id = in.readString();
        this.charge = in.readString();
        this.delivery_status = in.readInt();
    }

    public static final Parcelable.Creator<ErrandsOrderBean> CREATOR = new Parcelable.Creator<ErrandsOrderBean>() {
        @Override
        public ErrandsOrderBean createFromParcel(Parcel source) {
            return new ErrandsOrderBean(source);
        }

        @Override
        public ErrandsOrderBean[] newArray(int size) {
            return new ErrandsOrderBean[size];
        }
    };
}
