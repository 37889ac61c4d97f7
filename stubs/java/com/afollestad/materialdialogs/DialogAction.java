/*
 * Stand-in for Material Dialogs' DialogAction (com.afollestad.material-dialogs:core). The one
 * build on Maven Central with the Java Builder API (0.9.6.0) is made on the old support library,
 * which this androidx app doesn't have, so its classes can't load here. Names the button pressed.
 */
package com.afollestad.materialdialogs;

public enum DialogAction {
    /**
     * POSITIVE is the only value here, unlike Material Dialogs, whose DialogAction also has
     * NEUTRAL and NEGATIVE.
     */
    POSITIVE
}
