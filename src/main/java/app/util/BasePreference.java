/*
 * Base class for typed preference files. Each subclass passes a file name and two flags, and every
 * read or write goes to the PreferenceStore obtained for that name when the object is built. Reads
 * pass the caller's default to the store, which returns it when the key is absent. Writes go to
 * the store at once. Then, only when commitOnWrite is set and multiProcess is not, they call
 * requestSync so that cached copies of the store elsewhere are dropped. Subclasses expose fixed
 * keys and a getInstance that builds a new object on every call.
 */
package app.util;

import java.util.Map;

public class BasePreference {
	private static Logger log = LoggerFactory.getLogger(BasePreference.class);
	
	private final String name;	
	private final boolean commitOnWrite;
	/**
	 * Also passed to getStore as its createNewOne flag, so a multi-process preference replaces the
	 * cached store with a fresh one each time it is constructed.
	 */
	private final boolean multiProcess;
	
	/**
	 * Shared with every other preference object of the same name until the cached entry is
	 * replaced or removed.
	 */
	private final PreferenceStore store;
	
	protected BasePreference(String name) {
		this(name, false);
	}
	
	protected BasePreference(String name, boolean commitOnWrite) {
		this(name, commitOnWrite, false);
	}

	protected BasePreference(String name, boolean commitOnWrite, boolean multiProcess) {
		this.name = name;
		this.commitOnWrite = commitOnWrite;
		this.multiProcess = multiProcess;
		this.store = PreferenceStore.getStore(this.name, this.multiProcess);
	}
	
	/**
	 * Builds the object through the no-argument constructor. If reflection throws
	 * InstantiationException or IllegalAccessException, the error is logged and null is returned,
	 * so callers of getInstance may receive null.
	 */
	public static <T extends BasePreference> T createInstance(Class<T> clazz) {
		try {
			return clazz.newInstance();
		} catch (InstantiationException e) {
			log.error("", e);
		} catch (IllegalAccessException e) {
			log.error("", e);
		}
		return null;
	}
	
	public final void removeKey(String key) {
		this.store.removeKey(key);
		if (this.commitOnWrite && !this.multiProcess) {
			this.store.requestSync();
		}
	}
	
	public final boolean containsKey(String key) {
		return this.store.containsKey(key);
	}
	
	public final String getString(String key, String defValue) {
		return this.store.getString(key, defValue);
	}
	
	public final void putString(String key, String value) {
		this.store.putString2(key, value);
		if (this.commitOnWrite && !this.multiProcess) {
			this.store.requestSync();
		}
	}
	
	public final boolean getBoolean(String key, boolean defaultValue) {
		return this.store.getBoolean(key, defaultValue);
	}
	
	public final void putBoolean(String key, boolean value) {
		this.store.putBoolean2(key, value);
		log.debug("put name:{} key:{} value:{}", this.name, key, value);
		if (this.commitOnWrite && !this.multiProcess) {
			this.store.requestSync();
		}
	}
	
	public final int getInt(String key, int defaultValue) {
		return this.store.getInt(key, defaultValue);
	}
	
	public final void putInt(String key, int value) {
		this.store.putInt2(key, value);
		if (this.commitOnWrite && !this.multiProcess) {
			this.store.requestSync();
		}
	}
	
	public final long getLong(String key, long defaultValue) {
		return this.store.getLong(key, defaultValue);
	}
	
	public final void putLong(String key, long value) {
		this.store.putLong2(key, value);
		if (this.commitOnWrite && !this.multiProcess) {
			this.store.requestSync();
		}
	}

	public final void clearAll() {
		this.store.clear2();
		if (this.commitOnWrite && !this.multiProcess) {
			this.store.requestSync();
		}
	}
	
	public final Map<String, ?> getAll() {
		return this.store.getAll();
	}
	
}
