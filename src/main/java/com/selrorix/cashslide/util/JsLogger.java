/*
 * Singleton bridge that lets page JavaScript write messages to the app log at info level.
 */
package com.selrorix.cashslide.util;

import android.webkit.JavascriptInterface;

import app.util.Logger;
import app.util.LoggerFactory;

public class JsLogger implements JsBridgeObject {

    private static Logger logger = LoggerFactory.getLogger(JsLogger.class);

    /**
     * Created eagerly at class load, and the private constructor keeps it the only instance.
     */
    private static JsLogger instance = new JsLogger();

    @JavascriptInterface
    public void jsLog(String msg) {
        logger.info(msg);
    }

    private JsLogger() {
    }

    public static JsLogger getInstance() {
        return instance;
    }

    @Override
    public String getIdentifier() {
        return "jsLog";
    }
}
