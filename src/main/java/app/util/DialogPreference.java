/*
 * Preference file "dialog" with no typed keys of its own; only the inherited accessors use it.
 */
package app.util;

public class DialogPreference extends BasePreference {
	
	public static DialogPreference getInstance() {
		return BasePreference.createInstance(DialogPreference.class);
	}
	
	public DialogPreference() {
		super("dialog");
	}
	
}
