/*
 * Receives the chosen province, city and county as indexes and display text.
 */
package net.belmelor.kfwknight.ui.interf;

public interface AreaPickListener {

    void onAreaPicked(int provinceIndex, int cityIndex, int countyIndex, String provinceText, String cityText, String countryText);
}
