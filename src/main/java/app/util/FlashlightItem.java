/*
 * Panel entry that toggles the torch through TorchController and shows the torch's on/off state
 * through the icon's drawable level. The constructor sets the icon before calling updateStatus,
 * which needs it. getIcon refreshes the level on every call, so a state change made elsewhere is
 * picked up. A click logs the event, toggles the torch, then refreshes the icon.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.selrorix.R;
import com.selrorix.ui.panel.function.TorchController;

public class FlashlightItem extends PanelItem {

    private static Logger LOG = LoggerFactory.getLogger(FlashlightItem.class);

    public FlashlightItem(Context context) {
        super(context);
        setIcon(context.getResources().getDrawable(R.drawable.panel_flashlight_state));
        setLabel(context.getResources().getString(
                R.string.panel_tool_flashlight));
        this.updateStatus();

    }

    @Override
    public final Drawable getIcon() {
        this.updateStatus();
        return super.getIcon();
    }

    @Override
    public final void reportClick() {
        // No panel id applies here, so an empty id is sent along with the fixed name.
        commitOperate("", "flashlight");
    }

    @Override
    public final void onItemClick() {

        IUaMap map = UaTracker.creatUaMap();
        map.append("ua_action", "flashlight");
        UaTracker.log(UaEvent.panel_icon_app_click, map);
        // Any exception from getInstance or toggle is logged and swallowed. updateStatus still
        // runs afterwards, so the icon shows whatever state the torch ended in.
        try {
            TorchController.getInstance(getContext()).toggle();
        } catch (Exception e) {
            LOG.error("openApplication Exception=" + e);
        }
        this.updateStatus();
    }

    /**
     * Uses super.getIcon() rather than getIcon(), because the override calls this method and going
     * through it would recurse without end. Level 1 marks open and level 0 marks closed.
     */
    private void updateStatus() {
        boolean status = TorchController.getInstance(getContext()).isOpen();
        if (status) {
            LOG.debug("updateStatus open");
            super.getIcon().setLevel(1);
        } else {
            LOG.debug("updateStatus close");
            super.getIcon().setLevel(0);
        }
    }

    @Override
    public final String getKey() {
        // The key is a constant, so every FlashlightItem shares it.
        return "flashlight";
    }

}
