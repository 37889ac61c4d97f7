/*
 * Singleton that connects the app to the Easemob chat SDK. init sets up EaseUI, the profile
 * provider and the global listeners once. login reuses or fetches a stored credential and signs in
 * under the numeric user_id, and on success loads groups, conversations and a fresh current User.
 * The current User and a lazily loaded contact map are held here, and updateUser writes through to
 * ContactStore. The global listener passes new and offline messages to ChatMessageNotifier only
 * when no EaseUI activity is in the foreground, while command messages always go to it. The
 * connection listener turns error -1014 into a full local logout and a logout broadcast.
 */
package net.belmelor.kfwknight.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;

import java.util.List;
import java.util.Map;

import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.EasemobSPWBean;
import net.belmelor.kfwknight.chat.sdk.controller.BaseManager;
import net.belmelor.kfwknight.chat.sdk.model.MessageNotifier;
import net.belmelor.kfwknight.chat.data.cache.UserCache;
import net.belmelor.kfwknight.global.HideLoginPrefs;
import net.belmelor.kfwknight.global.PrefKeys;
import net.belmelor.kfwknight.huanxin.domain.User;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.CommonUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class EasemobManager extends BaseManager {

    @SuppressLint("StaticFieldLeak")
    private static EasemobManager instance = null;
    /**
     * Stays null until getContacts loads it, which happens only once a chat ID exists. updateUser
     * writes into it only after that load.
     */
    private Map<String, User> contactCache;
    /**
     * Built from preferences by loadCurrentUser or setUsername. It is cleared on login success and
     * on logout so the next session rebuilds it.
     */
    private User currentUser;
    private EaseUI easeUI;
    /**
     * Set only after a successful init. A later call then returns early without registering the
     * listeners a second time.
     */
    private boolean initialized = false;

    private EasemobManager() {
    }

    public static EasemobManager getInstance() {
        if (instance == null) {
            synchronized (EasemobManager.class) {
                // Checked again inside the lock, so two threads racing on first access still
                // create only one instance.
                if (instance == null) {
                    instance = new EasemobManager();
                }
            }
        }
        return instance;
    }

    /**
     * 确保特定用户的存在
     */
    private void ensureSpecialUsers() {
        // The result is used without a null check. The nick and avatar are rewritten and saved
        // only when the nick differs, so repeated logins do not save again.
        User userKefu = UserCache.getUser(ChatKeys.CUSTOMER_SERVICE_ID);
        if (!"云递客服".equals(userKefu.getNick())) {
            userKefu.setNick("云递客服");
            userKefu.setAvatar("https://img.example/kefu.png");
            updateUser(userKefu);
        }

        User userMessage = UserCache.getUser(ChatKeys.SYSTEM_MESSAGE_ID);
        if (!"系统消息".equals(userMessage.getNick())) {
            userMessage.setNick("系统消息");
            userMessage.setAvatar("http://cdn.example/@/flow//pic/head_portrait_pic/100001/700e5c0da3f55e358dc50e5c7dc4f28c");
            updateUser(userMessage);
        }
    }

    private void loginHx(String spw) {
        if (TextUtils.isEmpty(spw)) {
            Logger.error("login hx failed, easemob spw is null or empty");
            return;
        }
        // The chat login ID is the stored integer user_id written as a string; for example, 1234
        // logs in as "1234".
        String loginId = String.valueOf(PrefsHelper.getInt("user_id"));
        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(loginId, spw, new EMCallBack() {

            @Override
            public void onSuccess() {
                //加载所有群组信息
                EMGroupManager.getInstance().loadAllGroups();
                //加载所有会话信息
                EMChatManager.getInstance().loadAllConversations();
                // Clearing first matters because loadCurrentUser only creates a User when none
                // exists. Without it, a user from an earlier account would be kept under the wrong
                // ID.
                clearCurrentUser();
                loadCurrentUser();
                notifyForReceivingEvents();
                Logger.debug("login hx successfully");

                //特定用户
                ensureSpecialUsers();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                Logger.error("login hx failed");
                Logger.error("onError code = " + code);
                Logger.error("onError message:" + message);
                // Only this code shows a toast to the user; any other error is only logged.
                if (code == -1005) {
                    ToastUtils2.showToast("聊天账号异常，消息功能暂无法使用，请联系客服");
                }
            }
        });

    }

    private void registerUserProvider() {
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                // EaseUI resolves every user name it displays through UserCache, so avatars and
                // nicks set through updateUser appear in the chat screens.
                return UserCache.getUser(username);
            }
        });
    }

    @Override
    public synchronized boolean init(Context context) {
        if (initialized) {
            return true;
        }
        // EaseUI is set up only when the base init succeeds. On failure initialized stays false,
        // so a later call tries again.
        if (super.init(context)) {
            easeUI = EaseUI.getInstance();
            easeUI.init(context);
            registerUserProvider();
            registerListeners();
            Logger.debug("init hx sdk true -------");
            initialized = true;
            return true;
        }
        Logger.error("init hx sdk false ----");
        return false;
    }

    @Override
    protected ContactStore createContactStore() {
        return new ContactStore(appContext);
    }

    @Override
    protected ChatMessageNotifier getMessageStoreOrCreate() {
        // Created on first use and reused afterwards. The cast assumes any notifier already set is
        // a ChatMessageNotifier.
        if (notifier == null)
            notifier = new ChatMessageNotifier();
        return (ChatMessageNotifier) notifier;
    }

    public Map<String, User> getContacts() {
        // Returns null while getHxId is null. After the first load the same map is returned, and
        // later changes reach it only through updateUser.
        if (getHxId() != null && contactCache == null) {
            // 从本地获取好友列表
            contactCache = this.getContactStore().getContacts();
        }
        return contactCache;
    }

    public User getCurrentUser() {
        if (currentUser == null) {
            // Built on demand from the SDK's logged-in name. Calling this before login gives a
            // User with whatever ID the SDK reports then.
            loadCurrentUser();
        }
        return currentUser;
    }

    @Override
    public ContactStore getContactStore() {
        // The base model is cast without a check, so it must come from createContactStore.
        return (ContactStore) model;
    }

    @Override
    public ChatMessageNotifier getMessageStore() {
        return (ChatMessageNotifier) notifier;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 登录到环信服务器
     */
    public void login() {
        // In hide-login mode chat stays signed out, and any existing session is ended instead of
        // resumed.
        if (HideLoginPrefs.isHideLogin()) {
            Logger.warn("is hide login mode, skip login HX.");
            if (EasemobManager.getInstance().isLoggedIn()) {
                this.logout();
            }
            return;
        }

        // A stored credential skips the network request. Only when none is stored is it fetched
        // from CourierApi.
        String spw = PrefsHelper.getString("spw");
        if (!TextUtils.isEmpty(spw)) {
            loginHx(spw);
            return;
        }

        CourierApi.getEasemobCredentials(new BaseResponseCallback<EasemobSPWBean>(appContext) {
            @Override
            protected String getHttpTaskName() {
                return "getEasemobSPW";
            }

            @Override
            protected void onSuccess(EasemobSPWBean result, String rawResult) {
                EasemobSPWBean.DataEntity data = result.getData();
                if (data == null) {
                    Logger.error("getEasemobSPW response data is null");
                    return;
                }

                String spwData = data.getData();
                Logger.debug("getEasemobSPW spwData received");
                // Saved before the login attempt, so the next call reuses it even if this login
                // fails.
                PrefsHelper.putString("spw", spwData);
                loginHx(spwData);
            }
        });
    }

    /**
     * 从环信服务器注销
     */
    public void logout() {
        logout(false, new EMCallBack() {

            @Override
            public void onSuccess() {
                Logger.debug("logout hx successfully");
                // The current user is dropped only when logout succeeds; on error it is kept and
                // only logged.
                clearCurrentUser();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                Logger.debug("logout hx failed : code = " + code + ", message= " + message);
            }
        });
    }

    /**
     * 注册事件监听
     */
    protected void registerListeners() {
        // Both global listeners are added once, from init. notifyForReceivingEvents also runs
        // after each successful login.
        EMChatManager.getInstance().registerEventListener(new MessageEventListener());
        EMChatManager.getInstance().addConnectionListener(new ConnectionListener());
        this.notifyForReceivingEvents();
    }

    /**
     * register event listener
     *
     * @param activity    调用环信监听的界面
     * @param eventListener 要注册的事件监听
     */
    public void addEventListener(Activity activity,EMEventListener eventListener) {

        if (HideLoginPrefs.isHideLogin()) {
            Logger.warn("is hide login mode, skip register HX EventListener.");
            return;
        }

        // Pushing the activity onto EaseUI's stack is what hasForegroundActivies sees, which makes
        // the global listener skip its notifier for new messages.
        EaseUI.getInstance().pushActivity(activity);
        EMChatManager.getInstance().registerEventListener(eventListener);
    }

    /**
     * 清除本地的 CurrentUser
     */
    public void clearCurrentUser() {
        currentUser = null;
    }

    /**
     * 更新一个用户
     */
    public void updateUser(User user) {
        // The cache is touched only if it is already loaded. Otherwise the next getContacts picks
        // the saved user up from the store.
        if (contactCache != null)
            contactCache.put(user.getUsername(), user);
        getContactStore().saveUser(user);
    }

    @Override
    protected MessageNotifier.NotificationInfoProvider createMessageStore() {
        // Dereferences the current notifier, so getMessageStoreOrCreate must have set it before
        // this runs.
        return this.getMessageStore().getNotificationInfoProvider();
    }

    /**
     * remove event listener
     */
    public void removeEventListener(Activity activity,EMEventListener listener) {
        if (HideLoginPrefs.isHideLogin()) {
            Logger.warn("is hide login mode, skip register HX EventListener.");
            return;
        }

        // Undoes addEventListener in reverse order. In hide-login mode nothing is unregistered or
        // popped.
        EMChatManager.getInstance().unregisterEventListener(listener);
        EaseUI.getInstance().popActivity(activity);
    }

    public void loadCurrentUser() {
        // An existing user is kept and only refreshed. A new one takes its ID from the SDK's
        // logged-in name, so call this after login.
        if (currentUser == null) {
            String loginId = EMChatManager.getInstance().getCurrentUser();
            currentUser = new User(loginId);
        }
        updateAvatar();
        updateNickname();
    }

    public void updateAvatar() {
        if (currentUser != null) {
            // The avatar always comes from the stored head_portrait_url preference, replacing
            // anything set elsewhere.
            currentUser.setAvatar(PrefsHelper.getString("head_portrait_url"));
        }
    }

    public void updateNickname() {
        if (currentUser != null) {
            // A default anonymous name is used in place of the stored nickname when
            // CommonUtils.getOrDefault decides the stored one should not be used.
            String nickName = CommonUtils.getOrDefault(PrefsHelper.getString("user_nickname"), "匿名用户");
            currentUser.setNick(nickName);
        }
    }


    private class ConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(final int error) {
            // The error code is handled on the UI thread, which is where the logout, preference
            // changes and broadcast then run.
            ThreadUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // -1023 is only logged, -1014 forces a full local logout, and any other code
                    // is only logged.
                    if (error == -1023) {
                        Logger.error("环信账号已被移除");
                    } else if (error == -1014) {
                        // Signs out of chat, wipes stored user info, resets the first-splash flag
                        // and clears cookies. It then broadcasts the logout action with
                        // key_is_hx_mandatory set to true.
                        logout();
                        PrefsHelper.removeUserInfo();
                        PrefsHelper.putBoolean(PrefKeys.firstSplashKey,false);
                        RequestFactory.clearCookie();
                        // 广播登出通知
                        Intent intent = new Intent("net.belmelor.kfwknight.action.user.logout");
                        intent.putExtra("key_is_hx_mandatory", true);
                        appContext.sendBroadcast(intent);
                    } else {
                        Logger.error("other error disconnected ... ");
                    }
                }
            });
        }
    }

    private class MessageEventListener implements EMEventListener {

        @Override
        public void onEvent(EMNotifierEvent event) {
            // event.getData() 是一个 EMMessage 或者 List<EMMessage>

            EMMessage emMessage = null;
            // emMessage stays null when the payload is not a single message, for example an
            // offline batch. That is why the later branches check it for null.
            if (!(event.getData() instanceof EMMessage)) {
                Logger.error("未知消息类型 ：event.getData() = " + event.getData());
            } else {
                emMessage = (EMMessage) event.getData();
                Logger.debug("global receive the event = " + event.getEvent() + ",id = " + emMessage.getMsgId());
                ThreadUtils.updateUserByMessage(emMessage);
            }

            Logger.debug("global event listener receive event: event.getEvent() = " + event.getEvent());
            switch (event.getEvent()) {
                case EventNewMessage: //普通消息
                    // An EaseUI screen in the foreground handles its own messages through
                    // listeners added by addEventListener, so the global notifier is skipped here.
                    if (easeUI.hasForegroundActivies()) {
                        break;
                    }
                    getMessageStore().onNewMessage(emMessage);
                    break;

                case EventOfflineMessage: { //离线消息
                    // Offline events carry a list. Each sender's profile is refreshed before the
                    // batch goes to the notifier, and an empty or null list skips the loop.
                    List<EMMessage> messages = (List<EMMessage>) event.getData();
                    if (messages != null && messages.size() > 0) {
                        Logger.debug("received offline messages ,size = " + messages.size());
                        for (EMMessage message : messages) {
                            ThreadUtils.updateUserByMessage(message);
                            Logger.info("updateUserByMessage : username = " + message.getUserName());
                        }
                    }

                    if (easeUI.hasForegroundActivies()) {
                        break;
                    }
                    getMessageStore().onNewMessages(messages);
                }

                break;

                case EventNewCMDMessage: { //透传消息
                    if (null == emMessage) {
                        Logger.error("NewCMDMessage is null");
                    } else {
                        LogUtils.log("收到环信透传消息" + emMessage);
                        // Command messages reach the notifier whether or not an EaseUI screen is
                        // in the foreground.
                        getMessageStore().handleCmdMessage(emMessage);
                    }
                }
                break;

                case EventDeliveryAck: //送达回执
                    if (emMessage != null) {
                        // Only a single-message payload can be flagged; a list payload leaves
                        // emMessage null and nothing is marked.
                        emMessage.setDelivered(true);
                    }
                    break;

                case EventReadAck: //已读回执
                    if (emMessage != null) {
                        emMessage.setAcked(true);
                    }
                    break;
            }
        }
    }

    // ---- account: the chat identity a login or sign-up hands over

    /** A new account's chat user name: the cached current user starts over under it. */
    public void setUsername(String username) {
        // Avatar and nickname are read from preferences, so the new account's values must be
        // stored before this call for them to show.
        currentUser = new User(username);
        updateAvatar();
        updateNickname();
    }

    /** The name the chat shows for the current user (the real name once verified, else the nickname). */
    public void updateDisplayName(String displayName) {
        // Null or empty names are ignored, and nothing happens before a current user exists. A
        // later loadCurrentUser replaces this nick with the stored nickname through
        // updateNickname.
        if (currentUser != null && !TextUtils.isEmpty(displayName)) {
            currentUser.setNick(displayName);
        }
    }
}
