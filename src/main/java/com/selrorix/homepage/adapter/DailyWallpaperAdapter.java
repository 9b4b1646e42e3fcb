/*
 * Shows daily wallpapers grouped by date, with date rows mixed between rows of wallpaper items
 * read from one cursor. A WallpaperRowMapper built from date-count pairs turns each list position
 * into a cursor position and a view type, where type 3 is a date row. getView builds date rows
 * itself and hands other rows to CursorAdapter, recording the view type first so that newView can
 * read it by cursor position. The constructor registers the adapter with ThumbnailLoader and
 * DailyProtocolDelegate, and release removes both registrations.
 */
package com.selrorix.homepage.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;
import com.selrorix.homepage.list.ThumbnailLoader;
import com.selrorix.homepage.list.WallpaperRowMapper;
import com.selrorix.homepage.list.WallpaperRowProvider;
import com.selrorix.homepage.view.AbstractItemView;
import com.selrorix.homepage.view.VDateView;

import java.util.List;

import app.util.Logger;
import app.util.LoggerFactory;

public class DailyWallpaperAdapter extends AbstractWallpaperAdapter {

	private Logger logger7 = LoggerFactory
			.getLogger(DailyWallpaperAdapter.class);
	/**
	 * Date-count pairs used to build the row mapping; the field is still null when the constructor
	 * passes it to init, and notifyDataSetChanged or reload fills it.
	 */
	private List<Pair<Integer, Integer>> dateCounts;
	private LayoutInflater inflater = null;

	// view type of each cursor position; 3 is the date row type
	private SparseArray<Integer> viewTypes = new SparseArray<Integer>();

	private OnWallpaperClickListener clickListener;

	private Cursor cursor;
	// Wallpaper的行映射，包括日期占一行
	private WallpaperRowProvider sectionList;

	// ////////////// 构造 ////////////////////////////////

	public DailyWallpaperAdapter(Context context, Cursor cursor,
			OnWallpaperClickListener clickListener) {
		super(context, cursor);
		ThumbnailLoader.getInstance().addCallback(this);
		
		this.logger7 = LoggerFactory.getLogger(DailyWallpaperAdapter.class);
		this.clickListener = clickListener;
		this.logger7.debug("mDate2CountList={}",
				dateCounts == null ? 0 : dateCounts.size());
		this.sectionList = new WallpaperRowMapper();
		this.sectionList.init(dateCounts);
		this.cursor = cursor;
		this.logger7.debug(
				"getRowItemViewTypes_row_mCursor count={}",
				this.cursor == null ? "null" : this.cursor.getCount());
		// mContext is CursorAdapter's own field, and the inflater is taken from it.
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		DailyProtocolDelegate.getInstance().setAdapter(this);

	}

	// ////////////// 实现Adapter接口 ////////////////////////////

	@Override
	public int getCount() {
		// The count comes from the mapper, so it includes date rows as well as wallpaper rows and
		// is not the cursor's row count.
		return sectionList.getRowCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		long time = System.currentTimeMillis();
		int pos = sectionList.getCursorPosition(position);
		int viewType = sectionList.getViewType(position);
		if (viewType == 3) {
			convertView = getDateView(pos, convertView, parent);
		} else {
			// Must be stored before super.getView, which calls newView for a fresh view and reads
			// this entry by cursor position.
			viewTypes.put(pos, viewType);
			// CursorAdapter.getView moves the cursor to pos, creates a view through newView when
			// none is recycled, then calls bindView.
			convertView = super.getView(pos, convertView, parent);
		}
		logger7.debug(
				"getView_usetime={},pos={}",
				System.currentTimeMillis() - time, position);
		return convertView;
	}

	// 用于决定View类型的
	@Override
	public int getItemViewType(int position) {
		return sectionList.getViewType(position);
	}

	// View类型的总数
	@Override
	public int getViewTypeCount() {
		// Mapper view types must lie in 0 to 3 to fit this count.
		return 4;
	}

	// ///////////////////// 实现CursorAdapter，重写方法 ///////////////////////////////

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		int pos = cursor.getPosition();
		int viewType = viewTypes.get(pos);

		AbstractItemView v;
		if (viewType == 3) {
			v = (AbstractItemView) inflater.inflate(
					R.layout.layout_daily_date, null);
		} else {
			v = (AbstractItemView) inflater.inflate(
					R.layout.layout_daily_item, null);
		}
		v.setVType(viewType);
		v.holdChildView();

		// Only wallpaper rows get the click listener; date rows have none.
		if (viewType != 3) {
			v.setWallpaperOnclickListener(clickListener);
		}

		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Date views bind themselves from the cursor; wallpaper rows use the shared multi-item
		// binding.
		if (view instanceof VDateView)
			((VDateView) view).bindView(cursor);
		else
			super.bindView(view, context, cursor);
	}

	private View getDateView(int pos, View convertView, ViewGroup parent) {
		AbstractItemView v;
		if (convertView == null) {
			v = (AbstractItemView) inflater.inflate(
					R.layout.layout_daily_date, null);
			v.setVType(3);
			v.holdChildView();
		} else {
			v = (AbstractItemView) convertView;
		}

		// The cursor is moved here because this path does not go through CursorAdapter.getView.
		this.getCursor().moveToPosition(pos);
		this.bindView(v, null, this.getCursor());

		return v;
	}

	@Override
	protected void onContentChanged() {
		super.onContentChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		logger7.debug("notifyDataSetChanged");
		// Pairs are read again from the database and the mapper is rebuilt before notifying, so
		// the list asks for a count that matches the new rows.
		dateCounts = ProviderFactory.getDatabaseProvider().getDbTransaction().getPairs();
		sectionList.reload(dateCounts);
		super.notifyDataSetChanged();
	}

	public void reload(final Cursor cursor,
			final List<Pair<Integer, Integer>> dateCounts) {
		logger7.debug("reload()");
		// Posted to the main thread, where swapping the cursor notifies the list.
		TaskRunner.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				DailyWallpaperAdapter.this.dateCounts = dateCounts;
				sectionList.reload(DailyWallpaperAdapter.this.dateCounts);
				// swapCursor returns the old cursor without closing it, so it is closed here.
				Cursor old = swapCursor(cursor);
				if (old != null) old.close();
			}
		});
	}

	@Override
	public WallpaperLocalData cursorToWallpaperLocalData(Cursor cursor) {
		// Rows here are read through the transaction mapping, whose record wraps the local data.
		return ProviderFactory.getDatabaseProvider().getDbTransaction().mapRecord(cursor).getLocalData();
	}

	@Override
	public void release() {
		// Besides clearing the view maps, this removes the adapter from both registrations made in
		// the constructor.
		super.release();
		DailyProtocolDelegate.getInstance().clearAdapter();
		ThumbnailLoader.getInstance().removeCallback(this);
	}

}
