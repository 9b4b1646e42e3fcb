/*
 * Drives the app-picking page of the control panel, where taps on a paged grid toggle which apps
 * sit in the panel's selected list, kept in the shared PanelManager singleton. open() clears the
 * grid, shows a progress overlay and calls loadData(), which reloads PanelManager on a TaskRunner
 * worker and then refreshes both adapters on the main thread. Saving runs PanelManager's rebuild
 * and save calls before close(false). Cancelling calls close(true), which resyncs the selection
 * from PanelManager's full list instead. The save button also shows the selection count, so
 * updateCountText() runs after every change.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.selrorix.R;
import com.selrorix.ui.panel.adapter.PanelSelectedAppAdapter;
import com.selrorix.ui.panel.adapter.PanelSystemAppAdapter;
import com.selrorix.ui.panel.view.AppList;
import com.selrorix.ui.panel.view.AppListWaypoint;
import com.selrorix.ui.panel.view.ScrollLayout;

/**
 * Page for picking panel apps; edits go to PanelManager and are applied only on save.
 */
public class AppSelectPanel {
    private static Logger log = LoggerFactory.getLogger(AppSelectPanel.class);
    private Context context;
    private View pageView;
    /**
     * Overlay shown while loadData() runs and hidden again by refreshList(false).
     */
    private View loadProgress;
    private AppListWaypoint waypoint;
    private PanelSystemAppAdapter systemAdapter;
    private PanelSelectedAppAdapter selectedAdapter;
    private AppList appList;
    private ImageButton closeButton;
    private Button saveButton;

