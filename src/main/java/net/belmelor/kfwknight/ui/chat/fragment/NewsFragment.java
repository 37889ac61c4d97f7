/*
 * Runs the messages tab: it places a titled bar on top and hosts a MessagesFragment as a child in
 * the content container. Each time the tab becomes visible, it refreshes that child's permanent
 * conversation list. On creation it starts the Easemob chat SDK if needed, then logs in, logs out
 * or loads stored conversations depending on login state. Page start and end analytics events come
 * from onResume and onPause while the tab is visible, and from onHiddenChanged when it is
 * switched, so the hidden state decides which callback reports.
 */
package net.belmelor.kfwknight.ui.chat.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.chat.EasemobManager;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.global.HideLoginPrefs;
import net.belmelor.kfwknight.ui.base.BaseListFragment;
import net.belmelor.kfwknight.utils.AnalyticsHelper;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class NewsFragment extends BaseListFragment<SimpleResultBean> {
    private MessagesFragment messagesFragment;
    // The first hide event is not reported to analytics
    private boolean skipFirstHidden = true;
    @Override
    protected View createBarView() {
        View barView = View.inflate(getActivity(), R.layout.bar_main_news, null);
        TextView tvTitle = (TextView) barView.findViewById(R.id.tv_title);
        tvTitle.setText("消息");
        return barView;
    }

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // messagesFragment is already set by onCreate, which runs first; the isAdded check stops a
        // child restored after recreation from being added a second time.
        if (!messagesFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().add(getContentContainerId(), messagesFragment, MessagesFragment.class.getName()).show(messagesFragment).commit();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!EasemobManager.getInstance().isInitialized()){
            // loginChatIfNeeded runs only when this call initialised the SDK; if the SDK was
            // already initialised elsewhere, no login check happens here.
            if(EasemobManager.getInstance().init(getContext())){
                loginChatIfNeeded();
            }
        }
        // After recreation the child manager still holds the old MessagesFragment under its
        // class-name tag, so it is reused instead of creating a second instance.
        if (savedInstanceState != null) {
            messagesFragment = (MessagesFragment) this.getChildFragmentManager().findFragmentByTag(MessagesFragment.class.getName());
        }
        if (messagesFragment == null) {
            messagesFragment = (MessagesFragment) Fragment.instantiate(getActivity(), MessagesFragment.class.getName());
        }
        AppGlobals.addUsername("100001");
    }


    private void loginChatIfNeeded(){
        if(!EasemobManager.getInstance().isInitialized()) {
            Logger.e("hx sdk has not initiated yet");
        }else {
            if (EasemobManager.getInstance().isLoggedIn()) {
                // A chat session found while HideLoginPrefs reports hide mode is ended with a
                // logout.
                if(HideLoginPrefs.isHideLogin()){
                    Logger.w("is hide mode and is auto logined , logout now.");
                    EasemobManager.getInstance().logout();
                }else {
                    Logger.d("check hx isLogined : true");
                    // Groups and conversations are loaded off the calling thread through
                    // ThreadUtils.
                    ThreadUtils.runInBackground(()->{
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                    });
                }
            }else {
                if(isUserLoggedIn()){
                    Logger.d("check hx isLogined : false, try to login");
                    EasemobManager.getInstance().login();
                }else {
                    Logger.d("check hx : not logined.");
                }
            }
        }

    }

    private boolean isUserLoggedIn() {
        // Any positive stored user_id counts as an app login, and only then is a chat login
        // attempted.
        return PrefsHelper.getInt("user_id") > 0;
    }


    @Override
    protected Class<SimpleResultBean> getResponseClass() {
        return null;
    }

    @Override
    protected void onSaveSuccess(SimpleResultBean response, String rawJsonResponse) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            if(skipFirstHidden){
                skipFirstHidden = false;
            }else {
                AnalyticsHelper.onPageEnd("news_page");
            }
        }else{
            updateChatUser();
            AnalyticsHelper.onPageStart("news_page");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // While the fragment is hidden, onHiddenChanged has already sent the end event, so pause
        // and resume report only while it is visible.
        if(!isHidden()) {
            AnalyticsHelper.onPageEnd("news_page");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isHidden()) {
            updateChatUser();
            AnalyticsHelper.onPageStart("news_page");
        }
    }

    private void updateChatUser(){
        if(messagesFragment != null){
            if(EasemobManager.getInstance().isLoggedIn()){
                // The list comes from AppGlobals and includes the name added in onCreate; without
                // a chat login it is cleared with null.
                messagesFragment.setPermanentConversations(AppGlobals.getUsernames());
            }else {
                messagesFragment.setPermanentConversations(null);
            }
        }
    }


    @Override
    public void onClick(View v) {

    }
}
