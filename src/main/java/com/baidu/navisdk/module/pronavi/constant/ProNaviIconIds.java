/*
 * Maps small integer codes to Android drawable resource ids for the navigation UI. There is one
 * lookup table per icon family: maneuver arrows, basic directions, cruise-mode road hazards, and
 * per-hazard variant tables. Each table is a fixed-size int array filled once by the static
 * initializer when the class is first initialized, so a caller gets an icon with a plain index
 * such as turnIcons[code]. Every slot of every table is assigned, so no entry is left at the
 * default 0. Many codes share one drawable, and an index outside a table's length throws
 * ArrayIndexOutOfBoundsException rather than falling back to a default icon.
 */
package com.baidu.navisdk.module.pronavi.constant;

import com.baidu.navisdk.embed.R;

/**
 *  Pro导航UI图标id存储
 */
public class ProNaviIconIds {
    /**
     * Indexed by the maneuver code, 0 through 99. The length of 100 matches the highest assigned
     * index of 99, so a new code needs a larger array first. The final modifier fixes only the
     * array reference; callers can still overwrite elements.
     */
    public static final int []turnIcons = new int[100];
    /**
     * Holds the nine plain directions 0 through 8 with the same drawables as turnIcons[0] through
     * turnIcons[8], so both tables agree for those codes. For example, code 3 yields the
     * right-turn drawable from either table.
     */
    public static final int []basicTurnIcons = new int[9];
    /**
     * Flat table of 25 cruise hazard kinds. Where a hazard also has its own variant table below,
     * this slot holds that table's index 0 drawable: joint at 0, railway at 3, blind bend at 4,
     * blind slope at 5, rockfall at 6 and narrow road at 14.
     */
    public static final int []cruiseIcons = new int[25];
    /**
     * Four joint subtypes but only two distinct drawables: index 1 is the left-joint icon, and
     * indices 0, 2 and 3 all resolve to the right-joint icon.
     */
    public static final int []cruiseJointIcons = new int[4];
    /**
     * Five sharp-curve subtypes, codes 0 to 4. Codes 0 and 1 both give the left-curve drawable.
     */
    public static final int []cruiseBlindbendIcons = new int[5];
    /**
     * Four narrow-road subtypes. Codes 0 and 3 share the both-sides drawable.
     */
    public static final int []cruiseNarrowIcons = new int[4];
    /**
     * Four blind-slope subtypes. Codes 0 and 3 share the generic blind-slope drawable.
     */
    public static final int []cruiseBlindslopeIcons = new int[4];
    /**
     * Three rockfall subtypes. Codes 0 and 1 share the left-side drawable.
     */
    public static final int []cruiseRockfallIcons = new int[3];
    /**
     * Three railway-crossing subtypes. Codes 0 and 1 share the managed-crossing drawable.
     */
    public static final int []cruiseRailwayIcons = new int[3];


