/*
 * Converts an integer amount in fen to yuan by dividing by 100, then formats it.
 */
package net.belmelor.kfwknight.utils;

public class PriceFormatter {
  public static String formatFen(int price) {
    double dPrice = price / 100.0;
    // 1200 gives 12.0, a whole value, and takes this branch; 1250 gives 12.5 and takes the other.
    if (dPrice % 1.0 == 0.0) {
      return String.format("", dPrice);
    } else {
      return String.format("", dPrice) ;
    }
  }
}
