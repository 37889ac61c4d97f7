/*
 * Login reply that extends BaseResponse with the signed-in account's ids, status codes, contact
 * and profile strings, and a captain flag. No field is annotated, so a name-based JSON mapper
 * binds each one to a key spelled exactly like the field, such as head_portrait_url or
 * fillin_flag. The accessors pass values straight through.
 */
package net.belmelor.kfwknight.bean;

/**
 * Inherits whatever BaseResponse declares, so one object carries both the shared response fields
 * and these login fields.
 */
public class LoginBean extends BaseResponse {
    private int courier_id;
    private int courier_status;
    private int user_id;
    private int group_id;
    private int merchant_status;
    private int gender;
    private int count;
    private String mobile;
    private String name;
    private String nickname;
    private String head_portrait_url;
    private String invite_code;
    private int fillin_flag;
    private String spw;
    /**
     * Defaults to false when the key is absent.
     */
    private boolean is_captain;

    public int getCount() {
        return count;
    }

    public int getCourier_id() {
        return courier_id;
    }

    public int getCourier_status() {
        return courier_status;
    }

    public int getFillin_flag() {
        return fillin_flag;
    }

    public int getGender() {
        return gender;
    }

    public int getGroup_id() {
        return group_id;
    }

    public String getHead_portrait_url() {
        return head_portrait_url;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public int getMerchant_status() {
        return merchant_status;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSpw() {
        return spw;
    }

    public int getUser_id() {
        return user_id;
    }

    /**
     * The getter takes the field's own name instead of isIs_captain, while the setter below is
     * setIs_captain.
     */
    public boolean is_captain() {
        return is_captain;
    }

    /**
     * The setters store values as given and do no range or null checks.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setCourier_id(int courier_id) {
        this.courier_id = courier_id;
    }

    public void setCourier_status(int courier_status) {
        this.courier_status = courier_status;
    }

    public void setFillin_flag(int fillin_flag) {
        this.fillin_flag = fillin_flag;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setHead_portrait_url(String head_portrait_url) {
        this.head_portrait_url = head_portrait_url;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setIs_captain(boolean is_captain) {
        this.is_captain = is_captain;
    }

    public void setMerchant_status(int merchant_status) {
        this.merchant_status = merchant_status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSpw(String spw) {
        this.spw = spw;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
