/*
 * Wraps every backend call as a static method that turns its arguments into named POST parameters
 * and queues the request on the shared RequestQueue with a callback from the caller. Almost every
 * call goes through post and then send, which gives the callback its path, applies the callback's
 * own retry policy if it has one, and returns the queue's result. A few calls use a parameter map
 * or an absolute URL instead. Location and account values read from PrefsHelper fill some
 * requests, and the static initializer installs the HTTP client factory before the first request.
 */
package net.belmelor.kfwknight.api;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.File;
import java.util.Map;

import net.belmelor.baselib.http.ApiHttpClientProvider;
import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.kfwknight.bean.GeeTestBean;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.okvolley.Request;
import net.belmelor.okvolley.RequestQueue;
import net.belmelor.okvolley.RetryPolicy;
import net.belmelor.okvolley.response.ResponseCallback;

import org.json.JSONObject;

/**
 * Every backend call of the app: each posts its parameters to its ApiPaths path on the saved host
 * (RequestFactory adds cookie, user agent, device and version) and answers through the callback.
 */
public final class CourierApi {

    private static final String GAODE_PLACE_URL = "https://restapi.amap.com/v3/place/text";

    static {
        // Runs once, the first time the class is used, so any API method finds the client factory
        // already in place.
        initHttpClient();
    }

    private CourierApi() {
    }

    /** Builds the API client again (after a host switch). */
    public static void initHttpClient() {
        // Replaces the factory on the process-wide RequestQueue singleton, which every method here
        // shares.
        RequestQueue.getInstance().setHttpClientFactory(new ApiHttpClientProvider());
    }

    public static void cancelRequests(Object tag) {
        // Only grabOrAcceptOrder and grabOrderSet hand send's result back to their caller; every
        // other method drops it.
        RequestQueue.getInstance().cancelAll(tag);
    }

    // ---- what login and location stored

    public static int getUserId() {
        // These getters read whatever login or location code last stored; nothing in this class
        // writes them.
        return PrefsHelper.getInt("user_id");
    }

    public static int getCourierId() {
        return PrefsHelper.getInt("courier_id");
    }

    public static int getAccountId() {
        // Same stored value as getUserId.
        return getUserId();
    }

    public static String getMobile() {
        return PrefsHelper.getString("mobile");
    }

    public static double getLatitude() {
        // The value is stored as a float and widened, so a saved 30.1f returns 30.100000381469727.
        // Near 30 degrees a float steps by about 0.0000019 degrees, roughly 0.2 m.
        return PrefsHelper.getFloat("lat");
    }

    public static double getLongitude() {
        return PrefsHelper.getFloat("lng");
    }

    // ---- sending

    private static Object send(Request.Builder builder, String path, BaseResponseCallback<?> callback) {
        // The callback gets its path before the request is queued, so the path is already set when
        // any response or error reaches it.
        callback.setApi(path);
        // A callback without its own policy returns null here, and the builder keeps the policy
        // RequestFactory gave it.
        RetryPolicy policy = callback.getSpecialRetryPolicy();
        if (policy != null) builder.setRetryPolicy(policy);
        return RequestQueue.getInstance().add(builder.build(), callback);
    }

