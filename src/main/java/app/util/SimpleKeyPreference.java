/*
 * Multi-process preference file "simple_key" with no typed keys; each instance opens a fresh
 * store.
 */
package app.util;

public class SimpleKeyPreference extends BasePreference {
	
	public static SimpleKeyPreference getInstance() {
		return BasePreference.createInstance(SimpleKeyPreference.class);
	}
	
	public SimpleKeyPreference() {
		super("simple_key", true, true);
	}

}
