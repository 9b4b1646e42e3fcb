package com.selrorix.cashslide.ui;

import android.view.View;

import com.fenrovel.component.provider.ProviderFactory;

/**
 * Finishes the host activity and clears the leave-selrorix status, the same way onRequestBack does.
 */
final class ExitButtonListener implements android.view.View.OnClickListener {

	final CashSlideFragment fragment;

    ExitButtonListener(CashSlideFragment cashslidefragment)
    {
        fragment = cashslidefragment;
    }

    public final void onClick(View view)
    {
    	fragment.getActivity().finish();
        ProviderFactory.getStatusProvider().setLeavingApp(false);
    }


}
