/*
 * A Robolectric test that saves one contact twice under the same id through two separate
 * ContactDao instances, closes the shared MessageStore, and reads the contact list through a third
 * instance. Finding one entry, with the second nick and the unchanged avatar, shows that a second
 * save replaces the row rather than adding one, and that the data outlives the close.
 */
package net.belmelor.kfwknight.chat.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import net.belmelor.kfwknight.huanxin.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * Chat names and avatars shown in the message list come from the contact table, so a saved contact
 * must still be there after the chat database is closed (ContactStore.clearCache) and reopened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactDaoTest {

    @Test
    public void savedContactSurvivesReopen() {
        Application app = RuntimeEnvironment.getApplication();
        // The store is a process-wide singleton: release one an earlier test opened on its own app.
        MessageStore.getInstance(app).close();
        User user = new User("4711");
        user.setNick("Lin");
        user.setAvatar("https://img.example/lin.png");
        new ContactDao(app).saveContact(user);
        user.setNick("Lin Wei");
        // Second save under the same username 4711; the size check below expects an update, not a
        // duplicate.
        new ContactDao(app).saveContact(user);
        // getInstance without an app returns the store the saves opened; closing it makes the next
        // DAO reopen the database.
        MessageStore.getInstance().close();

        Map<String, User> contacts = new ContactDao(app).getContactList();
        assertEquals(1, contacts.size());
        assertEquals("Lin Wei", contacts.get("4711").getNick());
        assertEquals("https://img.example/lin.png", contacts.get("4711").getAvatar());
    }
}
