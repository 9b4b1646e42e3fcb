/*
 * Empty marker interface declaring no methods, so implementing it requires no members.
 */
package com.fenrovel.xml.protocol;

public interface IProtocolError {
}
