// Stands in for the app's backend (the API host): see BackendServer.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.belmelor.kfwknight.api.ApiPaths;

/**
 * The view paths the app opens in its web pages (agreements, privacy terms, guides, handbook,
 * rules), each a plain HTML page titled as the page it stands for; the account cancellation that
 * the cancellation page sends; and the apk the update check offers for download.
 */
public final class WebRoutes {

    /** Where the offered apk is downloaded from (the update's url points here). */
    public static final String APK_PATH = "/download/courier.apk";
    /** The apk on offer: a placeholder package until a test or try puts a release here. */
    public static byte[] apk = new byte[256 * 1024];
    /** User ids whose account cancellation was applied for. */
    public static final List<Integer> cancelled = new ArrayList<>();

    private WebRoutes() {
    }

    static void install(BackendServer backend) {
        State state = backend.state;
        cancelled.clear();
        Map<String, String> pages = new LinkedHashMap<>();
        pages.put(ApiPaths.serviceAgreementPath, "骑士协议");
        pages.put(ApiPaths.userCancelAgreementPath, "用户注销协议");
        pages.put(ApiPaths.courierCancelAgreementPath, "账户注销");
        pages.put("/flow/view/privacy_courier", "隐私政策");
        pages.put(ApiPaths.guidePath, "培训教程");
        pages.put(ApiPaths.questionPath, "常见问题");
        pages.put(ApiPaths.handbookPath, "新手指南");
        pages.put(ApiPaths.dispatchPath, "派单规则");
        pages.put(ApiPaths.punishRulePath, "处罚规则");
        for (Map.Entry<String, String> p : pages.entrySet()) {
            backend.openRoute(p.getKey(), call -> {
                String phone = call.param("phone");
                String body = "<h1>" + p.getValue() + "</h1>" + (phone == null ? "" : "<p>" + phone + "</p>");
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p.getValue()
                        + "</title></head><body>" + body + "</body></html>";
                return new BackendServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            });
        }

        // The courier applies for the cancellation: the application is kept and every session ends.
        backend.route(ApiPaths.accountCancelPath, call -> {
            cancelled.add(call.courier.userId);
            state.closeSessions(call.courier);
            return CourierRoutes.result("ok", "account_cancel");
        });

        backend.openRoute(APK_PATH, call -> new BackendServer.Raw("application/vnd.android.package-archive", apk));
    }
}
