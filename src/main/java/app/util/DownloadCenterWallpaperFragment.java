/*
 * Wallpaper tab of the download center: it lists rows from a SafeCursorLoader (id 2014) whose
 * query is queryByFlag(false), and keeps its own select-mode flag. The adapter gets this fragment
 * as its Selectable and also serves as the list's scroll listener. Select-mode changes update the
 * flag first and then tell the adapter. Deleting removes the chosen wallpapers and then leaves
 * select mode. When the view is destroyed the loader is destroyed too and the adapter released, so
 * each new view starts a fresh query.
 */
package app.util;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.SafeCursorLoader;
import com.selrorix.R;
import com.selrorix.homepage.adapter.DownloadCenterWallpaperAdapter;
import com.selrorix.homepage.adapter.Selectable;

public final class DownloadCenterWallpaperFragment extends DownloadCenterTab
        implements LoaderManager.LoaderCallbacks, Selectable {
    private Logger logger;
    private ListView listView;
    private SafeCursorLoader cursorLoader;
    private DownloadCenterWallpaperAdapter adapter;
    /**
     * Exposed through isSelected, the Selectable method of the object this fragment passes to the
     * adapter.
     */
    private boolean selectMode;

    public DownloadCenterWallpaperFragment() {
        this.logger = LoggerFactory.getLogger("DownloadCenterWallpaperFragment");
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        Cursor data = (Cursor) o;
        if (adapter != null) {
            // Logs the old and new row counts, with "null" when either cursor is missing.
            logger.debug("onLoadFinished() ={},{}",
                    ((adapter.getCursor() == null) ? "null" : Integer.valueOf(adapter.getCursor().getCount())),
                    ((data == null) ? "null" : Integer.valueOf(data.getCount()))
            );
            adapter.swapCursor(data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.debug("[onCreateView]");
        View view = inflater.inflate(R.layout.layout_download_center_inner_wallpaper_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.download_center_wallpaper_fragment_listview);
        View emptyView = view.findViewById(android.R.id.empty);
        listView.setEmptyView(emptyView);
        // Passing this gives the adapter the Selectable view of the select-mode state.
        adapter = new DownloadCenterWallpaperAdapter(getActivity(), null, this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);
        cursorLoader = (SafeCursorLoader) getActivity().getSupportLoaderManager().initLoader(
                2014, null, this);
        return view;
    }

    @Override
    public void startSelectMode() {
        // The flag is set before the adapter is told, so isSelected already reports true during
        // the notification.
        selectMode = true;
        logger.debug("startSelectForDeleteState");
        if (adapter != null) {
            adapter.onEditStateChanged(selectMode);
        }
    }

    @Override
    public void endSelectMode() {
        logger.debug("endSelectForDeleteState");
        selectMode = false;
        if (adapter != null) {
            // Selections are cleared first, then the adapter is told the mode is off.
            adapter.removeAllFromDelete();
            adapter.onEditStateChanged(selectMode);
        }
    }

    @Override
    public boolean hasSelected() {
        logger.debug("hasSelected");
        if (adapter != null) {
            return adapter.hasSelected();
        } else {
            return false;
        }
    }

    @Override
    public boolean isSelected() {
        return selectMode;
    }

    @Override
    public void startDeleteSelected() {
        logger.debug("startDeleteSelected()");
        if (adapter != null) {
            // Delete runs only with a live adapter, but select mode is left either way;
            // endSelectMode also clears any selection that remains.
            adapter.removeMyPaper();
        }
        endSelectMode();
    }

    @Override
    public void onDestroyView() {
        logger.debug("onDestroyView()");
        super.onDestroyView();
        // Destroying loader 2014 here means the next onCreateView's initLoader calls
        // onCreateLoader again and runs a new query rather than reusing the old loader.
        getActivity().getSupportLoaderManager().destroyLoader(2014);
        if (adapter != null) {
            // The adapter is released and detached before the field is cleared; later loader
            // callbacks see null and are ignored.
            adapter.release();
            listView.setAdapter(null);
            adapter = null;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        logger.debug("[onCreateLoader()]");
        // Only id 2014 gets a loader; others return null.
        if (id == 2014) {
            cursorLoader = new SafeCursorLoader(
                    getActivity(),
                    new SafeCursorLoader.CursorProvider() {

                        @Override
                        public Cursor loadCursor() {
                            logger.debug("loadCursor()");
                            return ProviderFactory.getDatabaseProvider().getDbStats()
                                    .queryByFlag(false);
                        }
                    });
            return cursorLoader;
        }
        return null;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        logger.debug("onLoaderReset()");
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("onCreate()");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.debug("onDestroy()");
    }

    @Override
    public final int getItemCount() {
        // Zero once the view has been destroyed.
        return adapter != null ? adapter.getCount() : 0;
    }
}
