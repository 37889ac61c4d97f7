/*
 * Source-retained annotation holding four int option constants, one through four.
 */
package net.belmelor.kfwknight.ui.OrderDetail;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface OrderOptionType {
    int OPTION_ONE = 1;
    int OPTION_TWO = 2;
    int OPTION_THREE = 3;
    int OPTION_FOUR = 4;

}
