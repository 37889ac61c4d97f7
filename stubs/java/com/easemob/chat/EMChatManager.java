// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMChatManager). No chat server can be
// had here, so this keeps each account's conversations in memory: login/logout, sending (stored in
// the conversation and marked sent), unread counts, and the event and connection listeners.
// deliverMessage(...) is the server's side: it hands a message to the logged-in account the way a
// push from the server would (EventNewMessage, or EventNewCMDMessage for a command), and holds
// messages for an account that is not online until it logs in (then EventOfflineMessage).
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** EMError.INVALID_PASSWORD_USERNAME */
    private static final int ERROR_INVALID_USER = -1005;
    /** EMError.CONNECTION_INIT_FAILED: sending while nobody is logged in */
    private static final int ERROR_NOT_CONNECTED = -1001;

    private static final EMChatManager instance = new EMChatManager();

    private String currentUser;
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();
    /** Messages the server holds for accounts that were not online. */
    private final List<EMMessage> heldMessages = new ArrayList<>();
    private final Set<String> groupsOnServer = new HashSet<>();
    private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Any non-empty name and password log in here with no server check, and listeners and callback
     * run at once on the calling thread, whereas the SDK logs in asynchronously and calls back
     * from its own thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            callback.onError(ERROR_INVALID_USER, "invalid user or password");
            return;
        }
        List<EMMessage> offline = new ArrayList<>();
        synchronized (this) {
            currentUser = username;
            conversations();
            for (Iterator<EMMessage> it = heldMessages.iterator(); it.hasNext(); ) {
                EMMessage message = it.next();
                if (isFor(message, username)) {
                    it.remove();
                    if (message.getType() != EMMessage.Type.CMD) {
                        store(message);
                    }
                    offline.add(message);
                }
            }
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        if (callback != null) {
            callback.onSuccess();
        }
        if (!offline.isEmpty()) {
            dispatch(new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, offline));
        }
    }

    /**
     * unbindDeviceToken is ignored here, whereas the SDK uses it to decide whether to unbind the
     * device from push.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Conversations live in memory for the whole run, so loading only makes sure the account has its table. */
    public synchronized void loadAllConversations() {
        if (currentUser != null) {
            conversations();
        }
    }

    public void registerEventListener(EMEventListener listener) {
        if (listener != null && !eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /** Stores the message in its conversation and marks it sent; fails when nobody is logged in. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        boolean sent;
        synchronized (this) {
            sent = currentUser != null;
            if (sent) {
                if (message.getFrom() == null) {
                    message.setFrom(currentUser);
                }
                store(message);
            }
            message.status = sent ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
        }
        if (callback == null) {
            return;
        }
        if (sent) {
            callback.onSuccess();
        } else {
            callback.onError(ERROR_NOT_CONNECTED, "not logged in");
        }
    }

    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        Hashtable<String, EMConversation> all = new Hashtable<>();
        if (currentUser != null) {
            all.putAll(conversations());
        }
        return all;
    }

    public EMConversation getConversation(String username) {
        synchronized (this) {
            if (currentUser != null && conversations().containsKey(username)) {
                return conversations().get(username);
            }
        }
        return getConversationByType(username, EMConversation.EMConversationType.Chat);
    }

    /** The account's conversation with username, made on first use (detached while nobody is logged in). */
    public synchronized EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        if (currentUser == null) {
            return new EMConversation(username, type);
        }
        EMConversation conversation = conversations().get(username);
        if (conversation == null) {
            conversation = new EMConversation(username, type);
            conversations().put(username, conversation);
        }
        return conversation;
    }

    /** Deletes the messages exchanged with username; false when there is no such conversation. */
    public synchronized boolean clearConversation(String username) {
        EMConversation conversation = currentUser == null ? null : conversations().get(username);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        if (currentUser != null) {
            for (EMConversation conversation : conversations().values()) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    public boolean isSlientMessage(EMMessage message) {
        return message.getBooleanAttribute("em_ignore_notification", false);
    }

    /**
     * The server delivering a message (made with EMMessage.createReceiveMessage) to its recipient:
     * the online account gets it at once and its event listeners hear it; otherwise it is held
     * until the recipient logs in.
     */
    public void deliverMessage(EMMessage message) {
        message.direct = EMMessage.Direct.RECEIVE;
        message.setUnread(true);
        EMNotifierEvent event;
        synchronized (this) {
            if (message.getChatType() != EMMessage.ChatType.Chat) {
                groupsOnServer.add(message.getTo());
            }
            if (currentUser == null || !isFor(message, currentUser)) {
                heldMessages.add(message);
                return;
            }
            if (message.getType() == EMMessage.Type.CMD) {
                event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewCMDMessage, message);
            } else {
                store(message);
                event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
            }
        }
        dispatch(event);
    }

    /** The server dropping the connection with an error code (e.g. -1014: logged in on another device). */
    public void disconnect(int error) {
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(error);
        }
    }

    synchronized boolean knowsGroup(String groupId) {
        return groupsOnServer.contains(groupId);
    }

    private boolean isFor(EMMessage message, String username) {
        return message.getChatType() != EMMessage.ChatType.Chat || username.equals(message.getTo());
    }

    private Map<String, EMConversation> conversations() {
        Map<String, EMConversation> map = conversationsByUser.get(currentUser);
        if (map == null) {
            map = new HashMap<>();
            conversationsByUser.put(currentUser, map);
        }
        return map;
    }

    private void store(EMMessage message) {
        EMConversation.EMConversationType type;
        switch (message.getChatType()) {
            case GroupChat:
                type = EMConversation.EMConversationType.GroupChat;
                break;
            case ChatRoom:
                type = EMConversation.EMConversationType.ChatRoom;
                break;
            default:
                type = EMConversation.EMConversationType.Chat;
                break;
        }
        getConversationByType(message.getUserName(), type).addMessage(message);
    }

    private void dispatch(EMNotifierEvent event) {
        for (EMEventListener listener : eventListeners) {
            listener.onEvent(event);
        }
    }
}
