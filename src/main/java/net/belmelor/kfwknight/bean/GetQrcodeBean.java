/*
 * Response that does not extend BaseResponse, so it carries its own status and kind strings beside
 * one DataBean payload. The payload field is named dataX but is bound to the JSON key data through
 * the Gson annotation, while its getter is still called getData(). DataBean keeps a QR code
 * string, a reward string, and title, content and URL strings for two groups, and each is exposed
 * through a getter with a longer name.
 */
package net.belmelor.kfwknight.bean;

import com.google.gson.annotations.SerializedName;

public class GetQrcodeBean {

    private String status;
    private String kind;
    /**
     * Gson maps the JSON key data to this field through the annotation, so the Java name can
     * differ from the key. Removing the annotation would make Gson look for a key named dataX
     * instead, and this field would stay null.
     */
    @SerializedName("data")
    private DataBean dataX;

    public String getStatus() {
        return status;
    }

    public String getKind() {
        return kind;
    }

    public DataBean getData() {
        return dataX;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setDataX(DataBean dataX) {
        this.dataX = dataX;
    }

    public static class DataBean {

        private String qrcode;
        private String reward;
        private String ivt_u_title;
        private String ivt_u_content;
        private String ivt_u_url;
        private String ivt_c_title;
        private String ivt_c_content;
        private String ivt_c_url;

        public String getQrcode() {
            return qrcode;
        }

        public String getReward() {
            return reward;
        }

        /**
         * The ivt_u_ fields back the InviteUser getters and the ivt_c_ fields back the
         * InviteCourier getters. Gson matches JSON keys against the field names, not the getter
         * names, so renaming a field changes which key fills it.
         */
        public String getInviteUserTitle() {
            return ivt_u_title;
        }

        public String getInviteUserContent() {
            return ivt_u_content;
        }

        public String getInviteUserUrl() {
            return ivt_u_url;
        }

        public String getInviteCourierTitle() {
            return ivt_c_title;
        }

        public String getInviteCourierContent() {
            return ivt_c_content;
        }

        public String getInviteCourierUrl() {
            return ivt_c_url;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public void setInviteCourierUrl(String ivt_c_url) {
            this.ivt_c_url = ivt_c_url;
        }

        public void setInviteUserUrl(String ivt_u_url) {
            this.ivt_u_url = ivt_u_url;
        }
    }
}
