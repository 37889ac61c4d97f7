/*
 * Holds a city name with its list of AreaBean entries, and keeps a parallel array of each area's
 * name. The array is rebuilt whenever the list is set and built lazily on first read.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public class CityBean {
    private String city;
    private List<AreaBean> areas;
    private String[] areaNames;

    /**
     * Leaves areaNames untouched when areas is null, so setting a null list keeps any earlier
     * array.
     */
    private void applyAreaNames() {
        if (this.areas != null) {
            areaNames = new String[areas.size()];
            for (int i = 0; i < areaNames.length; i++) {
                areaNames[i] = this.areas.get(i).getArea();
            }
        }
    }

    /**
     * Returns null while no area list has been set.
     */
    public String[] getAreaNames() {
        if (areaNames == null) {
            applyAreaNames();
        }
        return areaNames;
    }

    public List<AreaBean> getAreas() {
        return areas;
    }

    public String getCity() {
        return city;
    }

    public void setAreas(List<AreaBean> areas) {
        this.areas = areas;
        applyAreaNames();
    }

    public void setCity(String city) {
        this.city = city;
    }
}
