package app.util;

/**
 * Marker interface for module implementations.
 */
public interface ModuleTag {
}
