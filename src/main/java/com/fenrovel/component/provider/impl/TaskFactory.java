/*
 * Builds an ISelrorixTask from the values in a Bundle.
 */
package com.fenrovel.component.provider.impl;

import android.os.Bundle;

public interface TaskFactory {
    ISelrorixTask createTask(Bundle task);
}
