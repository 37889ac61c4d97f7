/*
 * Shows a web page inside a fragment and configures it from a WebPageController parcelable.
 * onCreate reads the controller from the fragment arguments, or else from the host activity's
 * intent. It copies the URL, the JavaScript-bridge flag, the page type and the chat and share
 * settings into fields. initViews then builds the views, configures the WebView and installs its
 * clients using those fields, and onActivityCreated loads the URL last. Web file inputs store a
 * callback, show a camera/gallery picker and are answered through onActivityResult, onFileChosen
 * or DialogCancelListener. When the page type is 1, the page also shows an account-cancellation
 * agreement and a confirm flow.
 */
package net.belmelor.kfwknight.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.umeng.socialize.UMShareAPI;

import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.global.PrefKeys;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.helper.ChatController;
import net.belmelor.kfwknight.ui.helper.ShareController;
import net.belmelor.kfwknight.ui.helper.WebPageController;
import net.belmelor.kfwknight.ui.interf.OnEnterOrderChatListener;
import net.belmelor.kfwknight.utils.DownloadUtil;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.FileHelper;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ShareHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.WebApiBridge;
import net.belmelor.kfwknight.view.CommonDialog;

public class SimpleWebFragment extends BaseFragment {

    /**
     * Single-Uri upload callback stored by the openFileChooser overloads; onFileChosen only uses
     * it when filePathCallback is null, and it is cleared after one answer.
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * Multi-Uri callback from onShowFileChooser; it is checked first in onFileChosen and must
     * receive exactly one value, either a Uri array or null.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * File Uri created in launchCamera and passed as EXTRA_OUTPUT; a successful capture hands this
     * Uri back instead of reading the result intent.
     */
    private Uri cameraImageUri;
    /**
     * Request codes for the camera, the gallery and the camera permission request;
     * onActivityResult branches on the first two.
     */
    public static final int REQUEST_CAPTURE = 1;
    public static final int REQUEST_PICK_IMAGE = 2;
    public static final int REQUEST_CAMERA_PERMISSION = 3;
    private WebView webView;

    private CheckBox agreementCheckBox;

    private TextView rightMenuView;

    /**
     * When true, initViews exposes a WebApiBridge to page scripts under the name androidWebApi.
     */
    private boolean jsApiEnabled;

    private String url;

    /**
     * Action code from the controller; the value 1 turns the page into the account-cancellation
     * screen in initViews.
     */
    private int pageType;

    private ProgressBar progressBar;
    private boolean chatEnabled;
    private String chatUserId;
    private String chatUserName;
    private String chatAvatar;
    private WebPageController pageController;
    private boolean shareEnabled;
    private ShareController shareController;
    private ChatController chatController;
    private ChatController.OnChatClickListener chatClickListener;
    private OnEnterOrderChatListener enterOrderChatListener;
    /**
     * Set by onPageStarted for corps-home and /activity/ URLs.
     */
    private boolean isSpecialPage = false;


