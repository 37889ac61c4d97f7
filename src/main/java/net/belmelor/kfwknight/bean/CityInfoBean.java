/*
 * Holds a list of ProvinceBean entries and a parallel array of their province names. The array is
 * rebuilt on every setProvinces call and built lazily in getProvinceNames.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public class CityInfoBean {
    private List<ProvinceBean> provinces;

    private String[] provinceNames;

    public void setProvinces(List<ProvinceBean> provinces) {
        this.provinces = provinces;
        applyProvinceNames();
    }

    public List<ProvinceBean> getProvinces() {
        return this.provinces;
    }

    /**
     * Array index i holds the name of the province at list index i, so the array and list stay the
     * same length.
     */
    private void applyProvinceNames() {
        if (this.provinces != null) {
            this.provinceNames = new String[this.provinces.size()];
            for (int i = 0; i < this.provinceNames.length; i ++) {
                this.provinceNames[i] = this.provinces.get(i).getProvince();
            }
        }
    }

    /**
     * Gives null while provinces is null.
     */
    public String[] getProvinceNames() {
        if (this.provinceNames == null && this.provinces != null) {
            applyProvinceNames();
        }
        return this.provinceNames;
    }
}
