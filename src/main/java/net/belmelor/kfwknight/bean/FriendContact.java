/*
 * Holds one contact's name and list of phone numbers. toString prints both, using the List's own
 * toString, for example FriendContact{name='A', phoneList=[1, 2]}.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public class FriendContact {

    private String name;


    private List<String> phoneList;

    public String getName() {
        return name;
    }

    public List<String> getPhoneList() {
        return phoneList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneList(List<String> phoneList) {
        this.phoneList = phoneList;
    }

    @Override
    public String toString() {
        return "FriendContact{" +
                "name='" + name + '\'' +
                ", phoneList=" + phoneList +
                '}';
    }
}
