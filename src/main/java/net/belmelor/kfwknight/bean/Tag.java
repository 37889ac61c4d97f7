/*
 * Serializable pair of a color string and a val string, each read and replaced through plain
 * accessors.
 */
package net.belmelor.kfwknight.bean;

import java.io.Serializable;

public class Tag implements Serializable {

    private String color;
    private String val;

    public String getColor() {
        return color;
    }

    public String getVal() {
        return val;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
