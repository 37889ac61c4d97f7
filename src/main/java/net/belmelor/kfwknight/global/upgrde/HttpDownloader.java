package net.belmelor.kfwknight.global.upgrde;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import l.c0;
import l.e0;
import l.e_2;
import l.f_2;
import l.z;

public class HttpDownloader {
    final private z client = new z();

    private static HttpDownloader instance;

    public static HttpDownloader getInstance() {
        if (instance == null)
            instance = new HttpDownloader();

        return instance;
    }

    public void cancelAll(String tag) {
        for (e_2 call : client.l().k()) {
            if (tag.equals(call.request().i())) {
                call.cancel();
            }
        }

        for (e_2 call : client.l().m()) {
            if (tag.equals(call.request().i())) {
                call.cancel();
            }
        }
    }

    public interface DownloadCallback {
        void onFailure2(Exception e);

        /**
         * @param loadSize   MB
         * @param totalSize  MB
         */
        void onProgress(int percentage, int loadSize, int totalSize);

        void onSuccess(File file);
    }

    public void download(final String url, final String path,final String fileName, String tag, final DownloadCallback callback) {

        c0 request = new c0.a_2().o(url)
                .n(tag)
                .b();

        client.a(request).r(new f_2() {
            @Override
            public void onFailure(@NonNull e_2 call, @NonNull IOException e) {
                callback.onFailure2(e);
            }

            @Override
            public void onResponse(@NonNull e_2 call, @NonNull e0 response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;

                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(dir, fileName);

                try {
                    is = response.a().byteStream();
                    long sumLen = response.a().contentLength();
                    long sum = 0;

                    int totalSize = (int) (sumLen / (1024 * 1024));
                    int loadSize;
                    int progress;
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;

                        loadSize = (int) (sum / (1024 * 1024));
                        progress = (int) (sum * 1.0f / sumLen * 100f);
                        callback.onProgress(progress, loadSize, totalSize);
                    }
                    fos.flush();

                    callback.onSuccess(file);

                } catch (Exception e) {
                    callback.onFailure2(e);
                } finally {
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
