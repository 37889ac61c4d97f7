// Stand-in for Luban (top.zibin.luban, not served): image compression. Files larger than the
// ignoreBy size (KB) are decoded down-sampled (long side at most 1280 px) and written as a JPEG
// copy in the app's cache; smaller files come back as they are.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreSizeKb = 100;

        Builder(Context context) {
            this.context = context;
        }

        public Builder ignoreBy(int sizeKb) {
            ignoreSizeKb = sizeKb;
            return this;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        public List<File> get() throws IOException {
            List<File> result = new ArrayList<>();
            for (String path : paths) result.add(compress(new File(path)));
            return result;
        }

        private File compress(File source) throws IOException {
            if (!source.isFile()) throw new IOException("no such file: " + source);
            if (source.length() <= ignoreSizeKb * 1024L) return source;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), o);
            int side = Math.max(o.outWidth, o.outHeight);
            if (side <= 0) throw new IOException("not an image: " + source);
            o.inJustDecodeBounds = false;
            o.inSampleSize = 1;
            while (side / o.inSampleSize > MAX_SIDE) o.inSampleSize *= 2;
            // The sample size here only doubles until the long side is at most 1280 px, and the
            // decoded bitmap is never turned; Luban itself picks the sample size by its own
            // side-length rule and rotates a JPEG by its EXIF orientation.
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), o);
            if (bitmap == null) throw new IOException("cannot decode: " + source);
            File dir = new File(context.getCacheDir(), "luban_disk_cache");
            dir.mkdirs();
            File out = new File(dir, System.currentTimeMillis() + "_" + source.getName().replaceFirst("\\.[^.]*$", "") + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
