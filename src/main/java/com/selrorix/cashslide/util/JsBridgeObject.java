/*
 * Common contract for the JavaScript bridge objects: each supplies a fixed identifier string.
 */
package com.selrorix.cashslide.util;

public interface JsBridgeObject {
    String getIdentifier();
}
