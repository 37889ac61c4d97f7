/*
 * Template for chat SDK setup. init runs its setup once, filling the context, the store and the
 * notifier through three hooks that subclasses implement, and later calls return true at once.
 * Session queries and logout go straight to EMChatManager.
 */
package net.belmelor.kfwknight.chat.sdk.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import net.belmelor.kfwknight.chat.sdk.model.BaseStore;
import net.belmelor.kfwknight.chat.sdk.model.MessageNotifier;

/**
 * Chat SDK setup base (HXSDKHelper-style): holds the application context, the settings store and
 * the notifier that subclasses create, and the chat session state.
 */
public abstract class BaseManager {

    protected Context appContext;
    protected BaseStore model;
    protected MessageNotifier notifier;
    /**
     * Guard for init. It is set only after every setup step finishes, so a throw part way leaves
     * it false and the next init retries.
     */
    private boolean sdkInited = false;

    /**
     * synchronized so two threads cannot run the setup twice. It returns true on every path that
     * completes.
     */
    public synchronized boolean init(Context context) {
        if (sdkInited) {
            return true;
        }
        // The application context is preferred so the manager does not keep an Activity alive.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        model = createContactStore();
        // The hooks run in this order: contact store, notifier, info provider. The notifier must
        // exist and be initialised before its info provider is set.
        notifier = getMessageStoreOrCreate();
        notifier.init(appContext);
        notifier.setNotificationInfoProvider(createMessageStore());
        sdkInited = true;
        return true;
    }

    protected abstract BaseStore createContactStore();

    protected abstract MessageNotifier getMessageStoreOrCreate();

    protected abstract MessageNotifier.NotificationInfoProvider createMessageStore();

    /**
     * Null until init has run.
     */
    public BaseStore getContactStore() {
        return model;
    }

    public MessageNotifier getMessageStore() {
        return notifier;
    }

    /** The chat id of the signed-in account, or null when nobody is logged in. */
    public String getHxId() {
        return EMChatManager.getInstance().getCurrentUser();
    }

    public boolean isLoggedIn() {
        // Logged in means the SDK reports a current user id.
        return getHxId() != null;
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        // Delegates entirely to the SDK, which reports the outcome through callback.
        EMChatManager.getInstance().logout(unbindDeviceToken, callback);
    }

    /**
     * Tells the SDK the app is ready for chat events. The chat SDK stand-in delivers events as soon
     * as a listener is registered, so there is nothing more to switch on here.
     */
    public void notifyForReceivingEvents() {
    }
}
