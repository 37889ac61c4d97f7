/*
 * Settings-style "more" screen for a logged-in courier. It routes taps through one onClick switch
 * to toggle personalised recommendations, open web pages and vendor auto-start settings, check for
 * upgrades, clear cached files and log out. A long press on the version row opens a password
 * dialog and then a host-switching bottom sheet. A long press on back opens a tester prompt. Both
 * paths end in switchHost or debug flags, which reset the stored session and the HTTP client.
 * Shared state is the lazily built hostUrls map, the clearingCache flag, the progress dialog kept
 * across logout callbacks, and the upgrade manager kept for onActivityResult.
 */
package net.belmelor.kfwknight.ui.profile.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selveno.storage.user.UserCommonState;
import com.beizi.fusion.BeiZis;
import com.google.gson.Gson;
import com.gallatec.multi.MultiData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.baselib.utils.DensityUtils;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.glider.GlideImageLoader;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.OrderDetailBean;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.chat.EasemobManager;
import net.renvotor.PopDialogManager;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.global.PrefKeys;
import net.belmelor.kfwknight.global.upgrde.UpgradeManager;
import net.belmelor.kfwknight.services.OnlineTimeReporter;
import net.belmelor.kfwknight.ui.base.BaseActivity;
import net.belmelor.kfwknight.ui.helper.WebPageController;
import net.belmelor.kfwknight.ui.rushorder.RushOrderParams;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.storage.file.FileUtils;
import net.belmelor.kfwknight.view.SwitchEnviromentDialog;

/**
 * 更多
 */
public class MoreActivity extends BaseActivity implements View.OnLongClickListener {
    /**
     * Extra key and value put on the RESULT_OK intent before logout, so the caller can tell a
     * logout finish from a plain back navigation.
     */
    public static final String LOGOUT_FINISHED_KEY = "logout_finished";
    public static final String LOGOUT_FINISHED_VALUE = "logout_finished";
    /**
     * Created only by checkUpgrade and kept so onActivityResult can pass the install-permission
     * result back to the same instance; it stays null until the version row is tapped.
     */
    UpgradeManager upgradeHelper;

    /**
     * Reused across logout callbacks: onHttpStart shows it and onBeforeHandleResult dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * The ok callback dismisses this dialog and then opens the host picker, so a correct entry
     * moves straight on to environment switching.
     */
    private void showDeveloperDialog() {
        SwitchEnviromentDialog dialog = new SwitchEnviromentDialog(
                MoreActivity.this, R.style.dialog, "请输入密码\n进入开发者模式",
                Dialog::dismiss,
                (d, params) -> onDeveloperPasswordOk(d, params), "1234", "密码输入错误，请重新尝试", 1);
        dialog.show();
    }

    private void togglePersonalise() {
        // Reads the stored flag and inverts it, so each call flips the state and the icon and SDK
        // setting follow the new value.
        boolean isOpen = !MultiData.DATA.get(UserCommonState.class).getPersonaliseSelect();
        MultiData.DATA.get(UserCommonState.class).setPersonaliseSelect(isOpen);
        ((ImageView) findViewById(R.id.person_cell_open_close)).setImageResource(isOpen ? R.drawable.vector_switch_on_green : R.drawable.vector_switch_off_gray);
        // Passes the same choice to the BeiZis SDK so its personalisation matches the stored
        // preference.
        BeiZis.setSupportPersonalized(isOpen);
    }

    private void checkUpgrade() {
        // A new manager is built on every tap and replaces the previous one, so onActivityResult
        // always reports to the latest check.
        upgradeHelper = new UpgradeManager();
        upgradeHelper.checkAppUpdate(MoreActivity.this, true);
    }

    private void runClearCacheAsync() {
        // Deletion runs off the main thread; clearingCache stays true for its whole run so
        // confirmClearCache can refuse a second request.
        ThreadUtils.runAsync(this::clearCache);
    }

