/*
 * Preference file "data" with no typed keys, used through the inherited accessors.
 */
package app.util;

public class DataPreference extends BasePreference {
	
	public static DataPreference getInstance() {
		return BasePreference.createInstance(DataPreference.class);
	}
	
	public DataPreference() {
		super("data");
	}
	
}