    static {
        /**
         * 方向图标
         * 0  掉头
         * 1  直行
         * 2  右前方
         * 3  右转
         * 4  右后方
         * 5  掉头
         * 6  左后方
         * 7  左转
         * 8  左前方
         * 9  进环岛
         * 10 退环岛
         * 11 左侧方向
         * 12 右侧方向
         * 13 不可左转进入左转道(主路窄路)
         * 14 左转分流主驾末端
         * 15 不可右转进入右转道(主路窄路)
         * 16 右转分流主驾末端
         * 17 直行分流主驾末端
         * 18 左侧分流主驾末端
         * 19 右侧分流主驾末端
         * 20 左侧分流辅驾末端
         * 21 右侧分流辅驾末端
         * 22 中央分流辅驾末端
         * 23 起点图标
         * 24 终点位置图标
         * 25-28 途经点1-4图标
         * 29-30 渡轮图标
         * 31 收费站
         * 32 左转分流开始 蓝色
         * 33 右转分流开始 蓝色
         * 34 左转分流开始 灰色
         * 35 右转分流开始 灰色
         * 36 直行无方向蓝色左侧
         * 37 直行无方向蓝色中间
         * 38 直行无方向蓝色右侧
         * 39 分支有方向蓝色左侧
         * 40 分支有方向蓝色中间
         * 41 分支有方向蓝色右侧
         * 42 直行无方向灰色左侧
         * 43 直行无方向灰色中间
         * 44 直行无方向灰色右侧
         * 45 不可左转进入左转道灰色
         * 46 不可右转进入右转道灰色
         * 47 分支无方向灰色左侧
         * 48 分支无方向灰色中间
         * 49 分支无方向灰色右侧
         * 50 左转分流分支1
         * 51 左转分流分支2
         * 52 3分支左转分流分支1
         * 53 3分支左转分流分支2
         * 54 3分支左转分流分支3
         * 55 右转分流分支1
         * 56 右转分流分支2
         * 57 3分支右转分流分支1
         * 58 3分支右转分流分支2
         * 59 3分支右转分流分支3
         * 60 左前转向分流分支左
         * 61 左前转向分流分支右
         * 62 右前转向分流分支左
         * 63 右前转向分流分支右
         * 64 后转分流分支左
         * 65 后转分流分支右
         * 66 后转3分支1
         * 67 后转3分支2
         * 68 后转3分支3
         * 69 前环岛
         * 70 左环岛
         * 71 左转环岛
         * 72 左前环岛
         * 73 右环岛
         * 74 右转环岛
         * 75 右前环岛
         * 76 掉头环岛
         * 77 左后转向分流分支左
         * 78 左后转向分流分支右
         * 79 左后转向3分支1
         * 80 左后转向3分支2
         * 81 左后转向3分支3
         * 82 后转一次
         * 83 前转分流分支左
         * 84 前转分流分支右
         * 85 左后转
         * 86 左前转向3分支1
         * 87 左前转向3分支2
         * 88 左前转向3分支3
         * 89 左前转一次
         * 90 右后转向分流分支左
         * 91 右后转向分流分支右
         * 92 右后转向3分支1
         * 93 右后转向3分支2
         * 94 右后转向3分支3
         * 95 右后转一次
         * 96 右前转向3分支1
         * 97 右前转向3分支2
         * 98 右前转向3分支3
         * 99 右前转一次
         */
        turnIcons[0] = R.drawable.nsdk_drawable_rg_ic_turn_back;//0
        turnIcons[1] = R.drawable.nsdk_drawable_rg_ic_turn_front;
        turnIcons[2] = R.drawable.nsdk_drawable_rg_ic_turn_right_front;
        turnIcons[3] = R.drawable.nsdk_drawable_rg_ic_turn_right;
        turnIcons[4] = R.drawable.nsdk_drawable_rg_ic_turn_right_back;
        // Code 5 reuses the code 0 U-turn drawable, so the two codes draw the same picture and
        // differ only by index.
        turnIcons[5] = R.drawable.nsdk_drawable_rg_ic_turn_back;
        turnIcons[6] = R.drawable.nsdk_drawable_rg_ic_turn_left_back;
        turnIcons[7] = R.drawable.nsdk_drawable_rg_ic_turn_left;
        turnIcons[8] = R.drawable.nsdk_drawable_rg_ic_turn_left_front;
        // Entering and leaving a roundabout, codes 9 and 10, each get their own drawable.
        turnIcons[9] = R.drawable.nsdk_drawable_rg_ic_turn_ring;
        turnIcons[10] = R.drawable.nsdk_drawable_rg_ic_turn_ring_out;//10
        turnIcons[11] = R.drawable.nsdk_drawable_rg_ic_turn_left_side;//左侧方向
        turnIcons[12] = R.drawable.nsdk_drawable_rg_ic_turn_right_side;//右侧方向
        // Code 13 shares left_side_main with codes 32, 34 and 45. One image serves the narrow-road
        // case and both the blue and gray left split-start slots.
        turnIcons[13] = R.drawable.nsdk_drawable_rg_ic_turn_left_side_main;//不可左转进入左转道(主路窄路)
        // Code 14 uses branch_left_straight, which is also used at 36, 42 and 47.
        turnIcons[14] = R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight;
        //15不可右转进入右转道(主路窄路)
        turnIcons[15] = R.drawable.nsdk_drawable_rg_ic_turn_right_side_main;
        turnIcons[16] = R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight;
        // Codes 17 and 22 both map to branch_center. The same drawable is reused at 37, 40, 43 and
        // 48, so main-lane and auxiliary-lane center splits look alike.
        turnIcons[17] = R.drawable.nsdk_drawable_rg_ic_turn_branch_center;
        turnIcons[18] = R.drawable.nsdk_drawable_rg_ic_turn_left_side_ic;//左侧分流主驾末端
        turnIcons[19] = R.drawable.nsdk_drawable_rg_ic_turn_right_side_ic;
        turnIcons[20] = R.drawable.nsdk_drawable_rg_ic_turn_branch_left;//左侧分流辅驾末端
        turnIcons[21] = R.drawable.nsdk_drawable_rg_ic_turn_branch_right;
        turnIcons[22] = R.drawable.nsdk_drawable_rg_ic_turn_branch_center;//中央分流辅驾末端
        turnIcons[23] = R.drawable.nsdk_drawable_rg_ic_turn_start;
        turnIcons[24] = R.drawable.nsdk_drawable_rg_ic_turn_dest;
        // Waypoint codes 25 to 28 all resolve to via_1, so this table gives waypoints 1 through 4
        // one shared icon.
        turnIcons[25] = R.drawable.nsdk_drawable_rg_ic_turn_via_1;
        turnIcons[26] = R.drawable.nsdk_drawable_rg_ic_turn_via_1;//26
        turnIcons[27] = R.drawable.nsdk_drawable_rg_ic_turn_via_1;//27
        turnIcons[28] = R.drawable.nsdk_drawable_rg_ic_turn_via_1;
        // Ferry codes 29 and 30 both resolve to inferry.
        turnIcons[29] = R.drawable.nsdk_drawable_rg_ic_turn_inferry;
        turnIcons[30] = R.drawable.nsdk_drawable_rg_ic_turn_inferry;
        turnIcons[31] = R.drawable.nsdk_drawable_rg_ic_turn_tollgate;

        //执行路线蓝色
        turnIcons[32] = R.drawable.nsdk_drawable_rg_ic_turn_left_side_main;
        turnIcons[33] = R.drawable.nsdk_drawable_rg_ic_turn_right_side_main;
        //执行路线灰色
        turnIcons[34] = R.drawable.nsdk_drawable_rg_ic_turn_left_side_main;
        turnIcons[35] = R.drawable.nsdk_drawable_rg_ic_turn_right_side_main;
        //执行路线蓝色
        turnIcons[36] = R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight;
        turnIcons[37] = R.drawable.nsdk_drawable_rg_ic_turn_branch_center;
        turnIcons[38] = R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight;
        turnIcons[39] = R.drawable.nsdk_drawable_rg_ic_turn_branch_left;
        turnIcons[40] = R.drawable.nsdk_drawable_rg_ic_turn_branch_center;
        turnIcons[41] = R.drawable.nsdk_drawable_rg_ic_turn_branch_right;
        //执行路线灰色
        turnIcons[42] = R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight;
        turnIcons[43] = R.drawable.nsdk_drawable_rg_ic_turn_branch_center;
        turnIcons[44] = R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight;
        // Codes 45 and 46 repeat the drawables of codes 13 and 15.
        turnIcons[45] = R.drawable.nsdk_drawable_rg_ic_turn_left_side_main;
        turnIcons[46] = R.drawable.nsdk_drawable_rg_ic_turn_right_side_main;
        turnIcons[47] = R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight;
        turnIcons[48] = R.drawable.nsdk_drawable_rg_ic_turn_branch_center;
        turnIcons[49] = R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight;

        // The left-split block holds a two-way split at 50-51 and a three-way split at 52-54,
        // ordered left, center, right. The right-split block at 55-59 follows the same layout.
        turnIcons[50] = R.drawable.nsdk_drawable_rg_ic_turn_left_2branch_left;
        turnIcons[51] = R.drawable.nsdk_drawable_rg_ic_turn_left_2branch_right;
        turnIcons[52] = R.drawable.nsdk_drawable_rg_ic_turn_left_3branch_left;
        turnIcons[53] = R.drawable.nsdk_drawable_rg_ic_turn_left_3branch_center;
        turnIcons[54] = R.drawable.nsdk_drawable_rg_ic_turn_left_3branch_right;

        turnIcons[55] = R.drawable.nsdk_drawable_rg_ic_turn_right_2branch_left;
        turnIcons[56] = R.drawable.nsdk_drawable_rg_ic_turn_right_2branch_right;
        turnIcons[57] = R.drawable.nsdk_drawable_rg_ic_turn_right_3branch_left;
        turnIcons[58] = R.drawable.nsdk_drawable_rg_ic_turn_right_3branch_center;
        turnIcons[59] = R.drawable.nsdk_drawable_rg_ic_turn_right_3branch_right;

        // The lf and rf two-way splits, each stored as the left branch followed by the right
        // branch.
        turnIcons[60] = R.drawable.nsdk_drawable_rg_ic_turn_lf_2branch_left;//左前转向2分支分支左
        turnIcons[61] = R.drawable.nsdk_drawable_rg_ic_turn_lf_2branch_right;//左前转向2分支分支右
        turnIcons[62] = R.drawable.nsdk_drawable_rg_ic_turn_rf_2branch_left;
        turnIcons[63] = R.drawable.nsdk_drawable_rg_ic_turn_rf_2branch_right;
        // The back splits use the same layout: a two-way split at 64-65 and a three-way split at
        // 66-68 ordered left, center, right.
        turnIcons[64] = R.drawable.nsdk_drawable_rg_ic_turn_back_2branch_left;//64
        turnIcons[65] = R.drawable.nsdk_drawable_rg_ic_turn_back_2branch_right;
        turnIcons[66] = R.drawable.nsdk_drawable_rg_ic_turn_back_3branch_left;
        turnIcons[67] = R.drawable.nsdk_drawable_rg_ic_turn_back_3branch_center;
        turnIcons[68] = R.drawable.nsdk_drawable_rg_ic_turn_back_3branch_right;
        // Codes 69 to 76 give each roundabout exit direction its own drawable, from front through
        // U-turn.
        turnIcons[69] = R.drawable.nsdk_drawable_rg_ic_turn_ring_front;//69前环岛
        turnIcons[70] = R.drawable.nsdk_drawable_rg_ic_turn_ring_left;//左环岛
        turnIcons[71] = R.drawable.nsdk_drawable_rg_ic_turn_ring_leftback;
        turnIcons[72] = R.drawable.nsdk_drawable_rg_ic_turn_ring_leftfront;
        turnIcons[73] = R.drawable.nsdk_drawable_rg_ic_turn_ring_right;
        turnIcons[74] = R.drawable.nsdk_drawable_rg_ic_turn_ring_rightback;//74 右转环岛
        turnIcons[75] = R.drawable.nsdk_drawable_rg_ic_turn_ring_rightfront;
        turnIcons[76] = R.drawable.nsdk_drawable_rg_ic_turn_ring_turnback;
        turnIcons[77] = R.drawable.nsdk_drawable_rg_ic_turn_lb_2branch_left;//左后转向2分叉分支左
        turnIcons[78] = R.drawable.nsdk_drawable_rg_ic_turn_lb_2branch_right;
        // In the lb three-branch group, center comes first at 79, then left at 80 and right at 81.
        // The lf (86-88), rb (92-94) and rf (96-98) groups use the same center-first order. This
        // differs from the left, center, right order at 52-54, 57-59 and 66-68, so an index offset
        // cannot be reused across these groups.
        turnIcons[79] = R.drawable.nsdk_drawable_rg_ic_turn_lb_3branch_center;
        turnIcons[80] = R.drawable.nsdk_drawable_rg_ic_turn_lb_3branch_left;
        turnIcons[81] = R.drawable.nsdk_drawable_rg_ic_turn_lb_3branch_right;
        // Code 82 uses the turn_back_right drawable, not the plain U-turn drawable from codes 0
        // and 5.
        turnIcons[82] = R.drawable.nsdk_drawable_rg_ic_turn_back_right;
        turnIcons[83] = R.drawable.nsdk_drawable_rg_ic_turn_front_2branch_left;//前转向2分叉分支左
        turnIcons[84] = R.drawable.nsdk_drawable_rg_ic_turn_front_2branch_right;
        // Codes 85, 89, 95 and 99 close the lb, lf, rb and rf blocks, each with a single-turn
        // drawable (notback, notl, notback and notr).
        turnIcons[85] = R.drawable.nsdk_drawable_rg_ic_turn_lb_notback;//85左后转
        turnIcons[86] = R.drawable.nsdk_drawable_rg_ic_turn_lf_3branch_center;
        turnIcons[87] = R.drawable.nsdk_drawable_rg_ic_turn_lf_3branch_left;//左前转向3分叉分支左
        turnIcons[88] = R.drawable.nsdk_drawable_rg_ic_turn_lf_3branch_right;
        turnIcons[89] = R.drawable.nsdk_drawable_rg_ic_turn_lf_notl;//89左前转
        turnIcons[90] = R.drawable.nsdk_drawable_rg_ic_turn_rb_2branch_left;//右后转向2分叉分支左
        turnIcons[91] = R.drawable.nsdk_drawable_rg_ic_turn_rb_2branch_right;
        turnIcons[92] = R.drawable.nsdk_drawable_rg_ic_turn_rb_3branch_center;
        turnIcons[93] = R.drawable.nsdk_drawable_rg_ic_turn_rb_3branch_left;
        turnIcons[94] = R.drawable.nsdk_drawable_rg_ic_turn_rb_3branch_right;
        turnIcons[95] = R.drawable.nsdk_drawable_rg_ic_turn_rb_notback;
        turnIcons[96] = R.drawable.nsdk_drawable_rg_ic_turn_rf_3branch_center;
        turnIcons[97] = R.drawable.nsdk_drawable_rg_ic_turn_rf_3branch_left;//右前转向3分叉分支左
        turnIcons[98] = R.drawable.nsdk_drawable_rg_ic_turn_rf_3branch_right;
        turnIcons[99] = R.drawable.nsdk_drawable_rg_ic_turn_rf_notr;//99右前转

        /**
         * 基础方向图标
         * 0  掉头
         * 1  直行
         * 2  右前方
         * 3  右转
         * 4  右后方
         * 5  掉头
         * 6  左后方
         * 7  左转
         * 8  左前方
         */
        basicTurnIcons[0] = R.drawable.nsdk_drawable_rg_ic_turn_back;
        // Entries 1 to 8 match turnIcons[1] to turnIcons[8] drawable for drawable, so a code in
        // that range gives the same icon from either table.
        basicTurnIcons[1] = R.drawable.nsdk_drawable_rg_ic_turn_front;
        basicTurnIcons[2] = R.drawable.nsdk_drawable_rg_ic_turn_right_front;
        basicTurnIcons[3] = R.drawable.nsdk_drawable_rg_ic_turn_right;
        basicTurnIcons[4] = R.drawable.nsdk_drawable_rg_ic_turn_right_back;
        // Index 5 repeats index 0, as it does in turnIcons.
        basicTurnIcons[5] = R.drawable.nsdk_drawable_rg_ic_turn_back;
        basicTurnIcons[6] = R.drawable.nsdk_drawable_rg_ic_turn_left_back;
        basicTurnIcons[7] = R.drawable.nsdk_drawable_rg_ic_turn_left;
        basicTurnIcons[8] = R.drawable.nsdk_drawable_rg_ic_turn_left_front;

        /**
         * 巡航图标
         * 0 汇合路口
         * 1 隧道
         * 2 桥梁
         */
        cruiseIcons[0] = R.drawable.nsdk_drawable_rg_cruise_joint_right;
        // Index 0 uses the right-joint drawable, the same id as cruiseJointIcons[0].
        cruiseIcons[1] = R.drawable.nsdk_drawable_rg_cruise_tunnel;
        cruiseIcons[2] = R.drawable.nsdk_drawable_rg_cruise_bridge;
        // Railway at 3 equals cruiseRailwayIcons[0], the managed-crossing drawable.
        cruiseIcons[3] = R.drawable.nsdk_drawable_rg_cruise_railway_managed;
        // Blind bend at 4 equals cruiseBlindbendIcons[0], the left-curve drawable.
        cruiseIcons[4] = R.drawable.nsdk_drawable_rg_cruise_blindbend_left;
        cruiseIcons[5] = R.drawable.nsdk_drawable_rg_cruise_blindslope;
        // Rockfall at 6 equals cruiseRockfallIcons[0], the left-side drawable.
        cruiseIcons[6] = R.drawable.nsdk_drawable_rg_cruise_rockfall_left;
        cruiseIcons[7] = R.drawable.nsdk_drawable_rg_cruise_accident;
        cruiseIcons[8] = R.drawable.nsdk_drawable_rg_cruise_limitcamera;
        cruiseIcons[9] = R.drawable.nsdk_drawable_rg_cruise_peccanrycamera;
        // Codes 9 and 10 share peccanrycamera, and codes 8 and 11 share limitcamera. Four codes
        // therefore collapse to two camera icons.
        cruiseIcons[10] = R.drawable.nsdk_drawable_rg_cruise_peccanrycamera;
        cruiseIcons[11] = R.drawable.nsdk_drawable_rg_cruise_limitcamera;
        cruiseIcons[12] = R.drawable.nsdk_drawable_rg_cruise_children;
        cruiseIcons[13] = R.drawable.nsdk_drawable_rg_cruise_uneven;
        // Code 14 uses the both-sides narrow drawable, equal to cruiseNarrowIcons[0] and
        // cruiseNarrowIcons[3].
        cruiseIcons[14] = R.drawable.nsdk_drawable_rg_cruise_narrow_both;
        cruiseIcons[15] = R.drawable.nsdk_drawable_rg_cruise_viliage;
        cruiseIcons[16] = R.drawable.nsdk_drawable_rg_cruise_slip;
        cruiseIcons[17] = R.drawable.nsdk_drawable_rg_cruise_overtakeforbidden;
        cruiseIcons[18] = R.drawable.nsdk_drawable_rg_cruise_honk;
        cruiseIcons[19] = R.drawable.nsdk_drawable_rg_cruise_hillsidedangerous;
        cruiseIcons[20] = R.drawable.nsdk_drawable_rg_cruise_narrowbridge;
        cruiseIcons[21] = R.drawable.nsdk_drawable_rg_cruise_crosswind;
        cruiseIcons[22] = R.drawable.nsdk_drawable_rg_cruise_underwater;
        cruiseIcons[23] = R.drawable.nsdk_drawable_rg_cruise_lowspeed;
        // Code 24 is the last slot, so a code of 25 or more throws rather than returning an icon.
        cruiseIcons[24] = R.drawable.nsdk_drawable_rg_cruise_zippass;

        /**
         * 间接式路口，比如环岛的进入与退出动作
         * 0:左进
         * 1:左出
         * 2:右出
         * 3:右进
         */
        cruiseJointIcons[0] = R.drawable.nsdk_drawable_rg_cruise_joint_right;
        // Only index 1 gives the left-joint icon. Codes 0, 2 and 3 all yield the right-joint icon.
        cruiseJointIcons[1] = R.drawable.nsdk_drawable_rg_cruise_joint_left;
        cruiseJointIcons[2] = R.drawable.nsdk_drawable_rg_cruise_joint_right;
        cruiseJointIcons[3] = R.drawable.nsdk_drawable_rg_cruise_joint_right;

        /**
         * 急转弯
         * 0:左转
         * 1:左转
         * 2:右转
         * 3:回头
         * 4:连续
         */
        cruiseBlindbendIcons[0] = R.drawable.nsdk_drawable_rg_cruise_blindbend_left;
        // Subtypes 0 and 1 give the left curve, 2 gives the right curve, 3 gives the reverse
        // drawable and 4 gives the continuous drawable.
        cruiseBlindbendIcons[1] = R.drawable.nsdk_drawable_rg_cruise_blindbend_left;
        cruiseBlindbendIcons[2] = R.drawable.nsdk_drawable_rg_cruise_blindbend_right;
        cruiseBlindbendIcons[3] = R.drawable.nsdk_drawable_rg_cruise_blindbend_reverse;
        cruiseBlindbendIcons[4] = R.drawable.nsdk_drawable_rg_cruise_blindbend_continuous;

        /**
         * 窄路
         * 0:两侧窄
         * 1:左侧窄
         * 2:右侧窄
         * 3:两侧窄
         */
        cruiseNarrowIcons[0] = R.drawable.nsdk_drawable_rg_cruise_narrow_both;
        // Subtypes 0 and 3 give the both-sides image, while 1 and 2 give the one-sided images. For
        // example, subtype 2 yields narrow_right.
        cruiseNarrowIcons[1] = R.drawable.nsdk_drawable_rg_cruise_narrow_left;
        cruiseNarrowIcons[2] = R.drawable.nsdk_drawable_rg_cruise_narrow_right;
        cruiseNarrowIcons[3] = R.drawable.nsdk_drawable_rg_cruise_narrow_both;

        /**
         * 盲坡
         * 0:盲坡
         * 1:上坡
         * 2:下坡
         * 3:盲坡
         */
        cruiseBlindslopeIcons[0] = R.drawable.nsdk_drawable_rg_cruise_blindslope;
        // Subtypes 0 and 3 give the generic blind slope, 1 gives the uphill drawable and 2 gives
        // the downhill drawable.
        cruiseBlindslopeIcons[1] = R.drawable.nsdk_drawable_rg_cruise_blindslope_up;
        cruiseBlindslopeIcons[2] = R.drawable.nsdk_drawable_rg_cruise_blindslope_down;
        cruiseBlindslopeIcons[3] = R.drawable.nsdk_drawable_rg_cruise_blindslope;

        /**
         * 落石
         * 0:左侧落石
         * 1:左侧落石
         * 2:右侧落石
         */
        cruiseRockfallIcons[0] = R.drawable.nsdk_drawable_rg_cruise_rockfall_left;
        // Subtypes 0 and 1 resolve to the left-side rockfall drawable, and only subtype 2 gives
        // the right-side one.
        cruiseRockfallIcons[1] = R.drawable.nsdk_drawable_rg_cruise_rockfall_left;
        cruiseRockfallIcons[2] = R.drawable.nsdk_drawable_rg_cruise_rockfall_right;

        /**
         * 铁路道口
         * 0:有人值守铁路
         * 1:有人值守铁路
         * 2:无人值守铁路
         */
        cruiseRailwayIcons[0] = R.drawable.nsdk_drawable_rg_cruise_railway_managed;
        // Subtypes 0 and 1 give the managed crossing and 2 gives the unmanaged one. A subtype of 3
        // or more throws ArrayIndexOutOfBoundsException.
        cruiseRailwayIcons[1] = R.drawable.nsdk_drawable_rg_cruise_railway_managed;
        cruiseRailwayIcons[2] = R.drawable.nsdk_drawable_rg_cruise_railway_unmanaged;
    }
}
