/*
 * Writes log lines to android.util.Log, each prefixed with its tag and the calling line number. A
 * line is written only when PluginHost has no callback or the callback enables "log". Error calls
 * that carry a throwable also hand a stack-trace report to the callback, and this instance counts
 * those reports.
 */
package app.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Android Logger
 * 
 * 
 */
public final class AndroidLogger extends AbstractLogger {
	/**
	 * Counts the throwables handed to the callback by error(). Once it reaches 100, this instance
	 * sends no more, and the count is never reset.
	 */
	private int throwableCount = 0;

	public AndroidLogger(String tag) {
		super(tag);
	}

	@Override
	protected final void verbose(String logtag, String msg) {
		FunctionSwitch callback = PluginHost.getCallback();
		if (callback == null || callback.functionEnable("log")) {
			Log.v(logtag, buildMessage(logtag, msg));
		}
	}

	@Override
	protected final void debug(String logtag, String msg, Throwable e) {
		FunctionSwitch callback = PluginHost.getCallback();
		if (callback == null || callback.functionEnable("log")) {
			String fullmsg = buildMessage(logtag, msg);
			if (e != null) {
				Log.d(logtag, fullmsg, e);
			} else {
				Log.d(logtag, fullmsg);
			}
		}
	}

	@Override
	protected final void info(String logtag, String msg, Throwable e) {
		FunctionSwitch callback = PluginHost.getCallback();
		if (callback == null || callback.functionEnable("log")) {
			String fullmsg = buildMessage(logtag, msg);
			if (e != null) {
				Log.i(logtag, fullmsg, e);
			} else {
				Log.i(logtag, fullmsg);
			}
		}
	}

	@Override
	protected final void warn(String logtag, String msg, Throwable e) {
		FunctionSwitch callback = PluginHost.getCallback();
		if (callback == null || callback.functionEnable("log")) {
			String fullmsg = buildMessage(logtag, msg);
			if (e != null) {
				Log.w(logtag, fullmsg, e);
			} else {
				Log.w(logtag, fullmsg);
			}
		}
	}

	@Override
	protected final void error(String logtag, String msg, Throwable e) {
		FunctionSwitch callback = PluginHost.getCallback();
		if (callback == null || callback.functionEnable("log")) {
			String fullmsg = buildMessage(logtag, msg);
			if (e != null) {
				Log.e(logtag, fullmsg, e);
			} else {
				Log.e(logtag, fullmsg);
			}
		}
		// This runs outside the "log" switch, so a throwable still goes to the callback when
		// logging itself is disabled. It needs a non-null callback and a count below 100. The
		// fields passed to ua are the tag, the raw message, the exception class name, the running
		// count and the printed stack trace.
		if (e != null && callback != null && throwableCount < 100) {
			throwableCount += 1;
			final StringWriter sw = new StringWriter();
			final PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			final String exreport = sw.toString();
			callback.ua(
					"dev_thread_throwable",
					new String[][] { { "tag", logtag }, { "message", msg }, { "name", e.getClass().getName() },
							{ "count", throwableCount + "" }, { "error", exreport } });
		}
	}

	private static String buildMessage(String logtag, String msg) {
		return new StringBuilder().append("[").append(logtag).append("]").append("(").append(callerLine())
				.append(")").append(msg).toString();
	}

	/**
	 * Walks the current stack top-down and skips frames until it meets AbstractLogger. It returns
	 * the line of the first frame after that run, which is whoever called the public logging
	 * method. It returns 0 when no AbstractLogger frame is on the stack, as when the protected
	 * methods are called directly.
	 */
	private static int callerLine() {
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		boolean currentClassFound = false;
		for (StackTraceElement el : stackTraceElements) {
			if (el.getClassName().equals(AbstractLogger.class.getName())) {
				currentClassFound = true;
			} else if (currentClassFound && !el.getClassName().equals(AbstractLogger.class.getName())) {
				return el.getLineNumber();
			}
		}
		return 0;
	}
}
