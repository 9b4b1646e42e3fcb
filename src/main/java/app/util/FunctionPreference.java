/*
 * Preference file "function" storing one on/off flag per Function, keyed by the constant's name().
 */
package app.util;

import com.fenrovel.util.function.Function;

public class FunctionPreference extends BasePreference {
	
	public static FunctionPreference getInstance() {
		return BasePreference.createInstance(FunctionPreference.class);
	}
	
	public FunctionPreference() {
		super("function");
	}

	public final boolean isFunctionEnabled(Function function) {
		// Unset functions read as disabled. A null function throws when name() is called.
		return super.getBoolean(function.name(), false);
	}
	
	public final void setFunctionEnabled(Function function, boolean sta) {
		super.putBoolean(function.name(), sta);
	}
	
}
