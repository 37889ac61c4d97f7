/*
 * Shows a service's detail page in a WebView and lets the user share it or open a chat with its
 * provider. onCreate reads the service id and a ChatController from the host activity's intent.
 * From these it builds the page URL and decides whether chat is offered, which is hidden when the
 * provider is the current user. onActivityCreated sets up and loads the WebView, then requests the
 * service detail. onSaveSuccess turns the response into share data. A share tap that comes before
 * the response sets pendingShare, so the share board opens once the data arrives. The back key
 * walks the web history before leaving.
 */
package net.belmelor.kfwknight.ui.bind;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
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
import net.belmelor.kfwknight.bean.GetServiceDetailBean;
import net.belmelor.kfwknight.bean.UserServiceBean;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.base.BaseDataFragment;
import net.belmelor.kfwknight.ui.helper.ChatController;
import net.belmelor.kfwknight.ui.helper.ShareController;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ShareHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.WebApiBridge;

public class ServiceDetailFragment extends BaseDataFragment<GetServiceDetailBean> {

	public static final String EMPTY_STRING = "";
	public static final String KEY_SERVICE_ID = "key_service_id";
	public static final String KEY_CHAT_CONTROLLER = "key_chat_controller";

	private WebView webView;
	private String url;
	/**
	 * Taken from the chat controller; when present it handles chat taps instead of the default
	 * chat start.
	 */
	private ChatController.OnChatClickListener chatClickListener;
	private ChatController chatController;
	private ShareController shareController;
	private boolean chatEnabled;
	private String userId;
	private ProgressBar progressBar;
	/**
	 * Set when share is tapped before shareController exists, and checked in onSaveSuccess.
	 */
	private boolean pendingShare;
	private LinearLayout chatLayout;
	private int serviceId;

	@Override
	protected Class<GetServiceDetailBean> getResponseClass() {
		return GetServiceDetailBean.class;
	}

	/**
	 * Without a controller there is no provider id, so no request is made and sharing stays
	 * unavailable.
	 */
	protected void requestServiceDetail() {
		if (chatController == null) {
			return;
		}
		CourierApi.getServicerDetail(Integer.parseInt(userId), serviceId, responseCallback);
	}

	@Override
	protected void onSaveSuccess(GetServiceDetailBean response, String rawJsonResponse) {
		// A response without data leaves the chat bar hidden and sharing unset.
		GetServiceDetailBean.DataEntity beanData = response.getData();
		if (beanData == null) {
			return;
		}
		UserServiceBean serviceBean = beanData.getData();

		if (chatEnabled) {
			chatLayout.setVisibility(View.VISIBLE);
			chatLayout.setOnClickListener(this);
		} else {
			chatLayout.setVisibility(View.GONE);
		}

		shareController = new ShareController();
		shareController.setTargetUrl(url);
		// chatController is non-null here because requestServiceDetail sends nothing without it.
		shareController.setTitle(chatController.getToChatUserName() + "" + serviceBean.getTitle() + "");
		shareController.setContent(serviceBean.getDesc());
		List<String> pics = serviceBean.getPics();
		if (pics != null && pics.size() > 0) {
			// Only the first picture is used as the share image URL; the app icon is set as a
			// resource image as well.
			shareController.setImageUrl(pics.get(0));
		}
		shareController.setImageResId(R.drawable.icon);
		if (pendingShare) {
			share();
		}
	}

	/**
	 * Does nothing until a response has built shareController.
	 */
	private void share() {
		if (shareController == null) {
			return;
		}
		ShareHelper.openShareBoard(getActivity(), shareController.getTitle(), shareController.getContent(), shareController.getTargetUrl(), shareController.getImageUrl(), shareController.getImageResId(), null);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_courier_page_web;
	}

	@Override
	protected String getTitle() {
		return EMPTY_STRING;
	}

