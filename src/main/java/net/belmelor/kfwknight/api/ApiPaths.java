/*
 * Holds the app's network endpoints as string constants of three kinds: host roots without a
 * trailing slash, relative paths that begin with a slash, and absolute URLs that already name
 * their host. A request URL is formed by putting a host root in front of a relative path, for
 * example apiHttpsHost followed by loginPath, which leaves exactly one slash at the joint. Several
 * paths end in an open query parameter or carry format placeholders, so they need a value appended
 * or formatted in before use. Nearly all relative paths start with /flow/ and then either a
 * version tag from v1_0 to v1_4 or the word view, and changing that tag points a call at a
 * different URL.
 */
package net.belmelor.kfwknight.api;

/**
 * 这些路径有的是完整的URI，有的是相对的。
 */
public interface ApiPaths {

    /**
     * Absolute URLs such as this one and expUrl already contain their host, so they are used whole
     * and never joined to a host constant.
     */
    public static final String appEventUrl = "http://delivery-service.example/appsys/event";
    public static final String expUrl = "http://cb.delivery-service.example/app/exp";
    /**
     * 获取服务协议
     */
    public static final String serviceAgreementPath = "/flow/view/service_agreement";
    /**
     * 获取城市
     */
    public static final String cityPath = "/flow/v1_0/city/getCity";

    /**
     * Fields of an interface are implicitly public, static and final, and each one here is
     * initialised with a literal, so it is a compile-time constant that javac copies into every
     * class that reads it; after changing a value, recompile those classes too or they keep the
     * old string.
     */
    public static final String advertisementPath = "/flow/v1_0/user/advertisement";
    public static final String signupPath = "/flow/v1_0/user/signup";
    /**
     * Ends in an open cookie= parameter, so the caller must append the cookie value directly; used
     * alone it sends the parameter empty.
     */
    public static final String carAuthStatePath = "/flow/view/car_authenstate?cookie=";
    /**
     * 帮助文档
     */
    public static final String handbookPath = "/flow/view/handbook";
    public static final String serviceMenuPath = "/flow/v1_1/service/getSMenu";
    public static final String rewardPath = "/flow/v1_0/user/reward";
    public static final String novicetaskPath = "/flow/v1_0/user/novicetask";
    public static final String guidePath = "/flow/view/guide";
    public static final String setStatusPath = "/flow/v1_0/courier/setStatus";
    public static final String courierProfilePath = "/flow/v1_0/courier/profile";
    /**
     * 身份认证
     */
    public static final String commitCertificatePath = "/flow/v1_0/user/commitCertificate";
    /**
     * 保存骑士的地理位置
     */
    public static final String geoUpdatePath = "/lbs/v1_0/location/geoUpdate";
    /**
     * Shares the /lbs/ prefix with geoUpdatePath and checkUpdatePath; these three are the only
     * paths here under /lbs/ rather than /flow/.
     */
    public static final String geoQueryPath = "/lbs/v1_0/location/geoQuery";
    public static final String monthOrdersPath = "/flow/v1_1/order/getMonthOrdersX";
    /**
     * 获取周边订单
     */
    public static final String nearbyOrderPath = "/flow/v1_1/courier/getNearbyOrder";
    public static final String processOrderListPath = "/flow/v1_0/order/getProcessOrderList";

    public static final String flowIndexPath = "/flow/v1_0/flow/index";
    /**
     * 骑士登录
     */
    public static final String loginPath = "/flow/v1_1/user/login";
    public static final String servicersDetailPath = "/flow/v1_0/service/getServicersDetail";
    /**
     * 骑士抢单
     */
    public static final String grabOrderPath = "/flow/v1_0/order/grabOrder";
    /**
     * 骑士拒单
     */
    public static final String rejectTaskPath = "/flow/v1_0/courier/rejectTask";
    public static final String affirmTaskPath = "/flow/v1_0/courier/affirmTask";
    public static final String grabDataPath = "/flow/v1_0/courier/grabData";
    public static final String courierStatusPath = "/flow/v1_0/courier/status";
    public static final String servicePricePath = "/flow/v1_0/price/getServicePrice";
    public static final String logoutPath = "/flow/v1_0/user/logout";
    /**
     * 获取二维码
     */
    public static final String paymentQrCodePath = "/flow/v1_0/order/paymentQRcode";
    /**
     * 骑士取消任务
     */
    public static final String cancelTaskPath = "/flow/v1_0/courier/cancelTask";
    /**
     * switchOrderPath, toSwitchOrderPath and switchMOrderPath are three distinct endpoints under
     * /flow/v1_0/order/; their names differ only slightly, so check the string before reusing one.
     */
    public static final String switchOrderPath = "/flow/v1_0/order/switchOrder";
    public static final String orderDetailLitePath = "/flow/v1_0/order/orderDetailLite";
    /**
     * 待接单订单列表
     */
    public static final String freeOrderListPath = "/flow/v1_3/order/getFreeOrderList";
    public static final String finishPickupPath = "/flow/v1_0/order/finishPickup";

