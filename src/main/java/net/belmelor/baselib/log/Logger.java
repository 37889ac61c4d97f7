/*
 * Every public method funnels into emit, the format-based ones through print, which builds the
 * text and pulls out a trailing Throwable. emit takes the tag from the stack and sends WARN and
 * above to logcat always, lower levels only while AppContext's debug flag is on. It then hands the
 * message to each planted tree that accepts it.
 */
package net.belmelor.baselib.log;

import android.util.Log;

import net.belmelor.baselib.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static logger: printf-style messages go to logcat (debug levels only while debugging) and to
 * every planted LogTree. The tag is the simple name of the calling class.
 */
public final class Logger {

    /**
     * Copy-on-write, so trees can be added while another thread is iterating in emit.
     */
    private static final List<LogTree> TREES = new CopyOnWriteArrayList<>();

    private Logger() {
    }

    public static void addTree(LogTree tree) {
        TREES.add(tree);
    }

    public static void verbose(Object message) {
        // Passed with null args, so the text never goes through String.format and a % in it is
        // kept.
        print(Log.VERBOSE, String.valueOf(message), null);
    }

    public static void debug(String format, Object... args) {
        print(Log.DEBUG, format, args);
    }

    public static void d(String format, Object... args) {
        print(Log.DEBUG, format, args);
    }

    public static void log(String format, Object... args) {
        print(Log.DEBUG, format, args);
    }

    public static void logFormat(String format, Object... args) {
        print(Log.DEBUG, format, args);
    }

    public static void info(String format, Object... args) {
        print(Log.INFO, format, args);
    }

    public static void i(String format, Object... args) {
        print(Log.INFO, format, args);
    }

    public static void warn(String format, Object... args) {
        print(Log.WARN, format, args);
    }

    public static void w(String format, Object... args) {
        print(Log.WARN, format, args);
    }

    public static void error(String format, Object... args) {
        print(Log.ERROR, format, args);
    }

    public static void e(String format, Object... args) {
        print(Log.ERROR, format, args);
    }

    public static void error(Throwable tr) {
        emit(Log.ERROR, String.valueOf(tr), tr);
    }

    public static void logError(Throwable tr) {
        emit(Log.ERROR, String.valueOf(tr), tr);
    }

    private static void print(int priority, String format, Object[] args) {
        Throwable tr = null;
        // A trailing Throwable becomes the attached exception but stays in args. String.format
        // ignores surplus arguments, so e("failed %s", id, ex) gives "failed " plus id, with ex
        // attached.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            tr = (Throwable) args[args.length - 1];
        }
        String message = String.valueOf(format);
        if (args != null && args.length > 0) {
            try {
                message = String.format(message, args);
            } catch (RuntimeException badFormat) {
                StringBuilder sb = new StringBuilder(message);
                for (Object arg : args) {
                    sb.append(' ').append(arg);
                }
                message = sb.toString();
            }
        }
        emit(priority, message, tr);
    }

    private static void emit(int priority, String message, Throwable tr) {
        String tag = callerTag();
        if (priority >= Log.WARN || AppContext.isDebug()) {
            // Logcat gets the stack trace appended to the text, while trees get the plain message
            // and the throwable separately.
            Log.println(priority, tag, tr == null ? message : message + '\n' + Log.getStackTraceString(tr));
        }
        for (LogTree tree : TREES) {
            if (tree.isLoggable(tag, priority)) {
                tree.log(priority, tag, message, tr);
            }
        }
    }

    private static String callerTag() {
        // The first frame outside Logger is the caller. Its simple name is cut at '$', so
        // com.a.Foo$Bar yields Foo.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String cls = element.getClassName();
            if (!cls.equals(Logger.class.getName())) {
                String name = cls.substring(cls.lastIndexOf('.') + 1);
                int inner = name.indexOf('$');
                return inner > 0 ? name.substring(0, inner) : name;
            }
        }
        return "Logger";
    }
}
