/*
 * Click handler for the category screen's edit button that toggles menu 0 in the shared
 * MenuManager.
 */
package app.util;

import android.view.View;

final class CategoryEditListener implements View.OnClickListener{
    final SecondCategoryFragment fragment;
    CategoryEditListener(SecondCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Each click flips menu 0: a showing menu is hidden, and a hidden one is shown.
        if (MenuManager.getInstance().isMenuShowing(0))
        {
            MenuManager.getInstance().hideMenu(0);
            return;
        } else
        {
            MenuManager.getInstance().showMenu(0);
            return;
        }
    }
}
