/*
 * Drives the profile screen through the MineView contract. It reads cached user state from
 * preferences and tells the view what to show, and it routes menu clicks to view navigation after
 * login and certification checks. It also keeps the customer service contact that the phone and
 * chat entries use. start resets that contact to built-in defaults and, when logged in, replaces
 * it from the server. reloadUserInfo fetches the courier profile, writes it into preferences and
 * re-renders from them, while the host's lifecycle calls re-render and start or end page tracking
 * under the me_page name.
 */
package net.belmelor.kfwknight.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.easemob.easeui.utils.DrawableUtil;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.GetCustomerServiceBean;
import net.belmelor.kfwknight.bean.KnightProfile;
import net.belmelor.kfwknight.bean.Profile;
import net.belmelor.kfwknight.chat.data.cache.UserCache;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.ui.mytasks.kfw.StateHolder;
import net.belmelor.kfwknight.utils.CommonUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.AnalyticsHelper;

import org.greenrobot.eventbus.EventBus;

public class MePresenter implements MineContract.MinePresenter {

    /**
     * The request code passed to openRegister; handleActivityResult re-renders only for this code
     * together with RESULT_OK.
     */
    private static final int REQUEST_CODE_REGISTER = 17;
    /**
     * These defaults are restored by resetCustomerService, and the phone and chat entries use them
     * until a fetch succeeds.
     */
    private static final String DEFAULT_CS_ID = "888888";
    private static final String DEFAULT_CS_NAME = "示例客服";
    private static final String DEFAULT_CS_MOBILE = "13000000000";

    private final MineContract.MineView view;

    /**
     * Passed to setMenuBadge on each logged-in render.
     */
    private int unreadCount;
    /**
     * The customer service contact, overwritten by a successful fetch and restored to the defaults
     * by resetCustomerService.
     */
    private String customerServiceId = DEFAULT_CS_ID;
    private String customerServiceName = DEFAULT_CS_NAME;
    private String customerServiceMobile = DEFAULT_CS_MOBILE;

    public MePresenter(MineContract.MineView view) {
        this.view = view;
        // The presenter registers itself with the view on construction, so the view can forward
        // events before any other call.
        view.setPresenter(this);
    }

