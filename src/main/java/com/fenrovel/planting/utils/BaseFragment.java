/*
 * Base fragment that logs each lifecycle callback and keeps a Bundle of saved state that is merged
 * back into the outgoing instance state. It also defers a refresh until the next onResume, can
 * turn off transition animations through FlagHolder, and, when Product.mx is enabled, turns the
 * icons and listeners queued in ClickListenerRegistry into menu items. Subclasses override
 * refreshOnResume and handleBackRequest. Callers set the refresh flag with markPendingRefresh, and
 * the next onResume runs the hook once and clears the flag.
 */
package com.fenrovel.planting.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.fenrovel.util.function.Product;

import java.util.List;

import app.util.Logger;
import app.util.LoggerFactory;

public abstract class BaseFragment
        extends Fragment {
    /**
     * Holds the Bundle restored in onCreate or given through setSavedState; whenever it is
     * non-null, its entries are copied into the outgoing state in onSaveInstanceState, so the
     * values survive repeated save and restore cycles.
     */
    private Bundle savedState;
    private boolean pendingRefresh = false;
    private Logger log = LoggerFactory.getLogger(BaseFragment.class);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        this.log.debug("onCreate()={},outState={}", this, outState);
        super.onSaveInstanceState(outState);
        // putAll runs after super, so these entries replace any same-named keys the superclass
        // already wrote into outState.
        if (this.savedState != null) {
            outState.putAll(this.savedState);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        this.log.debug("onCreate()={},savedInstanceState={}", this, savedInstanceState);
        super.onCreate(savedInstanceState);
        // A null bundle on a fresh creation leaves any state already given through setSavedState
        // in place instead of clearing it.
        if (savedInstanceState != null) {
            this.savedState = savedInstanceState;
        }
        // Without this, onPrepareOptionsMenu is not called and the registry icons never become
        // menu items.
        setHasOptionsMenu(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.log.debug("onCreateView()={},savedInstanceState={}", this, savedInstanceState);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onResume() {
        super.onResume();
        this.log.debug("onResume()={}", this);
        // The flag is cleared after the hook, so several markPendingRefresh calls before one
        // resume produce a single refresh.
        if (this.pendingRefresh) {
            refreshOnResume();
            this.pendingRefresh = false;
        }
    }

    public final void markPendingRefresh() {
        this.pendingRefresh = true;
    }

    /**
     * Returns false by default; subclasses override it to give their own answer for a back
     * request.
     */
    public boolean handleBackRequest() {
        this.log.debug("[onRequestBack]");
        return false;
    }

    public void refreshOnResume() {
    }

    public final Bundle getSavedState() {
        return this.savedState;
    }

    public final void setSavedState(Bundle savedState) {
        this.savedState = savedState;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        this.log.debug("onActivityCreated={},activity={}", this, getActivity());
        super.onActivityCreated(savedInstanceState);
    }

    public void onDestroy() {
        this.log.debug("onDestroy()={}", this);
        super.onDestroy();
    }

    public void onDestroyView() {
        this.log.debug("onDestroyView={}", this);
        super.onDestroyView();
    }

    public void onPause() {
        this.log.debug("onPause()={}", this);
        super.onPause();
    }

    public void onStop() {
        this.log.debug("onStop()={}", this);
        super.onStop();
    }

    public void onAttach(Activity activity) {
        this.log.debug("onAttach()={},activity={}", this, activity);
        super.onAttach(activity);
    }

    public void onStart() {
        this.log.debug("onStart()={}", this);
        super.onStart();
    }

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        this.log.debug("onCreateAnimation()={},isDisableFragmentAnimations={}", this, Boolean.valueOf(FlagHolder.isEnabled()));
        Animation animation;
        // When the flag is set, an empty Animation with zero duration replaces the transition, so
        // the fragment enters or leaves at once; otherwise the superclass chooses the animation.
        if (FlagHolder.isEnabled()) {
            animation = new Animation() {
            };
            animation.setDuration(0L);
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }
        return animation;
    }

    /**
     * Menu listener bound by position: it looks up the click listener at the same index in the
     * registry's listener list when it is constructed and keeps that reference.
     */
    private final class MenuItemClickAdapter
            implements MenuItem.OnMenuItemClickListener {
        private int index;
        private View.OnClickListener listener;

        public MenuItemClickAdapter(int index) {
            this.index = index;
            this.listener = (View.OnClickListener) ClickListenerRegistry.getInstance().getListeners().get(this.index);
        }

        public final boolean onMenuItemClick(MenuItem item) {
            // The listener is passed null instead of a View, so listeners queued for the menu must
            // not depend on their argument.
            this.listener.onClick(null);
            return false;
        }
    }

    @SuppressLint({"NewApi"})
    public void onPrepareOptionsMenu(Menu menu) {
        if (Product.mx.isEnable()) {
            super.onPrepareOptionsMenu(menu);
            this.log.debug("Robin onCreateOptionsMenu.");
            // ids and the registry's listener list are used as parallel lists: item i gets icon
            // ids[i] and the listener at index i. For example, two ids give two items wired to
            // listeners 0 and 1.
            List<Integer> ids = ClickListenerRegistry.getInstance().getIds();
            if (ids.size() > 0) {
                for (int i = 0; i < ids.size(); i++) {
                    MenuItem item = menu.add("");
                    item.setIcon(((Integer) ids.get(i)).intValue());
                    item.setShowAsAction(1);
                    item.setOnMenuItemClickListener(new MenuItemClickAdapter(i));
                    ClickListenerRegistry.getInstance().addMenuItem(item);
                }
            }
            // Runs only after every adapter built above has already taken its listener reference,
            // so clearing the registry does not change the items added in this pass.
            ClickListenerRegistry.getInstance().clear();
        }
    }
}
