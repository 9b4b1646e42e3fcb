/*
 * Loads services through load(), or loads a single one by name.
 */
package com.fenrovel.component.provider.impl;

public interface ServiceLoader {
    void load();
    void loadByName(String serviceName);
}
