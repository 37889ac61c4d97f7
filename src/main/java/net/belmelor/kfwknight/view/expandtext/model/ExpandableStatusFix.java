/*
 * Lets an item read and store its expand or contract state.
 */
package net.belmelor.kfwknight.view.expandtext.model;

import net.belmelor.kfwknight.view.expandtext.app.StatusType;

public interface ExpandableStatusFix {

    StatusType getStatus();

    void setStatus(StatusType status);

}
