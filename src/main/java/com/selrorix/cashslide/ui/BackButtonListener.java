/*
 * Forwards a tap on the title bar's left button to the page by running clickTitleBarLeft in the
 * fragment's WebView.
 */
package com.selrorix.cashslide.ui;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {

    final CashSlideFragment fragment;

    BackButtonListener(CashSlideFragment cashslidefragment)
    {
        fragment = cashslidefragment;
    }

    public final void onClick(View view)
    {
        CashSlideFragment.LOG.debug("backUpListener");
        fragment.cashSlideWebView.loadUrl("javascript:clickTitleBarLeft()");
    }
}
