/*
 * Models an evaluation-info response: top-level kind and status strings, plus a nested DataBean
 * with a worker's job number, level, blacklist flag, avatar file name, score and service count.
 * The classes are plain holders filled and read through getters and setters, with no logic of
 * their own.
 */
package net.belmelor.kfwknight.bean;

public class EvaInfoBean {

    /**
     * data : {"job_number":"10271","level":1,"is_black":false,"avator":"haha.jpeg","score":49.7,"service_times":371}
     * kind : Service
     * status : success
     */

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
     * name is not in the sample JSON above, so it stays null when a response leaves it out. The
     * primitive fields fall back to 0, 0.0 or false in the same case.
     */
    public static class DataBean {
        /**
         * job_number : 10271
         * level : 1
         * is_black : false
         * avator : haha.jpeg
         * score : 49.7
         * service_times : 371
         */

        private String name;
        private String job_number;
        private int level;
        private boolean is_black;
        private String avator;
        /**
         * Stored as a float, so a value such as 49.7 is held as the nearest float and not as the
         * exact decimal.
         */
        private float score;
        private int service_times;

        public String getAvator() {
            return avator;
        }

        public String getJob_number() {
            return job_number;
        }

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public float getScore() {
            return score;
        }

        public int getService_times() {
            return service_times;
        }

        public boolean isIs_black() {
            return is_black;
        }

        public void setAvator(String avator) {
            this.avator = avator;
        }

        public void setIs_black(boolean is_black) {
            this.is_black = is_black;
        }

        public void setJob_number(String job_number) {
            this.job_number = job_number;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public void setService_times(int service_times) {
            this.service_times = service_times;
        }
    }
}
