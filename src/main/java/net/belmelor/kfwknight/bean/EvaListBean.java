/*
 * Models one page of evaluation results: kind, status and page_num at the top, and a DataBean with
 * a count, a list of evaluation records and a list of tag summaries. A reader goes from data to
 * records or tags to reach individual entries. RecordsBean and TagsBean follow the same
 * getter/setter pattern and carry no behaviour.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public class EvaListBean {

    /**
     * data : {"number":3,"records":[{"content":"content","record_id":109270,"score":6.4},{"content":"content","record_id":109274,"score":6.4},{"content":"content","record_id":109538,"score":6.4}],"tags":[{"level":1,"name":"爱分类","number":1},{"level":1,"name":"爱分类","number":1},{"level":2,"name":"爱分类","number":1}]}
     * kind : Evaluation
     * page_num : 1
     * status : success
     */

    private DataBean data;
    private String kind;
    /**
     * Page number sent back by the response, 1 in the sample, and 0 when the key is missing.
     */
    private int page_num;
    private String status;

    public DataBean getData() {
        return data;
    }

    public String getKind() {
        return kind;
    }

    public int getPage_num() {
        return page_num;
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

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * number is a separate value, not derived from records. In the sample it equals 3, the length
     * of records, but nothing here keeps the two in step.
     */
    public static class DataBean {
        /**
         * number : 3
         * records : [{"content":"content","record_id":109270,"score":6.4},{"content":"content","record_id":109274,"score":6.4},{"content":"content","record_id":109538,"score":6.4}]
         * tags : [{"level":1,"name":"爱分类","number":1},{"level":1,"name":"爱分类","number":1},{"level":2,"name":"爱分类","number":1}]
         */

        private int number;
        /**
         * Either list stays null when the response omits it, so callers must check before
         * iterating.
         */
        private List<RecordsBean> records;
        private List<TagsBean> tags;

        public int getNumber() {
            return number;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public void setTags(List<TagsBean> tags) {
            this.tags = tags;
        }

        /**
         * One evaluation entry. name is absent from the sample and stays null unless the response
         * includes it, and score is a float such as 6.4.
         */
        public static class RecordsBean {
            /**
             * content : content
             * record_id : 109270
             * score : 6.4
             */

            private String name;
            private String content;
            private int record_id;
            private float score;

            public String getContent() {
                return content;
            }

            public String getName() {
                return name;
            }

            public int getRecord_id() {
                return record_id;
            }

            public float getScore() {
                return score;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRecord_id(int record_id) {
                this.record_id = record_id;
            }

            public void setScore(float score) {
                this.score = score;
            }
        }

        /**
         * A tag summary with a level, a display name and a count. The sample repeats the same name
         * at levels 1 and 2, so name alone does not identify a tag.
         */
        public static class TagsBean {
            /**
             * level : 1
             * name : 爱分类
             * number : 1
             */

            private int level;
            private String name;
            private int number;

            public int getLevel() {
                return level;
            }

            public String getName() {
                return name;
            }

            public int getNumber() {
                return number;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNumber(int number) {
                this.number = number;
            }
        }
    }
}
