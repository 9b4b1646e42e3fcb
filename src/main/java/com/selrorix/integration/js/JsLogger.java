/*
 * Eagerly created singleton with a private constructor; getInstance always returns that one
 * object, which reports the interface name jsLog.
 */
package com.selrorix.integration.js;

import app.util.Logger;
import app.util.LoggerFactory;

public class JsLogger implements JsInterface {
    private static Logger logger = LoggerFactory.getLogger(JsLogger.class);

    private static JsLogger instance = new JsLogger();;

    private JsLogger() {
    }

    public static JsLogger getInstance() {
        return instance;
    }

    @Override
    public String getJsInterfaceName() {
        return "jsLog";
    }
}
