/*
 * Response holder with a status and a kind string and a DataBean carrying an integer zid and a
 * string ti, all set and read through plain accessors.
 */
package net.belmelor.kfwknight.bean;

public class CreateTeamBean {

    private DataBean data;
    private String kind;
    private String status;

    public DataBean getData() {
        return data;
    }

    public String getKind() {
        return kind;
    }

    public String getStatus() {
        return status;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Holds the two payload values, where zid defaults to 0 and ti to null when absent.
     */
    public static class DataBean {

        private int zid;
        private String ti;

        public int getZid() {
            return zid;
        }

        public String getTi() {
            return ti;
        }

        public void setZid(int zid) {
            this.zid = zid;
        }

        public void setTi(String ti) {
            this.ti = ti;
        }
    }
}