    /**
     * Returns true for any stored courier_status other than 0. Status 0, or a missing key through
     * the default 0, shows a confirm dialog whose positive button opens certification, and returns
     * false so the caller stops.
     */
    private boolean checkCertified() {
        boolean uncertified = PrefsHelper.getInt("courier_status", 0) == 0;
        if (!uncertified) {
            return true;
        }

        view.showConfirmDialog("服务者认证",
                "您还没有进行服务者认证,请先进行认证!",
                "暂不认证", "现在认证",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.openCertification();
                    }
                });
        return false;
    }

    /**
     * When logged out, shows a toast, opens login and returns false.
     */
    private boolean checkLoggedIn() {
        if (isLoggedIn()) {
            return true;
        } else {
            view.showToast("请先登录");
            view.openLogin();
            return false;
        }
    }

    private void endPageTrack() {
        AnalyticsHelper.onPageEnd("me_page");
    }

    private void startPageTrack() {
        AnalyticsHelper.onPageStart("me_page");
    }

    /**
     * When logged out, skips the request and restores the defaults. On success it copies the id
     * (as text), name and mobile into the fields. It then saves the id and name with an avatar
     * value that is non-null only when the cached user has no avatar. A response without nested
     * data leaves the fields unchanged.
     */
    private void fetchCustomerService() {
        if (!isLoggedIn()) {
            Logger.w("is not login yet , skip get customer service info .");
            resetCustomerService();
            return;
        }
        CourierApi.getCustomerService(new BaseResponseCallback<GetCustomerServiceBean>(view.getViewContext()) {
            @Override
            protected String getHttpTaskName() {
                return "getCustomerService - 获取客服信息";
            }

            @Override
            protected void onSuccess(GetCustomerServiceBean response, String rawJsonResponse) {
                GetCustomerServiceBean.DataEntity datas = response.getData();
                if (datas != null && datas.getData() != null) {
                    GetCustomerServiceBean.CustomerServiceBean customerServiceBean = datas.getData();
                    customerServiceId = customerServiceBean.getCsid() + "";
                    customerServiceName = customerServiceBean.getName();
                    customerServiceMobile = customerServiceBean.getMobile();
                    String defaultAvatar = null;

                    String avatar = UserCache.getUser(customerServiceId).getAvatar();
                    if (TextUtils.isEmpty(avatar)) {
                        // default
                        defaultAvatar = "https://img.example/kefu.png";
                    }
                    CommonUtils.saveCustomerService(customerServiceId,
                            customerServiceName,
                            defaultAvatar);
                }
            }
        });
    }

    private boolean isLoggedIn() {
        return ThreadUtils.isLoggedIn();
    }

    private void refreshProfileView() {
        renderProfile(isLoggedIn());
    }

    /**
     * Before falling back, removes the username stored in AppGlobals for a previously fetched id.
     * The default id is never removed.
     */
    private void resetCustomerService() {
        if (!DEFAULT_CS_ID.equals(customerServiceId)) {
            AppGlobals.removeUsername(customerServiceId);
        }

        customerServiceId = DEFAULT_CS_ID;
        customerServiceName = DEFAULT_CS_NAME;
        customerServiceMobile = DEFAULT_CS_MOBILE;
    }

    /**
     * Always reports the login state to the view, and the rest runs only when logged in. The
     * avatar shows the stored URL with a gender-based fallback resource, or that resource alone
     * when the URL is empty.
     */
    private void renderProfile(boolean logged) {
        view.showLoggedIn(logged);
        if (!logged) {
            return;
        }

        String headPortraitUrl = PrefsHelper.getString("head_portrait_url");

        int genderRes = ThreadUtils.getDefaultAvatar(PrefsHelper.getInt("user_gender"));
        if (TextUtils.isEmpty(headPortraitUrl)) {
            view.showDefaultAvatar(genderRes);
        } else {
            view.showAvatar(headPortraitUrl, genderRes);
        }

        // courier_status picks one of three layouts: 0 is uncertified, 1 is under certification,
        // and any other value is certified with status text and a level. The first two hide the
        // courier status and level, and fall back to a fill-in-your-profile prompt when no
        // nickname is stored.
        int status = PrefsHelper.getInt("courier_status");

        view.setMenuBadge(unreadCount);

        if (status == 0) {
            // 未认证
            view.setAuditStatus("未认证",
                    ResourceUtils.getColor(R.color.qf_49),
                    R.drawable.renzheng2_my);

            view.setCourierStatusVisible(false);
            view.setLevel(false, null, 0);

            String nickName = CommonUtils.getOrDefault(PrefsHelper.getString("user_nickname"), "请完善个人信息");
            String mobile = PrefsHelper.getString("mobile");
            view.showUserInfo(nickName, mobile);

        } else if (status == 1) {
            // 认证中
            view.setAuditStatus("认证中",
                    ResourceUtils.getColor(R.color.qf_49),
                    R.drawable.renzheng2_my);

            view.setCourierStatusVisible(false);
            view.setLevel(false, null, 0);
            String nickName = CommonUtils.getOrDefault(PrefsHelper.getString("user_nickname"), "请完善个人信息");
            String mobile = PrefsHelper.getString("mobile");
            view.showUserInfo(nickName, mobile);
        } else {
            // A certified user's label adds the stored authname in parentheses when it is present,
            // and the nickname falls back to that authname.
            String authName = PrefsHelper.getString("authname");
            view.setAuditStatus(TextUtils.isEmpty(authName) ? "实名" : "实名(" + authName + ")",
                    ResourceUtils.getColor(R.color.white),
                    R.drawable.audit_white);

            view.setCourierStatusVisible(true);
            String nickName = CommonUtils.getOrDefault(PrefsHelper.getString("user_nickname"), authName);
            String mobile = PrefsHelper.getString("mobile");
            view.showUserInfo(nickName, mobile);

            // Status 2 or 6 shows normal service, 4 shows banned and 3 shows paused, while any
            // other certified value leaves the text empty. The background colour is qf_text_bc
            // only for 3 and qf_yellow otherwise.
            String courierStatusText = "";
            if (status == 2 ||
                    status == 6) {
                courierStatusText = "正常服务";
            } else if (status == 4) {
                courierStatusText = "封禁中";
            } else if (status == 3) {
                courierStatusText = "暂停服务";
            }
            view.setCourierStatus(courierStatusText,
                    DrawableUtil.generateDrawable(view.getViewContext(),
                            status == 3
                                    ? R.color.qf_text_bc
                                    : R.color.qf_yellow,
                            Integer.MAX_VALUE));

            //下方显示骑士等级
            int courier_id = PrefsHelper.getInt("courier_level", -1);
            String levelStr;
            // Levels 1 to 4 map to the copper, silver, gold and diamond labels and icons. Level 6
            // shows the 专送 label with the diamond icon kept from this initial value. Anything
            // else, including -1 for a missing key, shows iron.
            int courierDrawleID = R.drawable.setting_diamonds;
            switch (courier_id) {
                case 4:
                    levelStr = "钻石骑士";
                    courierDrawleID = R.drawable.setting_diamonds;
                    break;

                case 3:
                    levelStr = "金牌骑士";
                    courierDrawleID = R.drawable.setting_gold;
                    break;

                case 2:
                    levelStr = "银牌骑士";
                    courierDrawleID = R.drawable.setting_silver;
                    break;

                case 1:
                    levelStr = "铜牌骑士";
                    courierDrawleID = R.drawable.setting_copper;
                    break;


                case 6:
                    levelStr = "专送";
                    break;

                default:
                    courierDrawleID = R.drawable.setting_iron;
                    levelStr = "铁牌骑士";
                    break;
            }
            view.setLevel(true, levelStr, courierDrawleID);
        }

        // The guarantee counts as on only when guarantee_status is exactly 1, and this runs for
        // every logged-in status.
        boolean guaranteeStatus = PrefsHelper.getInt("guarantee_status") == 1;
        view.setGuaranteeStatus(guaranteeStatus, CommonUtils.getOrDefault("", "服务保障"));

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result code other than RESULT_OK is ignored, so only a successful return from
        // registration re-renders the profile.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (requestCode == REQUEST_CODE_REGISTER) {
            refreshProfileView();
        }
    }

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        Logger.i("onPause MainMe - visible = " + visibleToUser);
        // Ends page tracking when passed true and does nothing when passed false.
        if (visibleToUser) {
            endPageTrack();
        }
    }

    @Override
    public void onMenuItemClick(MineMenuItem button) {
        // Profile, login, register and more go straight to the view. Knight home and wallet check
        // login first and certification second, so a logged-out user sees only the login prompt.
        // Customer service needs login only, and phone service dials the current mobile, which
        // stays the default until fetchCustomerService succeeds.
        switch (button) {
            case USER_INFO:
                view.openProfile();
                break;

            case LOGIN:
                view.openLogin();
                break;

            case REGISTER:
                view.openRegister(REQUEST_CODE_REGISTER);
                break;

            case KNIGHT_HOME:
                if (checkLoggedIn() && checkCertified()) {
                    view.openKnightHome();
                }
                break;

            case WALLET:
                if (checkLoggedIn() && checkCertified()) {
                    view.openWallet();
                }
                break;

            case PHONE_SERVICE:
                view.callPhone(customerServiceMobile);
                break;

            case CUSTOMER_SERVICE:
                if (checkLoggedIn()) {
                    view.openCustomerService(customerServiceId, customerServiceName);
                }
                break;

            case MORE:
                view.openMore();
                break;
        }
    }

    @Override
    public void destroy() {
        Logger.i("onDestroy MainMe");
    }

    @Override
    public void reloadUserInfo() {
        CourierApi.getDefaultUserProfile(new BaseResponseCallback<DataResponse<Profile>>(view.getViewContext()) {

            @Override
            protected String getHttpTaskName() {
                return "获取骑士状态信息 - profile";
            }

            @Override
            protected void onHttpStart() {

            }

            @Override
            protected void onSuccess(DataResponse<Profile> model, String responseJson) {
                final Profile data = model.getData();

                // A response without a knight profile leaves preferences and the view unchanged.
                if (data == null || data.getKnightProfile() == null) {
                    return;
                }
                final KnightProfile profile = data.getKnightProfile();
                int status = profile.getCourier_status();
                // The values are committed before refreshProfileView because renderProfile reads
                // these same keys back. The new courier_status is then posted as a StateHolder on
                // the default EventBus.
                PrefsHelper.getEditor()
                        .putInt("courier_status", status)
                        .putInt("audit_status", profile.getAudit_status())
                        .putInt("guarantee_status", profile.getGuarantee_status())
                        .putInt("train_status", profile.getTrain_status())
                        .putString("authname", profile.getAuthname())
                        .putInt("courier_level", profile.getLevel())
                        .putString("name", profile.getName())
                        .putInt("group_id", profile.getGroup_id())
                        .commit();
                refreshProfileView();
                EventBus.getDefault().post(new StateHolder(status));
            }

            @Override
            protected void onBeforeHandleResult() {

            }
        });
    }

    @Override
    public void setResumedState(boolean userVisibleHint, boolean visibleToUser) {
        // A false userVisibleHint means the page is not resumed, so the change is only logged.
        // Otherwise becoming visible re-renders and starts tracking, and becoming hidden ends
        // tracking.
        if (!userVisibleHint) {
            Logger.warn("main me hidden changed, but not resumed");
            return;
        }
        Logger.i("onHiddenChanged MainMe - visible = " + visibleToUser);
        if (visibleToUser) {
            refreshProfileView();
            startPageTrack();
        } else {
            endPageTrack();
        }
    }

    @Override
    public void start() {
        // Resets first so any previously fetched contact is dropped, then refetches when logged
        // in. fetchCustomerService also checks login itself.
        resetCustomerService();
        if (isLoggedIn()) {
            fetchCustomerService();
        }
    }

    @Override
    public void setActive(boolean userVisibleHint) {
        Logger.i("onResume MainMe - visible = " + userVisibleHint);
        // When visible on resume, re-renders from preferences and starts page tracking, with no
        // network call made here.
        if (userVisibleHint) {
            refreshProfileView();
            startPageTrack();
        }
    }
}
