/*
 * Subtype of PluginModule that adds no methods of its own.
 */
package app.util;

public interface PluginModuleHandle extends PluginModule{
}
