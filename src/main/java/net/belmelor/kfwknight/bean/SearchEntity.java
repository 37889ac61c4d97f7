/*
 * Contract for types that expose one string through getSearchText.
 */
package net.belmelor.kfwknight.bean;

public interface SearchEntity {

    String getSearchText();
}
