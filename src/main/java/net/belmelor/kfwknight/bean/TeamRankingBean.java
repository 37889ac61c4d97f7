/*
 * Plain mutable holder for a nested ranking payload. The root carries kind and status strings and
 * a DataBean. DataBean holds one MineBean in mine, an int type, and a list of NBean entries in n,
 * and each entry holds an info object of five strings. Every method only reads or writes its own
 * field, so nothing here validates, copies or defaults a value. Fields that are never set keep
 * Java defaults: null for strings, objects and the list, and 0 for ints. Callers must null-check
 * data, mine, n and info before walking down the tree.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

/**
 * Root of the tree; getData returns null until setData is called, so any read of the nested values
 * needs a null check on it first.
 */
public class TeamRankingBean {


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
     * mine and n are set independently, so either one can be filled while the other stays null.
     */
    public static class DataBean {

        private MineBean mine;
        /**
         * An int with no wrapper, so an unset value reads as 0 and cannot be told apart from an
         * explicitly stored 0.
         */
        private int type;
        /**
         * The list is stored and returned as the same reference with no copy, so changes made
         * through the list from getN show up in this object.
         */
        private List<NBean> n;

        public MineBean getMine() {
            return mine;
        }

        public int getType() {
            return type;
        }

        public void setMine(MineBean mine) {
            this.mine = mine;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<NBean> getN() {
            return n;
        }

        public void setN(List<NBean> n) {
            this.n = n;
        }

        /**
         * Type of the single mine entry; it has every field NBean has plus diff and s, and its
         * info field uses InfoBean rather than InfoBeanX.
         */
        public static class MineBean {

            private String diff;
            private int i;
            private InfoBean info;
            private int logo;
            private int po;
            private int reward;
            private int s;
            private String ti;
            private int zid;

            public String getDiff() {
                return diff;
            }

            public int getI() {
                return i;
            }

            public InfoBean getInfo() {
                return info;
            }

            public int getLogo() {
                return logo;
            }

            public int getPo() {
                return po;
            }

            public int getReward() {
                return reward;
            }

            public int getS() {
                return s;
            }

            public String getTi() {
                return ti;
            }

            public int getZid() {
                return zid;
            }

            public void setDiff(String diff) {
                this.diff = diff;
            }

            public void setI(int i) {
                this.i = i;
            }

            public void setInfo(InfoBean info) {
                this.info = info;
            }

            public void setLogo(int logo) {
                this.logo = logo;
            }

            public void setPo(int po) {
                this.po = po;
            }

            public void setReward(int reward) {
                this.reward = reward;
            }

            public void setS(int s) {
                this.s = s;
            }

            public void setTi(String ti) {
                this.ti = ti;
            }

            public void setZid(int zid) {
                this.zid = zid;
            }

            /**
             * Same five string fields as InfoBeanX, but the two are unrelated types, so a value of
             * one cannot be assigned to a field of the other and must be copied field by field.
             */
            public static class InfoBean {

                private String g;
                private String inv;
                private String n;
                private String rule;
                private String sum;

                public String getG() {
                    return g;
                }

                public String getInv() {
                    return inv;
                }

                public String getN() {
                    return n;
                }

                public String getRule() {
                    return rule;
                }

                public String getSum() {
                    return sum;
                }

                public void setG(String g) {
                    this.g = g;
                }

                public void setInv(String inv) {
                    this.inv = inv;
                }

                public void setN(String n) {
                    this.n = n;
                }

                public void setRule(String rule) {
                    this.rule = rule;
                }

                public void setSum(String sum) {
                    this.sum = sum;
                }
            }
        }

        /**
         * Element type of the n list; it has MineBean's layout minus diff and s, and the two share
         * no common supertype besides Object.
         */
        public static class NBean {

            private int i;
            private InfoBeanX info;
            private int logo;
            private int po;
            private int reward;
            private String ti;
            private int zid;

            public int getI() {
                return i;
            }

            public InfoBeanX getInfo() {
                return info;
            }

            public int getLogo() {
                return logo;
            }

            public int getPo() {
                return po;
            }

            public int getReward() {
                return reward;
            }

            public String getTi() {
                return ti;
            }

            public int getZid() {
                return zid;
            }

            public void setI(int i) {
                this.i = i;
            }

            public void setInfo(InfoBeanX info) {
                this.info = info;
            }

            public void setLogo(int logo) {
                this.logo = logo;
            }

            public void setPo(int po) {
                this.po = po;
            }

            public void setReward(int reward) {
                this.reward = reward;
            }

            public void setTi(String ti) {
                this.ti = ti;
            }

            public void setZid(int zid) {
                this.zid = zid;
            }

            /**
             * Same five string fields as InfoBean, each null until its setter is called.
             */
            public static class InfoBeanX {

                private String g;
                private String inv;
                private String n;
                private String rule;
                private String sum;

                public String getG() {
                    return g;
                }

                public String getInv() {
                    return inv;
                }

                public String getN() {
                    return n;
                }

                public String getRule() {
                    return rule;
                }

                public String getSum() {
                    return sum;
                }

                public void setG(String g) {
                    this.g = g;
                }

                public void setInv(String inv) {
                    this.inv = inv;
                }

                public void setN(String n) {
                    this.n = n;
                }

                public void setRule(String rule) {
                    this.rule = rule;
                }

                public void setSum(String sum) {
                    this.sum = sum;
                }
            }
        }
    }
}
