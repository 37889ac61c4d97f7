/*
 * Sign-up answer on BaseResponse. user_id and courier_status are ints and read 0 when absent.
 * invite_code is text.
 */
package net.belmelor.kfwknight.bean;

/**
 * Answer of a sign-up: the new user's id, courier status and invite code.
 */
public class SignupBean extends BaseResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int user_id;
        private int courier_status;
        private String invite_code;

        public int getUser_id() {
            return user_id;
        }

        public int getCourier_status() {
            return courier_status;
        }

        public String getInvite_code() {
            return invite_code;
        }
    }
}
