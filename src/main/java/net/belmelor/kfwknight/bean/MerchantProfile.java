/*
 * Merchant profile record: a category string, a group id, a merchant status read from the key m_s,
 * and an integer mul_f, each with a plain getter and setter.
 */
package net.belmelor.kfwknight.bean;

import com.google.gson.annotations.SerializedName;

public class MerchantProfile {
    private String cate;
    private int group_id;
    /**
     * 商户状态
     */
    @SerializedName("m_s")
    private int merchant_status;
    /**
     * Unlike merchant_status, it has no annotation and binds by its own name.
     */
    private int mul_f;


    public String getCate() {
        return cate;
    }

    public int getGroup_id() {
        return group_id;
    }

    public int getMerchant_status() {
        return merchant_status;
    }

    public int getMul_f() {
        return mul_f;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setMerchant_status(int merchant_status) {
        this.merchant_status = merchant_status;
    }

    public void setMul_f(int mul_f) {
        this.mul_f = mul_f;
    }
}
