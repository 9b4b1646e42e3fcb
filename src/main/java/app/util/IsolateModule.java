package app.util;

/**
 * Isolate module: the floating curl window shown while another lock screen is in use.
 */
public interface IsolateModule extends PluginModule {
}
