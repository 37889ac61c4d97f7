package net.belmelor.kfwknight.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.baidu.mapapi.model.LatLng;
import com.easemob.chat.EMMessage;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.chat.ChatKeys;
import net.belmelor.kfwknight.chat.data.cache.UserCache;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.huanxin.domain.User;
import net.belmelor.kfwknight.threadpool.PoolManager;
import net.belmelor.kfwknight.threadpool.PriorityRunnable;
import net.belmelor.kfwknight.threadpool.TaskPriority;
import net.belmelor.kfwknight.ui.helper.WebPageController;
import net.belmelor.kfwknight.ui.interf.CallConfirmListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The app's shared static helpers: threads, courier state, formatting, and opening the common
 * screens (web pages, order detail, chat, photos, phone calls).
 */
public class ThreadUtils {
    // Screens are started by class name, so this helper does not depend on the screens using it.
    static final String NEW_PAGE_ACTIVITY = "net.belmelor.kfwknight.ui.NewPageActivity";
    static final String SIMPLE_WEB_FRAGMENT = "net.belmelor.kfwknight.ui.SimpleWebFragment";
    static final String ORDER_DETAIL_ACTIVITY = "net.belmelor.kfwknight.ui.OrderDetail.NewOrderDetatlActivity";
    static final String LOGIN_ACTIVITY = "net.belmelor.kfwknight.ui.profile.activity.LoginActivity";
    static final String CHAT_ACTIVITY = "net.belmelor.kfwknight.ui.chat.activity.FdChatActivity";
    static final String IMAGE_PREVIEW_ACTIVITY = "net.belmelor.kfwknight.ui.ImagePreviewActivity";
    static final String KNIGHT_SERVICE = "net.belmelor.kfwknight.services.KnightService";
    static final String PAYMENT_ACTIVITY = "com.pingplusplus.android.PaymentActivity";
    /** Extra of the Ping++ payment screen that carries the charge. */
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";
    public static final int REQUEST_CODE_PAYMENT = 0x1F0;
    static final String SERVICE_PHONE = "13000000000";

    /** Courier states (pref "courier_status"). */
    public static final int STATUS_UNCERTIFIED = 0;
    public static final int STATUS_CERTIFYING = 1;
    public static final int STATUS_GRABBING = 2;
    public static final int STATUS_STOPPED = 3;
    public static final int STATUS_BANNED = 4;
    public static final int STATUS_DISPATCH = 6;

    /** Baidu (BD-09) and Gaode (GCJ-02) coordinates differ by about this shift. */
    static final double LAT_SHIFT = 0.006;
    static final double LNG_SHIFT = 0.0065;

    private ThreadUtils() {
    }

    // ------------------------------------------------------------------ threads

