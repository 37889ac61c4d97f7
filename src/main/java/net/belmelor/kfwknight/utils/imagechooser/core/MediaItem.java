/*
 * Base for chosen media items, giving subclasses a file-name lookup and image dimension readers.
 * Dimensions come back as strings: the EXIF ImageLength or ImageWidth tag when present and
 * non-zero, else the size of the decoded bitmap, else "". Subclasses choose which file getHeight2
 * and getWidth2 describe.
 */
package net.belmelor.kfwknight.utils.imagechooser.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import net.belmelor.kfwknight.utils.storage.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;

public abstract class MediaItem {

    protected SoftReference<Bitmap> decodeBitmapReference(String filePath) {
        SoftReference<Bitmap> bm = null;
        try {
            // A missing file prints the trace and returns null; an undecodable file yields a
            // reference holding null, since decodeStream returns null then.
            FileInputStream fos = new FileInputStream(new File(filePath));
            bm = new SoftReference<>(BitmapFactory.decodeStream(fos));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return bm;
    }
    public String getFileName(String filePath) {
        return FileUtils.getFileName(filePath);
    }

    protected String readImageHeight(String imagePath) {
        String height = "";
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imagePath);
            // ImageLength is the EXIF height tag; a file without it gives null here and falls
            // through to decoding, while a value such as "3024" is returned as is.
            height = exifInterface.getAttribute("ImageLength");
            // EXIF 中没有有效高度时，解码图片读取
            if(height == null || height.equals("0")) {
                SoftReference<Bitmap> bitmap = decodeBitmapReference(imagePath);
                Bitmap bmp = bitmap == null ? null : bitmap.get();
                height = bmp == null ? "" : Integer.toString(bmp.getHeight());
            }
        } catch (IOException e) {
            // If the file cannot be opened, height is still "", and that is returned.
            e.printStackTrace();
        }
        return height;
    }

    protected String readImageWidth(String imagePath) {
        String width = "";
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imagePath);
            width = exifInterface.getAttribute("ImageWidth");
            // EXIF 中没有有效宽度时，解码图片读取
            if(width == null || width.equals("0")) {
                SoftReference<Bitmap> bitmap = decodeBitmapReference(imagePath);
                Bitmap bmp = bitmap == null ? null : bitmap.get();
                width = bmp == null ? "" : Integer.toString(bmp.getWidth());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return width;
    }
    public abstract String getHeight2();
    public abstract String getWidth2();


}
