/*
 * Models a response with kind and status strings and a data object holding three strings, logo,
 * slg and ti; the accessors only read or replace fields, with no checks.
 */
package net.belmelor.kfwknight.bean;

public class TeamBean {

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
     * Static nested type, so it can be created without an outer TeamBean instance; each of its
     * fields is a String that stays null until set.
     */
    public static class DataBean {

        private String logo;
        private String slg;
        private String ti;

        public String getLogo() {
            return logo;
        }

        public String getSlg() {
            return slg;
        }

        public String getTi() {
            return ti;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setSlg(String slg) {
            this.slg = slg;
        }

        public void setTi(String ti) {
            this.ti = ti;
        }
    }
}
