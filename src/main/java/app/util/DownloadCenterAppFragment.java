/*
 * Shows pending downloads as an app tab of the download center, using a ListView over an adapter
 * fed by a SafeCursorLoader. The loader is created under id 2015 in the activity's loader manager
 * and queries the pending rows. Its results are swapped into the adapter. The select and delete
 * calls from DownloadCenterTab are forwarded to that adapter.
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
import com.selrorix.homepage.adapter.DownloadCenterAppAdapter;

/**
 *
 * 功能概要：下载管理app tab实现类，
 */
public class DownloadCenterAppFragment extends DownloadCenterTab implements
		LoaderManager.LoaderCallbacks {
	private ListView listView;
	private SafeCursorLoader cursorLoader;
	private DownloadCenterAppAdapter adapter;
	private Logger logger = LoggerFactory.getLogger(DownloadCenterAppFragment.class);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		View view = inflater.inflate(R.layout.layout_download_center_inner_app_fragment,
				container, false);
		listView = (ListView) view.findViewById(R.id.download_center_app_fragment_listview);
		View emptyView = view.findViewById(android.R.id.empty);
		listView.setEmptyView(emptyView);
		// Built with no cursor, so the list shows the empty view until the loader delivers.
		adapter = new DownloadCenterAppAdapter(getActivity(), null, true);
		listView.setAdapter(adapter);

		// Uses the activity's loader manager, so the loader outlives this view; initLoader reuses
		// an existing loader with id 2015 and calls onCreateLoader only when none exists.
		cursorLoader = (SafeCursorLoader) getActivity()
				.getSupportLoaderManager().initLoader(2015, null, this);

		return view;
	}

	/**
	 * Select-mode calls reach the adapter through listView, so they need onCreateView to have run
	 * first.
	 */
	@Override
	public final void startSelectMode() {
		((DownloadCenterAppAdapter) listView.getAdapter()).startSelectMode();
	}

	@Override
	public final void endSelectMode() {
		((DownloadCenterAppAdapter) listView.getAdapter()).endSelectMode();
	}

	@Override
	public final void startDeleteSelected() {
		((DownloadCenterAppAdapter) listView.getAdapter()).startDeleteSelected();
	}

	@Override
	public final boolean hasSelected() {
		return ((DownloadCenterAppAdapter) listView.getAdapter()).hasSelected();
	}

	@Override
	public void onDestroyView() {
		// Clearing the adapter makes later onLoadFinished and onLoaderReset calls do nothing,
		// since the loader can still report after the view is gone.
		adapter = null;
		super.onDestroyView();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		logger.debug("[onCreateLoader()]");
		// Any other id yields no loader.
		if (id == 2015) {
			cursorLoader = new SafeCursorLoader(getActivity(),
					new SafeCursorLoader.CursorProvider() {
						@Override
						public Cursor loadCursor() {
						   logger.debug("loadCursor()");
							return ProviderFactory.getDatabaseProvider().getDbStats().getPending();
						}
			
					});
			return cursorLoader;
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader loader, Object cursor) {
		if (adapter != null) {
			adapter.swapCursor((Cursor) cursor);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		if (adapter != null) {
			adapter.swapCursor(null);
		}
	}

	@Override
	public final int getItemCount() {
		return adapter != null ? adapter.getCount() : 0;
	}

	
}