    private RushOrderParams buildTestOrder() {
        Gson gson = new Gson();
        // Fixed sample order payload; Gson maps its snake_case keys onto OrderDetailBean.DataBean,
        // and the result is used only to show a pop dialog.
        String str = "{\"l_dist\":[{\"lat\":29.23863,\"dtype\":1,\"lng\":91.778496,\"dist\":2548.8,\"addr\":\"示例市示例区示例路1号\"},{\"lat\":29.207779,\"dtype\":2,\"lng\":91.773392,\"dist\":5.11,\"addr\":\"示例市示例区示例路2号\"}],\"ship_id\":1482908004,\"is_mer\":1,\"time_point\":\"17:05\",\"customer_name\":\"测试用户\",\"skill_id\":1011,\"order_bonus\":0.0,\"order_expense\":1200.0,\"r_flag\":1,\"assignable\":0,\"customer_id\":\"2008535\",\"order_tips\":0,\"tags\":[{\"color\":\"#4EB97B\",\"val\":\"同城直送\"},{\"color\":\"#8ac350\",\"val\":\"已支付\"},{\"color\":\"#a57ee0\",\"val\":\"预约\"}],\"order_id\":\"KPT1482908004\",\"oep\":1200.0,\"ofee\":0.0,\"text_point\":\"立即取货\",\"courier_income\":1135.0,\"o_info\":\"帮我送,13,1公斤,\",\"d_time\":\"2023-03-06 17:38:02\",\"r_mins\":\"\",\"delivery_status\":1,\"order_set_id\":0,\"a_time\":\"17:43\",\"c_time\":\"13:40\",\"receiver_name\":\"\",\"group_id\":101481}";
        OrderDetailBean.DataBean data = gson.fromJson(str, OrderDetailBean.DataBean.class);
        RushOrderParams params = new RushOrderParams();
        // Builder fields are fixed as well, so every call yields an equivalent, non-assigned,
        // non-booked order.
        params.withOrderType(1)
                .withMessageId(999999)
                .withAssignOrder(false)
                .withOrderId("")
                .withShipId(1111)
                .withOrderDetail(data)
                .withBook(false);
        return params;
    }

    /**
     * Display label to base URL, built on first use; entries whose value is null are actions, not
     * hosts.
     */
    private Map<String, String> hostUrls;

    /**
     * Idempotent: returns early once built, so both name lookups can call it freely.
     */
    private void initHostUrls() {
        if (hostUrls != null) {
            return;
        }
        hostUrls = new HashMap<>();
        hostUrls.put("线上", "https://api.courier-app.example");
        hostUrls.put("灰度", "http://apitest.courier-app.example");
        hostUrls.put("测试1", "http://api1.courier-app.example");
        hostUrls.put("测试2", "http://api2.courier-app.example");
        hostUrls.put("测试3", "http://api3.courier-app.example");
        hostUrls.put("测试4", "http://api4.courier-app.example");
        hostUrls.put("测试2T", "http://api2t.courier-app.example");
        hostUrls.put("测试2.T", "http://2.t.courier-app.example");
        // These two null-valued entries are handled by label in onHostItemClick and never reach
        // switchHost.
        hostUrls.put("切换经纬度", null);
        hostUrls.put("打开公交导航", null);

    }

    /**
     * Lists every label except the one whose URL equals the current host. Null-valued action
     * entries never equal a host string, so they always appear. HashMap gives no fixed order, so
     * the list order can vary.
     */
    private List<String> getOtherHostNames() {
        initHostUrls();
        String currentHost = getCurrentHost();
        List<String> data = new ArrayList<>();
        for (Map.Entry<String, String> entry : hostUrls.entrySet()) {
            // currentHost is @NonNull, so equals is called on it and a null map value simply
            // compares false.
            if (!currentHost.equals(entry.getValue())) {
                data.add(entry.getKey());
            }
        }
        return data;
    }

    @NonNull
    private String getCurrentHost() {
        return RequestFactory.getHost();
    }

