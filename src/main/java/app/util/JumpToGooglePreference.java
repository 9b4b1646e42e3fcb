/*
 * Preference file "jump_2_google_params" with no typed keys; callers use the inherited accessors
 * directly.
 */
package app.util;

public class JumpToGooglePreference extends BasePreference {
	
	public static JumpToGooglePreference getInstance() {
		return BasePreference.createInstance(JumpToGooglePreference.class);
	}
	
	public JumpToGooglePreference() {
		super("jump_2_google_params");
	}

}
