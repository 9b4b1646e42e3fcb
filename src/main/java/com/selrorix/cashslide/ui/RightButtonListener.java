/*
 * Forwards a tap on the title bar's right button to the page by running clickTitleBarRight in the
 * fragment's WebView.
 */
package com.selrorix.cashslide.ui;

import android.view.View;

final class RightButtonListener implements View.OnClickListener {

	final CashSlideFragment fragment;

    RightButtonListener(CashSlideFragment cashslidefragment)
    {
        fragment = cashslidefragment;
    }

    public final void onClick(View view)
    {
        CashSlideFragment.LOG.debug("rightButtonListener");
        fragment.cashSlideWebView.loadUrl("javascript:clickTitleBarRight()");
    }


}
