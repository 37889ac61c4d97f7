/*
 * Stand-in for Tencent MMKV (com.tencent:mmkv), whose native library can't load on the JVM.
 * Same key-value work on plain files: MMKV.initialize(context) roots the store at
 * <filesDir>/mmkv, each mmkvWithID(id) is the file <root>/<id>.properties, and each value is kept
 * with its type. Every read and write goes to the file, so values survive a new instance, a
 * restart and a second process; a value read back as another type gives the default, as MMKV's
 * typed decoders do.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class MMKV {

    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static final Object LOCK = new Object();
    private static File rootDir;

    private final File file;

    private MMKV(File file) {
        this.file = file;
    }

    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir;
        return dir.getAbsolutePath();
    }

    /**
     * The mode is ignored: even MULTI_PROCESS_MODE gets only the in-process LOCK here, whereas
     * MMKV in that mode locks its file across processes.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(new File(rootDir, mmapID + ".properties"));
    }

    public boolean encode(String key, String value) {
        return write(key, value == null ? null : "s:" + value);
    }

    public boolean encode(String key, int value) {
        return write(key, "i:" + value);
    }

    public boolean encode(String key, long value) {
        return write(key, "l:" + value);
    }

    public boolean encode(String key, float value) {
        return write(key, "f:" + value);
    }

    public boolean encode(String key, double value) {
        return write(key, "d:" + value);
    }

    public boolean encode(String key, boolean value) {
        return write(key, "b:" + value);
    }

    public String getString(String key, String defaultValue) {
        String v = read(key, 's');
        return v == null ? defaultValue : v;
    }

    public int getInt(String key, int defaultValue) {
        String v = read(key, 'i');
        return v == null ? defaultValue : Integer.parseInt(v);
    }

    public long getLong(String key, long defaultValue) {
        String v = read(key, 'l');
        return v == null ? defaultValue : Long.parseLong(v);
    }

    public float getFloat(String key, float defaultValue) {
        String v = read(key, 'f');
        return v == null ? defaultValue : Float.parseFloat(v);
    }

    public double decodeDouble(String key, double defaultValue) {
        String v = read(key, 'd');
        return v == null ? defaultValue : Double.parseDouble(v);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String v = read(key, 'b');
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public void clear() {
        synchronized (LOCK) {
            file.delete();
        }
    }

    /** The stored text of key if it was stored with the given type, else null. */
    private String read(String key, char type) {
        synchronized (LOCK) {
            String raw = load().getProperty(key);
            if (raw == null || raw.length() < 2 || raw.charAt(0) != type) {
                return null;
            }
            return raw.substring(2);
        }
    }

    private boolean write(String key, String typedValue) {
        synchronized (LOCK) {
            Properties props = load();
            if (typedValue == null) {
                props.remove(key);
            } else {
                props.setProperty(key, typedValue);
            }
            File tmp = new File(file.getPath() + ".tmp");
            try (OutputStream out = new FileOutputStream(tmp)) {
                props.store(out, null);
            } catch (IOException e) {
                return false;
            }
            return tmp.renameTo(file);
        }
    }

    private Properties load() {
        Properties props = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException ignored) {
                // an unreadable file reads as empty, like a fresh table
            }
        }
        return props;
    }
}
