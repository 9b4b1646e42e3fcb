package app.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LoggerFactory {

	/**
	 * Caches one logger per tag; two racing threads can each create a logger, and the last put
	 * wins.
	 */
	private static Map<String, Logger> loggers = new ConcurrentHashMap<String, Logger>();

	private static boolean shortNameLogging = true;
	
	private static Logger noopLogger = new NoopLogger();

	/**
	 * The logger will be associated to the class simple name
	 * 
	 * @param clazz
	 * @return Client that can be used for logging
	 */
	public static Logger getLogger(Class<?> clazz) {
		return clazz == null ? noopLogger : getLogger(clazz.getSimpleName());
	}

	/**
	 * The logger will be associated to the tag
	 * 
	 * @param tag
	 * @return Android client that can be used for logging
	 */
	public static Logger getLogger(String tag) {
		if (tag == null) {
			return noopLogger;
		}

		Logger logger = loggers.get(tag);
		if (logger == null) {
			// Tags of up to three characters only get a real logger when short name logging is on
			if (tag.length() > 3 || shortNameLogging) {
				logger = new AndroidLogger(tag);
				loggers.put(tag, logger);
			} else {
				logger = noopLogger;
			}
		}
		return logger;
	}


}
