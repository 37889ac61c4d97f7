/*
 * Shows one courier's home page in a WebView and lets the viewer start a chat with that courier or
 * share the courier's card. onCreate reads the ChatController from the host activity's intent and
 * derives the page url, the optional chat listener and showChat. initViews then reads showChat to
 * show or hide the chat row, and onActivityCreated loads the url. The first share tap fetches the
 * profile through CourierApi with the base class's responseCallback; onSaveSuccess then builds and
 * caches a ShareController and opens the share board. Later taps reuse the cached controller.
 */
package net.belmelor.kfwknight.ui.bind;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.umeng.socialize.UMShareAPI;

import java.util.List;

import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.CourierInfoBean;
import net.belmelor.kfwknight.bean.CourierSkillBean;
import net.belmelor.kfwknight.ui.base.BaseDataFragment;
import net.belmelor.kfwknight.ui.helper.ChatController;
import net.belmelor.kfwknight.ui.helper.ShareController;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ShareHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.WebApiBridge;

/**
 * Typed by CourierInfoBean, the class getResponseClass reports and onSaveSuccess receives.
 */
public class CourierHomeFragment extends BaseDataFragment<CourierInfoBean> {

    public static final String PAGE_TITLE = "服务主页";
    /**
     * Intent extra key under which the host activity must put a Parcelable ChatController; without
     * it url stays null and only the fallback text page is shown.
     */
    public static final String KEY_CHAT_CONTROLLER = "key_chat_controller";

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Built in onCreate from the host and the courier id; it is also the share card's target link.
     */
    private String url;
    /**
     * Null until the first successful profile fetch, so shareCard does nothing before that.
     */
    private ShareController shareController;
    private ChatController chatController;
    /**
     * When set, replaces the default chat start in onClick.
     */
    private ChatController.OnChatClickListener chatClickListener;
    private boolean showChat;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_courier_page_web;
    }

    @Override
    protected String getTitle() {
        return "获取骑士信息";
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void initViews(View rootView) {
        // showChat is already final here because onCreate has applied the rule that hides chat on
        // the user's own page.
        webView = (WebView) rootView.findViewById(R.id.web_view);
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        rootView.findViewById(R.id.iv_share).setOnClickListener(this);
        LinearLayout llChat = (LinearLayout) rootView.findViewById(R.id.ll_chat);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        if (showChat) {
            llChat.setVisibility(View.VISIBLE);
            llChat.setOnClickListener(this);
        } else {
            llChat.setVisibility(View.GONE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                // WebChromeClient reports progress from 0 to 100, and onProgressChanged compares
                // against this max to hide the bar.
                progressBar.setMax(100);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.log("errorCode = " + errorCode);
                Logger.log("des = " + description);
                Logger.log("failingUrl = " + failingUrl);
                // Only a failed host lookup replaces the page with the fallback text; other errors
                // are only logged.
                if (errorCode == ERROR_HOST_LOOKUP) {
                    webView.loadData("网络出了点问题...", "text/html;charset=UTF-8", null);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps every link loading inside this WebView instead of passing
                // it to other apps.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar at 100 and shows it again when a new load reports 0.
                if (newProgress == progressBar.getMax()) {
                    progressBar.setVisibility(View.GONE);
                } else if (newProgress == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script can call WebApiBridge methods through the global name "androidWebApi", which
        // needs JavaScript enabled on the line above.
        webView.addJavascriptInterface(new WebApiBridge(getActivity()), "androidWebApi");
    }

    private void shareCard() {
        if (shareController == null) {
            return;
        }
        ShareHelper.openShareBoard(getActivity(), shareController.getTitle(),
                shareController.getContent(), shareController.getTargetUrl(),
                shareController.getImageUrl(), shareController.getImageResId(), null);
    }

    @Override
    protected Class<CourierInfoBean> getResponseClass() {
        return CourierInfoBean.class;
    }

    @Override
    protected void onSaveSuccess(CourierInfoBean response, String rawJsonResponse) {
        CourierInfoBean.DataEntity data = response.getData();
        if (data == null) {
            return;
        }
        String desc = data.getAbout();
        // Builds a default intro when the profile has none. With skills titled A and B, the loop
        // gives "A,B" with no trailing comma, and that text is placed inside the sentence; with no
        // skills, a fixed sentence is used.
        if (TextUtils.isEmpty(desc)) {// 默认简介
            List<CourierSkillBean> skilllist = data.getSkills();
            if (skilllist == null || skilllist.size() <= 0) {
                desc = "我在驰云，我能帮助你！";
            } else {
                StringBuilder sb = new StringBuilder();
                int size = skilllist.size();
                for (int i = 0; i < size; i++) {
                    sb.append(skilllist.get(i).getTitle());
                    if (i != size - 1) {
                        sb.append(",");
                    }
                }
                desc = "我加入驰云骑士团啦，我可以为大家提供" + sb.toString() + "服务，欢迎大家选我！";
            }
        }
        // Rebuilt from each fetched profile; the target link is the page url, and the head image
        // falls back to a bundled drawable.
        shareController = new ShareController(true);
        shareController.setTitle(ThreadUtils.getDisplayName(data.getNickname(),
                data.getName()) + "的微名片，请收藏！");
        shareController.setContent(desc);
        shareController.setTargetUrl(url);
        shareController.setImageUrl(data.getHead_portrait_url());
        shareController.setImageResId(R.drawable.morentouxiang);
        // The share board opens right after the fetch, so a first tap both loads and shares.
        shareCard();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // url is empty only when no ChatController arrived in the intent.
        if (TextUtils.isEmpty(url)) {
            webView.loadData("网络出了点问题...", "text/html;charset=UTF-8", null);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the share flow started by ShareHelper can
        // finish.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.ll_chat:// 聊天
                // A custom listener takes precedence; otherwise the chat opens with the
                // controller's user id and name.
                if (chatClickListener != null) {
                    chatClickListener.onChatClick(getActivity(), webView, chatController);
                } else if (chatController != null) {
                    ThreadUtils.startChat(getActivity(), "" + chatController.getToChatUserId(),
                            chatController.getToChatUserName(), chatController.getOnEnterOrderChatListener());
                }
                break;
            case R.id.iv_share:// 分享名片
                // The courier id for the fetch comes from chatController, so sharing does nothing
                // without it. A non-numeric id is only printed, which leaves shareController null
                // so the next tap tries again.
                if (chatController != null) {
                    if (shareController == null) {
                        try {
                            CourierApi.getCourierProfile(Integer.parseInt(chatController.getToChatUserId()),
                                    responseCallback);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        shareCard();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatController = getActivity().getIntent().getParcelableExtra(KEY_CHAT_CONTROLLER);
        if (chatController != null) {// url拼接,是否显示立即联系按钮，点击响应的处理
            // Example: for courier id "42" this is the host followed by
            // "/flow/view/courier_home?courier_id=42".
            url = RequestFactory.getHost() + "/flow/view/courier_home?courier_id=" + chatController.getToChatUserId();

            chatClickListener = chatController.getOnChatClickListener();
            showChat = chatController.isShowChat();
            // The stored user_id is compared as text with the target id, so a stored 42 and a
            // target of "42" hide the chat button on one's own page.
            if (showChat && ("" + PrefsHelper.getInt("user_id")).equals(chatController.getToChatUserId())) {// 如果是用户自己本人，不显示按钮
                showChat = false;
            }
        } else {// 点击跳转无效
            showChat = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through the page history and falls through to the base
        // handling only when the WebView has no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