    public static final String customerServicePath = "/flow/v1_0/user/getCustomerService";
    public static final String merchantConfigPath = "/flow/v1_0/merchant/config";
    public static final String commentCourierInfoPath = "/flow/v1_0/comment/courier/info";
    public static final String commentCourierPath = "/flow/v1_0/comment/courier";
    public static final String groupInfoPath = "/flow/v1_1/group/getGroupInfo";
    public static final String orderAppealPath = "/flow/v1_0/order/orderAppeal";
    /**
     * 订单异常上报
     */
    public static final String reportAbnormalPath = "/flow/v1_1/order/reportabnormal";
    /**
     * This is the v1_0 endpoint finishFetchX; finishFetchPath further down is a different
     * endpoint, finishFetch, under v1_1.
     */
    public static final String finishFetchXPath = "/flow/v1_0/order/finishFetchX";
    public static final String toSwitchOrderPath = "/flow/v1_0/order/toSwitchOrder";
    public static final String grabOrderSetPath = "/flow/v1_0/order/grabOrderSet";
    public static final String switchMOrderPath = "/flow/v1_0/order/switchMOrder";
    public static final String bankListPath = "/flow/v1_0/user/getBankList";
    public static final String myWalletPath = "/flow/v1_0/user/getMyWalletX";
    public static final String withdrawHistoryPath = "/flow/v1_0/user/getWDHistoryX";
    public static final String applyWithdrawalsPath = "/flow/v1_0/user/applyWithdrawals";
    public static final String payAccountPath = "/flow/v1_0/user/getPayAccount";
    public static final String bindingAccountPath = "/flow/v1_0/user/bindingAccount";
    public static final String accountCancelPath = "/flow/v1_0/user/account_cancel";
    public static final String insuranceProductListPath = "/flow/v1_0/insurance/getProductList";
    public static final String insurePath = "/flow/v1_0/insurance/insure";
    public static final String myInsurancePath = "/flow/v1_0/insurance/getMyInsurance";
    public static final String courierNoticePath = "/flow/v1_0/courier/notice";
    /**
     * 站点配送信息
     */
    public static final String siteAssignInfoPath = "/flow/v1_0/courier/getSiteAssignInfo";
    /**
     * Absolute, and it already starts with the same root as wwwHost, so putting a host in front
     * would repeat the host.
     */
    public static final String recommendUrl = "http://www.delivery-service.example/flow/view/recommend?uid";
    public static final String courierIntervalPath = "/flow/v1_0/courier/courier_interval";
    public static final String assignOrderPath = "/flow/v1_0/order/assignOrder";
    public static final String smsCodeWPath = "/flow/v1_1/user/smscodew";
    public static final String addMerOrderPath = "/flow/v1_0/courier/addMerOrder";

    /**
     * The only host root here that uses https; every other host constant uses plain http.
     */
    public static final String apiHttpsHost = "https://api.delivery-service.example";

    public static final String api2Host = "http://api2.delivery-service.example";
    public static final String api3Host = "http://api3.delivery-service.example";
    public static final String api4Host = "http://api4.delivery-service.example";
    /**
     * Carries an explicit port, so a path is appended after the port number and the request goes
     * to that port instead of the default one.
     */
    public static final String drdyHost = "http://drdy.delivery-service.example:90";
    public static final String api2tHost = "http://api2t.delivery-service.example";
    public static final String api1Host = "http://api1.delivery-service.example";
    public static final String apiTestHost = "http://apitest.delivery-service.example"; // 测试
    public static final String tHost = "http://2.t.delivery-service.example";
    public static final String wwwHost = "http://www.delivery-service.example";
    /**
     * Given as an address and port rather than a host name; paths join it the same way as they
     * join the named hosts.
     */
    public static final String localDevHost = "http://192.168.2.224:13556";

