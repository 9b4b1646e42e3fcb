/*
 * Inflates one layout and keeps the frames found by eleven fixed ids, addressed afterwards by
 * their index in slotIds. Callers add views by index and remove from the clock slot by its fixed
 * index. clearSlots empties every frame and drops the array at teardown.
 */
package com.selrorix.lockscreen.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selrorix.R;

public final class LockContainer {
    private ViewGroup container;
    private FrameLayout[] slots;

    /**
     * Array order defines the slot numbers: index 0 is glowpad_container, 5 is engine_container
     * and 7 is clock_container.
     */
    private int[] slotIds = new int[]{R.id.glowpad_container, R.id.personal_container, R.id.setting_container, R.id.curlpage_container, R.id.webview_container, R.id.engine_container, R.id.dialog_container, R.id.clock_container, R.id.cash_slide, R.id.panel_container, R.id.spotify_container};

    @SuppressLint("InflateParams")
    public LockContainer(Context cxt) {
        container = (ViewGroup) LayoutInflater.from(cxt).inflate(R.layout.lock_container, null);
        slots = new FrameLayout[this.slotIds.length];
        for (int i = 0; i < slots.length; i++) {
            // findViewById returns null for an id missing from the layout, so a slot can stay
            // null; both add and remove check for that.
            slots[i] = (FrameLayout) container.findViewById(slotIds[i]);
        }
    }

    public final void clearSlots() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                slots[i].removeAllViews();
            }
            // Both addToSlot and removeFromClockSlot read slots.length, so neither may be called
            // after this.
            slots[i] = null;
        }
        slots = null;
    }

    public final ViewGroup getContainer() {
        return container;
    }

    public final boolean addToSlot(int slotId, View view) {
        if ((slotId < 0) || (slotId >= slots.length)) {
            return false;
        }
        FrameLayout slot = slots[slotId];
        if (view == null) {
            return false;
        }
        // The view leaves its old parent before the slot is checked. It is therefore detached even
        // when the target slot is null and false is returned.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (slot != null) {
            slot.addView(view);
            return true;
        }
        return false;
    }

    public final boolean removeFromClockSlot(View view) {
        // Index 7 is clock_container. removeView does nothing for a view that is not a child, yet
        // true is still returned.
        if (7 < slots.length) {
            FrameLayout slot = slots[7];
            if (view != null && slot != null) {
                slot.removeView(view);
                return true;
            }
        }
        return false;
    }
}
