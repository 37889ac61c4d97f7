/*
 * Models a response with kind and status strings and a data object holding a ti string and an int
 * zid; the accessors only read or replace fields.
 */
package net.belmelor.kfwknight.bean;

public class SaveTeamBean {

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
     * Static nested type, so it can be built without an outer instance; zid defaults to 0 and ti
     * to null until set.
     */
    public static class DataBean {

        private String ti;
        private int zid;

        public String getTi() {
            return ti;
        }

        public int getZid() {
            return zid;
        }

        public void setTi(String ti) {
            this.ti = ti;
        }

        public void setZid(int zid) {
            this.zid = zid;
        }
    }
}
