/*
 * Logs a home-page click and toggles menu 1, hiding it if showing and showing it otherwise; the
 * fragment uses it for the left button on the web home page.
 */
package com.selrorix.cashslide.ui;

import android.view.View;

import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;

import app.util.MenuManager;

final class HomeButtonListener implements View.OnClickListener {

	final CashSlideFragment fragment;

    HomeButtonListener(CashSlideFragment cashslidefragment)
    {
        fragment = cashslidefragment;
    }

    public final void onClick(View view)
    {
    	UaTracker.log(UaEvent.homepage_click_selrorix,null);
        if(MenuManager.getInstance().isMenuShowing(1))
        {
            MenuManager.getInstance().hideMenu(1);
            return;
        } else
        {
            MenuManager.getInstance().showMenu(1);
            return;
        }
    }

}