    public AppSelectPanel(Context context, View panelRoot, PanelSelectedAppAdapter selectedAdapter) {
        this.context = context;
        this.selectedAdapter = selectedAdapter;

        pageView = panelRoot.findViewById(R.id.second_page);
        loadProgress = panelRoot.findViewById(R.id.panel_edit_load_progress);
        // Returning false means the overlay itself does not consume the touch events it receives.
        loadProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        waypoint = (AppListWaypoint) panelRoot.findViewById(R.id.watpoint);

        // Adapter for the grid of all apps; releaseAdapter() drops it.
        systemAdapter = new PanelSystemAppAdapter(this.context);

        appList = (AppList) panelRoot.findViewById(R.id.app_list);
        appList.setAdapter(systemAdapter);
        appList
                .setItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView,
                                            View view, int position, long id) {
                        // Click handling treats the grid position as an index into PanelManager's
                        // items, so the adapter must list items in the same order.
                        log.info("onItemClick IsSelected:{}", PanelManager.getInstance().getItemAt(position).isSelected());
                        if (PanelManager.getInstance().getItemAt(position).isSelected()) {
                            // The per-app flag is cleared before canRemoveAt is checked, so it is
                            // cleared even when the removal is then refused.
                            if (PanelManager.getInstance().getItemAt(position) instanceof AppPanelItem)
                                PanelSettings.getInstance().setItemFlag(((AppPanelItem) (PanelManager.getInstance().getItemAt(position))).getKey(), false);
                            // A refused removal shows the panel_no_edit toast and leaves both the
                            // selection and the tile icon unchanged.
                            if (!PanelManager.getInstance().canRemoveAt(position)) {
                                Toast.makeText(AppSelectPanel.this.context, AppSelectPanel.this.context.getResources()
                                        .getText(R.string.panel_no_edit), Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                // The tile is updated in place through the drawable level, 0 for
                                // unselected and 1 for selected, without notifying the adapter.
                                PanelManager.getInstance().deselectAt(position);
                                ((ImageView) view.findViewById(R.id.item_select_img)).getDrawable()
                                        .setLevel(0);
                            }
                        } else {
                            // isFull caps the number of picks; when it is full the
                            // panel_select_count toast shows and nothing is selected.
                            if (!PanelManager.getInstance().isFull()) {
                                PanelManager.getInstance().selectAt(position);
                                log.info("onItemClick item_select_img VISIBLE");

                                ((ImageView) view.findViewById(R.id.item_select_img)).getDrawable()
                                        .setLevel(1);

                                // Only additions are tracked, with the item's label as the value;
                                // removals log no event.
                                IUaMap uaMap = UaTracker.creatUaMap();
                                uaMap.append("value", PanelManager.getInstance().getItemAt(position).getLabel());
                                UaTracker.log(UaEvent.panel_app_add_select,
                                        uaMap);
                            } else {
                                Toast.makeText(
                                        AppSelectPanel.this.context,
                                        AppSelectPanel.this.context.getResources().getString(
                                                R.string.panel_select_count),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs on every branch, including refused ones, so the count on the save
                        // button always matches PanelManager.
                        updateCountText();
                    }
                });

        // Keeps the page indicator in step with the screen the list has scrolled to.
        appList.setOnScreenChangedListener(new ScrollLayout.OnScreenChangedListener() {
            public void onScreenChanged() {
                log.info("onPageChange CurScreen:{}", appList.getCurrentScreen());
                waypoint.setSelectedIndex(appList.getCurrentScreen());
            }
        });

        closeButton = (ImageButton) panelRoot.findViewById(R.id.btn);
        // The close button logs its event and then cancels through close(true), dropping unsaved
        // picks.
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IUaMap uaMap = UaTracker.creatUaMap();
                UaTracker.log(UaEvent.panel_app_add_close,
                        uaMap);
                close(true);
            }
        });

        saveButton = (Button) panelRoot.findViewById(R.id.panel_save_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IUaMap uaMap = UaTracker.creatUaMap();

                UaTracker.log(UaEvent.panel_app_add_confirm,
                        uaMap);
                // Order matters: the data and local lists are rebuilt first, both adapters refresh
                // from them, saveSelected runs, and close(false) then syncs the selection from the
                // local list.
                PanelManager.getInstance().initDataList();
                PanelManager.getInstance().updateLocalAppList();
                selectedAdapter.updateSelected();
                systemAdapter.notifyDataSetChanged();
                PanelManager.getInstance().saveSelected();
                close(false);
            }
        });
        // Must stay after saveButton is assigned, since updateCountText() writes to it.
        updateCountText();
    }

    /**
     * Builds the already_select text followed by the count in parentheses, so three picks give
     * that text plus "(3)".
     */
    public final void updateCountText() {
        String txt = (new StringBuilder())
                .append(context.getResources().getString(R.string.already_select))
                .append("(").append(PanelManager.getInstance().getSelectedCount()).append(")")
                .toString();
        saveButton.setText(txt);
    }

    /**
     * clearData() runs first so the grid does not show stale entries during the reload;
     * refreshList(true) shows the overlay that loadData() later hides.
     */
    public final void open() {
        IUaMap uaMap = UaTracker.creatUaMap();
        UaTracker.log(UaEvent.panel_app_add_open, uaMap);
        systemAdapter.clearData();
        pageView.setVisibility(View.VISIBLE);
        refreshList(true);
        loadData();
    }

    /**
     * Recomputes the pages, then sets the indicator's count and index from the refreshed list;
     * INVISIBLE hides the overlay but keeps its layout space.
     */
    private void refreshList(boolean showLoading) {
        appList.refreshPages();
        waypoint.setCount(appList.getPageCount());
        waypoint.setSelectedIndex(appList.getCurrentScreen());
        updateCountText();
        if (showLoading) {
            loadProgress.setVisibility(View.VISIBLE);
        } else {
            loadProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The PanelManager reload, restore and recent-list update run off the main thread; the adapter
     * updates and refreshList touch views, so they are posted back to the main thread.
     */
    public final void loadData() {
        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PanelManager.getInstance().reload();
                PanelManager.getInstance().restoreSelection();
                PanelManager.getInstance().updateRecentList();
                TaskRunner.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        systemAdapter.updateData();
                        selectedAdapter.updateSelected();
                        refreshList(false);
                    }
                });
            }
        });
    }

    /**
     * In both cases the page is hidden with GONE, so isShowing() turns false; only the save path
     * (false) refreshes the system grid.
     */
    public final void close(boolean needCancel) {
        pageView.setVisibility(View.GONE);
        if (needCancel) {
            PanelManager.getInstance().syncSelectedFromAll();
        } else {
            PanelManager.getInstance().syncSelectedFromLocal();
            systemAdapter.updateData();
        }
        updateCountText();
    }

    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as not showing.
     */
    public final boolean isShowing() {
        return pageView.getVisibility() == View.VISIBLE;
    }

    /**
     * A new BitmapDrawable wraps the bitmap on each call; PanelController calls this each time its
     * bitmap provider is queried.
     */
    public final void setBackground(Bitmap background) {
        pageView.setBackgroundDrawable(new BitmapDrawable(background));
    }

    /**
     * After this call systemAdapter is null, so open(), loadData() and close(false) must not be
     * called on this object again.
     */
    public final void releaseAdapter() {
        systemAdapter = null;
    }
}
