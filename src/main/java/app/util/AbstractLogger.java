/*
 * Funnels every public Logger call into five abstract level methods, always passing the tag fixed
 * at construction. The varargs forms first fill the "{}" placeholders through formatMessage.
 * Because the public methods are final, subclasses only implement the protected tag-taking methods
 * and cannot change the tag or the formatting.
 */
package app.util;

/**
 * Common implementation of Logger interface.
 * <p>
 * Clients extend from this class and implement the actual logging methods accordingly.
 * 
 */
public abstract class AbstractLogger implements Logger {
	private final String tag;

	public AbstractLogger(String tag) {
		this.tag = tag;
	}

	@Override
	public final void verbose(String msg) {
		verbose(tag, msg);
	}

	@Override
	public final void verbose(String msg, Object... args) {
		verbose(tag, formatMessage(msg, args));
	}

	@Override
	public final void debug(String msg) {
		debug(tag, msg, null);
	}

	@Override
	public final void debug(String msg, Throwable e) {
		debug(tag, msg, e);
	}

	@Override
	public final void debug(String msg, Object... args) {
		debug(tag, formatMessage(msg, args), null);
	}

	@Override
	public final void info(String msg) {
		info(tag, msg, null);
	}

	@Override
	public final void info(String msg, Throwable e) {
		info(tag, msg, e);
	}

	@Override
	public final void info(String msg, Object... args) {
		info(tag, formatMessage(msg, args), null);
	}

	@Override
	public final void warn(String msg) {
		warn(tag, msg, null);
	}

	@Override
	public final void warn(String msg, Throwable e) {
		warn(tag, msg, e);
	}

	@Override
	public final void warn(String msg, Object... args) {
		warn(tag, formatMessage(msg, args), null);
	}

	@Override
	public final void error(Throwable e) {
		// A bare throwable is passed with an empty message, so msg is non-null on this path.
		error(tag, "", e);
	}

	@Override
	public final void error(String msg) {
		error(tag, msg, null);
	}

	@Override
	public final void error(String msg, Throwable e) {
		error(tag, msg, e);
	}

	@Override
	public final void error(String msg, Object... args) {
		error(tag, formatMessage(msg, args), null);
	}

	protected abstract void verbose(String tag, String msg);

	protected abstract void debug(String tag, String msg, Throwable e);

	protected abstract void info(String tag, String msg, Throwable e);

	protected abstract void warn(String tag, String msg, Throwable e);

	protected abstract void error(String tag, String msg, Throwable e);

	/**
	 * Replaces each "{}" from left to right with the next argument through StringBuffer.append, so
	 * a null argument becomes "null". Extra arguments are ignored and extra placeholders stay
	 * literal. Example: "a{}b{}" with [1] gives "a1b{}", and "x" with [1, 2] gives "x".
	 */
	private static String formatMessage(String originalMsg, Object[] args) {
		try {
			StringBuffer msgresult = new StringBuffer(originalMsg.length() + 50);
			int paramNum = 0;
			int lastEnd = 0;
			for (int i = 0; i < args.length; i++) {
				int paramStart = originalMsg.indexOf("{}", lastEnd);
				if (paramStart == -1) {
					break;
				}
				msgresult.append(originalMsg.substring(lastEnd, paramStart));
				msgresult.append(args[paramNum]);
				lastEnd = paramStart + 2;
				paramNum++;
			}
			msgresult.append(originalMsg.substring(lastEnd, originalMsg.length()));
			return msgresult.toString();
		} catch (Exception ex) {
			return originalMsg;
		}

	}
}