    /**
     * The same smscode endpoint as sendSmsCodePath, but under v1_1 instead of v1_0; the version
     * segment is part of the path, so the two are different URLs.
     */
    public static final String sendSMSCodeV11Path = "/flow/v1_1/user/smscode";
    public static final String sendSmsCodePath = "/flow/v1_0/user/smscode";
    public static final String submitOrderCodePath = "/flow/v1_0/order/submitOrderCode";
    public static final String finishCodePath = "/flow//v1_0/order/getFinishCode";
    public static final String blankUrl = "";
    public static final String releaseReasonPath = "/flow/v1_0/order/releaseReason";
    public static final String emptyApi = "";
    /**
     * Only a prefix with a trailing slash, so a segment is appended straight after it, for example
     * activityPrefix plus "x" gives /activity/x, which is then joined to a host like any relative
     * path.
     */
    public static final String activityPrefix = "/activity/";
    public static final String courierFillinPath = "/flow/v1_2/courier/fillin";
    public static final String checkUpdatePath = "/lbs/v1_0/update/checkUpdate";
    public static final String qiniuTokenPath = "/flow/v1_0/qiniu/token";
    public static final String forgetPasswdPath = "/flow/v1_0/user/forgetPasswd";
    /**
     * Named for rejecting, but it addresses the releaseOrder endpoint; it is separate from
     * rejectTaskPath under /courier/.
     */
    public static final String rejectOrderPath = "/flow/v1_0/order/releaseOrder";
    public static final String courierAboutPath = "/flow/v1_0/courier/about";
    public static final String courierMessagePath = "/flow/v1_1/courier/message";
    /**
     * 获取订单详细信息
     */
    public static final String getOrderDetailPath = "/flow/v1_4/order/getOrderDetail";
    public static final String pushCmdTemplatePath = "/flow/v1_0/user/pushCmdTemplate";
    public static final String confirmTrackOrderPath = "/flow/v1_0/order/confirmTrackOrder";
    /**
     * 数据统计
     */
    public static final String countInfoPath = "/flow/v1_0/user/getCountInfo";
    public static final String emptyEndpoint = "";
    public static final String blankRoute = "";
    public static final String emptyRoute = "";
    /**
     * Absolute and ends in invite_code=, so the invite code is appended directly and no host is
     * added.
     */
    public static final String inviteCodeUrl = "http://delivery-service.example/c_invite_code.html?invite_code=";
    /**
     * 热力图
     */
    public static final String orderHotDiagramPath = "/flow/v1_1/order/order_hot_diagram";
    public static final String emptyUrl = "";
    public static final String insuranceRechargePath = "/flow/v1_0/courier/insurance_recharge";
    public static final String smsImgCodePath = "/flow/v1_2/user/smsimgcode";
    public static final String blankPath = "";
    public static final String emptyPath = "";
    public static final String reviseMobilePath = "/flow/v1_1/user/reviseMobile";
    public static final String addOrderExpensePath = "/flow/v1_0/order/addOrderExpense";
    /**
     * An absolute https URL built from the same root as apiHttpsHost plus a /flow/view/ page path;
     * it is used whole.
     */
    public static final String privacyCourierUrl = "https://api.delivery-service.example/flow/view/privacy_courier";
    /**
     * 用户资料
     */
    public static final String userProfilePath = "/flow/v1_3/user/profile";
    public static final String blankEndpoint = "";
    public static final String walletIncomeRecordPath = "/flow/v1_1/user/getWalletIRec";
    public static final String walletExpenseRecordPath = "/flow/v1_1/user/getWalletERec";
    public static final String resetPasswdPath = "/flow/v1_0/user/resetPasswd";
    /**
     * 邀请页面
     */
    public static final String inviteUrl = "/flow/view/invite?user_id=";
    public static final String walletBonusRecordPath = "/flow/v1_0/user/getWalletBRec";
    public static final String walletWxtRecordPath = "/flow/v1_0/user/getWXTRec";
    public static final String courierCancelAgreementPath = "/flow/view/courier_cancel_agreement";
    /**
     * Ends in courier_id=, so the courier id must be appended directly before use.
     */
    public static final String courierHomePath = "/flow/view/courier_home?courier_id=";
    public static final String hideLoginPath = "/flow/v1_0/user/hide/login";
    /**
     * 城市列表
     */
    public static final String cityListPath = "/flow/v1_0/other/city";
    public static final String courierMerInfoPath = "/flow/v1_0/courier/getMerInfo";
    public static final String courierOrderListPath = "/flow/v1_1/order/getCourierOrderListX";
    public static final String easemobSpwPath = "/flow/v1_0/user/easemobSPW";
    public static final String dispatchPath = "/flow/view/dispatch";
    public static final String userCancelAgreementPath = "/flow/view/user_cancel_agreement";
    public static final String inviteRecordsPath = "/flow/v1_0/activity/invite/records";
    public static final String finishFetchPath = "/flow/v1_1/order/finishFetch";
    public static final String inviteConfigPath = "/flow/v1_0/activity/invite/config";
    /**
     * Takes two values through String.format: the first fills user_id and the second fills
     * service_id, so format(serviceDetailPath, "12", "7") gives
     * /flow/view/serviceDetail?user_id=12&service_id=7, and passing only one value throws
     * MissingFormatArgumentException.
     */
    public static final String serviceDetailPath = "/flow/view/serviceDetail?user_id=%s&service_id=%s";
    public static final String noticeHaveOrderPath = "/flow/v1_0/order/noticeHaveOrder";
    public static final String questionPath = "/flow/view/question";
    /**
     * 站点骑士列表
     */
    public static final String siteCourierListPath = "/flow/v1_0/courier/getSiteCourierList";
    public static final String provincePath = "/flow/v1_0/other/province";
    public static final String areaListPath = "/flow/v1_0/other/area";
    public static final String taskListPath = "/flow/v1_0/task/list";
    public static final String frockPicAddPath = "/flow/v1_0/courier/frockPicAdd";
    /**
     * Ends in a bare question mark, so a query string such as key=value pairs is appended directly
     * after it.
     */
    public static final String followCountPath = "/flow/view/follow_count?";
    public static final String punishRulePath = "/flow/view/punish_rule";

