// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMGroupManager): local groups kept in
// memory; "the server" knows a group once a message to it was delivered (EMChatManager).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();
    private final Map<String, EMGroup> localGroups = new HashMap<>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** Groups live in memory only, so there is no local database to read them from. */
    public void loadAllGroups() {
    }

    public synchronized EMGroup getGroup(String groupId) {
        return localGroups.get(groupId);
    }

    /**
     * The group comes back named only by its id, whereas the SDK fetches its real name and details
     * from the server.
     */
    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        if (groupId == null || !EMChatManager.getInstance().knowsGroup(groupId)) {
            throw new EaseMobException("group not found: " + groupId);
        }
        return new EMGroup(groupId);
    }

    public synchronized EMGroup createOrUpdateLocalGroup(EMGroup group) {
        localGroups.put(group.getGroupId(), group);
        return group;
    }
}