    /** keyValues: name, value, name, value... */
    private static Object post(String path, BaseResponseCallback<?> callback, Object... keyValues) {
        Request.Builder builder = RequestFactory.createPostRequest(path);
        // Pairs are read two at a time: ("mobile", m, "password", p) runs with i = 0 and i = 2 and
        // stops at 4. An odd count throws ArrayIndexOutOfBoundsException at the last key, and a
        // non-String key throws ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            // Values pass through as Objects (ints, doubles, Files or null) without conversion
            // here.
            builder.param((String) keyValues[i], keyValues[i + 1]);
        }
        return send(builder, path, callback);
    }

    private static Object post(String path, Map<String, Object> params, BaseResponseCallback<?> callback) {
        // Map form for calls whose fields vary; the map is handed to setParams as it is.
        return send(RequestFactory.createPostRequest(path).setParams(params), path, callback);
    }

    // ---- account

    public static void login(String mobile, String password, BaseResponseCallback<?> callback) {
        post(ApiPaths.loginPath, callback, "mobile", mobile, "password", password);
    }

    public static void hideLogin(String mobile, String password, BaseResponseCallback<?> callback) {
        // Same fields as login, sent to a separate path.
        post(ApiPaths.hideLoginPath, callback, "mobile", mobile, "password", password);
    }

    public static void logout(BaseResponseCallback<?> callback) {
        post(ApiPaths.logoutPath, callback);
    }

    public static void signUp(String mobile, String password, String code, String inviteCode, BaseResponseCallback<?> callback) {
        // invite_code is sent even when null or empty; there is no check here.
        post(ApiPaths.signupPath, callback, "mobile", mobile, "password", password, "code", code, "invite_code", inviteCode);
    }

    public static void sendSmsCode(String mobile, int type, int gtStatus, String challenge, String validate, String seccode, BaseResponseCallback<?> callback) {
        // Same six captcha fields as sendSmsCodeWithGeetest, but sent to sendSmsCodePath and taken
        // as separate strings.
        post(ApiPaths.sendSmsCodePath, callback, "mobile", mobile, "type", type, "gt_status", gtStatus,
                "geetest_challenge", challenge, "geetest_validate", validate, "geetest_seccode", seccode);
    }

    public static void sendSmsCodeWithGeetest(String mobile, int type, int gtStatus, GeeTestBean.GeeTestResultBean result, BaseResponseCallback<?> callback) {
        // A null result sends the three captcha fields as null instead of throwing.
        post(ApiPaths.sendSMSCodeV11Path, callback, "mobile", mobile, "type", type, "gt_status", gtStatus,
                "geetest_challenge", result == null ? null : result.getGeetest_challenge(),
                "geetest_validate", result == null ? null : result.getGeetest_validate(),
                "geetest_seccode", result == null ? null : result.getGeetest_seccode());
    }

    public static void sendSmsWithImageCode(String mobile, String imageCode, String uuid, BaseResponseCallback<?> callback) {
        post(ApiPaths.smsImgCodePath, callback, "mobile", mobile, "img_code", imageCode, "uu_id", uuid);
    }

    public static void sendWalletSmsCode(BaseResponseCallback<?> callback) {
        post(ApiPaths.smsCodeWPath, callback);
    }

    public static void forgetPassword(String mobile, String code, String newPassword, BaseResponseCallback<?> callback) {
        post(ApiPaths.forgetPasswdPath, callback, "mobile", mobile, "code", code, "password", newPassword);
    }

    public static void resetPassword(String oldPassword, String newPassword, BaseResponseCallback<?> callback) {
        post(ApiPaths.resetPasswdPath, callback, "old_password", oldPassword, "password", newPassword);
    }

    public static void reviseMobile(String mobile, String idCard, String oldMobile, String code, BaseResponseCallback<?> callback) {
        post(ApiPaths.reviseMobilePath, callback, "mobile", mobile, "id_card", idCard, "old_mobile", oldMobile, "code", code);
    }

    public static void cancelAccount(BaseResponseCallback<?> callback) {
        post(ApiPaths.accountCancelPath, callback);
    }

    // ---- profiles

    public static void getDefaultUserProfile(BaseResponseCallback<?> callback) {
        post(ApiPaths.userProfilePath, callback);
    }

    public static void getProfile(BaseResponseCallback<?> callback) {
        // Same path and no fields, as in getDefaultUserProfile.
        post(ApiPaths.userProfilePath, callback);
    }

    public static void getCourierProfile(int userId, BaseResponseCallback<?> callback) {
        post(ApiPaths.courierProfilePath, callback, "user_id", userId);
    }

    public static void getCustomerProfile(BaseResponseCallback<?> callback) {
        post(ApiPaths.customerProfilePath, callback);
    }

    /** gender -1 and null values leave that field as it is; a File goes as multipart. */
    public static void updateBasicInfo(String nickname, int gender, File avatar, BaseResponseCallback<?> callback) {
        // The conditional's type is Integer, so -1 becomes a null parameter with no unboxing.
        post(ApiPaths.customerBasicInfoPath, callback, "nickname", nickname,
                "gender", gender == -1 ? null : gender, "avatar", avatar);
    }

    public static void updateCourierAbout(String about, BaseResponseCallback<?> callback) {
        post(ApiPaths.courierAboutPath, callback, "about", about);
    }

    public static void setStatus(int status, BaseResponseCallback<?> callback) {
        post(ApiPaths.setStatusPath, callback, "status", status);
    }

    public static void commitCertificate(String photoUrl, int certType, BaseResponseCallback<?> callback) {
        post(ApiPaths.commitCertificatePath, callback, "photo_url", photoUrl, "cert_type", certType);
    }

    public static void fillInCourier(Map<String, Object> params, BaseResponseCallback<?> callback) {
        // Whatever keys the map holds are posted; no field is added here.
        post(ApiPaths.courierFillinPath, params, callback);
    }

    /** The OCR service takes the JSON body as it is. */
    public static void recognizeIdCard(JSONObject body, ResponseCallback<?> callback) {
        // Bypasses send: no path is set on the callback, no special retry policy is read, and the
        // URL is absolute instead of being built by RequestFactory. body must be non-null.
        RequestQueue.getInstance().add(new Request.Builder(ApiPaths.idCardOcrUrl)
                .setMethod(net.belmelor.okvolley.HttpMethod.POST)
                .jsonBody(body.toString())
                .setRetryParams(20000, 0, 1f)
                .build(), callback);
    }

    // ---- orders

    public static void getCourierOrderList(BaseResponseCallback<?> callback) {
        post(ApiPaths.courierOrderListPath, callback);
    }

    public static void getOrderList(int status, int page, int sortType, BaseResponseCallback<?> callback) {
        // getOrderListV2 and getTaskOrders both end here with the same fields.
        post(ApiPaths.courierOrderListV12Path, callback, "status", status, "page", page, "sort_type", sortType);
    }

    public static void getOrderListV2(int status, int page, int sortType, BaseResponseCallback<?> callback) {
        getOrderList(status, page, sortType, callback);
    }

    public static void getTaskOrders(int status, int page, int sortType, BaseResponseCallback<?> callback) {
        getOrderList(status, page, sortType, callback);
    }

    public static void getFreeOrderList(int mid, int orderType, String shipIds, BaseResponseCallback<?> callback) {
        // Position is the stored one at call time, not a fresh fix.
        post(ApiPaths.freeOrderListPath, callback, "mid", mid, "order_type", orderType, "ship_ids", shipIds,
                "lat", getLatitude(), "lng", getLongitude());
    }

    public static void getNearbyOrders(BaseResponseCallback<?> callback) {
        post(ApiPaths.nearbyOrderPath, callback, "lat", getLatitude(), "lng", getLongitude());
    }

    public static void getOrderDetail(int type, String orderId, int shipId, BaseResponseCallback<?> callback) {
        post(ApiPaths.getOrderDetailPath, callback, "type", type, "order_id", orderId, "ship_id", shipId);
    }

    /** flag 1 accepts an order assigned to the courier, 0 grabs a free one. Returns the tag for cancelRequests. */
    public static Object grabOrAcceptOrder(String orderId, int shipId, int flag, BaseResponseCallback<?> callback) {
        // flag is sent unchanged; values other than 0 and 1 are not filtered here.
        return post(ApiPaths.grabOrderPath, callback, "order_id", orderId, "ship_id", shipId, "flag", flag);
    }

    public static Object grabOrderSet(int orderSetId, BaseResponseCallback<?> callback) {
        return post(ApiPaths.grabOrderSetPath, callback, "order_set_id", orderSetId);
    }

    /** action 1 affirms the task, 2 refuses it, 3 cancels it. */
    public static void updateTaskStatus(int action, int shipId, BaseResponseCallback<?> callback) {
        // Anything other than 1 or 2 picks the cancel path, so action 3, 0 or 7 all cancel.
        String path = action == 1 ? ApiPaths.affirmTaskPath
                : action == 2 ? ApiPaths.rejectTaskPath : ApiPaths.cancelTaskPath;
        post(path, callback, "ship_id", shipId);
    }

    public static void assignOrder(String orderId, int shipId, int courierUserId, BaseResponseCallback<?> callback) {
        post(ApiPaths.assignOrderPath, callback, "order_id", orderId, "ship_id", shipId, "courier_user_id", courierUserId);
    }

    public static void getNearbyCouriers(double lat, double lng, BaseResponseCallback<?> callback) {
        // Takes coordinates from the caller, unlike getNearbyOrders, which reads the stored ones.
        post(ApiPaths.siteCourierListPath, callback, "lat", lat, "lng", lng);
    }

    public static void getSiteAssignInfo(BaseResponseCallback<?> callback) {
        post(ApiPaths.siteAssignInfoPath, callback);
    }

    public static void getProcessOrders(int courierUserId, BaseResponseCallback<?> callback) {
        post(ApiPaths.processOrderListPath, callback, "courier_user_id", courierUserId);
    }

    public static void getCourierLocation(int courierId, BaseResponseCallback<?> callback) {
        post(ApiPaths.userLocationPath, callback, "courier_id", courierId);
    }

    public static void geoQuery(BaseResponseCallback<?> callback) {
        post(ApiPaths.geoQueryPath, callback);
    }

    public static void uploadLocationCurrent(BaseResponseCallback<?> callback, BDLocation location, long stamp) {
        // location must be non-null; stamp is passed through unchanged, and the method does not
        // read the clock.
        post(ApiPaths.geoUpdatePath, callback, "lat", location.getLatitude(), "lng", location.getLongitude(),
                "radius", location.getRadius(), "direction", location.getDirection(), "timestamp", stamp);
    }

    public static void finishPickup(int shipId, String fetchCode, int sure, BaseResponseCallback<?> callback) {
        post(ApiPaths.finishPickupPath, callback, "ship_id", shipId, "fetch_code", fetchCode, "sure", sure);
    }

    public static void finishOrderFetch(int shipId, int sure, double lat, double lng, BaseResponseCallback<?> callback) {
        // Uses coordinates from the caller instead of the stored ones.
        post(ApiPaths.finishFetchPath, callback, "ship_id", shipId, "sure", sure, "lat", lat, "lng", lng);
    }

    public static void submitOrderCode(String orderId, int shipId, String code, String messageId, int confirm,
                                       double lat, double lng, BaseResponseCallback<?> callback) {
        // messageId goes under msg_id; all eight fields are sent even if null.
        post(ApiPaths.submitOrderCodePath, callback, "order_id", orderId, "ship_id", shipId, "code", code,
                "msg_id", messageId, "confirm", confirm, "lat", lat, "lng", lng);
    }

    public static void getFinishCode(String orderId, int type, BaseResponseCallback<?> callback) {
        post(ApiPaths.finishCodePath, callback, "order_id", orderId, "type", type);
    }

    public static void getPaymentQrCode(String orderId, int shipId, BaseResponseCallback<?> callback) {
        post(ApiPaths.paymentQrCodePath, callback, "order_id", orderId, "ship_id", shipId);
    }

    public static void supplementOrderPics(int shipId, String fetchPicUrl, String deliveryPicUrl, BaseResponseCallback<?> callback) {
        // Shares its path with supplementOrderAddress; the two differ only in the fields sent.
        post(ApiPaths.supplementOrderInfoPath, callback, "ship_id", shipId, "fetch_pic_url", fetchPicUrl,
                "delivery_pic_url", deliveryPicUrl);
    }

    public static void supplementOrderAddress(int shipId, PoiInfo poi, String detail, String phone, BaseResponseCallback<?> callback) {
        // poi must be non-null. A poi without a location sends null lat and lng; otherwise the
        // doubles are boxed.
        post(ApiPaths.supplementOrderInfoPath, callback, "ship_id", shipId, "address", poi.name, "detail", detail,
                "phone", phone, "lat", poi.location == null ? null : poi.location.latitude,
                "lng", poi.location == null ? null : poi.location.longitude);
    }

    public static void releaseOrder(int shipId, String reasonKey, String reasonText, BaseResponseCallback<?> callback) {
        // reasonKey and reasonText go out as reason_key and reason.
        post(ApiPaths.rejectOrderPath, callback, "ship_id", shipId, "reason_key", reasonKey, "reason", reasonText);
    }

    public static void getReleaseReasons(BaseResponseCallback<?> callback) {
        post(ApiPaths.releaseReasonPath, callback);
    }

    public static void reportAbnormal(int shipId, String title, String reason, int reportType, double lng, double lat,
                                      BaseResponseCallback<?> callback) {
        // The order is lng before lat in both the signature and the pairs, so swapped arguments
        // silently swap the fields.
        post(ApiPaths.reportAbnormalPath, callback, "ship_id", shipId, "title", title, "reason", reason,
                "report_type", reportType, "lng", lng, "lat", lat);
    }

    public static void toSwitchOrder(int shipId, BaseResponseCallback<?> callback) {
        post(ApiPaths.toSwitchOrderPath, callback, "ship_id", shipId);
    }

    public static void appealOrder(int shipId, BaseResponseCallback<?> callback) {
        // appealOrder and submitOrderAppeal post to the same path; the first sends only ship_id.
        post(ApiPaths.orderAppealPath, callback, "ship_id", shipId);
    }

    public static void submitOrderAppeal(int shipId, int visitOvertime, int arriveOvertime, String text,
                                         String pic1, String pic2, BaseResponseCallback<?> callback) {
        post(ApiPaths.orderAppealPath, callback, "ship_id", shipId, "visit_overtime", visitOvertime,
                "arrive_overtime", arriveOvertime, "content", text, "pic1", pic1, "pic2", pic2);
    }

    public static void getMonthOrders(int page, int year, int month, int day, BaseResponseCallback<?> callback) {
        // day is sent along with year and month; there is no range check here.
        post(ApiPaths.monthOrdersPath, callback, "page", page, "year", year, "month", month, "day", day);
    }

    public static void getCountInfo(BaseResponseCallback<?> callback) {
        post(ApiPaths.countInfoPath, callback);
    }

    public static void getGrabData(BaseResponseCallback<?> callback) {
        post(ApiPaths.grabDataPath, callback);
    }

    // ---- merchant entry

    public static void getServicePrice(Map<String, Object> params, int skillId, int isInsure, int tip, BaseResponseCallback<?> callback) {
        // Built by hand because map entries and fixed fields are combined: the map goes in first,
        // then skill_id, is_insure and tip.
        Request.Builder builder = RequestFactory.createPostRequest(ApiPaths.servicePricePath).setParams(params)
                .param("skill_id", skillId).param("is_insure", isInsure).param("tip", tip);
        send(builder, ApiPaths.servicePricePath, callback);
    }

    public static void addMerchantOrder(int type, Map<String, Object> params, BaseResponseCallback<?> callback) {
        // Same pattern as getServicePrice: the map first, then type.
        send(RequestFactory.createPostRequest(ApiPaths.addMerOrderPath).setParams(params).param("type", type),
                ApiPaths.addMerOrderPath, callback);
    }

    public static void getMerInfo(BaseResponseCallback<?> callback) {
        post(ApiPaths.courierMerInfoPath, callback);
    }

    public static void getMerchantConfig(BaseResponseCallback<?> callback) {
        post(ApiPaths.merchantConfigPath, callback);
    }

    public static void updateMerchantConfig(int dsFlag, int fcodeFlag, BaseResponseCallback<?> callback) {
        // Same path as getMerchantConfig; only the presence of the two flags tells the calls
        // apart.
        post(ApiPaths.merchantConfigPath, callback, "ds_flag", dsFlag, "fcode_flag", fcodeFlag);
    }

    public static void getMerchantDetail(long merchantId, BaseResponseCallback<?> callback) {
        post(ApiPaths.merchantPlatformPath, callback, "merchant_id", merchantId);
    }

    public static void bindTakeawayPlatform(long merchantId, int pid, int type, String platformId, BaseResponseCallback<?> callback) {
        // merchantId is a long, unlike the int ids elsewhere.
        post(ApiPaths.takeawayBindPath, callback, "merchant_id", merchantId, "pid", pid, "type", type, "platform_id", platformId);
    }

    // ---- wallet and insurance

    public static void getMyWallet(BaseResponseCallback<?> callback) {
        post(ApiPaths.myWalletPath, callback);
    }

    public static void getWithdrawHistory(BaseResponseCallback<?> callback) {
        post(ApiPaths.withdrawHistoryPath, callback);
    }

    /** pageType 1 income, 2 expense, 3 bonus records. */
    public static void getWalletRecords(int page, int pageType, int year, int month, int day, BaseResponseCallback<?> callback) {
        // Any pageType other than 1 or 2 reads bonus records, so 0 or 4 also gives the bonus list.
        String path = pageType == 1 ? ApiPaths.walletIncomeRecordPath
                : pageType == 2 ? ApiPaths.walletExpenseRecordPath : ApiPaths.walletBonusRecordPath;
        post(path, callback, "page", page, "year", year, "month", month, "day", day);
    }

    public static void applyWithdrawal(float money, BaseResponseCallback<?> callback) {
        // money is sent as the float given, with no rounding here.
        post(ApiPaths.applyWithdrawalsPath, callback, "money", money);
    }

    public static void getPayAccount(BaseResponseCallback<?> callback) {
        post(ApiPaths.payAccountPath, callback);
    }

    /** type 2 Alipay, 3 bank card (with bank name and address). */
    public static void bindBankAccount(String accountId, String name, int type, String bank, String address, BaseResponseCallback<?> callback) {
        // accountId goes under id and bank under khh; address is sent for every type.
        post(ApiPaths.bindingAccountPath, callback, "id", accountId, "name", name, "type", type, "khh", bank, "address", address);
    }

    public static void getBankList(BaseResponseCallback<?> callback) {
        post(ApiPaths.bankListPath, callback);
    }

    public static void getInsuranceProducts(BaseResponseCallback<?> callback) {
        post(ApiPaths.insuranceProductListPath, callback);
    }

    public static void getMyInsurance(BaseResponseCallback<?> callback) {
        post(ApiPaths.myInsurancePath, callback);
    }

    public static void rechargeInsurance(String payType, int amountFen, BaseResponseCallback<?> callback) {
        post(ApiPaths.insuranceRechargePath, callback, "pay_type", payType, "amount", amountFen);
    }

    /** The guarantee fee and what is paid; pay true pays it from the wallet. */
    public static void depositGuaranteeFee(boolean pay, BaseResponseCallback<?> callback) {
        // The boolean goes out as 1 or 0.
        post(ApiPaths.depositPath, callback, "pay", pay ? 1 : 0);
    }

    // ---- home, messages, misc

    public static void getKnightMessage(BaseResponseCallback<?> callback) {
        post(ApiPaths.courierMessagePath, callback);
    }

    public static void getHotAreaMessage(BaseResponseCallback<?> callback) {
        // Uses the stored coordinates, like the other location-tagged calls.
        post(ApiPaths.orderHotDiagramPath, callback, "lat", getLatitude(), "lng", getLongitude());
    }

    public static void getRecentNews(BaseResponseCallback<?> callback) {
        post(ApiPaths.courierNoticePath, callback);
    }

    public static void getBonusTaskCompletedCount(BaseResponseCallback<?> callback) {
        post(ApiPaths.taskCompletedPath, callback);
    }

    public static void getAdvertisement(BaseResponseCallback<?> callback) {
        post(ApiPaths.advertisementPath, callback);
    }

    public static void getCustomerService(BaseResponseCallback<?> callback) {
        post(ApiPaths.customerServicePath, callback);
    }

    public static void getEasemobCredentials(BaseResponseCallback<?> callback) {
        post(ApiPaths.easemobSpwPath, callback);
    }

    public static void getQiniuToken(String key, BaseResponseCallback<?> callback) {
        post(ApiPaths.qiniuTokenPath, callback, "key", key);
    }

    public static void checkUpdate(BaseResponseCallback<?> callback) {
        post(ApiPaths.checkUpdatePath, callback);
    }

    public static void getPushCmdTemplate(BaseResponseCallback<?> callback) {
        post(ApiPaths.pushCmdTemplatePath, callback);
    }

    public static void submitFeedback(String type, String content, BaseResponseCallback<?> callback) {
        post(ApiPaths.feedbackPath, callback, "type", type, "content", content);
    }

    public static void reportOnlineDuration(int seconds, BaseResponseCallback<?> callback) {
        post(ApiPaths.onlineDurationPath, callback, "duration", seconds);
    }

    public static void getProvinceList(BaseResponseCallback<?> callback) {
        post(ApiPaths.provincePath, callback);
    }

    public static void getCityList(String provinceId, BaseResponseCallback<?> callback) {
        // Ids are strings here, unlike the int ids in the order calls.
        post(ApiPaths.cityListPath, callback, "province_id", provinceId);
    }

    public static void getAreaList(String cityId, BaseResponseCallback<?> callback) {
        post(ApiPaths.areaListPath, callback, "city_id", cityId);
    }

    // ---- invites, comments, team

    public static void getInviteQrcode(Object userId, BaseResponseCallback<?> callback) {
        // userId is taken as any Object and passed as it is.
        post(ApiPaths.inviteQrcodePath, callback, "user_id", userId);
    }

    public static void getInviteConfig(BaseResponseCallback<?> callback) {
        post(ApiPaths.inviteConfigPath, callback);
    }

    public static void getInviteRecords(int isCollect, String qdate, int userId, int qtype, int page, int pageSize,
                                        BaseResponseCallback<?> callback) {
        // page and pageSize go out as pagenum and pagesize.
        post(ApiPaths.inviteRecordsPath, callback, "is_collect", isCollect, "qdate", qdate, "user_id", userId,
                "qtype", qtype, "pagenum", page, "pagesize", pageSize);
    }

    public static void getCourierComments(BaseResponseCallback<?> callback) {
        post(ApiPaths.commentCourierInfoPath, callback);
    }

    public static void getCourierCommentsByType(int ctype, int page, BaseResponseCallback<?> callback) {
        // page goes under page_num, whereas getOrderList uses page and getInviteRecords uses
        // pagenum.
        post(ApiPaths.commentCourierPath, callback, "ctype", ctype, "page_num", page);
    }

    public static void getServicerDetail(int userId, int serviceId, BaseResponseCallback<?> callback) {
        post(ApiPaths.servicersDetailPath, callback, "user_id", userId, "service_id", serviceId);
    }

    /** Creates a team. */
    public static void shareTeam(int logoIndex, String name, String slogan, BaseResponseCallback<?> callback) {
        post(ApiPaths.groupCreatePath, callback, "logo", logoIndex, "name", name, "slogan", slogan);
    }

    /** Saves the team's edits. */
    public static void shareWithLogo(int logoIndex, String name, String slogan, BaseResponseCallback<?> callback) {
        post(ApiPaths.groupSavePath, callback, "logo", logoIndex, "name", name, "slogan", slogan);
    }

    /** Loads the team's info. */
    public static void getPlatformList(BaseResponseCallback<?> callback) {
        post(ApiPaths.groupInfoPath, callback);
    }

    /** The team rule page. */
    public static void getOrderStatistics(int pageType, BaseResponseCallback<?> callback) {
        post(ApiPaths.groupRulePath, callback, "type", pageType);
    }

    /** The team ranking. */
    public static void getStatisticsByType(int type, BaseResponseCallback<?> callback) {
        post(ApiPaths.groupRankPath, callback, "type", type);
    }

    // ---- outside the API host

    public static void searchPlaces(String keyword, String city, GaoDeBaseCallback<?> callback) {
        // Repeats send's two steps by hand for this callback type but skips RequestFactory, so
        // none of the fields it adds are set.
        callback.setApi(GAODE_PLACE_URL);
        Request.Builder builder = new Request.Builder(GAODE_PLACE_URL)
                .param("keywords", keyword).param("city", city).param("output", "json");
        RetryPolicy policy = callback.getSpecialRetryPolicy();
        if (policy != null) builder.setRetryPolicy(policy);
        RequestQueue.getInstance().add(builder.build(), callback);
    }

    /** A plain GET of an absolute URL (event and error reports). */
    public static void sendUrlRequest(String url, ResponseCallback<?> callback) {
        // No path or retry policy is applied, and nothing from RequestFactory is added.
        RequestQueue.getInstance().add(new Request.Builder(url).build(), callback);
    }

    // ---- account: captcha

    /** The start values of a captcha check (gt, challenge, success), handed out by the site's server. */
    public static void getGeeTestParams(BaseResponseCallback<?> callback) {
        post(ApiPaths.verifyCodePath, callback);
    }

    // ---- tasks

    /** The courier confirms the fee and distance of a tracked order. */
    public static void confirmTrackOrder(String orderId, int shipId, BaseResponseCallback<?> callback) {
        post(ApiPaths.confirmTrackOrderPath, callback, "order_id", orderId, "ship_id", shipId);
    }
}
