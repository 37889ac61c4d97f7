/*
 * Holds one area name, readable and settable, with no other state.
 */
package net.belmelor.kfwknight.bean;

/**
 * A county or district of a city, by name.
 */
public class AreaBean {
    private String area;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
