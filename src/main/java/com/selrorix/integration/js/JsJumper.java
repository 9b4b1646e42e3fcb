package com.selrorix.integration.js;

import android.content.Context;

import util.AppLogger;
import util.AppLoggerFactory;

/**
 * Exposed to scripts as "jsJumper"; it keeps the context it was given and exposes no other
 * methods.
 */
public class JsJumper implements JsInterface {
    private static AppLogger logger = AppLoggerFactory.getLogger(JsJumper.class);
    private Context context;

    public JsJumper(Context context) {
        this.context = context;
    }

    @Override
    public String getJsInterfaceName() {
        return "jsJumper";
    }
}
