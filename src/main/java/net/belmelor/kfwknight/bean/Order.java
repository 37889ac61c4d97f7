/*
 * Holds one order as a bean and adapts it to the OrderInfo, ISortData and SearchEntity interfaces,
 * mostly by forwarding snake_case fields to the Compat and other overridden methods. Location,
 * distance, phone and search data all come from l_dist: distances and coordinates use the first
 * entry whose dtype is 1 or 2, while phones and search text read entries by position 0 and 1.
 * Several interface methods share one field, so setters such as setUserOrderedTime also change
 * what getStartTime returns. The transient page and dragOrder are not written by Java
 * serialization and come back as 0.
 */
package net.belmelor.kfwknight.bean;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;
import net.belmelor.kfwknight.view.sortview.ISortData;

public class Order implements Serializable, OrderInfo, ISortData, SearchEntity {
    /**
     * Public with no setter and exposed through nowPage; being transient, it is dropped by Java
     * serialization.
     */
    public transient int page;

    private String     order_id;
    private int        customer_id;
    private String     customer_name;
    private int        is_track;
    private int        skill_id;
    private int        service_type;
    private float      order_price;
    private double     courier_income;
    private double     order_expense;
    private float      courier_commission;
    private float      order_bonus;
    private float      order_tips;
    private String     cancel_source;
    private String     text_point;
    private String     time_point;
    private int        get_type;
    private int        expect_flag;
    private int        order_price_flag;//1为已经有价格  0没有价格
    private String     a_time;//预约开始配送时间
    private String     c_time;//下单时间
    private String     d_time;//完成订单时间
    private int        need_pic;
    private String     fetch_time;
    private String     receiver_name;
    private String     finish_code;
    private int        finish_code_status;
    private String     o_info;
    private int        delay_status;
    private int        delivery_status;
    private RemindInfo reminder_info;
    private int        ship_id;
    private float      ship_distance;
    private int        assignable;
    private String     mobile;
    private int        complete_status;
    private int        assign_unconfirmed;
    /**
     * Read and written only through the ISortData drag accessors; being transient, it is 0 again
     * after a Java serialization round trip.
     */
    private transient int dragOrder;

    /**
     * Shared source for both distance getters, both location getters, both phone getters and
     * getSearchText; all of them cope with a null list, but only the phone getters and
     * getSearchText depend on the order of the entries.
     */
    private ArrayList<LDistBean> l_dist;
    private ArrayList<Tag>       tags;



    /**
     * Divides order_price by 100 in float arithmetic before widening to double, e.g. 1250 gives
     * 12.5; the price flag is not checked here, see needAgencyMoneyCompat.
     */
    @Override
    public double getAgencyMoneyCompat() {
        return getOrder_price() / 100f;
    }

    public int getAssign_unconfirmed() {
        return assign_unconfirmed;
    }

    public void setAssign_unconfirmed(int assign_unconfirmed) {
        this.assign_unconfirmed = assign_unconfirmed;
    }

    public int getAssignable() {
        return assignable;
    }

    public void setAssignable(int assignable) {
        this.assignable = assignable;
    }


    public String getCancel_source() {
        return cancel_source;
    }

    public void setCancel_source(String cancel_source) {
        this.cancel_source = cancel_source;
    }

    public int getComplete_status() {
        return complete_status;
    }

    /**
     * Forwards customer_id, so the courier id reported through OrderInfo is the same value as
     * getCustomer_id.
     */
    @Override
    public int getCourierIdCompat() {
        return this.getCustomer_id();
    }

    public float getCourier_commission() {
        return courier_commission;
    }

    public void setCourier_commission(float courier_commission) {
        this.courier_commission = courier_commission;
    }

    public double getCourier_income() {
        return courier_income;
    }

    public void setCourier_income(double courier_income) {
        this.courier_income = courier_income;
    }

    @Override
    public String getCustomerNameCompat() {
        return this.getCustomer_name();
    }

