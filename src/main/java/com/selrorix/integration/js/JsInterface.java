/*
 * Declares the one method through which each bridge object gives its script-facing name.
 */
package com.selrorix.integration.js;

public interface JsInterface {
    public String getJsInterfaceName();
}
