/*
 * Holds one order's detail as a serializable envelope of status, kind and a DataBean, and lets
 * that DataBean answer the order interfaces through its Compat-style and location methods. Most
 * members are plain accessors over raw fields. The interface methods turn those fields into
 * booleans, phone numbers, amounts and map coordinates. Several of them read the stop list l_dist
 * by position (index 0 for the fetch phone, index 1 for the delivery phone and agency money),
 * while the location methods search it by dtype, so both the order and the dtype of its entries
 * matter. Setters assign without checks, and every derived answer is computed from the current
 * field values at call time.
 */
package net.belmelor.kfwknight.bean;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;

/**
 * 订单详情对象
 */
public class OrderDetailBean implements Serializable
{

    /**
     * Raw envelope values, kept as strings and returned unchanged; no accessor here interprets
     * them.
     */
    private String status;
    private String kind;
    /**
     * Null until set; all the derived order answers live on DataBean, so callers reach them
     * through getData.
     */
    private DataBean data;

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getKind()
    {
        return kind;
    }

    public void setKind(String kind)
    {
        this.kind = kind;
    }

    public DataBean getData()
    {
        return data;
    }

    public void setData(DataBean data)
    {
        this.data = data;
    }

    /**
     * Order detail payload. Besides Serializable, it implements the OrderInfo interface imported
     * from the ui package (not the OrderInfo bean in this package) and IRushOrder, so some fields
     * are reachable through two or three getters: a raw snake_case one and one overriding an
     * interface method. Serializing the outer bean serializes this object and the contents of its
     * l_dist and l_time lists, so every field type and list element type must stay Serializable or
     * Java serialization throws.
     */
    public static class DataBean implements Serializable, OrderInfo, IRushOrder {

        private String order_pic;
        private String customer_name;
        private String customer_pic;
        /**
         * Exposed only through getCustomerServiceMobile and has no setter in this class; it is
         * separate from the per-stop mobile numbers held in l_dist.
         */
        private String mobile;
        private String customer_id;
        private int customer_gender;
        private int cr;
        private int complete_status;
        private String fetch_time;
        private String time_point;
        private String text_point;
        private int wait_time;
        private String order_id;
        private double order_price;
        private double order_expense;
        private double order_bonus;
        private double order_tips;
        private float distance;
        private int contact;
        private int order_set_id;
        /**
         * Accessed as getUserOrderedTime/setUserOrderedTime rather than through a c_time-named
         * pair, so searching for the field name will not find its callers.
         */
        private String c_time;
        private String re_time;
        private String d_time;
        private int need_pic;
        private int pay_result;
        private String pay_info;
        private String cr_money;
        private String other_info;
        private String finish_code;
        private int finish_code_status;// 是否需要完成码. 0需要, 1不需要
        /**
         * Accessed as getUserExpectTime/setUserExpectTime; as with c_time, the accessor names do
         * not contain the field name.
         */
        private String a_time;
        private String receiver_name;
        private String entity_name;
        private int type;
        private int service_id;
        private int skill_id;
        private int service_type;
        private int delay_status;
        private int delay_type;
        private int delivery_status;
        private int route_type;
        private int courier_id;
        private float courier_commission;
        private double courier_income;
        private int ship_id;
        private float ship_distance;
        private int accept_type;
        private int release_control;
        private int is_track;
        private double insure_price;
        private int sc;
        private int mr;
        /**
         * Stop list used in two ways. getFetchPhoneCompat, getDeliveryPhoneCompat and
         * getAgencyMoneyCompat read fixed positions 0 and 1 without checking dtype, while
         * getSenderLocation and getReceiverLocation scan for dtype 1 and 2. Reordering the entries
         * therefore changes the phone and amount answers but not the locations. It is declared as
         * ArrayList, so setL_dist accepts only an ArrayList.
         */
        private ArrayList<LDistBean> l_dist;
        private List<LTimeBean> l_time;
        private List<Integer> s_req;
        private String voice_url;
        private String order_info;

        /**
         * Order-level flag read by needAgencyMoneyCompat. The same-named field inside each
         * LDistBean is not read by any DataBean method.
         */
        private int order_price_flag;

