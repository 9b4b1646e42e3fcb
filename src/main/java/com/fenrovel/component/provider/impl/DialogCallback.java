package com.fenrovel.component.provider.impl;

/**
 * Alert listener with empty defaults, so a caller overrides only the events it needs; onDismiss
 * runs when the dialog closes for any reason.
 */
public abstract class DialogCallback implements ResettableListener {

    @Override
    public void onButtonClick(int which) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public final void onReset() {
        onDismiss();
    }

    public void onDismiss() {
    }
}
