/*
 * Carries a paged order list response: kind and status strings, page size and page count, five int
 * counters, a flat list of Order entries, and an assign_unconfirmed int. Every getter returns its
 * stored value unchanged except isUnconfirmedAssignOrder, which turns the int into a boolean. The
 * class declares no setters.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

/**
 * 新的订单列表Bean
 */

public class OrderListBeanV2 {
        private String kind;
        private int assign_unconfirmed;
        private String status;
        private int page_size;
        private int page_count;
        private int jcnt;
        private int ucnt;
        private int dcnt;
        private int ccnt;
        private int wcnt;
        private List<Order> data;

        public String getKind() {
                return kind;
        }

        public int getPage_size() {
                return page_size;
        }

        public int getPage_count() {
                return page_count;
        }

        public int getJcnt() {
                return jcnt;
        }

        public int getUcnt() {
                return ucnt;
        }

        public int getDcnt() {
                return dcnt;
        }

        public int getCcnt() {
                return ccnt;
        }

        public int getWcnt() {
                return wcnt;
        }


        public String getStatus() {
                return status;
        }


        /**
         * Returns the held list, not a copy.
         */
        public List<Order> getData() {
                return data;
        }

        /**
         * @return 是否有未确认的指派单.
         */
        public boolean isUnconfirmedAssignOrder(){
                // Only exactly 1 counts: 0, 2 or any other value returns false.
                return assign_unconfirmed == 1;
        }
}
