/*
 * Place search result: a list of points of interest on top of the shared status envelope.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

/**
 * AMap place search answer. address is a string, or an empty array when the place has none.
 */
public class GaoDeAddressList extends GaoDeBaseResponse {
    /**
     * Stays null if the answer carried no pois field, so check it before iterating.
     */
    private List<PoisBean> pois;

    public List<PoisBean> getPois() {
        return pois;
    }

    public static class PoisBean {
        private String name;
        private String typecode;
        /**
         * Typed as Object because this field may hold a string or an empty array. Check instanceof
         * String before using it as text.
         */
        private Object address;
        private String location;
        private String cityname;

        public String getName() {
            return name;
        }

        public String getTypecode() {
            return typecode;
        }

        public Object getAddress() {
            return address;
        }

        public String getLocation() {
            return location;
        }

        public String getCityname() {
            return cityname;
        }
    }
}
