package com.fenrovel.component.provider.impl;

/**
 * Component of a module as the stand-in module reports it; nothing reads it, so it has no methods.
 */
public interface ProviderComponent {
}
