/*
 * Models a free-order list response: kind, status, an auto-fetch flag, a list of invalid ids and a
 * delay, plus a DataBean holding merchant entries and order entries. Each OrdersBean implements
 * ISortData, SearchEntity and IRushOrder by mapping its raw fields onto those interfaces'
 * accessors. It picks distances out of l_dist by dtype, joins text fields into a search string and
 * turns int flags into booleans. LDistBean and TagsBean are plain nested holders read by
 * OrdersBean and by callers. isNew and dragOrder are transient, so Gson's default rules and Java
 * serialization skip them; they are set through setNew and setDragOrder.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

import net.belmelor.kfwknight.view.sortview.ISortData;

public class FreeOrderListBean {

    /**
     * data : {"mer":[],"orders":[]}
     * kind : Service
     * status : success
     */

    private DataBean data;
    private String kind;
    private String status;
    private int auto_flag;
    /**
     * Ids marked invalid. This is null when the response omits the key, and elements are boxed
     * Integers.
     */
    private List<Integer> invalid;
    /**
     * Plain int read by getDelay, 0 when the key is missing.
     */
    private int delay;

    public int getAutoFlag() {
        return auto_flag;
    }

    public DataBean getData() {
        return data;
    }

    public int getDelay() {
        return delay;
    }

    public List<Integer> getInvalid() {
        return invalid;
    }

    public String getKind() {
        return kind;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Only the value 1 counts as auto-fetch, so 0, 2 or -1 all read as false.
     */
    public boolean isAutoFetch() {
        return auto_flag == 1;
    }

    public void setAutoFlag(int auto_flag) {
        this.auto_flag = auto_flag;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setInvalid(List<Integer> invalid) {
        this.invalid = invalid;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Both lists are null when the response omits them and empty when it sends [] as in the
     * sample, so callers must handle both cases.
     */
    public static class DataBean {
        private List<MerBean> mer;
        private List<OrdersBean> orders;

        public List<MerBean> getMer() {
            return mer;
        }

        public List<OrdersBean> getOrders() {
            return orders;
        }

        public void setMer(List<MerBean> mer) {
            this.mer = mer;
        }

        public void setOrders(List<OrdersBean> orders) {
            this.orders = orders;
        }

        /**
         * Merchant entry with an id and a name. isChecked is an extra flag read by isChecked() and
         * changed by setChecked, false until set.
         */
        public static class MerBean {
            private int mid;
            private String name;
            private boolean isChecked;

            public int getMid() {
                return mid;
            }

            public String getName() {
                return name;
            }

            public boolean isChecked() {
                return isChecked;
            }

            public void setChecked(boolean checked) {
                isChecked = checked;
            }

            public void setMid(int mid) {
                this.mid = mid;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Order entry that the sort, search and rush-order interfaces see through the overridden
         * accessors below. Several of those accessors are second names for one field, so a field
         * change shows up under both names.
         */
        public static class OrdersBean implements ISortData, SearchEntity, IRushOrder {
            /**
             * courier_commission : 6.4
             * courier_income : 5
             * delivery_addr :
             * delivery_status : 0
             * insure_price : 0.0
             * l_dist : [{"dist":0,"dtype":1},{"dist":164,"dtype":2}]
             * order_bonus : 0
             * order_expense : 0
             * order_id : 8MLj2ffnhmba
             * order_set_id : 0
             * order_tips : 0
             * pickup_addr :
             * r_time :
             * receiver_lat : 0
             * receiver_lng : 0
             * ship_id : 245492
             * skill_id : 0
             * text_point :
             * time_point : 2018-06-26 18:00-20:00
             */

            private float courier_commission;
            private double courier_income;
            private String customer_id;
            private String customer_name;
            private String delivery_addr;
            private int delivery_status;
            private double insure_price;
            private String o_info;
            private double order_bonus;
            private double order_expense;
            private String order_id;
            private int order_set_id;
            private double order_tips;
            private String pickup_addr;
            private String r_time;
            /**
             * Coordinates are doubles. The sample sends 0 for both receiver values, which is also
             * the default when the keys are missing.
             */
            private double receiver_lat;
            private double receiver_lng;
            private int ship_id;
            private int skill_id;
            private double supplier_lat;
            private double supplier_lng;
            private String text_point;
            private String time_point;
            /**
             * Distance legs. Each entry's dtype tells the getters which leg it is: 1 is read as
             * pickup and 2 as receive. Positions also matter, because getSearchText reads entries
             * 0 and 1 by index, not by dtype.
             */
            private List<LDistBean> l_dist;
            /**
             * color : #00a0e9
             * val : 肉多，干饭人
             */

            private List<TagsBean> tags;
            /**
             * a_time : 2018-06-26 18:30:00
             * c_time : 2018-06-26 18:17
             */

            private String a_time;
            private String c_time;
            /**
             * r_flag : 1  0 普通单 大于0 预约单 是预约单的--
             */

            public int r_flag;
            private String other_info;
            /**
             * Turned into a boolean by isAssignable, where any non-zero value, negatives included,
             * counts as true.
             */
            private int assignable;
            public int fraction;
            /**
             * time_past : 175天
             */

            private String time_past;
            /**
             * 第一次新单0 非第一次新单1
             */
            public transient int isNew;
            private String d_time;
            /**
             * Counts as a merchant order only when exactly 1.
             */
            private int is_mer;
            /**
             * Transient, so neither Java serialization nor Gson's default settings touch it. It
             * holds whatever setDragOrder last stored, and 0 on a fresh object.
             */
            private transient int dragOrder;
            /**
             * 0.准点订单
             * 1.即时配送
             * 2.即时订单
             * 3.异地店铺下的准点订单
             */
            private int spm;//stipulate_platform type

            public float getCourier_commission() {
                return courier_commission;
            }

            public double getCourier_income() {
                return courier_income;
            }

            public String getCustomer_id() {
                return customer_id;
            }

            public String getCustomer_name() {
                return customer_name;
            }

            public String getD_time() {
                return d_time;
            }

            public String getDelivery_addr() {
                return delivery_addr;
            }

            public int getDelivery_status() {
                return delivery_status;
            }

            @Override
            public int getDragOrder() {
                return dragOrder;
            }

            @Override
            public void setDragOrder(int dragOrder) {
                this.dragOrder = dragOrder;
            }

            /**
             * The finish time is served from d_time, the same value getD_time returns.
             */
            @Override
            public String getFinishTime() {
                return d_time;
            }

            /**
             * Interface view of insure_price; getInsure_price returns the same field.
             */
            @Override
            public double getInsurePrice() {
                return insure_price;
            }

            public double getInsure_price() {
                return insure_price;
            }

            @Override
            public int getIsNew() {
                return isNew;
            }

            public List<LDistBean> getL_dist() {
                return l_dist;
            }

            public String getO_info() {
                return o_info;
            }

            /**
             * getOrderId and getOrder_id both override interface methods and return the same
             * order_id.
             */
            @Override
            public String getOrderId() {
                return order_id;
            }

            @Override
            public int getOrderSetId() {
                return order_set_id;
            }

            public double getOrder_bonus() {
                return order_bonus;
            }

            public double getOrder_expense() {
                return order_expense;
            }

            @Override
            public String getOrder_id() {
                return order_id;
            }

            public int getOrder_set_id() {
                return order_set_id;
            }

            public double getOrder_tips() {
                return order_tips;
            }

            public String getOther_info() {
                return other_info;
            }

            /**
             * Scans l_dist for the first entry with dtype 1 and returns its dist. With the sample
             * [{dist 0, dtype 1}, {dist 164, dtype 2}] it returns 0. A null list, or a list with
             * no dtype-1 entry, also gives 0, so a caller cannot tell a missing leg from a zero
             * distance.
             */
            @Override
            public double getPickupDistance() {
                if (getL_dist() != null) {
                    for (LDistBean lDistBean : getL_dist()) {
                        if (lDistBean.getDtype() == 1) {
                            return lDistBean.getDist();
                        }
                    }
                }
                return 0;
            }

            @Override
            public String getPickupTime() {
                return time_point;
            }

            public String getPickup_addr() {
                return pickup_addr;
            }

            public String getR_time() {
                return r_time;
            }

            /**
             * Same scan for dtype 2; the sample gives 164. Only the first matching entry counts,
             * so a later dtype-2 entry is ignored, and no match gives 0.
             */
            @Override
            public double getReceiveDistance() {
                if (getL_dist() != null) {
                    for (LDistBean lDistBean : getL_dist()) {
                        if (lDistBean.getDtype() == 2) {
                            return lDistBean.getDist();
                        }
                    }
                }

                return 0;
            }

            public double getReceiver_lat() {
                return receiver_lat;
            }

            public double getReceiver_lng() {
                return receiver_lng;
            }

            /**
             * Joins customer_name, other_info, o_info, the addr of l_dist entry 0, the addr of
             * entry 1 and order_id with commas. Each index has its own size check, so a one-entry
             * list fills only the first address and leaves the second empty. Null fields, and a
             * null addr, are joined as the text null; for example, a missing customer_name gives a
             * string starting with "null,".
             */
            @Override
            public String getSearchText() {
                String rReceiverAddr = "";
                if (l_dist != null && l_dist.size() > 0) {
                    rReceiverAddr = l_dist.get(0).getAddr();
                }

                String rSupplierAddr = "";
                if (l_dist != null && l_dist.size() > 1) {
                    rSupplierAddr = l_dist.get(1).getAddr();
                }

                return customer_name +
                        "," + other_info +
                        "," + o_info +
                        "," + rReceiverAddr +
                        "," + rSupplierAddr +
                        "," + order_id;
            }

            /**
             * getShipId and getShip_id return the same ship_id.
             */
            @Override
            public int getShipId() {
                return ship_id;
            }

            public int getShip_id() {
                return ship_id;
            }

            public int getSkill_id() {
                return skill_id;
            }

            @Override
            public int getSpm() {
                return spm;
            }

            /**
             * The start time and getUserOrderedTime both read c_time.
             */
            @Override
            public String getStartTime() {
                return c_time;
            }

            public double getSupplier_lat() {
                return supplier_lat;
            }

            public double getSupplier_lng() {
                return supplier_lng;
            }

            public List<TagsBean> getTags() {
                return tags;
            }

            public String getText_point() {
                return text_point;
            }

            public String getTime_past() {
                return time_past;
            }

            public String getTime_point() {
                return time_point;
            }

            /**
             * a_time and c_time appear under user-facing names here; setUserExpectTime and
             * setUserOrderedTime write them.
             */
            public String getUserExpectTime() {
                return a_time;
            }

            public String getUserOrderedTime() {
                return c_time;
            }

            public boolean isAppointmentOrder() {
                return r_flag > 0;
            }

            /**
             * Any non-zero assignable value gives true.
             */
            public boolean isAssignable() {
                return assignable != 0;
            }

            public boolean isMerchant() {
                return is_mer == 1;
            }

            /**
             * Only 1 counts as new. The transient int is 0 on a fresh object, so an order reads as
             * not new until setNew(1) is called.
             */
            public boolean isNew() {
                return isNew == 1;
            }

            public void setAssignable(int assignable) {
                this.assignable = assignable;
            }

            public void setCourier_commission(float courier_commission) {
                this.courier_commission = courier_commission;
            }

            public void setCourier_income(double courier_income) {
                this.courier_income = courier_income;
            }

            public void setCustomer_id(String customer_id) {
                this.customer_id = customer_id;
            }

            public void setCustomer_name(String customer_name) {
                this.customer_name = customer_name;
            }

            public void setD_time(String d_time) {
                this.d_time = d_time;
            }

            public void setDelivery_addr(String delivery_addr) {
                this.delivery_addr = delivery_addr;
            }

            public void setDelivery_status(int delivery_status) {
                this.delivery_status = delivery_status;
            }

            public void setInsure_price(double insure_price) {
                this.insure_price = insure_price;
            }

            public void setL_dist(List<LDistBean> l_dist) {
                this.l_dist = l_dist;
            }

            /**
             * Takes the raw int, not a boolean. Passing 1 makes isNew() true; any other value
             * reads as false.
             */
            public void setNew(int aNew) {
                isNew = aNew;
            }

            public void setO_info(String o_info) {
                this.o_info = o_info;
            }

            public void setOrder_bonus(double order_bonus) {
                this.order_bonus = order_bonus;
            }

            public void setOrder_expense(double order_expense) {
                this.order_expense = order_expense;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public void setOrder_set_id(int order_set_id) {
                this.order_set_id = order_set_id;
            }

            public void setOrder_tips(double order_tips) {
                this.order_tips = order_tips;
            }

            public void setOther_info(String other_info) {
                this.other_info = other_info;
            }

            public void setPickup_addr(String pickup_addr) {
                this.pickup_addr = pickup_addr;
            }

            public void setReceiver_lat(double receiver_lat) {
                this.receiver_lat = receiver_lat;
            }

            public void setReceiver_lng(double receiver_lng) {
                this.receiver_lng = receiver_lng;
            }

            public void setShip_id(int ship_id) {
                this.ship_id = ship_id;
            }

            public void setSkill_id(int skill_id) {
                this.skill_id = skill_id;
            }

            public void setSupplier_lat(double supplier_lat) {
                this.supplier_lat = supplier_lat;
            }

            public void setSupplier_lng(double supplier_lng) {
                this.supplier_lng = supplier_lng;
            }

            public void setTags(List<TagsBean> tags) {
                this.tags = tags;
            }

            public void setText_point(String text_point) {
                this.text_point = text_point;
            }

            public void setTime_past(String time_past) {
                this.time_past = time_past;
            }

            public void setTime_point(String time_point) {
                this.time_point = time_point;
            }

            public void setUserExpectTime(String a_time) {
                this.a_time = a_time;
            }

            public void setUserOrderedTime(String c_time) {
                this.c_time = c_time;
            }

            /**
             * Returns null and not a list, so interface callers must null-check before using it.
             */
            @Override
            public List<Integer> getSReqList() {
                return null;
            }
            /**
             * One distance leg with an address, distance, type code and coordinates. Inside
             * OrdersBean only addr, dist and dtype are read.
             */
            public static class LDistBean {
                /**
                 * dist : 0
                 * dtype : 1
                 */

                private String addr;
                private double dist;
                private int dtype;
                private double lat;
                private double lng;

                public String getAddr() {
                    return addr;
                }

                public double getDist() {
                    return dist;
                }

                public int getDtype() {
                    return dtype;
                }

                public double getLat() {
                    return lat;
                }

                public double getLng() {
                    return lng;
                }

                public void setAddr(String addr) {
                    this.addr = addr;
                }

                public void setDist(double dist) {
                    this.dist = dist;
                }

                public void setDtype(int dtype) {
                    this.dtype = dtype;
                }

                public void setLat(double lat) {
                    this.lat = lat;
                }

                public void setLng(double lng) {
                    this.lng = lng;
                }
            }

            /**
             * Color and text pair for one tag, stored and returned unchanged.
             */
            public static class TagsBean {
                private String color;
                private String val;

                public String getColor() {
                    return color;
                }

                public String getVal() {
                    return val;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public void setVal(String val) {
                    this.val = val;
                }
            }
        }
    }
}