    public static final String taskReceivePath = "/flow/v1_0/task/receive";

    public static final String taskCompletedPath = "/flow/v1_0/task/task_completed";
    public static final String inviteQrcodePath = "/flow/v1_0/activity/invite/qrcode";
    public static final String onlineDurationPath = "/flow/v1_0/courier/onlineDuration";
    public static final String taskExplainPath = "/flow/view/task_explain";
    public static final String customerBasicInfoPath = "/flow/v1_0/customer/basicInfo";
    public static final String customerProfilePath = "/flow/v1_0/customer/profile";
    /**
     * The same getCourierOrderListX endpoint as courierOrderListPath, one version up at v1_2.
     */
    public static final String courierOrderListV12Path = "/flow/v1_2/order/getCourierOrderListX";
    public static final String feedbackPath = "/flow/v1_0/user/feedback";
    public static final String verifyCodePath = "/flow/v1_0/user/verifycode";
    public static final String depositPath = "/flow/v1_0/courier/deposit";
    /**
     * Holds the same path as depositPath; the two are separate constants, so editing one leaves
     * the other unchanged.
     */
    public static final String courierDepositPath = "/flow/v1_0/courier/deposit";
    public static final String codeViewPath = "/flow/view/code";
    public static final String supplementOrderInfoPath = "/flow/v1_0/order/supplementOrderInfo";
    public static final String inviteCodePath = "/flow/v1_0/user/inviteCode";
    public static final String userLocationPath = "/flow/v1_0/user/getLocation";
    /**
     * An absolute URL on an unrelated domain, so it is used whole and is never combined with any
     * of the hosts above.
     */
    public static final String idCardOcrUrl = "http://dm-51.data.aliyun.com/rest/160601/ocr/ocr_idcard.json";

    // Team and takeaway calls the code names without a path (next to groupInfoPath).
    public static final String groupRankPath = "/flow/v1_1/group/getRanking";
    /**
     * These group paths share v1_1 with groupInfoPath, while the two merchant paths below them use
     * v1_0 like merchantConfigPath.
     */
    public static final String groupRulePath = "/flow/v1_1/group/getRule";
    public static final String groupCreatePath = "/flow/v1_1/group/create";
    public static final String groupSavePath = "/flow/v1_1/group/save";
    public static final String merchantPlatformPath = "/flow/v1_0/merchant/platforms";
    public static final String takeawayBindPath = "/flow/v1_0/merchant/takeawayOrder";
}
