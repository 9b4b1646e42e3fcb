/*
 * Wraps one Android SharedPreferences file per name and caches the wrappers in a static map, so
 * objects with the same name share one wrapper until it is replaced or evicted. Each write opens
 * an editor and calls commit(), which writes to disk before returning. requestSync sends the store
 * name through the preference provider, whose receiving side calls removeStore.
 */
package app.util;

import android.content.SharedPreferences;
import android.os.Build;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.Function;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PreferenceStore {
	
	private final SharedPreferences sharedPreferences;
	private final String name;
	private Logger log = LoggerFactory.getLogger(PreferenceStore.class);
	/**
	 * Keyed by the unprefixed name passed to getStore. The concurrent map lets threads read and
	 * write entries without extra locking.
	 */
	private static Map<String, PreferenceStore> instances = new ConcurrentHashMap<String, PreferenceStore>();
	
	private PreferenceStore(String name) {
		// When the sdk function is on, the file name gets the status provider's prefix, so the
		// same logical name maps to a different file.
		if (Function.sdk.isEnable()) {
			String prefix = ProviderFactory.getStatusProvider().getPrefix();
			this.name = prefix+name;
			log.warn("create sdk preference name:{}", this.name);
		} else {
			this.name = name;
			log.debug("SelrorixPreferences name:{}", this.name);
		}
		// 4 is Context.MODE_MULTI_PROCESS, available from API level 11
		this.sharedPreferences = ProviderFactory.getContext().getSharedPreferences(this.name, (Build.VERSION.SDK_INT >= 11) ? 4 : 0);
	}
	
	/**
	 * Reuses the cached wrapper unless there is none or createNewOne is true; in either of those
	 * cases a new wrapper replaces the entry.
	 */
	public static PreferenceStore getStore(String name, boolean createNewOne) {
		PreferenceStore store = instances.get(name);
		if (store == null || createNewOne) {
			store = new PreferenceStore(name);
			instances.put(name, store);
		}
		return store;
	}
	
	/**
	 * Returns the evicted wrapper, or null when none was cached. Wrappers already held by
	 * preference objects keep working on their own file.
	 */
	public static PreferenceStore removeStore(String name) {
		return instances.remove(name);
	}
	
	protected final void removeKey(String key) {
		this.sharedPreferences.edit().remove(key).commit();
	}
	
	protected final boolean containsKey(String key) {
		return this.sharedPreferences.contains(key);
	}
	
	protected final Map<String, ?> getAll() {
		return this.sharedPreferences.getAll();
	}

	public final String getString(String key, String value) {
		String txt = this.sharedPreferences.getString(key, value);
		// Logs the file name and key, but not the value.
		log.info("preference name:{} get key:{}", this.name, key);
		return txt;
	}
	
	public final void putString2(String key, String value) {
		this.sharedPreferences.edit().putString(key, value).commit();
		log.info("preference name:{} put key:{}", this.name, key);
	}
	
	protected final boolean getBoolean(String key, boolean value) {
		return this.sharedPreferences.getBoolean(key, value);
	}
	
	protected final void putBoolean2(String key, boolean value) {
		this.sharedPreferences.edit().putBoolean(key, value).commit();
	}
	
	protected final int getInt(String key, int value) {
		return this.sharedPreferences.getInt(key, value);
	}
	
	protected final void putInt2(String key, int value) {
		this.sharedPreferences.edit().putInt(key, value).commit();
	}
	
	protected final long getLong(String key, long value) {
		return this.sharedPreferences.getLong(key, value);
	}
	
	protected final void putLong2(String key, long value) {
		this.sharedPreferences.edit().putLong(key, value).commit();
	}
	
	protected final void clear2() {
		this.sharedPreferences.edit().clear().commit();
	}
	
	// asks the other processes to drop their cached store for this name
	protected final void requestSync() {
		ProviderFactory.getPreferenceProvider().setTag2(this.name);
	}
	
}
