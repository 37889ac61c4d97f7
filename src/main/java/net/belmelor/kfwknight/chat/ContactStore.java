/*
 * Stores contacts for the chat layer. Every read and write opens a new ContactDao on the stored
 * context, so nothing is held in memory here. Users are keyed by name in the returned maps, and
 * clearCache closes the shared MessageStore.
 */
package net.belmelor.kfwknight.chat;

import android.content.Context;

import java.util.List;
import java.util.Map;

import net.belmelor.kfwknight.chat.db.ContactDao;
import net.belmelor.kfwknight.chat.db.MessageStore;
import net.belmelor.kfwknight.chat.sdk.model.BaseStore;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.huanxin.domain.RobotUser;
import net.belmelor.kfwknight.huanxin.domain.User;

public class ContactStore extends BaseStore {

    public ContactStore(Context context) {
        super(context);
    }

    /**
     * Closes the MessageStore singleton. It does not touch any in-memory contact map.
     */
    public void clearCache() {
        MessageStore.getInstance().close();
    }

    @Override
    public String getCacheName() {
        return context.getPackageName();
    }

    @Override
    public boolean isEnabled() {
        // Whether the store is enabled follows the app's debug flag, not any contact state.
        return AppConfig.isDebug();
    }

    public Map<String, User> getContacts() {
        // Each call reads the DAO afresh. EasemobManager keeps its own copy of this map, so
        // repeated reads here are not cached.
        return new ContactDao(context).getContactList();
    }

    public Map<String, RobotUser> getRobots() {
        return new ContactDao(context).getRobotList();
    }

    public void saveUser(User user) {
        new ContactDao(context).saveContact(user);
    }

    public boolean saveContacts(List<User> users) {
        new ContactDao(context).saveContactList(users);
        // Returns true whatever the DAO call did. Failure is reported only if saveContactList
        // throws.
        return true;
    }

    public boolean saveRobots(List<RobotUser> users) {
        new ContactDao(context).saveRobotList(users);
        return true;
    }
}
