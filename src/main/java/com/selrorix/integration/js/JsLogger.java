package com.selrorix.integration.js;

import util.AppLogger;
import util.AppLoggerFactory;

/**
 * Single shared instance exposed to scripts as "jsLog"; the private constructor keeps it single.
 */
public class JsLogger implements JsInterface {
    private static AppLogger logger = AppLoggerFactory.getLogger(JsLogger.class);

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
