/*
 * Holds one constant: a JSON text describing a single sample order.
 */
package net.belmelor.kfwknight.utils;

/**
 * 模拟订单详情数据
 */
public class SampleOrderData {

    /**
     * The text is one JSON object. l_dist holds two points with dtype 1 and 2, and tags holds
     * color/val pairs. d_time uses the yyyy-MM-dd HH:mm:ss layout that DateUtils parses, and
     * delivery_status is 1, the status for which GrabButtonUiUpdater shows the grab button.
     */
    public static final String SAMPLE_ORDER_JSON = "{\"l_dist\":[{\"lat\":29.23863,\"dtype\":1,\"lng\":91.778496," +
            "\"dist\":2548.8,\"addr\":\"示例市示例区示例路1号\"},{\"lat\":29.207779,\"dtype\":2," +
            "\"lng\":91.773392,\"dist\":5.11,\"addr\":\"示例市示例区示例路2号\"}],\"ship_id\":1482908004," +
            "\"is_mer\":1,\"time_point\":\"17:05\",\"customer_name\":\"示例用户\",\"skill_id\":1011," +
            "\"order_bonus\":0.0,\"order_expense\":1200.0,\"r_flag\":1,\"assignable\":0," +
            "\"customer_id\":\"2008535\",\"order_tips\":0,\"tags\":[{\"color\":\"#4EB97B\",\"val\":\"同城直送\"}," +
            "{\"color\":\"#8ac350\",\"val\":\"已支付\"},{\"color\":\"#a57ee0\",\"val\":\"预约\"}]," +
            "\"order_id\":\"KPT1482908004\",\"oep\":1200.0,\"ofee\":0.0,\"text_point\":\"立即取货\"," +
            "\"courier_income\":1135.0,\"o_info\":\"帮我送,13,1公斤,\",\"d_time\":\"2023-03-06 17:38:02\"," +
            "\"r_mins\":\"\",\"delivery_status\":1,\"order_set_id\":0,\"a_time\":\"17:43\"," +
            "\"c_time\":\"13:40\",\"receiver_name\":\"\",\"group_id\":101481}";
}
