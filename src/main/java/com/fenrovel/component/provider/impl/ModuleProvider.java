/*
 * Local name for IModuleProvider that adds no members.
 */
package com.fenrovel.component.provider.impl;

import com.fenrovel.component.provider.IModuleProvider;

public interface ModuleProvider extends IModuleProvider {
}
