/*
 * Base for extra log sinks: subclasses receive each message with its tag, priority and throwable,
 * and may filter by overriding isLoggable.
 */
package net.belmelor.baselib.log;

/**
 * A log destination planted with Logger.addTree; it gets every message it finds loggable.
 */
public abstract class LogTree {

    protected abstract void log(int priority, String tag, String message, Throwable tr);

    protected boolean isLoggable(String tag, int priority) {
        return true;
    }
}
