/*
 * Wraps one web-type CashSlideData as a task through BaseTask.
 */
package com.selrorix.cashslide.task;

import com.fenrovel.common.data.simple.local.CashSlideData;

public final class WebTask extends BaseTask {

    public WebTask(CashSlideData content) {
        super(content);
    }

}
