/*
 * Builds okvolley request builders that carry the stored session cookie, the device user agent,
 * default retry settings and three fixed device and version parameters. Relative paths get the
 * host kept in preferences prepended, while absolute URLs are used as given; each per-method
 * helper picks one of these routes and sets the HTTP method. The cookie and host live under the
 * preference keys "cookie" and "host", so setCookie and setHost affect requests built after the
 * call.
 */
package net.belmelor.baselib.http;

import net.belmelor.baselib.AppConfig;
import net.belmelor.baselib.prefs.PrefsHelper;
import net.belmelor.baselib.utils.DeviceInfo;
import net.belmelor.okvolley.HttpMethod;
import net.belmelor.okvolley.Request;

public final class RequestFactory {

    /**
     * Five seconds in milliseconds, passed as the first argument of setRetryParams.
     */
    private static final int DEFAULT_TIMEOUT_MS = 5 * 1000;
    public static final String COOKIE_HEADER = "Cookie";
    public static final String USER_AGENT_HEADER = "User-Agent";

    private RequestFactory() {
    }

    /**
     * Every factory method ends here. The cookie header is always added; with no stored cookie,
     * getCookie makes it the empty string. No host is prepended, so absUrl must already be
     * complete.
     */
    public static Request.Builder createRequest(final String absUrl) {
        final Request.Builder requestBuilder = new Request.Builder(absUrl)
                .header(COOKIE_HEADER, getCookie())
                .header(USER_AGENT_HEADER, DeviceInfo.getUserAgent())
                .setRetryParams(DEFAULT_TIMEOUT_MS, 0, 0.5f)
                .param("device", "android_knight")
                .param("device_token", DeviceInfo.getImei())
                .param("version", AppConfig.getVersionName());
        return requestBuilder;
    }

    public static Request.Builder createDeleteRequest(final String url) {
        return createRelativeRequest(url, HttpMethod.DELETE);
    }

    /**
     * Unlike the other single-verb helpers, this one treats url as absolute and prepends no host;
     * RequestHelper.getAbsolute relies on that.
     */
    public static Request.Builder createGetRequest(final String url) {
        return createRequestWithMethod(url, HttpMethod.GET);
    }

    public static Request.Builder createRequestWithMethod(final String url, final HttpMethod method) {
        return createRequest(url).setMethod(method);
    }

    public static Request.Builder createRelativeGetRequest(final String url) {
        return createRelativeRequest(url, HttpMethod.GET);
    }

    public static Request.Builder createRelativeRequest(final String url, final HttpMethod method) {
        return createHostRequest(url).setMethod(method);
    }

    public static Request.Builder createPatchRequest(final String url) {
        return createRelativeRequest(url, HttpMethod.PATCH);
    }

    public static Request.Builder createPostRequest(final String url) {
        return createRelativeRequest(url, HttpMethod.POST);

    }

    public static Request.Builder createPostRequestAlt(final String url) {
        return createRelativeRequest(url, HttpMethod.POST);
    }

    public static Request.Builder createPutRequest(final String url) {
        return createRelativeRequest(url, HttpMethod.PUT);
    }

    public static Request.Builder createHostRequest(final String url) {
        return createRequest(buildUrl(url));
    }

    public static void clearCookie() {
        PrefsHelper.remove("cookie");
    }

    // Forgets the session; the host stays until setHost.
    public static void reset() {
        clearCookie();
    }

    public static String buildUrl(String url) {
        return getHost() + url;
    }

    public static String getCookie() {
        return PrefsHelper.getStringOrDefault("cookie", "");
    }

    // Strips the "scheme://" prefix from the configured host.
    public static String getHostWithoutScheme() {
        String host = getHost();
        return host.substring(host.indexOf("://") + 3);
    }

    public static String getHost() {
        // Returns whatever string setHost stored, with no validation.
        return PrefsHelper.getStringOrDefault("host", HostUrls.DEFAULT_URL);
    }

    public static void setCookie(String cookie) {
        PrefsHelper.putString("cookie", cookie);
    }


    /**
     * Not undone by reset or clearCookie.
     */
    public static void setHost(String host) {
        PrefsHelper.putString("host", host);
    }
}