	@Override
	protected void initViews(View decorView) {
		if (getActivity() instanceof NewPageActivity) {
			NewPageActivity activity = (NewPageActivity) getActivity();
			// Puts a share icon on the host's right menu; taps on it arrive in onClick as
			// tv_right_menu.
			activity.tvRightMenu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_share, 0);
		}
		webView = (WebView) decorView.findViewById(R.id.web_view);
		chatLayout = (LinearLayout) decorView.findViewById(R.id.ll_chat);
		progressBar = (ProgressBar) decorView.findViewById(R.id.progress_bar);
		View backBtn = decorView.findViewById(R.id.iv_back);
		backBtn.setVisibility(View.GONE);
		View rightBtn = decorView.findViewById(R.id.iv_share);
		rightBtn.setVisibility(View.GONE);
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	protected void initView() {
		chatLayout.setVisibility(View.GONE);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setMax(100);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logger.error("errorCode = " + errorCode);
				Logger.error("des = " + description);
				Logger.error("failingUrl = " + failingUrl);
				// Only a failed host lookup swaps in the error text; other errors leave the page
				// as it is.
				if (errorCode == ERROR_HOST_LOOKUP) {
					webView.loadData("网络出了点问题...", "text/html;charset=UTF-8", null);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the app's own pages load here, beside the script bridge; others open in the browser.
				if (url.startsWith(RequestFactory.getHost() + "/")) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				// Returning true in both branches means the WebView never handles a navigation on
				// its own.
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Reaching the maximum of 100, set in onPageStarted, hides the bar, and a reset to
				// 0 shows it again.
				if (newProgress == progressBar.getMax()) {
					progressBar.setVisibility(View.GONE);
				} else if (newProgress == 0) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Page scripts can call the bridge through the global name androidWebApi.
		webView.addJavascriptInterface(new WebApiBridge(getActivity()), "androidWebApi");
		// url stays empty when the intent carried no chat controller.
		if (TextUtils.isEmpty(url)) {
			webView.loadData("网络出了点问题...", "text/html;charset=UTF-8", null);
		} else {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// Runs after the load starts, so the page shows while the detail request is in flight.
		requestServiceDetail();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to the Umeng share SDK so its share callbacks complete.
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_right_menu:
				// Without a controller neither the page data nor sharing exists, so the tap is
				// ignored.
				if (chatController == null) {
					break;
				}
				if (shareController == null) { // 开启异步请求服务后等待
					pendingShare = true;
				} else {
					share();
				}
				break;
			case R.id.ll_chat:
				if (chatClickListener != null) {
					chatClickListener.onChatClick(getActivity(), webView, chatController);
				} else if (chatController != null) {
					ThreadUtils.startChat(getActivity(), chatController.getToChatUserId() + EMPTY_STRING, chatController.getToChatUserName(), chatController.getOnEnterOrderChatListener());
				}
				break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		// 0 when the extra is missing.
		serviceId = intent.getIntExtra(KEY_SERVICE_ID, 0);
		chatController = intent.getParcelableExtra(KEY_CHAT_CONTROLLER);
		if (chatController != null) {
			userId = chatController.getToChatUserId();
			// For provider "7" and service 12 the URL is the host followed by
			// "/flow/view/serviceDetail?user_id=7&service_id=12".
			url = String.format(RequestFactory.getHost() + "/flow/view/serviceDetail?user_id=%s&service_id=%s", userId + EMPTY_STRING, serviceId);
			chatClickListener = chatController.getOnChatClickListener();
			chatEnabled = chatController.isShowChat();
			if (chatEnabled) {
				// The current user's id is stored as an int, so it is turned into a string first;
				// a stored 7 and a provider "7" hide the chat bar.
				String targetUserId = String.valueOf(PrefsHelper.getInt("user_id"));
				chatEnabled = !targetUserId.equals(userId);
			}
		} else {
			chatEnabled = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed while the page has history; otherwise the base class handles it.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
