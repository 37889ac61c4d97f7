/*
 * Models a response with kind and status strings and a nested data object, which holds a news
 * block. That block carries a note, an int f and a list of small entries with ti and po strings.
 * Accessors at every level only read or replace their field; nothing is derived or checked.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public class TeamInfoBean {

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
     * Holds the news block, logo and sta as ints, and ti, diff and now as strings, all stored as
     * given.
     */
    public static class DataBean {

        /**
         * Null when not set, so callers must check it before reaching getL or getNote.
         */
        private NewsBean news;
        /**
         * logo is an int here while TeamBean.DataBean keeps logo as a String, so values cannot be
         * copied between the two types directly.
         */
        private int logo;
        private String ti;
        private int sta;
        private String diff;
        private String now;

        public String getDiff() {
            return diff;
        }

        public int getLogo() {
            return logo;
        }

        public NewsBean getNews() {
            return news;
        }

        public String getNow() {
            return now;
        }

        public int getSta() {
            return sta;
        }

        public String getTi() {
            return ti;
        }

        public void setDiff(String diff) {
            this.diff = diff;
        }

        public void setLogo(int logo) {
            this.logo = logo;
        }

        public void setNews(NewsBean news) {
            this.news = news;
        }

        public void setNow(String now) {
            this.now = now;
        }

        public void setSta(int sta) {
            this.sta = sta;
        }

        public void setTi(String ti) {
            this.ti = ti;
        }

        public static class NewsBean {

            private String note;
            private int f;
            /**
             * May be null as well as empty, so code that iterates it must handle both; entries
             * keep the order the list was given in.
             */
            private List<LBean> l;

            public int getF() {
                return f;
            }

            public List<LBean> getL() {
                return l;
            }

            public String getNote() {
                return note;
            }

            public void setF(int f) {
                this.f = f;
            }

            public void setL(List<LBean> l) {
                this.l = l;
            }

            public void setNote(String note) {
                this.note = note;
            }

            /**
             * Innermost entry of two strings, ti and po, with no further nesting.
             */
            public static class LBean {

                private String ti;
                private String po;

                public String getPo() {
                    return po;
                }

                public String getTi() {
                    return ti;
                }

                public void setPo(String po) {
                    this.po = po;
                }

                public void setTi(String ti) {
                    this.ti = ti;
                }
            }
        }
    }
}
