/*
 * Holds a context and reports the interface name jsJumper; it offers no script-callable methods
 * beyond that name.
 */
package com.selrorix.integration.js;

import app.util.LoggerFactory;
import app.util.Logger;
import android.content.Context;


public class JsJumper implements JsInterface {
    private static Logger logger = LoggerFactory.getLogger(JsJumper.class);
    private Context context;

    public JsJumper(Context context) {
        this.context = context;
    }

    @Override
    public String getJsInterfaceName() {
        return "jsJumper";
    }
}
