/*
 * Static helpers for formatting and parsing dates and building relative-time text. Each method
 * builds its own SimpleDateFormat or formatter, so no formatter object is shared between calls or
 * threads. Time stamps come in two units: formatTimeAgo, getTimeOfDay and getMinutesAgo take
 * seconds, while formatDate, formatDateTime and the parse methods work in milliseconds. All
 * formatting and parsing uses the device's default time zone.
 */
package net.belmelor.kfwknight.utils;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 时间戳转换成各种时间，1分钟，1小时，1天，1个月，1年
     */
    public static String formatTimeAgo(long timeStamp) {
        long currentSeconds = System.currentTimeMillis() / 1000;
        // The gap is in seconds, so timeStamp must be in seconds. Months count as 30 days and
        // years as 360 days (31104000 s); e.g. a gap of 7300 s gives 2小时前, and one of 40 days
        // gives 1个月前. A timestamp in the future makes the gap negative, which matches no branch
        // and returns 刚刚.
        long timeGap = currentSeconds - timeStamp;//与现在时间相差秒数  
        String timeStampString = "刚刚";
        if (timeGap < 60 && timeGap >= 0) {
            timeStampString = "刚刚"; // 1分钟以内  
            return timeStampString;
        } else if (timeGap >= 60 && timeGap < 3600) {
            timeStampString = timeGap / 60 + "" + "分钟前";// 1小时以内  
            return timeStampString;
        } else if (timeGap >= 3600 && timeGap < 86400) {
            timeStampString = timeGap / 3600 + "" + "小时前"; // 1天以内  
            return timeStampString;
        } else if (timeGap >= 86400 && timeGap < 2592000) { // 1月以内  
            timeStampString = timeGap / 3600 / 24 + "" + "天前";
            return timeStampString;
        } else if (timeGap >= 2592000 && timeGap < 31104000) { // 1年以内
            timeStampString = timeGap / 3600 / 24 / 30 + "" + "个月前";
            return timeStampString;
        } else if (timeGap >= 31104000) { // 1年以上
            timeStampString = timeGap / 3600 / 24 / 30 / 12 + "" + "年前";
            return timeStampString;
        }
        return timeStampString;
    }

    /**
     * 将日期时间字符串（格式："yyyy-MM-dd HH:mm:ss"）转换为毫秒时间戳
     *
     * @param dateTimeStr 日期时间字符串
     * @return 毫秒时间戳（如果转换失败则返回null）
     */
    public static String parseDateTimeToMillis(String dateTimeStr) {
        // Returns the milliseconds as a decimal string, not a long. Any exception while parsing is
        // printed and yields null, which callers must check for.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String millis = null;
        try {
            Date date = sdf.parse(dateTimeStr);
            millis = String.valueOf(date.getTime());
        } catch (Exception e) {
            e.printStackTrace();  // 打印异常信息，方便调试
        }
        return millis;
    }

    /**
     * 将时间戳转换为年月日格式的字符串
     *
     * @param timeStamp 时间戳（毫秒）
     * @return 年月日格式的字符串（格式：yyyy-MM-dd）
     */
    public static String formatDate(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(timeStamp);
        return sdf.format(date);
    }

    /**
     * 获取当前年份和月份字符串
     *
     * @return 当前年份和月份字符串（格式：yyyy-MM）
     */
    public static String getCurrentYearMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * 获取本月的天数
     */

    public static int getDaysInCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // roll changes only the day field and wraps inside the same month, so rolling day 1 back
        // by one lands on the month's last day (28 to 31) without changing the month, as add
        // would.
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取上个月的年份和月份
     *
     * @return 上个月的年份和月份（格式：yyyy-MM）
     */
    public static String getLastMonth() {
        Calendar calendar = Calendar.getInstance();
        // add carries into the year, so in January this yields December of the previous year.
        calendar.add(Calendar.MONTH, -1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(calendar.getTime());
    }

    /**
     * 获取当前日期中文表述
     */
    public static String getChineseDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date();
        return sdf.format(date);
    }

    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 获取当前日期（格式：yyyy.MM.dd）
     *
     * @return 格式化后的日期字符串
     */
    public static String getDotDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(new Date());
    }

    /**
     * 时间戳转具体时间（去掉年月日）
     */
    public static String getTimeOfDay(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Seconds are scaled to milliseconds before formatting. The pattern puts one space between
        // date and time, so split[1] is the HH:mm:ss part.
        String realTime = sdf.format(timeStamp * 1000);
        String[] split = realTime.split("\\s");
        if (split.length > 1) return split[1];
        return null;
    }

    /**
     * 获取两个时间戳之间的毫秒差
     *
     * @param startTime 开始时间戳
     * @param endTime   结束时间戳
     */
    public static long getMillisBetween(long startTime, long endTime) {
        Date now = new Date(startTime);
        Date old = new Date(endTime);
        // The result is endTime minus startTime in milliseconds, negative when endTime is earlier;
        // wrapping the values in Date changes neither of them.
        return old.getTime() - now.getTime();
    }

    /**
     * 获取当前时间字符串
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 获取当前时间的毫秒值
     */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 获取昨天的日期
     *
     * @return 昨天的日期字符串，格式为 yyyy-MM-dd
     */
    public static String getYesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1); // 将日期减一天
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(calendar.getTime());
    }

    /**
     * 检查传入的日期字符串是否为今天
     *
     * @param dateString 传入的日期字符串
     * @return true 如果日期字符串是今天，false 否则
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean isToday(String dateString) {
        // 定义日期格式
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        // The pattern needs two-digit month and day, so text with single-digit parts or a trailing
        // time fails to parse and returns false instead of throwing.
        try {
            // 解析输入的日期字符串
            LocalDate inputDate = LocalDate.parse(dateString, formatter);
            // 获取今天的日期
            LocalDate today = LocalDate.now();
            // 检查输入的日期是否是今天
            return inputDate.equals(today);
        } catch (DateTimeParseException e) {
            // 处理日期解析错误
            System.err.println("日期格式不正确: " + dateString);
            return false;
        }
    }

    /**
     * 将日期时间字符串转换为 Date 对象
     *
     * @param dateTime 日期字符串
     * @return 对应的 Date 对象，转换失败返回 null
     */
    public static Date parseDateTime(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Returns null when the text doesn't match the pattern; unlike parseDateTimeToMillis,
            // only ParseException is caught.
            return sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将时间戳转换为几分钟之前的表述
     *
     * @param timeStamp 时间戳
     * @return 几分钟前的字符串
     */
    public static String getMinutesAgo(long timeStamp) {
        long currentSeconds = System.currentTimeMillis() / 1000L;
        // Takes seconds. Integer division truncates toward zero, so 150 s ago gives "2", and a
        // timestamp up to 59 s in the future gives "0".
        long minutesAgo = (currentSeconds - timeStamp) / 60L;
        return "" + minutesAgo;
    }

    public static String formatDateTime(long timeStamp) {
        // Takes milliseconds, because DateFormat.format(Object) accepts the boxed Long as epoch
        // millis; getTimeOfDay, by contrast, takes seconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timeStamp);
    }
}
