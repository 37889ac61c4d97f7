/*
 * Serializable pair of a contact's name and phone number, held in public mutable fields and
 * rendered by toString as a brace-wrapped name and number.
 */
package net.belmelor.kfwknight.ui.address;

import java.io.Serializable;

public class ContactInfo implements Serializable {
    public String name;
    public String phoneNumber;

    public ContactInfo(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "{" + "name='" + name + '\'' + ", phoneNumber='" + phoneNumber + '\'' + '}';
    }
}
