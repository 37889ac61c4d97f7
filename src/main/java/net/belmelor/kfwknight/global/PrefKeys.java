/*
 * Names the keys under which values are saved as shared preferences, plus two shared arrays of
 * drawable ids. Each key string must stay unique and unchanged: two constants with the same text
 * would read and write one entry, and changing a string loses the values already saved under the
 * old one. All members are implicitly public static final.
 */
package net.belmelor.kfwknight.global;

import net.belmelor.kfwknight.R;

/**
 * Sharepreference keys
 */
public interface PrefKeys {
    String cookie = "cookie";
    String spwKey = "spw";
    String amountSumF = "amount_sum_f";
    String normalKnight = "normal_knight";
    String versionKey = "version";
    String isInsurance = "is_insurance";
    String insuranceLastShowTime = "insurance_last_show_time";//投保弹框上次展示的日期
    String reAlertNewOrderTime = "_reAlertNewOrderTime";//催单上次触发的时间
    String lastLoca = "last_loca";
    String launchTime = "launch_time";
    String loginTime = "login_time";
    String restartTime = "restart_time";
    String firstLoadDb = "first_load_db";
    String courierId = "courier_id";
    /**
     * Keys are case-sensitive, so "Transport" and a lower-case "transport" would be separate
     * entries.
     */
    String transport = "Transport";
    String courierStatus = "courier_status";
    String host = "host";
    String groupId = "group_id";
    /**
     * Not a compile-time constant: it is built once, when the interface is first initialized, and
     * embeds the version code. A flag saved under it is therefore not found after the version code
     * changes; for version code 12 the key is "first_splash_12".
     */
    String firstSplashKey = "first_splash_" + KfwApplication.getVersionCode();
    /**
     * 首次登录App标识
     */
    String firstLogin = "first_login";

    //是否接通状态
    String isConnected = "isConnected";
    String knightStatus = "knight_status";

    String isShowPrivocy102 = "is_show_privocy102";
    // 虚拟电话描述
    String phoneDesc = "phone_desc";
    String phoneTyb = "phone_tyb";

    String userGender = "user_gender";
    String userNickname = "user_nickname";
    String headPortraitUrl = "head_portrait_url";
    String headPath = "head_path";
    String advert = "advert";
    String st = "st";
    String ttsSoundOnOff = "tts_sound_on_off";
    String todayDialog = "today_dialog";
    String readRecentNewsIds = "read_recent_news_ids";
    String ignoreUpdateVersion = "ignore_update_v";
    String advertClickToUrl = "advert_click_to_url";
    String mobile = "mobile";
    String userId = "user_id";
    String drdCity = "drd_city";
    String auditStatus = "audit_status";
    String enterIntroduceNum = "enter_introduce_num";
    String inviteCode = "invite_code";
    String yesterdayReport = "yesterday_report";

    String trainStatus = "train_status";
    String guaranteeStatus = "guarantee_status";
    String autoBuyInsurance = "auto_buy_insurance";

    String fillinFlag = "fillin_flag";
    /**
     * Thirty ids in order, so index 0 holds ranking_logo_01 and index 29 holds ranking_logo_030,
     * and valid indexes are 0 to 29. The array is shared by every reader, so its elements must not
     * be overwritten.
     */
    int[] rankingLogoIds = {R.drawable.ranking_logo_01, R.drawable.ranking_logo_02, R.drawable.ranking_logo_03,
            R.drawable.ranking_logo_04, R.drawable.ranking_logo_05, R.drawable.ranking_logo_06,
            R.drawable.ranking_logo_07, R.drawable.ranking_logo_08, R.drawable.ranking_logo_09,
            R.drawable.ranking_logo_010, R.drawable.ranking_logo_011, R.drawable.ranking_logo_012,
            R.drawable.ranking_logo_013, R.drawable.ranking_logo_014, R.drawable.ranking_logo_015,
            R.drawable.ranking_logo_016, R.drawable.ranking_logo_017, R.drawable.ranking_logo_018,
            R.drawable.ranking_logo_019, R.drawable.ranking_logo_020, R.drawable.ranking_logo_021,
            R.drawable.ranking_logo_022, R.drawable.ranking_logo_023, R.drawable.ranking_logo_024,
            R.drawable.ranking_logo_025, R.drawable.ranking_logo_026, R.drawable.ranking_logo_027,
            R.drawable.ranking_logo_028, R.drawable.ranking_logo_029, R.drawable.ranking_logo_030};
    /**
     * Eight entries. Indexes 6 and 7 hold 0, which Android never uses as a resource id, so callers
     * must check for 0 before loading an icon.
     */
    int[] menuIconIds = {R.drawable.my_bill, R.drawable.my_special_bao, R.drawable.my_special_checklist, R.drawable.same_day_done, R.drawable.my_special_set, R.drawable.knight_deploy, 0, 0};

    //是否隐藏登录mode
    String hideLoginMode = "hide_login_mode";
    //四小时下单数量
    String fourHourDone = "four_hour_done";
    String locationCity = "location_city";
    String lats = "lats";
    String lngs = "lngs";
    String lat = "lat";
    String lng = "lng";
    String locationAddress = "location_address";
    String locationDistrict = "location_district";


    String favourableComment = "_favourable_comment";
    //    认证号码
    String authName = "authname";

    String courierLevel = "courier_level";
    String isCaptain = "is_captain";
    String city = "city";
    String district = "district";
    String courierBgPicUrl = "courier_bg_pic_url";
    String count = "count";
    String payChannel = "pay_channel";

    String name = "name";
}
