/*
 * Marker type that adds no members to IModuleProvider.
 */
package com.fenrovel.component.provider;

public interface IEmptyModuleProvider extends IModuleProvider {

}
