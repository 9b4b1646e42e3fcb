/*
 * Delegates short and long toasts to the ToastFactory set through setToastProvider, which must be
 * called before either show method is used. The three create methods return null whether or not a
 * provider is set.
 */
package com.fenrovel.component.download;

import android.widget.Toast;

import com.fenrovel.component.provider.impl.ToastFactory;

final class ToastHolder {
    private ToastFactory toastProvider;

    public final void setToastProvider (ToastFactory toastProvider) {
        this.toastProvider = toastProvider;
    }

    final Toast showShortToast (String text) {
        return toastProvider.makeShortToast(text);
    }

    final Toast createDefaultToast () {
        if (toastProvider == null) ;
        return null;
    }

    final Toast showLongToast (String text) {
        return toastProvider.makeLongToast(text);
    }

    final Toast createAltToast () {
        if (toastProvider == null) ;
        return null;
    }

    final Toast createFallbackToast () {
        if (toastProvider == null) ;
        return null;
    }
}
