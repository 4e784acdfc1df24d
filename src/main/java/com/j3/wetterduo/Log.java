/*
 * Wraps android.util.Log behind one switch; while doLog is false, every method here returns
 * without logging.
 */
package com.j3.wetterduo;

public class Log {

	/**
	 * A static final constant, so every guarded branch depends on this single value.
	 */
	private static final boolean doLog = false;

	public static void d(String Tag, String msg) {
		if (doLog) {
            android.util.Log.d(Tag, msg);
		}
	}

    public static void d(String Tag, String msg, Throwable tr) {
        if (doLog) {
            android.util.Log.d(Tag, msg, tr);
        }
    }

    public static void v(String Tag, String msg) {
		if (doLog) {
            android.util.Log.v(Tag, msg);
		}
	}

    public static void w(String Tag, String msg) {
		if (doLog) {
            android.util.Log.w(Tag, msg);
		}
	}

	public static void i(String Tag, String msg) {
		if (doLog) {
            android.util.Log.i(Tag, msg);
		}
	}

	public static void e(String Tag, String msg) {
		if (doLog) {
            android.util.Log.e(Tag, msg);
		}
	}

    public static void e(String Tag, String msg, Throwable tr) {
        if (doLog) {
            android.util.Log.e(Tag, msg, tr);
        }
    }

	/**
	 * The String.format call sits inside the guard, so no formatting work is done while logging is
	 * off.
	 */
	public static void df(String Tag, String format, Object... args) {
		if (doLog) {
            android.util.Log.d(Tag, String.format(format, args));
		}
	}
}