    /**
     * Packs the controller into the arguments under WEB_CONTENT_KEY; onCreate reads it back, and
     * uses the same key as an intent-extra fallback.
     */
    public static SimpleWebFragment newInstance(WebPageController pageController) {
        SimpleWebFragment fragment = new SimpleWebFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(WEB_CONTENT_KEY, pageController);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static final String WEB_CONTENT_KEY = "key_web_content";

    /**
     * Sends the account cancellation request. On success it clears the stored user info, resets
     * the first-splash flag and clears cookies. If the fragment is still attached, it broadcasts
     * the logout action, opens the login page and finishes the activity; the success toast is
     * shown either way.
     */
    private void logout() {
        CourierApi.cancelAccount(new BaseResponseCallback<SimpleResultBean>(getContext()) {
            @Override
            protected void onSuccess(SimpleResultBean model, String rawJson) {
                PrefsHelper.removeUserInfo();
                PrefsHelper.putBoolean(PrefKeys.firstSplashKey, false);
                RequestFactory.clearCookie();
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("net.belmelor.kfwknight.action.user.logout"));
                    ThreadUtils.startLoginPage(getActivity());
                    getActivity().finish();
                }
                ToastUtils2.showMessage("账户注销成功");
            }
        });
    }


    /**
     * For a capture, RESULT_OK delivers cameraImageUri; any other result cancels the pending
     * upload, so the page's file input is released. For a gallery pick, a missing intent or Uri
     * also cancels. Every result, whatever its code, is then forwarded to UMShareAPI so that share
     * callbacks complete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                onFileChosen(true, null);
            } else {
                // A fresh listener works here because it acts only on the fragment's callback
                // fields and ignores its dialog argument.
                new DialogCancelListener().onCancel(null);
            }
        } else if (requestCode == REQUEST_PICK_IMAGE) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    onFileChosen(false, uri);
                } else {
                    ToastUtils2.showToast("获取数据为空");
                    new DialogCancelListener().onCancel(null);
                }
            } else {
                new DialogCancelListener().onCancel(null);
            }
        }
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates a temp image file through FileHelper using the application context and wraps it as a
     * file: Uri.
     */
    private static Uri createCameraUri() {
        return Uri.fromFile(FileHelper.createTempImageFile(KfwApplication.getContext()));
    }

    /**
     * ll_action proceeds to the confirm dialog only when the agreement box is ticked. For ll_chat,
     * a listener supplied by the controller takes precedence over opening the default chat page.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_action:
                if (!agreementCheckBox.isChecked()) {
                    ToastUtils2.showToast("请首先阅读注销协议并同意");
                    return;
                }
                showLogoutConfirm();
                break;
            case R.id.tv_right_menu:
                share();
                break;
            case R.id.tv_agreement:
                ThreadUtils.openWebPage(getContext(), "用户注销协议", RequestFactory.buildUrl("/flow/view/user_cancel_agreement"), false);
                break;
            case R.id.ll_chat:
                if (chatClickListener != null) {
                    chatClickListener.onChatClick(getActivity(), webView, chatController);
                } else {
                    ThreadUtils.openChatPage(getActivity(), chatUserId, chatUserName, chatAvatar, enterOrderChatListener);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing without a controller, so the flags stay false, pageType stays 0 and url stays
     * null. Chat is turned off when the target id equals the stored user id as text. For example,
     * a stored 42 becomes "42", and a chatUserId of "42" then hides chat without copying the name,
     * avatar or listeners.
     */
    private void initFromPageController() {
        if (pageController == null) {
            return;
        }
        pageType = pageController.getAction();
        url = pageController.getUrl();
        jsApiEnabled = pageController.isNeedJs();
        chatController = pageController.getChatController();
        if (chatController != null) {
            chatEnabled = chatController.isShowChat();
            if (chatEnabled) {
                chatUserId = chatController.getToChatUserId();
                String mine = "" + PrefsHelper.getInt("user_id");
                // no chat entry when the page belongs to the current user
                if (mine.equals(chatUserId)) {
                    chatEnabled = false;
                } else {
                    chatUserName = chatController.getToChatUserName();
                    chatAvatar = chatController.getToChatAvatar();
                    chatClickListener = chatController.getOnChatClickListener();
                    enterOrderChatListener = chatController.getOnEnterOrderChatListener();
                }
            }
        }
        // shareEnabled is true only when a share controller exists and asks for sharing.
        shareController = pageController.getShareController();
        if (shareController != null) {
            shareEnabled = shareController.isShowShare();
        }
    }

    /**
     * Only the confirm button calls logout; the cancel button just closes the dialog.
     */
    private void showLogoutConfirm() {
        DialogUtils.showDialogWithTexts(getContext(), "温馨提示", "注销操作不可恢复，确认注销将发起注销申请，是否同意协议并继续？", "取消", "确认注销", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /**
     * Enables JavaScript, geolocation, DOM storage and databases, and allows window.open. It also
     * disables caching and zoom, and uses a wide viewport with NARROW_COLUMNS layout.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // JS
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);

        webSettings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The geolocation database path needs an attached activity, so the call is skipped when
        // there is none.
        if (getActivity() != null) {
            webSettings.setGeolocationDatabasePath(getActivity().getFilesDir().getPath());
        }

        webSettings.setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //允许访问文件
        webSettings.setAllowFileAccess(true);

        webSettings.setBlockNetworkImage(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 数据库
        webSettings.setDatabaseEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置缩放相关
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * Installs the client that updates the title and share button, shows load errors and limits
     * which URL schemes load.
     */
    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageController != null) {
                    // The title is replaced only when the controller permits it and the host is a
                    // NewPageActivity; an empty title leaves the previous one showing.
                    if (!pageController.isNotOverrideTitle() && getActivity() instanceof NewPageActivity) {
                        String title = view.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            ((NewPageActivity) getActivity()).setTitleText(title);
                        }
                    }
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.logMessage("H5连接是"+url);
                // rightMenuView is assigned in initViews only under this same condition, so the
                // guard keeps it non-null. The match uses indexOf, so host +
                // "/corps/view/corps_home?id=3" still shows the share button.
                if (shareEnabled && getActivity() instanceof NewPageActivity) {
                    String host = RequestFactory.getHost();
                    String corpsUrl = host + "/corps/view/corps_home";
                    int isCorpsUrl = url.indexOf(corpsUrl);
                    if (isCorpsUrl != -1) {
                        isSpecialPage = true;
                        rightMenuView.setVisibility(View.VISIBLE);
                    } else {
                        isSpecialPage = false;
                        rightMenuView.setVisibility(View.GONE);
                    }
                }
                // /activity/ pages are marked special but leave the share button unchanged.
                String activity = RequestFactory.getHost() + "/activity/";
                int isInstructionUrl = url.indexOf(activity);
                if (isInstructionUrl != -1) {
                    isSpecialPage = true;
                }
                // Shows the bar at each page start and fixes its maximum at 100, the value
                // onProgressChanged compares against.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(100);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.error("errorCode = " + errorCode);
                Logger.error("des = " + description);
                Logger.error("failingUrl = " + failingUrl);
                String errorMsg = "网络出了点问题...";
                switch (errorCode) {
                    case WebViewClient.ERROR_CONNECT:
                        errorMsg = "连接失败...";
                        break;
                    case WebViewClient.ERROR_TIMEOUT:
                        errorMsg = "连接超时...";
                        break;
                    case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                        errorMsg = "网页无法打开...";
                        break;
                    case WebViewClient.ERROR_BAD_URL:
                        errorMsg = "这个链接有点问题...";
                        break;
                    default:
                        break;
                }
                webView.loadData(errorMsg, "text/html;charset=UTF-8", null);
            }

            // HTTP error responses are only logged; the page content stays as delivered.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Logger.error("request" + request);
                Logger.error("errorResponse" + errorResponse);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug("override load url = " + url);
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return false;
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                String url = error.getUrl();
                Logger.info("onReceivedSslError url " + url);
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    private void setupChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == progressBar.getMax()) {
                    progressBar.setVisibility(View.GONE);
                } else if (newProgress == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                int progress;
                if (newProgress < progressBar.getMax() / 10) {
                    progress = progressBar.getMax() / 10;
                } else {
                    progress = newProgress;
                }
                progressBar.setProgress(progress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                SimpleWebFragment.this.filePathCallback = filePathCallback;
                showPickerDialog();
                return true;
            }


            // These overloads carry no @Override because public WebChromeClient does not declare
            // them; they store the single-Uri callback and open the same picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                SimpleWebFragment.this.uploadMessage = uploadMsg;
                showPickerDialog();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                SimpleWebFragment.this.uploadMessage = uploadMsg;
                showPickerDialog();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                Logger.debug("onGeolocationPermissionsHidePrompt origin = " + origin + ", callback = " + callback);
                DialogUtils.showCustomDialog(getActivity(), "定位提示", "是否允许该页面请求位置信息？", false,
                        "不允许", v -> callback.invoke(origin, false, false),
                        "允许", v -> callback.invoke(origin, true, true));
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogUtils.logMessage("弹框内容是" + message);
                CommonDialog commonDialog = new CommonDialog(view.getContext(), R.style.dialog, message,
                    (dialog, which) -> {
                        dialog.dismiss();
                    });
                commonDialog.setOnKeyListener((dialog, keyCode, event) -> true);
                commonDialog.setTitle("提示");
                commonDialog.show();
                result.confirm();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                Logger.debug("received web title = " + title);
                LogUtils.logMessage("webview的标题是"+title);
                if (pageController != null) {
                    if (!pageController.isNotOverrideTitle() && getActivity() instanceof NewPageActivity) {
                        if (!TextUtils.isEmpty(title)) {
                            ((NewPageActivity) getActivity()).setTitleText(title);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a file name from the URL, Content-Disposition and MIME type, then hands the download
     * to DownloadUtil.
     */
    private void setupDownloadListener() {
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Logger.debug(String.format("onDownloadStart url = %s , userAgent = %s , contentDisposition = %s , mimeType = %s , length = %s", url, userAgent, contentDisposition, mimetype, contentLength + ""));
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
            Logger.debug("fileName = " + fileName);
            DownloadUtil.enqueueDownload(url, fileName, mimetype);
        });
    }

    /**
     * Depends on fields set in onCreate, such as shareEnabled, chatEnabled, jsApiEnabled and
     * pageType. Settings and the bridge are applied here, before onActivityCreated loads the URL,
     * so the first page already uses them.
     */
    @Override
    @SuppressLint("AddJavascriptInterface")
    protected void initViews(View rootView) {
        if (shareEnabled && getActivity() instanceof NewPageActivity) {
            rightMenuView = ((NewPageActivity) getActivity()).tvRightMenu;
            rightMenuView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_share, 0);
        }
        LinearLayout chatLayout = rootView.findViewById(R.id.ll_chat);
        progressBar = rootView.findViewById(R.id.progress_bar);
        agreementCheckBox = rootView.findViewById(R.id.cb_agreement);
        if (chatEnabled) {
            chatLayout.setVisibility(View.VISIBLE);
            chatLayout.setOnClickListener(this);
        } else {
            chatLayout.setVisibility(View.GONE);
        }
        webView = rootView.findViewById(R.id.web_view);
        configureWebSettings();
        if (jsApiEnabled) {
            webView.addJavascriptInterface(new WebApiBridge(getActivity()), "androidWebApi");
        }
        // Page type 1 shows the agreement and the action row, and hides chat even if it was made
        // visible above.
        if (pageType == 1) {
            rootView.findViewById(R.id.ll_cancel_agreement).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_action).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_action).setOnClickListener(this);
            rootView.findViewById(R.id.tv_agreement).setOnClickListener(this);
            chatLayout.setVisibility(View.GONE);
        }

        setupWebViewClient();
        setupChromeClient();
        setupDownloadListener();
    }

    /**
     * For the camera, the stored cameraImageUri replaces the argument. The multi-Uri callback
     * wraps it in a one-element array. Each callback is nulled after use, so a late result cannot
     * answer a request that is already finished.
     */
    public void onFileChosen(boolean camera, Uri uri) {
        if (camera) {
            uri = cameraImageUri;
        }

        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[]{uri});
            filePathCallback = null;
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        } else {
            // Neither callback is pending, for example after a cancel already answered the page.
            ToastUtils2.showToast("无法获取数据");
        }
    }

    /**
     * Sends null to every pending callback, which tells the WebView the choice was cancelled so
     * the file input works again. It is used for dialog cancellation and for failed or empty
     * activity results.
     */
    private class DialogCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    /**
     * Item 0 opens the camera and any other item opens the gallery; dismissing the dialog with
     * back or an outside tap goes to DialogCancelListener.
     */
    public void showPickerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setOnCancelListener(new DialogCancelListener());
        builder.setTitle("选择");

        builder.setItems(R.array.options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        // When permission is missing, the pending upload is cancelled immediately,
                        // so the user must tap the input again after granting.
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_CAMERA_PERMISSION);
                        new DialogCancelListener().onCancel(null);
                    } else {
                        launchCamera();
                    }
                } else {
                    Intent openAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    getActivity().startActivityForResult(openAlbum, REQUEST_PICK_IMAGE);
                }
            }
        });
        builder.show();
    }

    /**
     * Creates a new temp file for each capture and stores its Uri before starting the camera, so
     * that onActivityResult can hand it back.
     */
    public void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImageUri = createCameraUri();
        Log.d("MainActivity", "fileUri=" + cameraImageUri);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(cameraIntent, REQUEST_CAPTURE);
    }

    /**
     * Loading waits until here so that the clients and settings from initViews are already
     * installed.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info("web page load url = " + url);
        webView.loadUrl(url);
    }

    /**
     * Arguments are checked first, then the host intent extra under the same key, before fields
     * are derived; this assumes an attached activity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageController = bundle.getParcelable(WEB_CONTENT_KEY);
        }
        if (pageController == null) {
            Intent intent = getActivity().getIntent();
            pageController = intent.getParcelableExtra(WEB_CONTENT_KEY);
        }
        initFromPageController();
    }

    /**
     * Without a share controller it shows a failure toast; otherwise it passes the controller's
     * title, content, target URL and images to the share board.
     */
    private void share() {
        if (shareController == null) {
            ToastUtils2.showToast("分享失败...");
            return;
        }
        ShareHelper.openShareBoard(getActivity(),
                shareController.getTitle(),
                shareController.getContent(),
                shareController.getTargetUrl(),
                shareController.getImageUrl(),
                shareController.getImageResId(),
                null);
    }

    /**
     * Releases the WebView when the fragment is destroyed; the null check covers a fragment whose
     * views were never built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Pauses and resumes the WebView together with the fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Back first walks the WebView history. Only when there is none does it set RESULT_OK on the
     * activity and defer to the base handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        getActivity().setResult(Activity.RESULT_OK);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_simple_web_page;
    }
}
