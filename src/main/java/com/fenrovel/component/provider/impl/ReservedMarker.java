/*
 * Empty interface with no members, usable only as a type marker.
 */
package com.fenrovel.component.provider.impl;

public interface ReservedMarker{
}
