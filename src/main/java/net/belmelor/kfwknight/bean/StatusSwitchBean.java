/*
 * current_status is an int, so it reads 0 when the answer lacks it. Compare it with the status
 * codes the caller uses.
 */
package net.belmelor.kfwknight.bean;

/**
 * Answer of a work status switch: the courier's status after it.
 */
public class StatusSwitchBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int current_status;

        public int getCurrent_status() {
            return current_status;
        }
    }
}
