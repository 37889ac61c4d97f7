/*
 * Extends BaseResponse with one data object carrying kind, status, a count, an is_track int and a
 * float ship_distance.
 */
package net.belmelor.kfwknight.bean;

public class SubmitOrderCodeBean extends BaseResponse{

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * Declared as a non-static inner class, so each DataEntity holds a reference to an enclosing
     * SubmitOrderCodeBean, and code outside must create one as outer.new DataEntity().
     */
    public class DataEntity {

        private String kind;
        private String status;
        private int count;
        /**
         * Stored as an int rather than a boolean, so any value is possible and callers decide how
         * to read it.
         */
        private int is_track;
        /**
         * A float keeps about seven significant digits, so long decimal distances lose their last
         * digits.
         */
        private float  ship_distance;

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getIs_track() {
            return is_track;
        }

        public void setIs_track(int is_track) {
            this.is_track = is_track;
        }

        public float getShip_distance() {
            return ship_distance;
        }

        public void setShip_distance(float ship_distance) {
            this.ship_distance = ship_distance;
        }
    }
}