    /**
     * Returns the order's own mobile field, not a phone taken from l_dist.
     */
    @Override
    public String getCustomerServiceMobile() {
        return mobile;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getD_time() {
        return d_time;
    }

    public void setD_time(String d_time) {
        this.d_time = d_time;
    }

    @Override
    public int getDelayStatusCompat() {
        return this.getDelay_status();
    }

    public int getDelay_status() {
        return delay_status;
    }

    public void setDelay_status(int delay_status) {
        this.delay_status = delay_status;
    }

    /**
     * Reads the second l_dist entry by position, whatever its dtype; a null list or one with fewer
     * than two entries throws inside the try, the stack trace is printed, and null is returned.
     */
    @Override
    public String getDeliveryPhoneCompat() {
        try {
            return this.getL_dist().get(1).getMobile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getDeliveryStatusCompat() {
        return this.getDelivery_status();
    }

    public int getDelivery_status() {
        return delivery_status;
    }

    public void setDelivery_status(int delivery_status) {
        this.delivery_status = delivery_status;
    }

    @Override
    public int getDragOrder() {
        return dragOrder;
    }

    @Override
    public void setDragOrder(int dragOrder) {
        this.dragOrder = dragOrder;
    }

    public int getExpect_flag() {
        return expect_flag;
    }

    public void setExpect_flag(int expect_flag) {
        this.expect_flag = expect_flag;
    }

    /**
     * Same pattern as getDeliveryPhoneCompat but on the first entry, so an empty or null list
     * yields null after a printed stack trace.
     */
    @Override
    public String getFetchPhoneCompat() {
        try {
            return this.getL_dist().get(0).getMobile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getFetch_time() {
        return fetch_time;
    }

    public void setFetch_time(String fetch_time) {
        this.fetch_time = fetch_time;
    }

    @Override
    public String getFinishCodeCompat() {
        return this.getFinish_code();
    }

    /**
     * Shares d_time with getD_time and setD_time.
     */
    @Override
    public String getFinishTime() {
        return d_time;
    }

    public String getFinish_code() {
        return finish_code;
    }

    public void setFinish_code(String finish_code) {
        this.finish_code = finish_code;
    }

    public int getFinish_code_status() {
        return finish_code_status;
    }

    public void setFinish_code_status(int finish_code_status) {
        this.finish_code_status = finish_code_status;
    }

    public int getGet_type() {
        return get_type;
    }

    public void setGet_type(int get_type) {
        this.get_type = get_type;
    }

    public int getIs_track() {
        return is_track;
    }

    public void setIs_track(int is_track) {
        this.is_track = is_track;
    }

    public ArrayList<LDistBean> getL_dist() {
        return l_dist;
    }

    public void setL_dist(ArrayList<LDistBean> l_dist) {
        this.l_dist = l_dist;
    }

    public int getNeed_pic() {
        return need_pic;
    }

    public void setNeed_pic(int need_pic) {
        this.need_pic = need_pic;
    }

    public String getO_info() {
        return o_info;
    }

    public void setO_info(String o_info) {
        this.o_info = o_info;
    }

    @Override
    public String getOrderIdCompat() {
        return this.getOrder_id();
    }

    public float getOrder_bonus() {
        return order_bonus;
    }

    public void setOrder_bonus(float order_bonus) {
        this.order_bonus = order_bonus;
    }

    public double getOrder_expense() {
        return order_expense;
    }

    public void setOrder_expense(double order_expense) {
        this.order_expense = order_expense;
    }

    @Override
    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public float getOrder_price() {
        return order_price;
    }

    public void setOrder_price(float order_price) {
        this.order_price = order_price;
    }

    public int getOrder_price_flag() {
        return order_price_flag;
    }

    public void setOrder_price_flag(int order_price_flag) {
        this.order_price_flag = order_price_flag;
    }

    public float getOrder_tips() {
        return order_tips;
    }

    public void setOrder_tips(float order_tips) {
        this.order_tips = order_tips;
    }

    /**
     * Returns the dist of the first l_dist entry with dtype 1, scanning in list order, so later
     * dtype 1 entries are ignored. A null list or no match yields 0, which callers cannot tell
     * apart from a real zero distance.
     */
    @Override
    public double getPickupDistance() {
        ArrayList<LDistBean> dist = getL_dist();
        if (dist != null) {
            for (LDistBean beany : dist) {
                if (beany.getDtype() == 1) {
                    return beany.dist;
                }
            }
        }
        return 0d;
    }

    @Override
    public String getPickupTime() {
        return time_point;
    }

    /**
     * Mirrors getPickupDistance for dtype 2, e.g. entries [dtype 1 dist 300, dtype 2 dist 1200]
     * give 1200 here and 300 there.
     */
    @Override
    public double getReceiveDistance() {
        ArrayList<LDistBean> dist = getL_dist();
        if (dist != null) {
            for (LDistBean beany : dist) {
                if (beany.getDtype() == 2) {
                    return beany.dist;
                }
            }
        }
        return 0d;
    }

    /**
     * Builds a new LatLng from the first dtype 2 entry on every call and returns null when there
     * is none, so callers must check for null.
     */
    @Override
    public LatLng getReceiverLocation() {
        if (l_dist != null && l_dist.size() > 0) {
            for (LDistBean beany : l_dist) {
                if (beany.dtype == 2) {
                    return new LatLng(beany.lat, beany.lng);
                }
            }
        }
        return null;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public RemindInfo getReminder_info() {
        return reminder_info;
    }

    public void setReminder_info(RemindInfo reminder_info) {
        this.reminder_info = reminder_info;
    }

    /**
     * Joins seven values with commas in a fixed order: customer_name, o_info, first address,
     * second address, order_id, first phone, second phone. Missing l_dist entries leave empty
     * slots, e.g. a one-entry list gives "name,info,addrA,,id,phoneA,". Null fields such as
     * customer_name, or a null getAddr, are concatenated as the text null.
     */
    @Override
    public String getSearchText() {
        String from = "";
        if (l_dist != null && l_dist.size() > 0) {
            from = l_dist.get(0).getAddr();
        }
        String fromPhone = "";
        if (l_dist != null && l_dist.size() > 0) {
            fromPhone = l_dist.get(0).getMobile();
        }

        String to = "";
        if (l_dist != null && l_dist.size() > 1) {
            to = l_dist.get(1).getAddr();
        }
        String toPhone = "";
        if (l_dist != null && l_dist.size() > 1) {
            toPhone = l_dist.get(1).getMobile();
        }
        return customer_name + "," + o_info + "," + from + "," + to + "," + order_id + "," + fromPhone + "," + toPhone;
    }

    /**
     * Same as getReceiverLocation but uses the first dtype 1 entry.
     */
    @Override
    public LatLng getSenderLocation() {
        if (l_dist != null && l_dist.size() > 0) {
            for (LDistBean beany : l_dist) {
                if (beany.dtype == 1) {
                    return new LatLng(beany.lat, beany.lng);
                }
            }
        }
        return null;
    }

    @Override
    public int getShipIdCompat() {
        return getShip_id();
    }

    public float getShip_distance() {
        return ship_distance;
    }

    public void setShip_distance(float ship_distance) {
        this.ship_distance = ship_distance;
    }

    public int getShip_id() {
        return ship_id;
    }

    public void setShip_id(int ship_id) {
        this.ship_id = ship_id;
    }


    @Override
    public int getSkillIdCompat() {
        return getSkill_id();
    }

    public int getSkill_id() {
        return skill_id;
    }

    public void setSkill_id(int skill_id) {
        this.skill_id = skill_id;
    }

    /**
     * Returns c_time, the same field as getUserOrderedTime, so setUserOrderedTime also changes
     * this value.
     */
    @Override
    public String getStartTime() {
        return c_time;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public String getText_point() {
        return text_point;
    }

    public void setText_point(String text_point) {
        this.text_point = text_point;
    }

    public String getTime_point() {
        return time_point;
    }

    public void setTime_point(String time_point) {
        this.time_point = time_point;
    }

    public String getUserExpectTime() {
        return a_time;
    }

    public void setUserExpectTime(String a_time) {
        this.a_time = a_time;
    }

    public String getUserOrderedTime() {
        return c_time;
    }

    public void setUserOrderedTime(String c_time) {
        this.c_time = c_time;
    }

    /**
     * True only for service_type 3; the unset default 0 and every other value give false.
     */
    @Override
    public boolean isCompleteOrder() {
        return service_type == 3;
    }

    @Override
    public boolean isFreight() {
        return is_track == 1;
    }

    /**
     * True only when complete_status is 1; an unset status reads as 0 and gives false.
     */
    @Override
    public boolean isOrderNeedCompletion() {
        return complete_status == 1;
    }

    @Override
    public boolean isUnconfirmedAssignOrderCompat() {
        return this.getAssign_unconfirmed() == 1;
    }

    /**
     * True when order_price_flag is 0, which is also its value when the flag was never set.
     */
    @Override
    public boolean needAgencyMoneyCompat() {
        return getOrder_price_flag() == 0;
    }

    /**
     * An unset finish_code_status defaults to 0, so an order that lacks that status is treated as
     * needing a finish code.
     */
    @Override
    public boolean needFinishCodeCompat() {
        return getFinish_code_status() == 0;
    }

    /**
     * True only when need_pic is exactly 1.
     */
    @Override
    public boolean needTakePhotoCompat() {
        return this.getNeed_pic() == 1;
    }

    /**
     * Fixed at 0 for every Order, since the bean stores no value for it.
     */
    @Override
    public int getSpm() {
        return 0;
    }

    @Override
    public int getIsNew() {
        return 0;
    }

    /**
     * Hands back whatever page a caller last assigned to the public field.
     */
    @Override
    public int nowPage() {
        return page;
    }

    /**
     * One point of the order's route: dtype decides which distance and location getters of Order
     * read it, while addr and mobile are read by the entry's position in l_dist.
     */
    public static class LDistBean {

        private int      dtype;
        private double   dist;
        private double   lat;
        private double   lng;
        private String   addr;
        private String   mobile;

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public double getDist() {
            return dist;
        }

        public void setDist(double dist) {
            this.dist = dist;
        }

        public int getDtype() {
            return dtype;
        }

        public void setDtype(int dtype) {
            this.dtype = dtype;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    /**
     * Holds the reminder_info values as an int and a long; Order only stores and returns it.
     */
    public static class RemindInfo {
        private int  c;
        private long it;

        public int getC() {
            return c;
        }

        public void setC(int c) {
            this.c = c;
        }

        public long getIt() {
            return it;
        }

        public void setIt(long it) {
            this.it = it;
        }
    }
}
