/*
 * Keeps status and kind at its own top level instead of extending BaseResponse. The rule text sits
 * one level down, in DataBean.
 */
package net.belmelor.kfwknight.bean;

/**
 * The team rule page: status "ok" and the rule text under data.
 */
public class TeamCreateBean {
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

    public static class DataBean {
        private String rule;

        public String getRule() {
            return rule;
        }
    }
}
