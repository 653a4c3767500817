/*
 * Writes debug, warning and error messages to the Android log under one tag, each formatted with
 * the US locale and prefixed by the thread id and the calling class and method found on the
 * current stack.
 */
package zalravik.wordmaster.util;

import android.util.Log;

import java.util.Locale;

/**
 * Logger for debugging purposes.
 */
public class Logger
{
    public static String TAG = "WordMaster";
    public static boolean DEBUG_ENABLED = Log.isLoggable(TAG, Log.VERBOSE);


    public static void logDebug(String format, Object... args)  {
        Log.d(TAG, buildMessage(format, args));
    }

    public static void logWarning(String format, Object... args) {
        Log.w(TAG, buildMessage(format, args));
    }

    public static void logError(String format, Object... args) {
        Log.e(TAG, buildMessage(format, args));
    }

    private static String buildMessage(String format, Object... args) {
        // A call with no extra arguments still passes an empty array, so the text is always
        // formatted and a literal percent sign must be written %%.
        if (args != null) {
            format = String.format(Locale.US, format, args);
        }

        String caller = "<unknown>";
        StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();
        // Index 0 is buildMessage and 1 the public log method, so the scan starts at Logger's
        // caller.
        for (int i = 2; i < trace.length; i++) {
            if (!trace[i].getClass().equals(Logger.class)) {
                String callingClass = trace[i].getClassName();
                // Strips the package and any outer class, e.g. a.b.Game$Inner gives Inner.
                callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
                callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1);
                caller = callingClass + "." + trace[i].getMethodName();
                break;
            }
        }
        // Gives e.g. "[12] GameFragment.onPause: saved".
        return String.format(Locale.US, "[%d] %s: %s",
                Thread.currentThread().getId(), caller, format);
    }

}
