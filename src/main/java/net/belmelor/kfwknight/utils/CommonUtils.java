/*
 * Grab bag of static helpers: CODE_128 barcode bitmaps, optionally with the contents printed
 * underneath; option lists read from an asset properties file; decimal and percent formatting;
 * card-number grouping; time-of-day differences; string splitting and line-break cleanup; and
 * saving a chat contact. The barcode path runs createBarcodeBitmap into encodeBarcode and, when
 * text is wanted, createTextBitmap and mergeBitmaps. formatCardNumber leans on
 * appendGroupedDigits. The helpers keep no state of their own, and several catch their own
 * exceptions and return null, "" or 0 instead.
 */
package net.belmelor.kfwknight.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import net.belmelor.kfwknight.chat.data.cache.UserCache;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.huanxin.domain.User;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <b>功能描述：</b>工具类 <br/>
 *
 */
public class CommonUtils {

    /**
     * Asset file read by loadConfigOptions; each key in it holds one comma-separated option list.
     */
    private static final String CONFIG_FILE_NAME = "ApplyStepThreeConfig.properties";

    public static Bitmap createBarcodeBitmap(Context context, String contents, int desiredWidth, int desiredHeight,boolean displayCode)
    {
        Bitmap ruseltBitmap=null;
        BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;

        // With displayCode the text strip is made 40 px wider than the barcode and placed at y =
        // desiredHeight, directly under it. mergeBitmaps then shifts the barcode 20 px right, so
        // it sits centred over the text. For example, with width 300 and an encoder that returns
        // exactly 300 px, the text is 340 wide and the barcode is drawn from x 20 to 320.
        if(displayCode)
        {
            Bitmap barcodeBitmap=encodeBarcode(contents,barcodeFormat,desiredWidth,desiredHeight);

            Bitmap textBitmap = createTextBitmap(contents, desiredWidth+40, desiredHeight,context);

            ruseltBitmap= mergeBitmaps(barcodeBitmap,textBitmap,new PointF(0,desiredHeight));
        }
        else
        {
            ruseltBitmap=encodeBarcode(contents,barcodeFormat,desiredWidth,desiredHeight);
        }

        return ruseltBitmap;
    }
    /**
     * Renders text off-screen through a TextView that is never attached to a window. Its size is
     * set, it is measured and laid out by hand, and its drawing cache, which then holds the
     * rendered text, is returned.
     */
    protected static Bitmap createTextBitmap(String str,int width,int height,Context context)
    {
        TextView textView = new TextView(context);
        LayoutParams p = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(p);
        textView.setText(str);
        textView.setHeight(height);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setWidth(width);
        textView.setDrawingCacheEnabled(true);
        textView.setTextColor(Color.BLACK);
        // Without this measure and layout pass the detached view keeps zero size and builds no
        // usable cache; setWidth and setHeight make the measured size equal to width and height
        // even under UNSPECIFIED specs.
        textView.measure(
                MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED));
        textView.layout(0, 0,
                textView.getMeasuredWidth(),
                textView.getMeasuredHeight());
        textView.buildDrawingCache();
        return textView.getDrawingCache();
    }
    // 处理条形码
    protected static Bitmap encodeBarcode(String str, BarcodeFormat barcodeFormat,
                                          int desiredWidth, int desiredHeight)
    {
        Bitmap bitmap = null;
        BitMatrix result = null;
        try
        {
            // For one-dimensional formats ZXing may return a matrix wider than desiredWidth, so
            // the bitmap below takes its size from the matrix rather than from the arguments.
            result = new MultiFormatWriter().encode(str, barcodeFormat,
                    desiredWidth, desiredHeight, null);
        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }

        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            // Row-major layout: cell (x, y) lands at y * width + x, and width is also the stride
            // given to setPixels.
            int offset = y * width;
            for (int x = 0; x < width; x++)
            {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
    /**
     * Each of these getters reads one key from the options asset; the key must match the
     * properties file exactly, including case as in houseHold.
     */
    public static String[] getEducationOptions(Context context){
        return loadConfigOptions(context, "education");
    }

    public static String[] getEmergencyContactOptions(Context context){
        return loadConfigOptions(context,"emergencyContact");
    }

    public static String[] getHouseholdOptions(Context context){
        return loadConfigOptions(context,"houseHold");
    }

    public static String[] getMaritalStatusOptions(Context context){
        return loadConfigOptions(context,"maritalStatus");
    }

    public static String[] getProfessionOptions(Context context){
        return loadConfigOptions(context,"profession");
    }

    /**
     * Opens the asset, loads it into Properties and splits the value for key at commas, so a line
     * like k=a,b,c gives ["a", "b", "c"]; an IOException leaves the result null.
     */
    public static String[] loadConfigOptions(Context context, String key){
        Properties properties;
        String[] options = null;
        try {
            properties = new Properties();
            InputStream in = context.getAssets().open(CONFIG_FILE_NAME);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            properties.load(reader);
            properties.load(in);

            options = properties.getProperty(key).split(",");

            in.close();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();

        }

        return options;
    }

    /**
     * Appends remainLenth / 4 groups of four characters from the start of cardNo, each followed by
     * a space. Characters past the last full group are not appended, and the caller trims the
     * final space.
     */
    private static StringBuffer appendGroupedDigits(StringBuffer cardBuffer, int remainLenth, String cardNo){
        for (int i = 0; i < remainLenth/4; i++) {
            int indexStart = i * 4;
            cardBuffer.append(cardNo.substring(indexStart, indexStart + 4));
            cardBuffer.append(" ");
        }
        return cardBuffer;
    }

    // 'abc,cde,eef' --> ['abc', 'cde', 'eef']
    public static List<String> splitToList(String nums) {
        // Null or empty input gives null, not an empty list, so callers must null-check.
        if (TextUtils.isEmpty(nums)) {
            return null;
        }
        try{
            // Arrays.asList wraps the split array in a fixed-size list, so callers can't add or
            // remove items.
            return Arrays.asList(nums.split(","));
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both strings are parsed as HH:mm on the same day, so the result is end minus start in
     * minutes. For example, "18:30" and "09:15" give 555, while an end earlier than the start
     * gives a negative number. A null argument or a parse failure returns 0.
     */
    public static int minutesBetween(String dateEnd, String dateStart){
        int minutes = 0;
        if(dateEnd == null || dateStart == null){
            return minutes;
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date start = sdf.parse(dateStart);
            Date end = sdf.parse(dateEnd);
            minutes =(int) ((end.getTime() - start.getTime())/1000/60);

        }catch (Exception e){
            e.printStackTrace();
        }
        return minutes;
    }

    /**
     * 将浮点数转化为百分比字符串。保留2位
     */
    public static String toPercentString(double f) {
        // "" + f goes through Double.toString, and formatPercent parses the text back into a
        // double.
        return formatPercent("" + f, 2);
    }

    /**
     * 将浮点数转化为百分比字符串。保留2位
     */
    public static String toPercentString(String fStr) {
        return formatPercent(fStr, 2);
    }

    /**
     * 将浮点数转化为百分比字符串
     *
     * @param flos   浮点类型
     * @param pointD 保留小数点后几位
     */
    public static String formatPercent(String flos, int pointD) {
        if (flos == null || flos.length() < 1) {
            return "";
        }
        DecimalFormat df = null;
        try {
            Double dou = Double.parseDouble(flos);
            if (pointD == 0) {
                df = new DecimalFormat("##");
            } else {
                // The pattern is "0." plus pointD zeros plus "%". The % suffix makes DecimalFormat
                // multiply by 100, so "0.1234" with 2 places gives 12.34%. With pointD 0 the
                // pattern is "##" with no %, so the value is only rounded, not scaled: 0.75 gives
                // "1".
                StringBuffer datSb = new StringBuffer();
                datSb.append("0.");
                for (int i = 0; i < pointD; i++) {
                    datSb.append("0");
                }
                datSb.append("%");
                df = new DecimalFormat(datSb.toString());
            }
            return df.format(dou);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将卡号转成每4位数空格一下，eg.1234345645646123--->1234 3456 4564 6123
     */
    public static String formatCardNumber(String cardNo) {
        if (cardNo == null || "".equals(cardNo)) {
            return "";
        }
        int cardNoLenth = cardNo.trim().length();
        // Fewer than four characters are returned as given, with no spacing.
        if (cardNoLenth < 4) {
            return cardNo;
        }
        StringBuffer cardBuffer = new StringBuffer();
        // The remainder picks the grouping. 0 gives plain groups of four. 1 or 2 widens the first
        // group to five or six characters, so 17 digits become 5+4+4+4. 3 adds a final group of
        // three, so 19 digits become 4+4+4+4+3.
        int remainLenth = cardNoLenth % 4;
        if(remainLenth == 0){
            appendGroupedDigits(cardBuffer, cardNoLenth, cardNo);
        }else if(remainLenth == 1 || remainLenth == 2){
            int subLen = 4 + remainLenth;
            cardBuffer.append(cardNo.substring(0, subLen)).append(" ");
            appendGroupedDigits(cardBuffer, cardNoLenth-subLen, cardNo.substring(subLen));
        }else{
            int subLen = cardNoLenth - remainLenth;
            appendGroupedDigits(cardBuffer, subLen, cardNo.substring(0, cardNoLenth - 3));
            cardBuffer.append(cardNo.substring(cardNoLenth - 3));
        }
        // trim removes the space appendGroupedDigits leaves after the last group.
        return cardBuffer.toString().trim();
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /** The text, or the default when it is empty. */
    public static String getOrDefault(String s, String defaultValue) {
        return TextUtils.isEmpty(s) ? defaultValue : s;
    }

    protected static Bitmap mergeBitmaps(Bitmap topBitmap,Bitmap bottomBitmap,PointF fromPoint)
    {
        // Any null argument gives null.
        if(topBitmap==null||bottomBitmap==null||fromPoint==null)
        {
            return null;
        }

        // Output is wide enough for the wider of the two inputs at their offsets, and the top
        // bitmap is shifted right by 20 px.
        int width = Math.max(topBitmap.getWidth()+20, (int) fromPoint.x+bottomBitmap.getWidth());
        // The height always stacks both heights whatever fromPoint.y is, so bottomBitmap only fits
        // fully when fromPoint.y is at most topBitmap's height.
        int height = topBitmap.getHeight() + bottomBitmap.getHeight();

        // ARGB_4444 keeps 4 bits per channel, half the memory of ARGB_8888 but with less colour
        // depth; areas neither bitmap covers stay transparent.
        Bitmap bmpMerger= Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bmpMerger);

        canvas.drawBitmap(topBitmap, 20, 0, null);

        canvas.drawBitmap(bottomBitmap, fromPoint.x, fromPoint.y, null);
        canvas.save();
        canvas.restore();

        return bmpMerger;
    }
    /**
     * 将double保留2位小数
     */
    public static String toDecimalString(double f) {
        // Same path as toPercentString, but the pattern has no % suffix, so the value is not
        // multiplied by 100.
        return formatDecimal("" + f, 2);
    }
    /**
     * 将double保留2位小数
     */
    public static String toDecimalString(String fStr) {
        return formatDecimal(fStr, 2);
    }
    /**
     *
     * @param flos
     *            浮点类型
     * @param pointD
     *            保留小数点后几位
     */
    public static String formatDecimal(String flos, int pointD) {
        if (flos == null || flos.length() < 1) {
            return "";
        }
        DecimalFormat df = null;
        try {
            Double dou = Double.parseDouble(flos);
            if (pointD == 0) {
                df = new DecimalFormat("##");
            } else {
                // For pointD 2 the pattern is "0.00", so 3.14159 gives 3.14 and 0.5 gives 0.50;
                // the leading 0 keeps a digit before the point. DecimalFormat rounds half-even by
                // default, so 0.125 gives 0.12.
                StringBuffer datSb = new StringBuffer();
                datSb.append("0.");

                for (int i = 0; i < pointD; i++) {
                    datSb.append("0");
                }

                df = new DecimalFormat(datSb.toString());
            }
            return df.format(dou);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 将字符串中的换行都替换为空格
     **/
    public static String replaceLineBreaks(String src){
        String txt="";
        // Null input gives "". Each line feed and each carriage return becomes one space, so a
        // CRLF pair turns into two spaces.
        if(src!=null){
            String pattern="\n";
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(src);
            txt =m.replaceAll(" ");

            pattern="\r";
            p = Pattern.compile(pattern);
            m = p.matcher(txt);
            txt =m.replaceAll(" ");
        }
        return txt;
    }
    /** 设置输入框 "数字键盘" 类型 **/
    public static void setNumericInputType(EditText editText) {
        if (editText == null) {
            return;
        }
        // setRawInputType switches the soft keyboard to digits without changing how the field's
        // text is displayed.
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    }
    /** 用指定字符串分割字符串 **/
    public static String[] splitBy(String data, String splitBy){
        // splitBy is a regular expression, so characters such as . or | must be escaped to split
        // on them literally.
        String[] types = data.split(splitBy);
        return types;
    }

    /**
     * Keeps the customer-service contact for chat: its name, and the avatar when one is given, and
     * lists its conversation permanently.
     */
    public static void saveCustomerService(String id, String name, String avatar) {
        // The user returned by UserCache.getUser is used without a null check, so one must exist
        // for this id. It is saved back to the cache before its id is handed to
        // AppGlobals.addUsername.
        User user = UserCache.getUser(id);
        user.setNick(name);
        if (avatar != null) {
            user.setAvatar(avatar);
        }
        UserCache.saveUser(user);
        AppGlobals.addUsername(id);
    }
}
