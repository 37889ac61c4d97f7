/*
 * Response that does not extend BaseResponse; it carries its own kind and status strings beside
 * one DataBean payload. DataBean holds amounts and order numbers for user, courier, merchant and
 * company cases as plain numbers. Its amounts are doubles, except company_auth_amount, which is an
 * int, and both order_number fields are ints. Every getter returns its field as stored, so absent
 * numbers read as 0 rather than null, and a caller cannot tell a missing value from a real zero.
 */
package net.belmelor.kfwknight.bean;

public class GetRuleBean {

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

    public static class DataBean {

        /**
         * Doubles hold about 15 to 17 significant digits, so a value such as 0.1 is stored as the
         * nearest binary fraction rather than exactly.
         */
        private double user_reg_amount;
        private int user_order_number;
        private double user_order_amount;
        private double courier_auth_amount;
        private int courier_order_number;
        private double courier_order_amount;
        private double merchant_auth_amount;
        /**
         * Unlike the other amounts, this one is an int, so it holds only whole numbers; a value
         * such as 2.5 has no exact place here.
         */
        private int company_auth_amount;

        public double getUser_reg_amount() {
            return user_reg_amount;
        }

        public int getUser_order_number() {
            return user_order_number;
        }

        public double getUser_order_amount() {
            return user_order_amount;
        }

        public double getCourier_auth_amount() {
            return courier_auth_amount;
        }

        public int getCourier_order_number() {
            return courier_order_number;
        }

        public double getCourier_order_amount() {
            return courier_order_amount;
        }

        public double getMerchant_auth_amount() {
            return merchant_auth_amount;
        }

        public int getCompany_auth_amount() {
            return company_auth_amount;
        }

        public void setUser_reg_amount(double user_reg_amount) {
            this.user_reg_amount = user_reg_amount;
        }

        public void setUser_order_number(int user_order_number) {
            this.user_order_number = user_order_number;
        }

        public void setUser_order_amount(double user_order_amount) {
            this.user_order_amount = user_order_amount;
        }

        public void setCourier_auth_amount(double courier_auth_amount) {
            this.courier_auth_amount = courier_auth_amount;
        }

        public void setCourier_order_number(int courier_order_number) {
            this.courier_order_number = courier_order_number;
        }

        public void setCourier_order_amount(double courier_order_amount) {
            this.courier_order_amount = courier_order_amount;
        }

        public void setMerchant_auth_amount(double merchant_auth_amount) {
            this.merchant_auth_amount = merchant_auth_amount;
        }

        public void setCompany_auth_amount(int company_auth_amount) {
            this.company_auth_amount = company_auth_amount;
        }
    }
}
