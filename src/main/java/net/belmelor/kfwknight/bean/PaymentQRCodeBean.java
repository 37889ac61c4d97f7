/*
 * Adds a data payload to the BaseResponse envelope: a PaymentQRCode holding kind, qrcode and
 * status strings, each returned unchanged.
 */
package net.belmelor.kfwknight.bean;

public class PaymentQRCodeBean extends BaseResponse {

    private PaymentQRCode data;

    public PaymentQRCode getData() {
        return data;
    }

    public void setData(PaymentQRCode data) {
        this.data = data;
    }

    /**
     * qrcode is kept as an opaque string; nothing here parses, decodes or validates it.
     */
    public static class PaymentQRCode {

        private String kind;
        private String qrcode;
        private String status;

        public String getKind() {
            return kind;
        }

        public String getQrcode() {
            return qrcode;
        }

        public String getStatus() {
            return status;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

}
