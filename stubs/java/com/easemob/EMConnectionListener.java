// Stand-in for the Easemob chat SDK 2.x (com.easemob.EMConnectionListener): hears the chat
// connection come up and go down.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
