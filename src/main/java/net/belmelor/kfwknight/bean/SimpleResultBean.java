/*
 * Shared by calls with no payload. Unlike most answers here it has setData, so code can build or
 * replace the result itself.
 */
package net.belmelor.kfwknight.bean;

/**
 * Answer of calls that only report an outcome: data.status ("ok" on success) and data.kind.
 */
public class SimpleResultBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private String status;
        private String kind;

        public String getStatus() {
            return status;
        }

        public String getKind() {
            return kind;
        }
    }
}
