/*
 * Multi-process preference file "next_key" with no typed keys; each instance opens a fresh store.
 */
package app.util;

public class NextKeyPreference extends BasePreference {
	
	public static NextKeyPreference getInstance() {
		return BasePreference.createInstance(NextKeyPreference.class);
	}
	
	public NextKeyPreference() {
		super("next_key", true, true);
	}

}