        public String getOrder_pic() {
            return order_pic;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public String getCustomer_pic() {
            return customer_pic;
        }

        public String getCustomer_id() {
            return customer_id;
        }

        public int getCustomer_gender() {
            return customer_gender;
        }

        public int getCr() {
            return cr;
        }

        public String getFetch_time() {
            return fetch_time;
        }

        public String getTime_point() {
            return time_point;
        }

        public String getText_point() {
            return text_point;
        }

        public int getWait_time() {
            return wait_time;
        }

        /**
         * Returns the same value as getOrder_id and getOrderIdCompat; all three read order_id
         * directly or through getOrder_id.
         */
        @Override
        public String getOrderId() {
            return this.order_id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public double getOrder_price() {
            return order_price;
        }

        public double getOrder_expense() {
            return order_expense;
        }

        public double getOrder_bonus() {
            return order_bonus;
        }

        public double getOrder_tips() {
            return order_tips;
        }

        public float getDistance() {
            return distance;
        }

        public int getContact() {
            return contact;
        }

        public int getOrder_set_id() {
            return order_set_id;
        }

        public String getUserExpectTime() {
            return a_time;
        }

        public String getUserOrderedTime() {
            return c_time;
        }

        public String getRe_time() {
            return re_time;
        }

        public String getD_time() {
            return d_time;
        }

        public int getNeed_pic() {
            return need_pic;
        }

        public int getPay_result() {
            return pay_result;
        }

        public String getPay_info() {
            return pay_info;
        }

        public String getCr_money() {
            return cr_money;
        }

        public String getOther_info() {
            return other_info;
        }

        public String getFinish_code() {
            return finish_code;
        }


        public String getReceiver_name() {
            return receiver_name;
        }

        public String getEntity_name() {
            return entity_name;
        }

        public int getType() {
            return type;
        }

        public int getService_id() {
            return service_id;
        }

        public int getSkill_id() {
            return skill_id;
        }

        public int getDelay_status() {
            return delay_status;
        }

        public int getDelay_type() {
            return delay_type;
        }

        public int getDelivery_status() {
            return delivery_status;
        }

        public int getRoute_type() {
            return route_type;
        }

        public int getCourier_id() {
            return courier_id;
        }

        public float getCourier_commission() {
            return courier_commission;
        }

        public double getCourier_income() {
            return courier_income;
        }

        public int getShip_id() {
            return ship_id;
        }

        /**
         * Interface-facing twin of getShip_id. getShipIdCompat delegates to getShip_id, so all
         * three return ship_id.
         */
        @Override
        public int getShipId() {
            return ship_id;
        }

        public float getShip_distance() {
            return ship_distance;
        }


        public int getAccept_type() {
            return accept_type;
        }

        public int getRelease_control() {
            return release_control;
        }

        public int getIs_track() {
            return is_track;
        }

        public int getMr() {
            return mr;
        }

        /**
         * Returns the held list, not a copy, so edits made through it change what the positional
         * getters and the dtype scans below see.
         */
        public ArrayList<LDistBean> getL_dist() {
            return l_dist;
        }

        public double getInsure_price() {
            return insure_price;
        }

        public int getSc() {
            return sc;
        }

        public List<LTimeBean> getL_time() {
            return l_time;
        }

        /**
         * Returns the same list reference as getS_req, not a copy, so changes a caller makes to it
         * show up in this bean.
         */
        @Override
        public List<Integer> getSReqList() {
            return s_req;
        }

        public List<Integer> getS_req() {
            return s_req;
        }

        /**
         * TextUtils.isEmpty is true for both null and the empty string, so a missing voice_url and
         * "" both give false. Any other string, even one that is only whitespace, gives true.
         */
        public boolean isVoiceOrder() {
            return !TextUtils.isEmpty(voice_url);
        }

        public String getVoice_url() {
            return voice_url;
        }

        public String getOrder_info() {
            return order_info;
        }


        public int getOrder_price_flag() {
            return order_price_flag;
        }


        public int getFinish_code_status() {
            return finish_code_status;
        }

        public void setOrder_pic(String order_pic) {
            this.order_pic = order_pic;
        }

        public void setCustomer_name(String customer_name) {
            this.customer_name = customer_name;
        }

        public void setCustomer_pic(String customer_pic) {
            this.customer_pic = customer_pic;
        }

        public void setCustomer_id(String customer_id) {
            this.customer_id = customer_id;
        }

        public void setCustomer_gender(int customer_gender) {
            this.customer_gender = customer_gender;
        }

        public void setCr(int cr) {
            this.cr = cr;
        }

        public void setFetch_time(String fetch_time) {
            this.fetch_time = fetch_time;
        }

        public void setTime_point(String time_point) {
            this.time_point = time_point;
        }

        public void setText_point(String text_point) {
            this.text_point = text_point;
        }

        public void setWait_time(int wait_time) {
            this.wait_time = wait_time;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setOrder_price(double order_price) {
            this.order_price = order_price;
        }

        public void setOrder_expense(double order_expense) {
            this.order_expense = order_expense;
        }

        public void setOrder_bonus(double order_bonus) {
            this.order_bonus = order_bonus;
        }

        public void setOrder_tips(double order_tips) {
            this.order_tips = order_tips;
        }

        public void setDistance(float distance) {
            this.distance = distance;
        }

        public void setContact(int contact) {
            this.contact = contact;
        }

        public void setOrder_set_id(int order_set_id) {
            this.order_set_id = order_set_id;
        }

        public void setUserOrderedTime(String c_time) {
            this.c_time = c_time;
        }

        public void setRe_time(String re_time) {
            this.re_time = re_time;
        }

        public void setD_time(String d_time) {
            this.d_time = d_time;
        }

        public void setNeed_pic(int need_pic) {
            this.need_pic = need_pic;
        }

        public void setPay_result(int pay_result) {
            this.pay_result = pay_result;
        }

        public void setPay_info(String pay_info) {
            this.pay_info = pay_info;
        }

        public void setCr_money(String cr_money) {
            this.cr_money = cr_money;
        }

        public void setOther_info(String other_info) {
            this.other_info = other_info;
        }

        public void setFinish_code(String finish_code) {
            this.finish_code = finish_code;
        }

        public void setUserExpectTime(String a_time) {
            this.a_time = a_time;
        }

        public void setReceiver_name(String receiver_name) {
            this.receiver_name = receiver_name;
        }

        public void setEntity_name(String entity_name) {
            this.entity_name = entity_name;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setService_id(int service_id) {
            this.service_id = service_id;
        }

        public void setSkill_id(int skill_id) {
            this.skill_id = skill_id;
        }

        public void setDelay_status(int delay_status) {
            this.delay_status = delay_status;
        }

        public void setDelay_type(int delay_type) {
            this.delay_type = delay_type;
        }

        public void setDelivery_status(int delivery_status) {
            this.delivery_status = delivery_status;
        }

        public void setRoute_type(int route_type) {
            this.route_type = route_type;
        }

        public void setCourier_id(int courier_id) {
            this.courier_id = courier_id;
        }

        public void setCourier_commission(float courier_commission) {
            this.courier_commission = courier_commission;
        }

        public void setCourier_income(double courier_income) {
            this.courier_income = courier_income;
        }

        public void setShip_id(int ship_id) {
            this.ship_id = ship_id;
        }

        public void setShip_distance(float ship_distance) {
            this.ship_distance = ship_distance;
        }


        public void setAccept_type(int accept_type) {
            this.accept_type = accept_type;
        }

        public void setRelease_control(int release_control) {
            this.release_control = release_control;
        }

        public void setIs_track(int is_track) {
            this.is_track = is_track;
        }

        public void setL_dist(ArrayList<LDistBean> l_dist) {
            this.l_dist = l_dist;
        }

        public void setInsure_price(double insure_price) {
            this.insure_price = insure_price;
        }

        public void setSc(int sc) {
            this.sc = sc;
        }

        public void setL_time(List<LTimeBean> l_time) {
            this.l_time = l_time;
        }

        public void setS_req(List<Integer> s_req) {
            this.s_req = s_req;
        }

        public void setOrder_info(String order_info) {
            this.order_info = order_info;
        }

        public void setOrder_price_flag(int order_price_flag) {
            this.order_price_flag = order_price_flag;
        }

        public void setFinish_code_status(int finish_code_status) {
            this.finish_code_status = finish_code_status;
        }

        /**
         * One stop in l_dist: address, coordinates, phone, a dtype that the location methods
         * compare against 1 and 2, and a per-stop price that getAgencyMoneyCompat reads from the
         * second entry. It implements Serializable because it is stored in DataBean's list.
         */
        public static class LDistBean implements Serializable {

            private String addr;
            private float dist;
            private int dtype;
            private double lat;
            private double lng;
            private String mobile;
            private String is_new;
            private double order_price;
            private int order_price_flag;

            public String getAddr() {
                return addr;
            }

            public float getDist() {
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

            public String getMobile() {
                return mobile;
            }

            /**
             * Returns the raw string despite the is-prefix; nothing here converts it to a boolean,
             * so callers must interpret its text themselves.
             */
            public String isIs_new() {
                return is_new;
            }

            public double getOrder_price() {
                return order_price;
            }

            public int getOrder_price_flag() {
                return order_price_flag;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public void setDist(float dist) {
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

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setIs_new(String is_new) {
                this.is_new = is_new;
            }


            public void setOrder_price(double order_price) {
                this.order_price = order_price;
            }

            public void setOrder_price_flag(int order_price_flag) {
                this.order_price_flag = order_price_flag;
            }

        }

        /**
         * Serializable holder of three strings and two ints, kept in l_time; no DataBean method
         * reads its contents.
         */
        public static class LTimeBean implements Serializable {

            private String d;
            private String n;
            private String t;
            private int v;
            private int m;

            public String getD() {
                return d;
            }

            public String getN() {
                return n;
            }

            public String getT() {
                return t;
            }

            public int getV() {
                return v;
            }

            public int getM() {
                return m;
            }

            public void setD(String d) {
                this.d = d;
            }

            public void setN(String n) {
                this.n = n;
            }

            public void setT(String t) {
                this.t = t;
            }

            public void setV(int v) {
                this.v = v;
            }

            public void setM(int m) {
                this.m = m;
            }
        }

        /**
         * Only 0 means a finish code is needed; any other value, not just 1, gives false. Example:
         * finish_code_status 2 yields false.
         */
        @Override
        public boolean needFinishCodeCompat() {
            return this.getFinish_code_status() == 0;
        }

        @Override
        public String getCustomerNameCompat() {
            return this.getCustomer_name();
        }

        @Override
        public String getOrderIdCompat() {
            return this.getOrder_id();
        }

        @Override
        public String getFinishCodeCompat() {
            return this.getFinish_code();
        }

        /**
         * True only when need_pic is exactly 1; 0 or any other value means no photo.
         */
        @Override
        public boolean needTakePhotoCompat() {
            return this.getNeed_pic() == 1;
        }

        @Override
        public int getDeliveryStatusCompat() {
            return this.getDelivery_status();
        }

        @Override
        public int getCourierIdCompat() {
            return this.getCourier_id();
        }

        @Override
        public int getShipIdCompat() {
            return this.getShip_id();
        }

        /**
         * Precondition: l_dist is non-null and holds at least two entries. The amount comes from
         * the second entry's order_price, whatever its dtype. A null list throws
         * NullPointerException and a one-entry list throws IndexOutOfBoundsException. Example: for
         * l_dist [stop A, stop B with order_price 12.5], the result is 12.5.
         */
        @Override
        public double getAgencyMoneyCompat() {
            return this.getL_dist().get(1).getOrder_price();
        }

        /**
         * Reads the order-level flag, not the per-stop one. A flag of 0 or 1 gives true; any other
         * value, such as 2 or -1, gives false. A true result says nothing about l_dist, so
         * fetching the amount afterwards still needs two entries there.
         */
        @Override
        public boolean needAgencyMoneyCompat() {
            return getOrder_price_flag() == 0 || getOrder_price_flag() == 1;
        }

        @Override
        public double getInsurePrice() {
            return this.getInsure_price();
        }

        /**
         * Takes the first entry's mobile by position, ignoring dtype; it needs a non-null l_dist
         * with at least one entry, or the call throws.
         */
        @Override
        public String getFetchPhoneCompat() {
            return this.getL_dist().get(0).getMobile();
        }

        /**
         * Takes the second entry's mobile by position, ignoring dtype; like getAgencyMoneyCompat,
         * it needs at least two entries.
         */
        @Override
        public String getDeliveryPhoneCompat() {
            return this.getL_dist().get(1).getMobile();
        }

        @Override
        public String getCustomerServiceMobile() {
            return mobile;
        }

        /**
         * Returns a new LatLng from the first entry whose dtype is 1, or null when l_dist is null,
         * empty or has no such entry; any later dtype-1 entries are ignored. Example: entries with
         * dtype 2 then 1 give the second entry's coordinates, while getFetchPhoneCompat would
         * still read the first entry.
         */
        @Override
        public LatLng getSenderLocation() {
            if (l_dist != null && l_dist.size() > 0) {
                for (LDistBean bean : l_dist) {
                    if (bean.getDtype() == 1) {
                        return new LatLng(bean.getLat(), bean.getLng());
                    }
                }
            }
            return null;
        }

        /**
         * Same scan as getSenderLocation but matching dtype 2; callers must handle a null result
         * when no entry matches.
         */
        @Override
        public LatLng getReceiverLocation() {
            if (l_dist != null && l_dist.size() > 0) {
                for (LDistBean bean : l_dist) {
                    if (bean.getDtype() == 2) {
                        return new LatLng(bean.getLat(), bean.getLng());
                    }
                }
            }
            return null;
        }

        /**
         * Always false, whatever the fields hold.
         */
        @Override
        public boolean isUnconfirmedAssignOrderCompat() {
            return false;
        }

        @Override
        public int getSkillIdCompat() {
            return getSkill_id();
        }

        /**
         * True only for service_type 3. service_type has no getter or setter, so this method is
         * the only way to observe it.
         */
        @Override
        public boolean isCompleteOrder() {
            return service_type == 3;
        }

        /**
         * True only when complete_status is 1; like service_type, this field has no accessor of
         * its own.
         */
        @Override
        public boolean isOrderNeedCompletion() {
            return complete_status == 1;
        }

        /**
         * Constant 0; no field affects it.
         */
        @Override
        public int nowPage() {
            return 0;
        }

        @Override
        public int getOrderSetId() {
            return getOrder_set_id();
        }

        @Override
        public int getDelayStatusCompat() {
            return getDelay_status();
        }

        /**
         * True only when is_track is 1; getIs_track exposes the raw value for other checks.
         */
        @Override
        public boolean isFreight() {
            return is_track == 1;
        }
    }
}
