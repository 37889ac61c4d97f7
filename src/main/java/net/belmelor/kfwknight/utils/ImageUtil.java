/*
 * Produces smaller JPEG copies of image files and bitmaps of views. compressImage reads the EXIF
 * size and orientation, decodes with a sample size chosen from the long side, applies rotation and
 * optional mirroring, and writes a JPEG next to the source. compressToMaxSize instead lowers JPEG
 * quality in steps of 10 until the data fits a size limit. The two view helpers lay out a view and
 * draw it into a bitmap.
 */
package net.belmelor.kfwknight.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.global.AppConfig;

public class ImageUtil {

    private ImageUtil() {
    }

    public static String compressImage(String fileImage, int quality, int rotation, boolean horizontalConvert) throws Exception {
        try {
            // Quality outside 1..100, such as 0 or 120, becomes 100.
            if (quality <= 0 || quality > 100) {
                quality = 100;
            }

            ExifInterface exifInterface = new ExifInterface(fileImage);
            int rotate = getExifRotation(exifInterface);

            // Get original width and height
            int oriWidth = exifInterface.getAttributeInt(
                    String.valueOf(ExifInterface.TAG_IMAGE_WIDTH),
                    0);
            // Both sizes default to 0 when the EXIF data lacks them; longSide is then 0, so no
            // subsampling happens.
            int oriHeight = exifInterface.getAttributeInt(
                    String.valueOf(ExifInterface.TAG_IMAGE_LENGTH),
                    0);
            int longSide = Math.max(oriWidth, oriHeight);
            final BitmapFactory.Options options = setSampleSize(new BitmapFactory.Options(), longSide);

            Bitmap bitmap = BitmapFactory.decodeFile(fileImage, options);
            File inputFile = new File(fileImage);
            // String.replace changes every dot in the name to _fact_N. where N is the sample size:
            // a.jpg with size 4 gives a_fact_4.jpg, and a.b.jpg gives a_fact_4.b_fact_4.jpg, in
            // the input's folder.
            File outputFile = new File(inputFile.getParent() + File.separator + inputFile.getName().replace(".", "_fact_" + options.inSampleSize + "."));


            if (AppConfig.isDebug()) {
                Logger.info("Before compress : " + oriWidth + " x " + oriHeight);
                Logger.info("Scale: " + longSide / options.inSampleSize);
                Logger.info("Rotate: " + rotate);
                Logger.info("Size = " + inputFile.length());
            }

            // The EXIF rotation and the caller's extra rotation add up: 90 from EXIF plus 90
            // requested gives 180.
            int finalRotate = rotate + rotation;
            if (finalRotate != 0 || horizontalConvert) {
                Matrix matrix = new Matrix();
                if (finalRotate != 0) {
                    matrix.postRotate(finalRotate);
                }
                // postScale comes after postRotate, so the image is mirrored left-right after it
                // is rotated.
                if (horizontalConvert) matrix.postScale(-1, 1);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            FileOutputStream out = new FileOutputStream(outputFile);
            // The data is always JPEG, even though the file keeps the input's extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);

            if (AppConfig.isDebug()) {
                ExifInterface exifInterface2 = new ExifInterface(outputFile.getAbsolutePath());
                int oriWidth2 = exifInterface2
                        .getAttributeInt(
                                String.valueOf(ExifInterface.TAG_IMAGE_WIDTH),
                                0);
                int oriHeight2 = exifInterface2
                        .getAttributeInt(
                                String.valueOf(ExifInterface.TAG_IMAGE_LENGTH),
                                0);
                Logger.info("After compress : " + oriWidth2 + " x " + oriHeight2);
                Logger.info("Size = " + outputFile.length());
            }
            out.flush();
            out.close();

            return outputFile.getAbsolutePath();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Corrupt or deleted file???");
        }
    }


    /**
     * Starts at quality 100 and lowers it by 10 while the output exceeds maxSizeKb: 100, 90, ...
     * down to 0, at most 11 encodings. Size is measured in whole kilobytes by integer division, so
     * 1535 bytes counts as 1 KB.
     */
    public static File compressToMaxSize(final String imagePath, final int maxSizeKb) throws IOException {

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;

        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        //循环判断如果压缩后图片是否大于 maxSizeKb ,大于继续压缩
        while (baos.toByteArray().length / 1024 > maxSizeKb && options > 0) {
            // 重置baos即清空baos
            baos.reset();
            options -= 10;//每次都减少10
            // Stops before going negative; when even quality 0 stays too large, the quality 0
            // output is kept and written.
            if (options < 0) break;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }

        baos.close();

        // Writes beside the source, with the extension replaced by _compressed.jpg. A path with no
        // dot makes substring(0, -1) throw.
        File outputFile = new File(imagePath.substring(0, imagePath.lastIndexOf(".")) + "_compressed" + ".jpg");
        final FileOutputStream fos = new FileOutputStream(outputFile);
        fos.write(baos.toByteArray());
        fos.flush();
        fos.close();
        return outputFile;
    }


    /**
     * 获取控件的 Bitmap 对象
     * 如果控件内容还未显示，默认 freezesText 为 false，获取到的 Bitmap 不包含未显示的内容，为一部分透明内容
     * 本方法注意事项：测量开销
     */
    public static Bitmap getViewDrawingCache(View view) {
        //true 需要在使用前调用layout来完成确定子视图的大小和位置
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        //Assign a size and position to this view and all of its descendants,
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The cache is built from the layout just assigned, and the returned bitmap is the view's
        // own drawing cache.
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Uses the size from the view's last measure pass, lays the view out to it, and draws it onto
     * a white RGB_565 bitmap, which has no alpha channel. A view that was never measured has size
     * 0, and createBitmap rejects a zero width or height.
     */
    public static Bitmap convertViewToBitmap(View view) {
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        Log.d("bitmap_test", "convertViewToBitmap2: measuredWidth*measuredHeight = " + measuredWidth + "*" + measuredHeight);
        view.layout(0, 0, measuredWidth, measuredHeight);
        Bitmap creatBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Log.d("bitmap_test", "bitmap = " + creatBitmap);
        Canvas canvas = new Canvas(creatBitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return creatBitmap;
    }


    /**
     * Turns the EXIF orientation into degrees for postRotate, with 270 given as -90, which is the
     * same turn. A missing tag defaults to 1, and any value other than the three rotations gives
     * 0.
     */
    public static int getExifRotation(ExifInterface exifInterface) {
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        Logger.info("orientation : " + orientation);
        int rotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = -90;
                break;
        }
        return rotate;
    }

    /**
     * Maps the long side to a subsampling factor: above 2000 gives 6, 1281..2000 gives 4,
     * 801..1280 gives 3, and anything else gives 1. For example, 1500 falls in the second range
     * and requests 4.
     */
    private static BitmapFactory.Options setSampleSize(BitmapFactory.Options options, int longSide) {
        if (longSide > 2000) {
            // 图片长边超过 2000 时进行“6”倍的缩放率压缩
            options.inSampleSize = 6;
        } else if (longSide > 1280 && longSide <= 2000) {
            // 图片分辨率在 1280与2000 之间时进行“4”倍的缩放率压缩
            options.inSampleSize = 4;
        } else if (longSide > 800 && longSide <= 1280) {
            // 图片分辨率在800与1280之间时进行“3”倍的缩放率压缩
            options.inSampleSize = 3;
        } else {
            options.inSampleSize = 1;
        }
        return options;
    }

}
