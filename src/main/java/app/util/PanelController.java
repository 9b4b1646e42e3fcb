/*
 * Owns the control panel as a singleton. getInstance inflates control_panel once, wires the
 * finger-following panel, the selected-app gallery, the tool grid and the AppSelectPanel editor,
 * and returns the same object on later calls. As the panel's state listener it opens the editor on
 * drag and refreshes tools on close. It also reloads editor data when a new-push flag is set. Back
 * presses and close() cancel the editor before the panel closes. release() tears the views down
 * and clears the singleton, so the next getInstance builds everything again.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.BitmapProvider;
import com.selrorix.R;
import com.selrorix.ui.panel.adapter.PanelSelectedAppAdapter;
import com.selrorix.ui.panel.adapter.PanelToolAdapter;
import com.selrorix.ui.panel.function.TorchController;
import com.selrorix.ui.panel.view.FollowFingerViewGroup;

/**
 * Singleton controller of the control panel view.
 */
public class PanelController implements
        View.OnClickListener,
        FollowFingerViewGroup.PanelStateListener,
        PanelCallback {
    private static Logger log = LoggerFactory.getLogger(PanelController.class);
    /**
     * Built lazily by getInstance; the context passed on later calls is ignored.
     */
    private static PanelController instance = null;

    private FollowFingerViewGroup followView;
    private View handleView;

    private PanelSelectedAppAdapter selectedAdapter;
    /**
     * Package-private and read at click time by the tool grid's listener.
     */
    PanelToolAdapter toolAdapter;
    private BitmapProvider bitmapProvider;

    private AppSelectPanel panelEditor;

    private Context context;
    private RelativeLayout panelRoot;

    /**
     * Starts false and is only ever set false in this class.
     */
    private boolean handleVisible = false;
    /**
     * Mirrors the value last pushed to followView; the setter forwards only changes.
     */
    private boolean canOpen = true;

    private PanelController(Context context) {
        this.context = context;
    }

    public static PanelController getInstance(Context context) {
        if (instance == null) {
            PanelController panel = new PanelController(context);
            instance = panel;

            instance.panelRoot = (RelativeLayout) ((LayoutInflater) instance.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.control_panel, null);
            instance.followView = (FollowFingerViewGroup) instance.panelRoot
                    .findViewById(R.id.control_panel);
            instance.followView
                    .setPanelListener((FollowFingerViewGroup.PanelStateListener) instance);
            instance.followView
                    .setHandleClickListener((View.OnClickListener) instance);

            instance.handleView = instance.panelRoot.findViewById(R.id.handle);

            GridView recentGallery = (GridView) instance.panelRoot.findViewById(R.id.recent_task_gallery);

            // A transparent selector removes the grid's default press highlight.
            recentGallery.setSelector(new ColorDrawable(0));
            instance.selectedAdapter = new PanelSelectedAppAdapter(instance.context, instance);
            // The editor gets the same selectedAdapter as the gallery, so saving in the editor
            // refreshes this gallery.
            instance.panelEditor = new AppSelectPanel(instance.context, instance.panelRoot, instance.selectedAdapter);
            recentGallery.setAdapter(instance.selectedAdapter);

            GridView pushGrid = (GridView) instance.panelRoot.findViewById(R.id.push_gridview);
            pushGrid.setSelector(new ColorDrawable(0));
            // The listener reads panel.toolAdapter on each click; it is assigned just below,
            // before the grid gets its adapter.
            pushGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PanelItem _item = (PanelItem) panel.toolAdapter.getItem(position);
                    // Reports the click, runs the item's action, then notifies the adapter so the
                    // tile reflects the new state.
                    _item.reportClick();
                    _item.onItemClick();
                    panel.toolAdapter.notifyDataSetChanged();
                }
            });
            instance.toolAdapter = new PanelToolAdapter(instance.context);
            instance.toolAdapter.initSelrorixToolApplication();
            pushGrid.setAdapter(instance.toolAdapter);

            log.debug("Panel-show");
            // handleVisible is still false at creation, so this branch runs: editor data is
            // preloaded and the handle shown.
            if (!instance.handleVisible) {
                instance.panelEditor.loadData();
                instance.handleView.setVisibility(View.VISIBLE);
            }

            // The intro animation is scheduled only when the settings report a first show.
            if (PanelSettings.getInstance().isFirstShow()) {
                instance.followView.scheduleAnimation();
            }
        }

        return instance;
    }

    public final View getPanelView() {
        return panelRoot;
    }

    public final void setCanOpen(boolean canOpen) {
        log.info("setCanOpen");
        if (this.canOpen != canOpen) {
            this.canOpen = canOpen;
            // followView is null only after release().
            if (followView != null) {
                followView.setCanOpen(canOpen);
            }
        }
    }

    /**
     * The wrapper reads the bitmapProvider field on every request and calls it twice, once for the
     * editor background and once for the returned bitmap; with no provider it returns null and
     * leaves the background unchanged.
     */
    public final void setBitmapProvider(BitmapProvider provider) {
        this.bitmapProvider = provider;
        if (followView != null) {
            followView.setBitmapProvider(new BitmapProvider() {
                @Override
                public Bitmap getBitmap() {
                    Bitmap b = null;
                    if (bitmapProvider != null) {
                        panelEditor.setBackground(bitmapProvider.getBitmap());
                        b = bitmapProvider.getBitmap();
                    }
                    return b;
                }
            });
        }
    }

    /**
     * Reports whether opening was requested, which can be true before the panel is fully open.
     */
    public final boolean isPanelShowing() {
        if (followView != null) {
            return followView.isOpenRequested();
        }
        return false;
    }

    /**
     * Works on the static instance rather than this. The view cache is recycled first, then the
     * provider, views, context and editor are dropped. Afterwards methods that use panelEditor,
     * followView or context must not be called on this object.
     */
    public final void release() {
        if (followView != null) {
            followView.recycleCache();
        }
        if (PanelController.instance != null) {
            final PanelController instance = PanelController.instance;

            log.info("release");

            if (instance.handleVisible) {
                instance.handleVisible = false;
            }

            final BitmapProvider tmpProvider = null;
            instance.followView.setBitmapProvider(tmpProvider);
            instance.bitmapProvider = tmpProvider;

            instance.followView = null;
            instance.context = null;
            instance.panelRoot = null;
            instance.panelEditor.releaseAdapter();
            instance.panelEditor = null;

            System.gc();

            PanelController.instance = null;
        }
        // The icon mask cache is cleared even when no instance existed.
        IconMaskHelper.recycleCache();
    }

    /**
     * close(true) discards unsaved editor picks before the panel closes.
     */
    public final void close() {
        log.info("close");
        panelEditor.close(true);
        closePanel();
    }

    private void closePanel() {
        log.info("closePanel");
        if (followView != null) {
            followView.close();
        }
    }

    /**
     * A handle click only closes the panel; unlike close(), it does not cancel the editor.
     */
    @Override
    public void onClick(View v) {
        closePanel();
    }

    public final void requestBitmap() {
        if (bitmapProvider != null) {
            bitmapProvider.getBitmap();
        }
    }

    /**
     * Returns true when the press was consumed. The editor takes priority; otherwise the panel
     * closes only when it is open and no drag is in progress.
     */
    public final boolean onBackPressed() {
        boolean ret = false;
        if (panelEditor.isShowing()) {
            panelEditor.close(true);
            ret = true;
        } else {
            if (followView != null && !followView.isTouching() && followView.isOpen()) {
                followView.close();
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public final void onPanelClosed() {
        log.debug("onClosePanel");
        refreshViews();

        // The reload happens once per flag, since the flag is cleared right after.
        if (PushMessagePreference.getInstance().isPanelHasNew()) {
            panelEditor.loadData();
            selectedAdapter.notifyDataSetChanged();
            PushMessagePreference.getInstance().setPanelHasNew(false);
        }
    }

    @Override
    public final void onPanelOpenRequested() {
        log.debug("onOpenPanel");
    }

    /**
     * The null check covers calls that arrive after release().
     */
    @Override
    public final void onPanelDrag() {
        if (panelEditor != null)
            panelEditor.open();
    }

    /**
     * Turns the torch off each time the panel closes, then redraws the tool grid so its tile shows
     * the change.
     */
    public final void refreshViews() {
        TorchController.getInstance(ProviderFactory.getContext()).turnOff();
        toolAdapter.notifyDataSetChanged();
    }
}
