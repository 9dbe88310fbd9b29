/*
 * Writes log lines under the "overseaPay" tag or a given tag. Each line is suffixed with the
 * thread name and id and the caller's file and line number. isLoggable decides whether a line is
 * written: below INFO it combines two static switches with the platform's per-tag level, and it
 * re-reads those switches at most once per 10 seconds.
 */
package com.huawei.oversea.pay.util;

import android.util.AndroidException;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class PayLogger {

	private static String logSourceTag = "";
	/**
	 * Time of the last switch reload; it starts at 0, so the first log call reloads.
	 */
	private static long lastConfigCheck = 0;
	private static boolean h = true;
	private static boolean i = false;

	private static final Pattern textPattern = Pattern
			.compile("[0-9]*[a-z|A-Z]*[\u4e00-\u9fa5]*");

	private static synchronized void println(int priority, String tag,
			String msg) {
		if (!isLoggable(priority)) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(msg);

		sb.append("[")
				.append(Thread.currentThread().getName())
				.append("-")
				.append(Thread.currentThread().getId())
				.append("]");
		// Frame 0 is println and frame 1 the public log method, so frame 2 is the code that called
		// the logger.
		StackTraceElement[] stackTraceElement = new AndroidException()
				.getStackTrace();
		if (stackTraceElement.length > 2) {
			sb.append("(").append(logSourceTag).append("/")
					.append(stackTraceElement[2].getFileName())
					.append(":").append(stackTraceElement[2].getLineNumber())
					.append(")");
		} else {
			sb.append("(").append(logSourceTag).append("/unknown source)");
		}
		Log.println(priority, tag, sb.toString());
	}

	public static void logInfo(String msg) {
		println(Log.INFO, "overseaPay", msg);
	}

	public static void logTagged(String tag, String msg) {
		println(Log.WARN, tag, msg);
	}

	private static boolean isLoggable(int priority) {
		// re-read the switches at most every 10 seconds
		if (Math.abs(System.currentTimeMillis() - lastConfigCheck) > 10000L) {
			// The timestamp is updated before the reflective read, so the println in the catch
			// block re-enters isLoggable without reloading again and cannot recurse.
			lastConfigCheck = System.currentTimeMillis();
			try {
				Class cls = PayLogger.class;
				Field iField = cls.getDeclaredField("i");
				Field hField = cls.getDeclaredField("h");
				i = iField.getBoolean(null);
				h = hField.getBoolean(null);
			} catch (Throwable t) {
				println(Log.ERROR, "overseaPay", "can not getField");
			}

		}
		// VERBOSE and DEBUG print when i is true, or when h is true and the platform allows that
		// level for the tag. With i false and h true, for example, DEBUG depends only on
		// Log.isLoggable. INFO and above ignore both switches.
		if (priority < Log.INFO) {
			return i
					|| (h && Log.isLoggable("overseaPay",
							priority));
		} else {
			return Log.isLoggable("overseaPay", priority);
		}
	}

	public static void logWarn(String msg) {
		println(Log.WARN, "overseaPay", msg);
	}

	public static void logError(String msg) {
		println(Log.ERROR, "overseaPay", msg);
	}

}
