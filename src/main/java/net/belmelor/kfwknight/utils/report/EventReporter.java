/*
 * Sends fire-and-forget diagnostic reports as GET requests that carry every field in the query
 * string. reportEvent and reportLog each gather the network type, user agent, stored user id and
 * the caller's desc. They add optional cookie, api and extra data, then pass the URL to
 * CourierApi.sendUrlRequest with callbacks that ignore the outcome. uploadLogFile checks
 * FileLogger's log file and queues a LogFileTask on ThreadUtils only when the file has content.
 */
package net.belmelor.kfwknight.utils.report;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;

import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.baselib.json.JsonParser;
import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.DeviceInfo;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.okvolley.NetError;
import net.belmelor.okvolley.response.OkResponse;
import net.belmelor.okvolley.response.ResponseCallback;

/**
 * 上报事件和异常日志的辅助类。
 *  <p>
 *     日志中的 desc 应该是定位问题的关键。
 */

public class EventReporter {
    /**
     * Carries the log file from uploadLogFile to a ThreadUtils worker.
     */
    private static class LogFileTask implements Runnable {
        private File file;
        LogFileTask(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            // 不做任何处理
        }
    }

    public static void reportEvent(String api, String desc) {
        String url = "http://report.example/appsys/event?ts=" + System.currentTimeMillis();
        // The network tag is "noConn" when disconnected; otherwise it is "wifi" if Wi-Fi is
        // connected, else "4G" for any other connection.
        url += "&nt=" + (!AppConfig.isNetworkConnected() ? "noConn" : (AppConfig.isWifiConnected() ? "wifi" : "4G"));
        url += "&uuid=" + DeviceInfo.getUserAgent();
        url += "&userid=" + PrefsHelper.getInt("user_id");
        url += "&device=android";
        url += "&version=" + PrefsHelper.getString("version");
        url += "&desc=" + desc;
        url += "&other=" + PrefsHelper.getString("phone_desc");

        String rawCookie = RequestFactory.getCookie();
        // Only the first cookie's value is sent. "SID=abc; path=/" splits on "=" into "SID", "abc;
        // path" and "/", and the second piece cut at ";" gives "abc". A missing cookie, or one
        // without "=", gives an empty string and leaves the parameter out.
        String[] cookieParts = TextUtils.isEmpty(rawCookie) ? new String[0] : rawCookie.split("=");
        String cookie = cookieParts.length > 1 ? cookieParts[1].split(";")[0] : "";
        if (!TextUtils.isEmpty(cookie)) {
            url += "&cookie=" + cookie;
        }
        // The log line shows only asterisks when a cookie exists, never its value.
        LogUtils.log("缓存为" + (TextUtils.isEmpty(cookie) ? "" : "******"));
        if (!TextUtils.isEmpty(api)) {
            url += "&api=" + api;
        }

        // All callbacks are empty and parseResponse returns null, so the request's result has no
        // effect.
        CourierApi.sendUrlRequest(url, new ResponseCallback() {
            @Override
            public Object parseResponse(String response) throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(OkResponse response) {

            }

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onError(NetError error) {

            }
        });
    }

    public static void reportLog(String api, String desc, @Nullable String otherJson/* 所有其他参数全打包成一个 JSON 字符串 */) {
        String url = "http://cb.report.example/app/exp?ts=" + System.currentTimeMillis();
        url += "&nt=" + (!AppConfig.isNetworkConnected() ? "noConn" : (AppConfig.isWifiConnected() ? "wifi" : "4G"));
        url += "&uuid=" + DeviceInfo.getUserAgent();
        url += "&userid=" + PrefsHelper.getInt("user_id");
        url += "&desc=" + desc;
        // Unlike reportEvent, this appends the whole cookie string without extracting a value.
        String cookie = RequestFactory.getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            url += "&cookie=" + cookie;
        }
        if (!TextUtils.isEmpty(api)) {
            url += "&api=" + api;
        }

        // otherJson is a single JSON string holding every extra field; null or empty leaves
        // "other" out.
        if (!TextUtils.isEmpty(otherJson)) {
            url += "&other=" + otherJson;
        }

        CourierApi.sendUrlRequest(url, new ResponseCallback() {
            @Override
            public Object parseResponse(String response) throws Throwable {
                // This is the only callback with an effect: it logs the server's reply as
                // formatted by JsonParser.
                Logger.logFormat("上传异常日志 - 服务器返回：%s", JsonParser.format(response));
                return null;
            }

            @Override
            public void onSuccess(OkResponse response) {

            }

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onError(NetError error) {

            }
        });
    }

    public static void uploadLogFile() {
        File file = FileLogger.getLogFile();
        // A missing or empty file queues nothing.
        if (file.exists() && file.length() > 0) {
            ThreadUtils.execute(new EventReporter.LogFileTask(file));
        }
    }


}
