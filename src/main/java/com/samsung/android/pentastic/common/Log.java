/*
 * Thin wrapper over android.util.Log that adds "[Pentastic]_" to the front of every tag and passes
 * the call on while DISPLAY_LOG is set. When logging is off, each method skips the output and
 * returns its level constant, such as DEBUG or ERROR, in place of the value android.util.Log would
 * return.
 */
package com.samsung.android.pentastic.common;

public class Log {
    /**
     * Not final, but only read in this class; while it is true every call is passed on.
     */
    private static boolean DISPLAY_LOG = true;
    private static final String mTagPrefix = "[Pentastic]_";

    public static int d(String tag, String msg) {
        if (DISPLAY_LOG) {
            // For example, tag "Main" is logged as "[Pentastic]_Main".
            return android.util.Log.d(mTagPrefix + tag, msg);
        }
        // When suppressed, the level constant is returned, so callers cannot tell from the result
        // whether anything was written.
        return android.util.Log.DEBUG;
    }

    public static int d(String tag, String msg, Throwable tr) {
        if (DISPLAY_LOG) {
            return android.util.Log.d(mTagPrefix + tag, msg, tr);
        }
        return android.util.Log.DEBUG;
    }

    public static int e(String tag, String msg) {
        if (DISPLAY_LOG) {
            return android.util.Log.e(mTagPrefix + tag, msg);
        }
        return android.util.Log.ERROR;
    }

    public static int e(String tag, String msg, Throwable tr) {
        if (DISPLAY_LOG) {
            return android.util.Log.e(mTagPrefix + tag, msg, tr);
        }
        return android.util.Log.ERROR;
    }

    public static int i(String tag, String msg) {
        if (DISPLAY_LOG) {
            return android.util.Log.i(mTagPrefix + tag, msg);
        }
        return android.util.Log.INFO;
    }

    public static int i(String tag, String msg, Throwable tr) {
        if (DISPLAY_LOG) {
            return android.util.Log.i(mTagPrefix + tag, msg, tr);
        }
        return android.util.Log.INFO;
    }

    public static int v(String tag, String msg) {
        if (DISPLAY_LOG) {
            return android.util.Log.v(mTagPrefix + tag, msg);
        }
        return android.util.Log.VERBOSE;
    }

    public static int v(String tag, String msg, Throwable tr) {
        if (DISPLAY_LOG) {
            return android.util.Log.v(mTagPrefix + tag, msg, tr);
        }
        return android.util.Log.VERBOSE;
    }

    public static int w(String tag, String msg) {
        if (DISPLAY_LOG) {
            return android.util.Log.w(mTagPrefix + tag, msg);
        }
        return android.util.Log.WARN;
    }

    /**
     * This overload has no message; the throwable alone is passed to android.util.Log.w.
     */
    public static int w(String tag, Throwable tr) {
        if (DISPLAY_LOG) {
            return android.util.Log.w(mTagPrefix + tag, tr);
        }
        return android.util.Log.WARN;
    }

    public static int w(String tag, String msg, Throwable tr) {
        if (DISPLAY_LOG) {
            return android.util.Log.w(mTagPrefix + tag, msg, tr);
        }
        return android.util.Log.WARN;
    }
}
