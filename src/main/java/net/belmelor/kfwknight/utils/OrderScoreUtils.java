/*
 * Scores how well two routes match by comparing their first two points. calculateScore takes the
 * start and end coordinates from each bean, measures each pair with distanceMeters, and maps the
 * distances to 0–50 point scores with startPointScore and endPointScore. A match needs both
 * points; if either score is 0, the total is 0. When the free order has only one point, its start
 * score is doubled instead. The double total is truncated to an int, giving a range of 0 to 100.
 */
package net.belmelor.kfwknight.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.kfwknight.bean.FreeOrderListBean;
import net.belmelor.kfwknight.bean.Order;

public class OrderScoreUtils {
    /**
     * Mean Earth radius in meters, so distanceMeters returns meters, the unit that both score
     * tables expect.
     */
    private static final double EARTH_RADIUS = 6371000;

    /**
     * 根据距离计算总分
     */
    public static int calculateScore(FreeOrderListBean.DataBean.OrdersBean freeOrderBean , Order order) {
        // Stays 0 when the order has fewer than two points or the free order has none, so such
        // pairs never score.
        int totalScore = 0;
        if(order.getL_dist() != null && order.getL_dist().size() > 1){
            List<FreeOrderListBean.DataBean.OrdersBean.LDistBean> orderLDisList = freeOrderBean.getL_dist();
            if(orderLDisList != null && !orderLDisList.isEmpty()){
                // With two or more points, only index 0 (start) and index 1 (end) are compared,
                // and any further points are ignored.
                if(orderLDisList.size() > 1){ //目前两个地址的处理
                    Log.e("我的消息","两个地址 =============== ");
                    //计算起点距离
                    double STARTdistance = distanceMeters(orderLDisList.get(0).getLat(),orderLDisList.get(0).getLng(),
                            order.getL_dist().get(0).getLat(),order.getL_dist().get(0).getLng());
                    Log.e("我的消息","起点距离（2个地址） == " + STARTdistance);
                    //根据距离计算起点分数
                    double STARTpoint = startPointScore(STARTdistance);
                    Log.e("我的消息","起点分数（2个地址） == " + STARTpoint);

                    //计算终点距离
                    double ENDdistance = distanceMeters(orderLDisList.get(1).getLat(),orderLDisList.get(1).getLng(),
                            order.getL_dist().get(1).getLat(),order.getL_dist().get(1).getLng());
                    Log.e("我的消息","终点距离（2个地址） == " + ENDdistance);
                    //根据距离计算终点分数
                    double ENDpoint = endPointScore(ENDdistance);
                    Log.e("我的消息","终点分数（2个地址） == " + ENDpoint);

                    double doublePoint = 0;
                    // Both points must fall within their scoring ranges. If either scores 0, the
                    // total is 0 rather than a partial sum; for example, 45 + 0 gives 0.
                    if(STARTpoint != 0 && ENDpoint != 0){
                        doublePoint = STARTpoint + ENDpoint;
                    }
                    // The cast truncates, so 47.5 + 45.5 = 93.0 gives 93, and 47.9 + 45.6 = 93.5
                    // also gives 93.
                    totalScore = (int) doublePoint;
                    Log.e("我的消息","总分数double（2个地址） == " + doublePoint
                            + "    总分数int（2个地址）== " + totalScore);

                }else {  //目前一个地址的处理
                    Log.e("我的消息","一个地址 =============== ");
                    //计算起点距离
                    double STARTdistance = distanceMeters(orderLDisList.get(0).getLat(),orderLDisList.get(0).getLng(),
                            order.getL_dist().get(0).getLat(),order.getL_dist().get(0).getLng());
                    Log.e("我的消息","起点距离（1个地址） == " + STARTdistance);
                    //根据距离计算起点分数
                    double STARTpoint = startPointScore(STARTdistance);
                    Log.e("我的消息","起点分数（1个地址） == " + STARTpoint);
                    Log.e("我的消息","终点分数（1个地址） == 50");

                    double doublePoint = 0;
                    // The start score stands in for both halves. For example, 200 m gives 50 -
                    // 100*0.025 = 47.5, and doubling it gives 95.
                    if(STARTpoint != 0){
                        doublePoint = STARTpoint * 2;
                    }
                    totalScore = (int) doublePoint;
                    Log.e("我的消息","总分数double（1个地址）== " + doublePoint
                            + "    总分数int（1个地址）== " + totalScore);
                }
            }
        }
        return totalScore;
    }


    /**
     * 距离计算（haversine 公式，经纬度由角度转换为弧度后代入）
     * @return 距离
     */
    public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1 - lng2);
        // h is the haversine term, s the central angle; multiplying by EARTH_RADIUS gives the arc
        // length. The inputs are given in degrees and converted to radians.
        double h = Math.sin(a / 2) * Math.sin(a / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(b / 2)
                * Math.sin(b / 2);
        // The atan2 form of the haversine central angle. For example, two points 0.001° of
        // latitude apart give about 1.745e-5 rad, which times EARTH_RADIUS is about 111 m.
        double s = 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
        s = s * EARTH_RADIUS;
        return s;
    }

    /**
     * @param distance 出发点距离
     * @return 出发点分数
     */
    public static double startPointScore(double distance) {
        double score = 0;

        // Piecewise linear falloff. Up to 100 m scores 50. 300 m gives 50 - 200*0.025 = 45. At 500
        // m the two formulas meet at 40. 1000 m gives 40 - 500*0.02 = 30, and anything past 1500 m
        // scores 0.
        if (distance <= 100) {
            score = 50;
        } else if (distance <= 500) {
            score = 50 - (distance - 100) * 0.025;
        } else if (distance <= 1500) {
            score = 40 - (distance - 500) * 0.02;
        } else {
            score = 0;
        }
        return score;
    }

    /**
     * @param distance 终点距离
     * @return 终点分数
     */
    public static double endPointScore(double distance) {
        double score = 0;

        // A gentler falloff than the start score. 300 m gives 50 - 200*0.0125 = 47.5. At 500 m the
        // score is 45. 800 m gives 45 - 3 = 42. 1750 m gives 20 - 250*0.04 = 10, and the score
        // reaches 0 at 2000 m.
        if (distance <= 100) {
            score = 50;
        } else if (distance <= 500) {
            score = 50 - (distance - 100) * 0.0125;
        } else if (distance <= 1000) {
            score = 45 - (distance - 500) * 0.01;
        } else if (distance <= 1500) {
            score = 40 - (distance - 500) * 0.01;
        } else if (distance <= 2000) {
            score = 20 - (distance - 1500) * 0.04;
        } else {
            score = 0;
        }
        return score;
    }
}