    /**
     * Maps the current host back to its label; if no entry matches, such as after a custom host
     * was typed, the raw URL is returned for the dialog title.
     */
    private String getCurrentHostName() {
        String currentHost = getCurrentHost();
        initHostUrls();
        for (Map.Entry<String, String> entry : hostUrls.entrySet()) {
            if (currentHost.equals(entry.getValue())) {
                currentHost = entry.getKey();
                break;
            }

        }
        return currentHost;
    }

    /**
     * Needs logoutButton already bound by initViews. Any stored user id above zero counts as
     * logged in, and this is re-run after switchHost clears the stored user info.
     */
    private void updateLogoutVisibility() {
        if (PrefsHelper.getInt("user_id") > 0) {
            logoutButton.setVisibility(View.VISIBLE);
            logoutButton.setOnClickListener(this);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes the advert directory, then Glide's disk cache, and only then clears the flag, so a
     * second request stays blocked until both are done.
     */
    private void clearCache() {
        clearingCache = true;
        FileUtils.deleteFile(new File(AppConfig.getAdvertDir()));
        GlideImageLoader.clearDiskCache(this);
        ToastUtils2.showToast("清除缓存成功");
        clearingCache = false;
    }

    /**
     * Returns true to consume the long press.
     */
    private boolean onSendTestOrderLongClick(View view) {
        RushOrderParams params = buildTestOrder();
        PopDialogManager.getInstance().showPopDialog(params);
        return true;
    }

    /**
     * Returning true consumes the long press, so the version row's click handler, which starts an
     * upgrade check, does not also fire.
     */
    private boolean onVersionLongClick(View view) {
        showDeveloperDialog();
        return true;
    }

    private void onHostItemClick(Dialog dialog, List data, AdapterView<?> parent, View view, int position, long id) {
        DialogUtils.dismissSafely(dialog);
        // Labels come from getOtherHostNames, so position indexes the same list the adapter shows.
        String selectHost = (String) data.get(position);
        if (selectHost.equals("切换经纬度")) {
            DialogUtils.dismissSafely(dialog);
            showLocationDialog();
        } else if (selectHost.equals("打开公交导航")) {
            // Only stores a flag; the host is left unchanged.
            PrefsHelper.putBoolean("Transport", true);
        } else {
            // Lookup by label yields the base URL, such as the mapped test host, which is then
            // applied through switchHost.
            String newHost = hostUrls.get(selectHost);
            switchHost(newHost);
            ToastUtils2.showMessage("成功切换到：" + selectHost);
        }
    }

    private void onCustomHostSubmit(EditText editText, Dialog dialog, View v) {
        // Input is trimmed, so whitespace-only counts as empty and keeps the sheet open with a
        // prompt.
        String host = editText.getText().toString().trim();
        if (TextUtils.isEmpty(host)) {
            ToastUtils2.showMessage("请输入地址");
        } else {
            DialogUtils.dismissSafely(dialog);
            String newHost = String.format("http://%s", host);
            switchHost(newHost);
            ToastUtils2.showMessage("成功切换到：" + newHost);
        }
    }

    private void onDeveloperPasswordOk(Dialog dialog, String params) {
        dialog.dismiss();
        showHostDialog();
    }

    private TextView logoutButton;
    private boolean clearingCache;

    private void logout() {
        // Logout flow: onHttpStart ends the chat session and shows progress before the request is
        // sent; onBeforeHandleResult then clears local state and closes the screen.
        BaseResponseCallback<SimpleResultBean> logoutListener = new BaseResponseCallback<SimpleResultBean>(MoreActivity.this) {

            @Override
            protected void onBeforeHandleResult() {
                // All local cleanup sits here rather than in the empty onSuccess, so it does not
                // depend on that override.
                DialogUtils.dismissSafely(progressDialog);

                PrefsHelper.removeUserInfo();
                PrefsHelper.putBoolean(PrefKeys.firstSplashKey, false);
                // Session state is reset and a logout broadcast is sent so other components drop
                // their user-bound state before this screen finishes.
                RequestFactory.reset();
                sendBroadcast(new Intent("net.belmelor.kfwknight.action.user.logout"));
                ThreadUtils.onLogout(MoreActivity.this);
                //关闭启动定时器服务
                OnlineTimeReporter.getInstance().stopReporting();

                // Finishing here returns the RESULT_OK intent with the logout extra that onClick
                // set before calling logout.
                finish();
            }

            @Override
            protected void onHttpStart() {
                EasemobManager.getInstance().logout();
                // Passing the existing dialog lets the helper reuse it; the same field is later
                // dismissed in onBeforeHandleResult.
                progressDialog = DialogUtils.showProgressDialog(progressDialog, MoreActivity.this, "正在退出登录...");
            }

            // 处理解析结果
            @Override
            protected void onSuccess(SimpleResultBean response, String originalResult) {
            }

            @Override
            protected Class<SimpleResultBean> setResponseClass() {
                return SimpleResultBean.class;
            }

            @Override
            protected String getHttpTaskName() {
                return "退出登录";
            }
        };
        // The callback is passed to CourierApi.logout, which drives the onHttpStart and
        // onBeforeHandleResult hooks above.
        CourierApi.logout(logoutListener);
    }

    /**
     * Switching environment drops the current session locally and on chat: the stored user info
     * belongs to the old backend.
     */
    private void switchHost(String newHost) {
        PrefsHelper.removeUserInfo();
        PrefsHelper.putBoolean(PrefKeys.firstSplashKey, false);
        EasemobManager.getInstance().logout();
        // reset runs before setHost, and initHttpClient after it, so the rebuilt client is created
        // against the new host.
        RequestFactory.reset();
        RequestFactory.setHost(newHost);
        CourierApi.initHttpClient();
        // Re-evaluated after the user info is removed, so the logout button reflects the cleared
        // session.
        updateLogoutVisibility();
        sendBroadcast(new Intent("net.belmelor.kfwknight.action.user.logout"));
    }

    /**
     * 自启动权限管理
     */
    private void openAutoStartSettings(Context context) {
        // A stored manufacturer string picks the vendor screen; matching is exact and
        // case-sensitive, and unknown values use the app-details page.
        String phoneType = PrefsHelper.getString("phone_tyb");
        Intent intent = new Intent();
        // A null phoneType makes the String switch throw, and a missing vendor activity makes
        // startActivity throw; both fall through to the general settings screen.
        try {
            // NEW_TASK is added because context may be any Context, not only an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            switch (phoneType) {
                case "Xiaomi"://小米
                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    break;
                case "Letv"://乐视
                    intent.setAction("com.letv.android.permissionautoboot");
                    break;
                case "samsung"://三星
                    ComponentName com = new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity");
                    intent.setComponent(com);
                    break;
                case "HUAWEI"://华为
                    ComponentName comp = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
                    intent.setComponent(comp);
                    break;
                case "vivo"://vivo
                    ComponentName compvv = ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity");
                    intent.setComponent(compvv);
                    break;
                case "Meizu"://魅族
                    ComponentName mezc = ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity");
                    intent.setComponent(mezc);
                    break;
                case "OPPO"://oppo
                    ComponentName oppoc = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
                    intent.setComponent(oppoc);
                    break;
                case "ulong": //酷派
                    ComponentName cn = ComponentName.unflattenFromString("com.yulong.android.coolsafe/.ui.activity.autorun.AutoRunListActivity");
                    intent.setComponent(cn);
                    break;
                default:
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Builds the package: URI for this app so the details page opens on it.
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                    break;
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Fallback is a fresh intent, so no vendor component or action set above carries over.
            intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        }
    }

    private void showHostDialog() {
        View customDialogView = View.inflate(this, R.layout.dialog_change_host, null);
        TextView tvTitle = customDialogView.findViewById(R.id.tv_title);
        EditText editText = customDialogView.findViewById(R.id.et_host);
        TextView submitButton = customDialogView.findViewById(R.id.tv_submit);
        ListView listView = customDialogView.findViewById(R.id.lv_item_list);
        String titleFmt = "选择或输入\n(当前：%s)";
        // The title shows the label from getCurrentHostName, or the raw URL when the host is
        // custom.
        String title = String.format(titleFmt, getCurrentHostName());
        List<String> data = getOtherHostNames();
        tvTitle.setText(title);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.adapter_dialog_text, data));
        // The sheet is created before the listeners so both lambdas can capture it and dismiss it.
        Dialog customDialog = DialogUtils.createBottomSheet(this, customDialogView);
        // The same data list given to the adapter is passed in, keeping positions aligned with the
        // labels shown.
        listView.setOnItemClickListener((parent, view, position, id) -> onHostItemClick(customDialog, data, parent, view, position, id));
        submitButton.setOnClickListener(v -> onCustomHostSubmit(editText, customDialog, v));
    }

