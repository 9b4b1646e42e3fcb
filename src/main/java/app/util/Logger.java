package app.util;

/**
 * Placeholder style is "{}", filled in by position, not by printf formats.
 */
public interface Logger {

	/**
	 * 
	 * @param msg
	 *            the message string to be logged
	 */
	public void verbose(String msg);

	/**
	 * 
	 * @param msg
	 *            the message string to be logged
	 */
	public void debug(String msg);

	/**
	 * 
	 * @param msg
	 *            t the message object to be logged
	 * @param t
	 *            the exception to log
	 */
	public void debug(String msg, Throwable t);

	/**
	 * 
	 * @param msg
	 *            the message string to be logged
	 */
	public void info(String msg);

	/**
	 * 
	 * @param msg
	 *            the message object to be logged
	 * @param t
	 *            the exception to log
	 */
	public void info(String msg, Throwable t);

	/**
	 * 
	 * @param msg
	 *            the message object to be logged
	 */
	public void warn(String msg);

	/**
	 * 
	 * @param msg
	 *            the message object to be logged
	 * @param t
	 *            the exception to log
	 */
	public void warn(String msg, Throwable t);

	/**
	 * 
	 * @param msg
	 *            the message string to be logged
	 */
	public void error(String msg);

	/**
	 * 
	 * @param msg
	 *            the message object to be logged
	 * @param t
	 *            the exception to log
	 */
	public void error(String msg, Throwable t);

	/**
	 * Log a message and optional formatting arguments using the verbose level
	 * 
	 * @param format
	 *            format string with {} placeholders
	 * @param arguments
	 *            formatting arguments
	 */
	public void verbose(String format, Object... arguments);

	/**
	 * Log a message and optional formatting arguments using the debug level
	 * 
	 * @param format
	 *            format string with {} placeholders
	 * @param arguments
	 *            formatting arguments
	 */
	public void debug(String format, Object... arguments);

	/**
	 * Log a message and optional formatting arguments using the info level
	 * 
	 * @param format
	 *            format string with {} placeholders
	 * @param arguments
	 *            formatting arguments
	 */
	public void info(String format, Object... arguments);

	/**
	 * Log a message and optional formatting arguments using the warn level
	 * 
	 * @param format
	 *            format string with {} placeholders
	 * @param arguments
	 *            formatting arguments
	 */
	public void warn(String format, Object... arguments);

	/**
	 * Log a message and optional formatting arguments using the error level
	 * 
	 * @param format
	 *            format string with {} placeholders
	 * @param arguments
	 *            formatting arguments
	 */
	public void error(String format, Object... arguments);

	/**
	 * Log a throwable at error level
	 * 
	 * @param exception
	 */
	public void error(Throwable exception);

}
