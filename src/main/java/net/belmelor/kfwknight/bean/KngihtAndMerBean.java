/*
 * Dispatch map data: a status and kind header and, under data, two lists, couriers and merchants.
 * Each entry has a name, a lat/lng position and an order count. Only couriers are Parcelable, so a
 * chosen courier can be passed to another screen in an Intent or Bundle, while merchants cannot.
 * It does not extend BaseResponse, so status and kind sit at its own top level.
 */
package net.belmelor.kfwknight.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The site's couriers and merchants for dispatch, each with a position and an order count.
 */
public class KngihtAndMerBean {
    private String status;
    private String kind;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getKind() {
        return kind;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Wrapper for the two lists. Either stays null if the answer omits it.
     */
    public static class DataBean {
        private List<CouriersBean> couriers;
        private List<MerchantBean> merchants;

        public List<CouriersBean> getCouriers() {
            return couriers;
        }

        public List<MerchantBean> getMerchants() {
            return merchants;
        }

        /**
         * Courier entry. uid is its numeric id, and mobile is kept as text.
         */
        public static class CouriersBean implements Parcelable {
            private int uid;
            private String name;
            private String mobile;
            private double lat;
            private double lng;
            /**
             * The number of orders as sent. It is 0 when absent.
             */
            private int order_num;

            public int getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }

            public int getOrder_num() {
                return order_num;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Written in the order uid, name, mobile, lat, lng, order_num. The Parcel
                // constructor reads in the same order, and any mismatch would shift every later
                // field.
                dest.writeInt(uid);
                dest.writeString(name);
                dest.writeString(mobile);
                // Doubles are written as full 8-byte values, so positions survive the round trip
                // exactly.
                dest.writeDouble(lat);
                dest.writeDouble(lng);
                dest.writeInt(order_num);
            }

            protected CouriersBean(Parcel in) {
                uid = in.readInt();
                name = in.readString();
                mobile = in.readString();
                lat = in.readDouble();
                lng = in.readDouble();
                order_num = in.readInt();
            }

            /**
             * Android finds this static CREATOR by name to rebuild a courier from a Parcel.
             */
            public static final Creator<CouriersBean> CREATOR = new Creator<CouriersBean>() {
                @Override
                public CouriersBean createFromParcel(Parcel source) {
                    return new CouriersBean(source);
                }

                @Override
                public CouriersBean[] newArray(int size) {
                    return new CouriersBean[size];
                }
            };
        }

        /**
         * Merchant entry. It has no uid, no mobile and no Parcel support, so it cannot go into an
         * Intent as it stands.
         */
        public static class MerchantBean {
            private String name;
            private double lat;
            private double lng;
            private int order_num;

            public String getName() {
                return name;
            }

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }

            public int getOrder_num() {
                return order_num;
            }
        }
    }
}
