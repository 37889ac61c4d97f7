/*
 * Plain record of one user's captain flag, station, role, user and group ids, mobile, name and
 * city, each exposed through a getter and setter with no checks.
 */
package net.belmelor.kfwknight.bean;

public class SameDayDoneUserInfo {

    /**
     * The accessors are getIs_captain and setIs_captain, so bean tools expecting isIs_captain will
     * not match them.
     */
    private boolean is_captain;
    private int station_id;
    private String user_role;
    /**
     * Ids are primitive ints, so an unset value reads as 0 and cannot be told apart from a real 0.
     */
    private int user_id;
    private String mobile;
    private int group_id;
    private String name;
    private String city;

    public String getCity() {
        return city;
    }

    public int getGroup_id() {
        return group_id;
    }

    public boolean getIs_captain() {
        return is_captain;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public int getStation_id() {
        return station_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_role() {
        return user_role;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public void setIs_captain(boolean is_captain) {
        this.is_captain = is_captain;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStation_id(int station_id) {
        this.station_id = station_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_role(String user_role) {
        this.user_role = user_role;
    }
}
