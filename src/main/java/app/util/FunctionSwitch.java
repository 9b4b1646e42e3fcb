/*
 * Lets callers ask by name whether a function is enabled.
 */
package app.util;

public interface FunctionSwitch {
	void ua (String productId, String[][] scopes);
	boolean functionEnable (String name);
}