    private void confirmClearCache() {
        // Prevents overlapping deletions while a background clear is running.
        if (clearingCache) {
            ToastUtils2.showMessage("清除缓存执行中...");
        } else {
            // This activity is the button listener; the confirm button's click reaches onClick as
            // tv_dialog_sure.
            DialogUtils.showDialogWithButtons(this, "确定要清除缓存吗？", "暂不清除", "立即清除", this);
        }
    }

    private void showTesterDialog() {
        LinearLayout containerLayout = new LinearLayout(this);
        containerLayout.setBackgroundResource(R.color.white);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, while the text padding below is converted from dp.
        params.setMargins(0, 40, 0, 40);
        EditText editText = new EditText(this);
        editText.setLayoutParams(params);
        editText.setTextColor(Color.BLACK);
        containerLayout.addView(editText);
        TextView textView = new TextView(this);
        textView.setBackgroundColor(Color.WHITE);
        textView.setText("确定");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ResourceUtils.getColor(R.color.qf_green));
        int paddingTopBottom = DensityUtils.dp2px(this, 10.0F);
        int paddingLeftRight = DensityUtils.dp2px(this, 15.0F);
        textView.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
        textView.setLayoutParams(params);
        containerLayout.addView(textView);
        androidx.appcompat.app.AlertDialog alertDialog = DialogUtils.showContentDialog(this, containerLayout);
        // A single press handles both outcomes: a match with the fixed literal turns on debug in
        // AppConfig and AppContext; anything else shows a refusal. The dialog is dismissed either
        // way.
        textView.setOnClickListener(view -> {
            String inputText = editText.getText().toString().trim();
            if ("zozx666666".equals(inputText)) {
                AppConfig.setDebug(true);
                net.belmelor.baselib.AppContext.setDebug(true);
                ToastUtils2.showMessage("success");
            } else {
                ToastUtils2.showMessage("非测试人员");
            }
            DialogUtils.dismissSafely(alertDialog);
        });
    }

    /**
     * 用户输入经纬度
     */
    private void showLocationDialog() {
        SwitchEnviromentDialog dialog = new SwitchEnviromentDialog(
                MoreActivity.this, R.style.dialog, "请输入经纬度",
                Dialog::dismiss,
                (d, params) -> {
                    // The ok callback only dismisses the dialog.
                    d.dismiss();
                }, "0000", "清空成功", 2);
        dialog.show();
    }

    @SuppressLint("DefaultLocale")
    protected void initViews() {
        // 返回

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnLongClickListener(this);
        findViewById(R.id.tv_keeplive).setOnClickListener(this);
        findViewById(R.id.tv_startManage).setOnClickListener(this);
        // 用户培训教程
        findViewById(R.id.rl_teach).setOnClickListener(this);
        // 服务电话
        findViewById(R.id.rl_service_phone).setOnClickListener(this);
        // 常见问题
        findViewById(R.id.tv_faq).setOnClickListener(this);
        // 骑士协议
        findViewById(R.id.tv_courier_agreement).setOnClickListener(this);
        // 清除缓存
        findViewById(R.id.tv_clear_cache).setOnClickListener(this);
        // 隐私政策
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        // 个性化推荐
        findViewById(R.id.rl_personalise).setOnClickListener(this);
        // Icon state is read from the stored flag so it matches what togglePersonalise last saved.
        boolean isOpenPersonalise = MultiData.DATA.get(UserCommonState.class).getPersonaliseSelect();
        ((ImageView) findViewById(R.id.person_cell_open_close)).setImageResource(!isOpenPersonalise ? R.drawable.vector_switch_off_gray : R.drawable.vector_switch_on_green);

        // 退出登录
        logoutButton = findViewById(R.id.tv_logout);
        updateLogoutVisibility();

        // 当前版本
        TextView name = findViewById(R.id.tv_version_name);
        // Shows the package versionName followed by the numeric version code in parentheses.
        String nameString = String.format("当前%s(%d)", KfwApplication.getPackageInfo()
                .versionName, KfwApplication.getVersionCode());
        name.setText(nameString);
        View verView = findViewById(R.id.rl_version1);
        verView.setOnClickListener(this);
        // Short tap runs an upgrade check through onClick; long press opens the developer password
        // dialog instead.
        verView.setOnLongClickListener(this::onVersionLongClick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only the unknown-sources install request is handled; it is ignored if no upgrade
            // check ran in this instance.
            case UpgradeManager.REQUEST_UNKNOWN_SOURCES: // app安装
                if (upgradeHelper != null) {
                    upgradeHelper.onInstallResult(this);
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_personalise:
                togglePersonalise();
                break;
            case R.id.tv_logout:
                // The result is set before logout starts so it is already in place when the
                // callback calls finish.
                Intent i = new Intent();
                i.putExtra(LOGOUT_FINISHED_KEY, LOGOUT_FINISHED_VALUE);
                setResult(RESULT_OK, i);
                logout();
                break;
            case R.id.tv_keeplive:
                ThreadUtils.openWebPage(this, "", "http://x.eqxiu.com/s/tEjQciUd", false);
                break;
            case R.id.tv_startManage:
                openAutoStartSettings(MoreActivity.this);
                break;
            case R.id.tv_back:
                finish();
                break;
            // 用户培训教程
            case R.id.rl_teach:
                // Help pages are built from the current host, so after a host switch they load
                // from the chosen environment.
                WebPageController teachConfig = new WebPageController("培训教程", RequestFactory.getHost() + "/flow/view/guide", false);
                teachConfig.setShowTitleBar(true);
                ThreadUtils.openWebController(this, teachConfig);
                break;
            // 服务电话
            case R.id.rl_service_phone:
                ThreadUtils.openWebPage(this, "示例速递官网", "http://www.courier-app.example", false);
                break;
            // 常见问题
            case R.id.tv_faq:
                ThreadUtils.openWebPage(this, "", RequestFactory.getHost() + "/flow/view/question", false);
                break;
            // 骑士协议
            case R.id.tv_courier_agreement:
                WebPageController config = new WebPageController("骑士协议", RequestFactory.getHost() + "/flow/view/service_agreement", false);
                config.setShowTitleBar(true);
                ThreadUtils.openWebController(this, config);
                break;
            // 检查新版本
            case R.id.rl_version1:
                checkUpgrade();
                break;
            // 清除缓存
            case R.id.tv_clear_cache:
                confirmClearCache();
                break;
            // 提示框的“立即清除”
            case R.id.tv_dialog_sure:
                // Reached from the confirmation dialog's confirm button, not from a view in this
                // layout.
                runClearCacheAsync();
                break;
            // 隐私政策
            case R.id.tv_privacy:
                ThreadUtils.openWebPage(this, "隐私政策", "https://api.courier-app.example/flow/view/privacy_courier", true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more);

        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns RESULT_OK without the logout extra; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        return false;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // The tester prompt is offered only while debug is off. The press is consumed
                // either way, so the back row's click, which calls finish, does not run.
                if (!AppConfig.isDebug()) {
                    showTesterDialog();
                }
                return true;
            default:
                break;
        }
        return false;
    }
}
