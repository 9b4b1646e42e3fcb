/*
 * Creates short- and long-duration Android Toasts for a given text.
 */
package com.fenrovel.component.provider.impl;

import android.widget.Toast;

public interface ToastFactory {
    public Toast makeShortToast(String content);
    public Toast makeLongToast(String content);
}
