/*
 * Static helpers over EasemobManager's contact map. Lookups read that map, and saveUser hands
 * changes back to the manager.
 */
package net.belmelor.kfwknight.chat.data.cache;

import java.util.Map;

import net.belmelor.kfwknight.chat.EasemobManager;
import net.belmelor.kfwknight.huanxin.domain.User;

/**
 * Chat user lookup by username over EasemobManager's contacts; an unknown user comes back as a new
 * User with that username, never null.
 */
public class UserCache {

    public static User getUser(String username) {
        Map<String, User> contacts = EasemobManager.getInstance().getContacts();
        // A null map is treated the same as a missing entry.
        User user = contacts == null ? null : contacts.get(username);
        // The fallback User is not stored anywhere. Only saveUser makes it known to the manager.
        return user != null ? user : new User(username);
    }

    public static void saveUser(User user) {
        EasemobManager.getInstance().updateUser(user);
    }
}
