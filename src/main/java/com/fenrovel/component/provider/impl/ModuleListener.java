package com.fenrovel.component.provider.impl;

/**
 * Listener handed to the UI and alert modules; the modules only keep it, so it has no methods of
 * its own.
 */
public interface ModuleListener {
}