    public static void post(Runnable runnable) {
        AppGlobals.getHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        AppGlobals.getHandler().postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    /** Runs on the main thread: at once when already there, else posted. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /** Runs on the app's background pool. */
    public static void execute(final Runnable runnable) {
        PoolManager.getInstance().getExecutor().submit(new PriorityRunnable(TaskPriority.MEDIUM) {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        execute(runnable);
    }

    // ------------------------------------------------------------------ courier state

    public static boolean isLoggedIn() {
        return PrefsHelper.getInt("user_id") > 0;
    }

    /** Working means grabbing orders or taking dispatched ones. */
    public static boolean isWorkState(int status) {
        return status == STATUS_GRABBING || status == STATUS_DISPATCH;
    }

    public static boolean isNotWorking(int status) {
        return !isWorkState(status);
    }

    /** Whether the stored courier is off work (pushed orders are then dropped). */
    public static boolean isNotWorking() {
        return isNotWorking(PrefsHelper.getInt("courier_status"));
    }

    /** The "stop work" state (暂停服务). */
    public static boolean isStopStatus(int status) {
        return status == STATUS_STOPPED;
    }

    /** The grab-orders state. */
    public static boolean isWorkingStatus(int status) {
        return status == STATUS_GRABBING;
    }

    /** The resident courier service runs while a logged-in courier is at work. */
    public static boolean isKnightServiceEnabled() {
        return isLoggedIn() && isWorkState(PrefsHelper.getInt("courier_status"));
    }

    /**
     * Clears what the app keeps for the logged-out courier besides the prefs: the resident
     * service and its notifications.
     */
    public static void onLogout(Activity activity) {
        Context context = activity.getApplicationContext();
        context.stopService(new Intent().setClassName(context, KNIGHT_SERVICE));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    /** Drops the profile values of an earlier account that a new sign-up doesn't set. */
    public static void clearLoginCache() {
        PrefsHelper.remove("head_path", "head_portrait_url", "user_nickname", "name", "user_gender",
                "courier_id", "count", "fillin_flag", "is_captain", "login_time", "group_id");
    }

    // ------------------------------------------------------------------ formatting

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /** Money with two decimals: 12.5 gives "12.50". */
    public static String formatMoney(double money) {
        return NumberFormatUtils.formatMoney(money);
    }

    public static String formatPrice(double price) {
        return NumberFormatUtils.formatMoney(price);
    }

    /** Up to two decimals, no trailing zeros: 12.5 gives "12.5", 12.0 gives "12". */
    public static String formatIncome(double income) {
        return new DecimalFormat("0.##").format(income);
    }

    public static String formatAmount(double amount) {
        return formatIncome(amount);
    }

    public static String formatDouble(double value) {
        return formatIncome(value);
    }

    /** Kilometres with two decimals. */
    public static String formatKilometers(double km) {
        return new DecimalFormat("0.00").format(km);
    }

    /** A duration as hours and minutes: 3_900_000 ms gives "1小时5分钟", 300_000 gives "5分钟". */
    public static String formatElapsed(long millis) {
        long minutes = millis / 60000;
        long hours = minutes / 60;
        minutes %= 60;
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        return minutes + "分钟";
    }

    /** Millis of a "yyyy-MM-dd HH:mm:ss" time, or 0 when empty or unreadable. */
    public static long parseTimeMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        Date date = DateUtils.parseDateTime(time);
        return date == null ? 0 : date.getTime();
    }

    /** Today as "yyyyMMdd". */
    public static String getCurrentDay() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    /** Undoes "\\uXXXX" escapes in a text from the server; null gives "". */
    public static String decodeText(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException ignored) {
                    // not an escape: keep the characters as they are
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /** An order's comma-separated info as words: "帮我送,13,1公斤," gives "帮我送 13 1公斤". */
    public static String formatContent(String text) {
        StringBuilder sb = new StringBuilder();
        for (String part : decodeText(text).split(",")) {
            String word = part.trim();
            if (!word.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(word);
            }
        }
        return sb.toString();
    }

    /** City name without the trailing "市". */
    public static String formatCity(String city) {
        if (TextUtils.isEmpty(city)) {
            return "";
        }
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /** The nickname, else the real name. */
    public static String getDisplayName(String nickname, String name) {
        return TextUtils.isEmpty(nickname) ? nullToEmpty(name) : nickname;
    }

    public static int getDefaultAvatar(int gender) {
        return gender == 2 ? R.drawable.head_women : R.drawable.head_men;
    }

    public static void setSpannableText(TextView textView, Spannable text) {
        textView.setText(text, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Chat type as passed in intents: 1 single chat, 2 group, 3 chat room. */
    public static int chatTypeToInt(EMMessage.ChatType chatType) {
        if (chatType == EMMessage.ChatType.GroupChat) {
            return 2;
        }
        if (chatType == EMMessage.ChatType.ChatRoom) {
            return 3;
        }
        return 1;
    }

    /** Stores the sender's nick, avatar, city and status that a chat message carries. */
    public static void saveUserInfo(EMMessage message) {
        User user = UserCache.getUser(message.getFrom());
        String nick = message.getStringAttribute(ChatKeys.MSG_NICKNAME, "");
        String avatar = message.getStringAttribute(ChatKeys.MSG_AVATAR, "");
        String city = message.getStringAttribute(ChatKeys.MSG_CITY, "");
        if (!TextUtils.isEmpty(nick)) user.setNick(nick);
        if (!TextUtils.isEmpty(avatar)) user.setAvatar(avatar);
        if (!TextUtils.isEmpty(city)) user.setCity(city);
        user.setStatus(message.getIntAttribute(ChatKeys.MSG_STATUS, user.getStatus()));
        UserCache.saveUser(user);
    }

    /** Like saveUserInfo, but writes only when the message's nick or avatar differs from the stored one. */
    public static void updateUserByMessage(EMMessage message) {
        User user = UserCache.getUser(message.getFrom());
        String nick = message.getStringAttribute(ChatKeys.MSG_NICKNAME, "");
        String avatar = message.getStringAttribute(ChatKeys.MSG_AVATAR, "");
        if ((!TextUtils.isEmpty(nick) && !nick.equals(user.getNick()))
                || (!TextUtils.isEmpty(avatar) && !avatar.equals(user.getAvatar()))) {
            saveUserInfo(message);
        }
    }

    // ------------------------------------------------------------------ coordinates

    /** Baidu latitude to Gaode. */
    public static double convertLatitude(double latitude) {
        return latitude - LAT_SHIFT;
    }

    /** Baidu longitude to Gaode. */
    public static double convertLongitude(double longitude) {
        return longitude - LNG_SHIFT;
    }

    /** Gaode latitude to Baidu. */
    public static double convertGaodeLat(double latitude) {
        return latitude + LAT_SHIFT;
    }

    /** Gaode longitude to Baidu. */
    public static double convertGaodeLng(double longitude) {
        return longitude + LNG_SHIFT;
    }

    /** A Baidu latitude as Gaode map apps take it (six decimals). */
    public static String formatLatitude(double latitude) {
        return String.format(Locale.US, "%.6f", convertLatitude(latitude));
    }

    public static String formatLongitude(double longitude) {
        return String.format(Locale.US, "%.6f", convertLongitude(longitude));
    }

    // ------------------------------------------------------------------ orders

    /** An order set (several pick-up/drop points) rather than a single order. */
    public static boolean isOrderSet(net.belmelor.kfwknight.bean.OrderDetailBean.DataBean detail) {
        return hasMultiplePoints(detail);
    }

    public static boolean hasMultiplePoints(net.belmelor.kfwknight.bean.OrderDetailBean.DataBean detail) {
        return detail != null && detail.getL_dist() != null && detail.getL_dist().size() > 2;
    }

    /** Intent of the order detail screen; fromExternal marks a start from outside the task list. */
    public static Intent buildOrderDetailIntent(Context context, int orderType, int getType, String orderId,
                                                int shipId, boolean fromExternal) {
        Intent intent = new Intent().setClassName(context, ORDER_DETAIL_ACTIVITY);
        intent.putExtra("key_order_type", orderType);
        intent.putExtra("get_type", getType);
        intent.putExtra("order_id", orderId);
        intent.putExtra("ship_id", shipId);
        intent.putExtra("key_is_from_external", fromExternal);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** Intent of a free order's detail; an order set is opened by its set id. */
    public static Intent createOrderIntent(Context context, int orderType, int index, String orderId, int shipId,
                                           boolean multiStop) {
        Intent intent = buildOrderDetailIntent(context, orderType, 0, orderId, shipId, false);
        intent.putExtra("index", index);
        intent.putExtra("multi_stop", multiStop);
        return intent;
    }

    public static void openOrderDetail(Context context, int orderType, String orderId, int shipId) {
        context.startActivity(buildOrderDetailIntent(context, orderType, 0, orderId, shipId, false));
    }

    public static void openFinishedOrderDetail(Context context, int getType, String orderId, int shipId) {
        context.startActivity(buildOrderDetailIntent(context, 0, getType, orderId, shipId, false));
    }

    /** Opens the order at its current step (index = its status). */
    public static void startShipProcess(Context context, int status, String orderId, int shipId) {
        Intent intent = buildOrderDetailIntent(context, 0, 0, orderId, shipId, false);
        intent.putExtra("index", status);
        context.startActivity(intent);
    }

    // ------------------------------------------------------------------ screens

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openWebPage(Context context, String title, String url, boolean needJs) {
        openWebController(context, new WebPageController(title, url, needJs));
    }

    /** Opens the in-app web page described by the controller. */
    public static void openWebController(Context context, WebPageController controller) {
        Intent intent = new Intent().setClassName(context, NEW_PAGE_ACTIVITY);
        intent.putExtra("intent_back", controller.getTitle());
        intent.putExtra("fragmentName", SIMPLE_WEB_FRAGMENT);
        intent.putExtra("key_web_content", controller);
        start(context, intent);
    }

    /** Shows the location on a web map page. */
    public static void openMap(Context context, LatLng location, String title) {
        String url = "http://api.map.baidu.com/marker?location=" + location.latitude + "," + location.longitude
                + "&title=" + encode(title) + "&content=" + encode(title) + "&output=html";
        openWebPage(context, title, url, false);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(nullToEmpty(text), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static void startLoginPage(Context context) {
        start(context, new Intent().setClassName(context, LOGIN_ACTIVITY));
    }

    /** Full-screen viewer of the photos (paths or URLs), starting at index. */
    public static void openImagePreview(Context context, ArrayList<String> images, int index) {
        Intent intent = new Intent().setClassName(context, IMAGE_PREVIEW_ACTIVITY);
        intent.putStringArrayListExtra("images", images);
        intent.putExtra("index", index);
        start(context, intent);
    }

    public static void showBigPicture(Context context, int index, String path) {
        ArrayList<String> images = new ArrayList<>();
        images.add(path);
        openImagePreview(context, images, index);
    }

    public static boolean isCameraAvailable() {
        return KfwApplication.getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Chat with a user; the listener (an OnEnterOrderChatListener) acts when the chat opens. */
    public static void startChat(Context context, String userId, String userName, Parcelable enterChatListener) {
        Intent intent = new Intent().setClassName(context, CHAT_ACTIVITY);
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        if (enterChatListener != null) {
            intent.putExtra("key_on_enter_order_chat_listener", enterChatListener);
        }
        start(context, intent);
    }

    /** Chat about an order. */
    public static void openChatPage(Context context, String userId, String userName, String avatar,
                                    Parcelable enterChatListener) {
        Intent intent = new Intent().setClassName(context, CHAT_ACTIVITY);
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        if (enterChatListener != null) {
            intent.putExtra("key_on_enter_order_chat_listener", enterChatListener);
        }
        start(context, intent);
    }

    public static void openCustomerService(Context context) {
        User user = UserCache.getUser(ChatKeys.CUSTOMER_SERVICE_ID);
        openChat(context, ChatKeys.CUSTOMER_SERVICE_ID, user.getNick(), user.getAvatar(), false);
    }

    public static void openChat(Context context, String userId, String nick, String avatar, boolean showPublishOrder) {
        Intent intent = new Intent().setClassName(context, CHAT_ACTIVITY);
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", nick);
        intent.putExtra("key_show_publish_order", showPublishOrder);
        start(context, intent);
    }

    /** Starts the Ping++ payment for the charge; the result comes back to the activity. */
    public static void startPayment(String charge, Activity activity) {
        activity.startActivityForResult(paymentIntent(activity, charge), REQUEST_CODE_PAYMENT);
    }

    public static void pay(String charge, Fragment fragment) {
        fragment.startActivityForResult(paymentIntent(fragment.requireContext(), charge), REQUEST_CODE_PAYMENT);
    }

    private static Intent paymentIntent(Context context, String charge) {
        return new Intent().setClassName(context, PAYMENT_ACTIVITY).putExtra(EXTRA_CHARGE, charge);
    }

    // ------------------------------------------------------------------ phone

    /** Opens the dialer with the number. */
    public static void call(Context context, String phone) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + nullToEmpty(phone))));
    }

    public static void callServicePhone(Context context) {
        call(context, SERVICE_PHONE);
    }

    /**
     * Asks before dialling; the listener (may be null) learns whether the call was made.
     */
    public static void callPhone(final Context context, final String phone, final CallConfirmListener listener) {
        new AlertDialog.Builder(context)
                .setMessage("拨打电话 " + nullToEmpty(phone) + "？")
                .setPositiveButton("拨打", (dialog, which) -> {
                    call(context, phone);
                    if (listener != null) {
                        listener.onResult(true);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    if (listener != null) {
                        listener.onResult(false);
                    }
                })
                .show();
    }

    /**
     * A hint popped under the anchor for the given time; a tap runs the listener and closes it.
     */
    public static void showPopupHint(View anchor, String text, long durationMillis, String actionText,
                                     final View.OnClickListener listener) {
        if (anchor.getWindowToken() == null) {
            return;
        }
        TextView content = new TextView(anchor.getContext());
        content.setText(TextUtils.isEmpty(actionText) ? text : text + " " + actionText);
        content.setGravity(Gravity.CENTER);
        int padding = Math.round(8 * anchor.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        final PopupWindow popup = new PopupWindow(content,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        content.setOnClickListener(v -> {
            popup.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        popup.showAsDropDown(anchor);
        anchor.postDelayed(popup::dismiss, durationMillis);
    }

    // ---- account

    /** After a login: reads the courier's profile from the server into the prefs the screens read. */
    public static void syncUserProfile() {
        net.belmelor.kfwknight.api.CourierApi.getDefaultUserProfile(
                new net.belmelor.kfwknight.api.BaseResponseCallback<net.belmelor.kfwknight.bean.DataResponse<net.belmelor.kfwknight.bean.Profile>>(KfwApplication.getContext()) {
            @Override
            protected boolean ignoreTips() {
                return true;
            }

            @Override
            protected void onSuccess(net.belmelor.kfwknight.bean.DataResponse<net.belmelor.kfwknight.bean.Profile> model, String response) {
                net.belmelor.kfwknight.bean.KnightProfile profile = model.getData() == null ? null : model.getData().getKnightProfile();
                if (profile == null) {
                    return;
                }
                PrefsHelper.getEditor()
                        .putInt("courier_status", profile.getCourier_status())
                        .putInt("audit_status", profile.getAudit_status())
                        .putInt("guarantee_status", profile.getGuarantee_status())
                        .putString("name", profile.getName())
                        .putInt("group_id", profile.getGroup_id())
                        .apply();
            }
        });
    }

    /**
     * 把个推 clientId 绑定到当前骑手（别名为骑手 id）
     */
    public static void bindClientId() {
        net.belmelor.kfwknight.push.manager.PushManagerHelper.getInstance()
                .bindAlias(KfwApplication.getInstance(), String.valueOf(PrefsHelper.getInt("user_id")));
    }
}
