/*
 * Holds one MessageDetail in a public, mutable field that the constructor sets.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw;

import net.belmelor.kfwknight.bean.MessageDetail;

public class MessageDetailWrapper {

    public MessageDetailWrapper(MessageDetail message) {
        this.message = message;
    }

    public MessageDetail message;
}
