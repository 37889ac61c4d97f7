/*
 * Formats numbers as strings with DecimalFormat: formatMoney fixes two decimals on a double, while
 * formatDecimal parses a string and builds a pattern of the requested width, returning "" on null,
 * empty or unparsable input.
 */
package net.belmelor.kfwknight.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 数字格式化工具类
 * <p>提供各种数字格式化方法，包括金额格式化和小数精度控制</p>
 */
public class NumberFormatUtils {

    /**
     * 格式化金额显示
     * <p>将金额格式化为保留两位小数的字符串，适用于金额显示</p>
     * @param money 需要格式化的金额数值
     * @return 格式化后的金额字符串，如 "10.00"
     */
    public static String formatMoney(double money) {
        // "0.00" keeps a leading zero and pads, so 5 gives "5.00" and 0.5 gives "0.50"; rounding
        // uses DecimalFormat's default half-even mode.
        DecimalFormat df = new DecimalFormat("0.00"); //保留两位小数
        return df.format(money);
    }
    
    /**
     * 格式化小数位数
     * <p>根据指定的小数位数对数值进行格式化</p>
     * @param numStr 需要格式化的数字字符串
     * @param decimalNum 小数位数，0表示不保留小数
     * @return 格式化后的数字字符串，如果解析失败则返回空字符串
     */
    public static String formatDecimal(String numStr, int decimalNum){
        if (numStr == null || numStr.length() < 1){
            return "";
        }
        try {
            double num = Double.parseDouble(numStr);
            NumberFormat ddf1;
            if (decimalNum == 0){
                // "##" drops the fraction with rounding, e.g. "3.6" gives "4".
                ddf1 = new DecimalFormat("##");
            }else {
                // For decimalNum 3 the pattern becomes "0.000", so "2.5" gives "2.500".
                StringBuffer buff = new StringBuffer();
                buff.append("0.");
                for (int i = 0; i < decimalNum; i++) {
                    buff.append("0");
                }
                ddf1 = new DecimalFormat(buff.toString());
            }
            return ddf1.format(num);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
