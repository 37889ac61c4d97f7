/*
 * Courier profile decoded from JSON, mostly integer status codes plus a few strings, each behind a
 * plain getter and setter with no checks. Eight fields bind to short wire keys through
 * @SerializedName. assignable, bstr, group_id, name and qr take their key from the field name.
 * Renaming one of those five fields, or changing an annotation value, changes which JSON key fills
 * the field.
 */
package net.belmelor.kfwknight.bean;

import com.google.gson.annotations.SerializedName;

public class KnightProfile {
    /**
     * 可否下单
     */
    private int assignable;
    /**
     * 审核状态
     */
    @SerializedName("a_s")
    private int audit_status;
    /**
     * 申请身份的名字
     */
    @SerializedName("a_name")
    private String authname;
    /**
     * Unannotated, so it binds to the key bstr.
     */
    private String bstr;
    /**
     * 小哥工作状态
     */
    @SerializedName("c_s")
    private int courier_status;
    /**
     * 组id
     */
    private int group_id;
    /**
     * 保险状态
     */
    @SerializedName("g_s")
    private int guarantee_status;
    /**
     * Bound to the one-letter key l; an absent key leaves the default 0.
     */
    @SerializedName("l")
    private int level;
    /**
     * 用户的名字
     */
    private String name;
    /**
     * Unannotated, so it binds to the key qr.
     */
    private String qr;
    /**
     * 审核失败的原因
     */
    @SerializedName("reason_r")
    private String reason_reject;
    /**
     * 共完成订单数量
     */
    @SerializedName("c_count")
    private int task_count;
    /**
     * 培训状态
     */
    @SerializedName("t_s")
    private int train_status;


    /**
     * The status getters return raw integer codes; this class gives them no names or ranges, so
     * callers compare against their own constants.
     */
    public int getAssignable() {
        return assignable;
    }

    public int getAudit_status() {
        return audit_status;
    }

    public String getAuthname() {
        return authname;
    }

    public String getBstr() {
        return bstr;
    }

    public int getCourier_status() {
        return courier_status;
    }

    public int getGroup_id() {
        return group_id;
    }

    public int getGuarantee_status() {
        return guarantee_status;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getQr() {
        return qr;
    }

    public String getReason_reject() {
        return reason_reject;
    }

    public int getTask_count() {
        return task_count;
    }

    public int getTrain_status() {
        return train_status;
    }

    /**
     * Setters store values as given; nothing here validates a status code or a null string.
     */
    public void setAssignable(int assignable) {
        this.assignable = assignable;
    }

    public void setAudit_status(int audit_status) {
        this.audit_status = audit_status;
    }

    public void setAuthname(String authname) {
        this.authname = authname;
    }

    public void setBstr(String bstr) {
        this.bstr = bstr;
    }

    public void setCourier_status(int courier_status) {
        this.courier_status = courier_status;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setGuarantee_status(int guarantee_status) {
        this.guarantee_status = guarantee_status;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public void setReason_reject(String reason_reject) {
        this.reason_reject = reason_reject;
    }

    public void setTask_count(int task_count) {
        this.task_count = task_count;
    }

    public void setTrain_status(int train_status) {
        this.train_status = train_status;
    }
}
