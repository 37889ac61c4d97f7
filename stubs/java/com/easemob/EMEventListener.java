// Stand-in for the Easemob chat SDK 2.x (com.easemob.EMEventListener): hears the chat events
// that EMChatManager dispatches.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
