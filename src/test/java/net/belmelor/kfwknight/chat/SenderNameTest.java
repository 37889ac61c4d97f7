/*
 * A Robolectric test that initialises EasemobManager on the test application and logs in, then
 * builds a received text message by hand so ThreadUtils.updateUserByMessage sees a sender id with
 * nickname and avatar attributes. It reads the nickname back twice: from UserCache, and from a
 * fresh ContactStore, which shows the update reached the stored contact table. It then looks up an
 * id never seen before to check the bare-user fallback. tearDown logs out so the next test starts
 * without a session.
 */
package net.belmelor.kfwknight.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import net.belmelor.kfwknight.chat.data.cache.UserCache;
import net.belmelor.kfwknight.huanxin.domain.User;
import net.belmelor.kfwknight.utils.ThreadUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Chat rows and notifications name the sender from UserCache: a received message carrying the
 * sender's nick and avatar updates the stored contact, and an unknown sender is a bare user, never
 * null.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SenderNameTest {

    private static final EMCallBack IGNORE = new EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String message) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };

    @After
    public void tearDown() {
        EMChatManager.getInstance().logout(false, IGNORE);
    }

    @Test
    public void receivedNickIsStoredAndUnknownSenderIsNeverNull() {
        Application app = RuntimeEnvironment.getApplication();
        EasemobManager.getInstance().init(app);
        EMChatManager.getInstance().login("1001", "spw", IGNORE);

        // A receive message, not a send one, so the sender is the peer 2010 set below.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom("2010");
        message.setAttribute(ChatKeys.MSG_NICKNAME, "Zhou");
        message.setAttribute(ChatKeys.MSG_AVATAR, "https://img.example/zhou.png");
        // The nickname and avatar attributes are what this update copies into the cache and
        // contact store.
        ThreadUtils.updateUserByMessage(message);

        assertEquals("Zhou", UserCache.getUser("2010").getNick());
        // A new ContactStore on the same app must see the nick, so the value comes from storage
        // and not from the cache object.
        assertEquals("Zhou", new ContactStore(app).getContacts().get("2010").getNick());

        // 2999 is never set anywhere, so this is the unknown case: a User holding only its
        // username, with a null nick.
        User unknown = UserCache.getUser("2999");
        assertEquals("2999", unknown.getUsername());
        assertNull(unknown.getNick());
    }
}
