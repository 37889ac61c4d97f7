/*
 * Holds a province name and its city list, plus a parallel array of the cities' names for callers
 * that need plain strings; the array is built from the list when the list is set or on the first
 * read.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public class ProvinceBean {
    private List<CityBean> cities;

    private String province;

    private String[] cityNames;

    public List<CityBean> getCities() {
        return cities;
    }

    public String[] getCityNames() {
        // Builds the array lazily for the case where cities was filled without going through
        // setCities; if cities is still null the result is null.
        if (cityNames == null) applyCityNames();
        return cityNames;
    }

    public String getProvince() {
        return province;
    }

    public void setCities(List<CityBean> cities) {
        this.cities = cities;
        // Rebuilds the name array at once so it matches the new list; a null list leaves the
        // previous array in place.
        applyCityNames();
    }

    public void setProvince(String province) {
        this.province = province;
    }

    private void applyCityNames() {
        if (cities != null) {
            cityNames = new String[cities.size()];
            // Example: a list of 3 cities gives a 3-slot array where slot i holds
            // cities.get(i).getCity(), in list order.
            for (int i = 0; i < cities.size(); i++) {
                cityNames[i] = cities.get(i).getCity();
            }
        }
    }
}
