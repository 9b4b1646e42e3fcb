/*
 * Binds wallpaper rows from a database cursor, where each row view holds several grid items filled
 * from consecutive cursor positions. It also routes thumbnails that load asynchronously back to
 * the views that asked for them. bindView fills each item, records its ThumbView in a map keyed by
 * the bitmap cache key, and asks ThumbnailLoader for any thumbnail that is not shown at once.
 * loadFinish later looks up the same key and sets the bitmap. The list scroll state is kept from
 * the scroll callbacks and exposed through ScrollStateSource, while subclasses supply newView and
 * may change how a cursor row becomes WallpaperLocalData.
 */
package com.selrorix.homepage.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.BitmapCache;
import com.fenrovel.util.function.Function;
import com.selrorix.homepage.list.IWallpaperThumbnail;
import com.selrorix.homepage.list.ScrollStateSource;
import com.selrorix.homepage.list.ThumbnailLoader;
import com.selrorix.homepage.view.AbstractItemView;
import com.selrorix.homepage.view.ListItemGridView;
import com.selrorix.homepage.view.ThumbView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util.ColorUtil;
import app.util.FileInfo;
import app.util.Logger;
import app.util.LoggerFactory;

public abstract class AbstractWallpaperAdapter extends CursorAdapter implements View.OnTouchListener,
		AbsListView.OnScrollListener, ScrollStateSource, ThumbnailLoader.ThumbnailLoadCallback {
	
	/**
	 * List中壁纸的点击回调
	 */
	public interface OnWallpaperClickListener{
		void onWallpaperClick(ListItemGridView v);
	}

	/**
	 * Last value passed to onScrollStateChanged, one of the AbsListView SCROLL_STATE constants.
	 */
	private int scrollState;
	private Logger logger = null;
	
	/**
	 * Maps a cache key built from thumbnail path, width and height to the ThumbView most recently
	 * bound with it; a later bind with the same key replaces the earlier view.
	 */
	private Map<String, ThumbView> thumbViewMap = new HashMap<String, ThumbView>();
	
	/**
	 * Every ThumbView bound since the last release; here it is only added to and cleared.
	 */
	private Set<ThumbView> thumbViews = new HashSet<ThumbView>();

	/**
	 * Uses the deprecated constructor with auto-requery switched on.
	 */
	@SuppressWarnings("deprecation")
	public AbstractWallpaperAdapter(Context context, Cursor c) {
		super(context,c,true);
		logger = LoggerFactory.getLogger(AbstractWallpaperAdapter.class);
	}
	
	public AbstractWallpaperAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context,c,autoRequery);
		logger = LoggerFactory.getLogger(AbstractWallpaperAdapter.class);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so touch events are not consumed and the view handles them normally.
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		logger.debug("onScrollStateChanged={}", this.scrollState);
	}

	@Override
	public int getScrollState() {
		return this.scrollState;
	}
	
	public void release(){
		thumbViewMap.clear();
		thumbViews.clear();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		long time = System.currentTimeMillis();
		AbstractItemView aiv = (AbstractItemView) view;
		int count = aiv.getItemCount();
		List<ListItemGridView> listitemlist = aiv.getItemGridList();
		// On entry the cursor sits on the first wallpaper of this row, and item i reads position
		// pos + i; a three-item row at pos 6 reads 6, 7 and 8 and leaves the cursor on 8.
		int pos = cursor.getPosition();
		for (int i = 0; i < count; i++) {
			long time2 = System.currentTimeMillis();
			cursor.moveToPosition(pos + i);
			ListItemGridView wlility = listitemlist.get(i);
			WallpaperLocalData wallpaperData = cursorToWallpaperLocalData(cursor);
			wlility.setData(wallpaperData);

			// The tag records which cursor position this item shows.
			wlility.setTag(pos + i);
			ThumbView imageView = wlility.getThumbView();

			if (imageView != null) {
				thumbViews.add(imageView);
				// The color comes from the wallpaper's color string, with #EEEEEE as the fallback
				// value, and is then dimmed.
				imageView.setColor(ColorUtil.dimColor(ColorUtil.parseColor(wallpaperData.getColor(), "#EEEEEE")));
				final FileInfo fileInfo;
				// Horizontal items prefer the horizontal thumbnail and fall back to the regular
				// one when its path is empty; all other orientations use the regular thumbnail.
				if (wlility.getOrientation() == IWallpaperThumbnail.WallpaperThumbnailOrientation.horizontal) {
					fileInfo = !TextUtils.isEmpty(wallpaperData
							.getThumbnailHorizontal().getPath()) ? wallpaperData
							.getThumbnailHorizontal() : wallpaperData
							.getThumbnail();
				} else {
					fileInfo = wallpaperData.getThumbnail();
				}
				
				// Must be built the same way as in loadFinish, from the path and the view's
				// computed size, or a finished load will not find this view.
				final String key = BitmapCache.buildCacheKey(fileInfo.getPath(), imageView.getComputeWidth(), imageView.getComputeHeight());
				thumbViewMap.put(key, imageView);
				
				boolean immediateReturn = wlility.getThumbView()
						.updateThumbailImmediateReturn(fileInfo);
				logger.debug("thumbViewMap.put={},{},{},{}", key, imageView, immediateReturn, imageView.isDefaultDrawable());
				// When the view could not show the thumbnail at once, an asynchronous load is
				// requested with the same size, and its result arrives in loadFinish.
				if (!immediateReturn) {
					ThumbnailLoader.getInstance().load(fileInfo, imageView.getComputeWidth(), imageView.getComputeHeight());
				}
			}

			View v = wlility.getActiveFlagView();
			// Any type other than the exact string static shows the flag view.
			if (!"static".equals(wallpaperData.getType())) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
			TextView idView = wlility.getIdTextView();
			// The id label is filled only when this feature switch is on and the item has an id
			// view.
			if (Function.wallpaper_list_id_show
					.isEnable() && null != wallpaperData && null != idView) {

				idView.setText(wallpaperData.getId());
				idView.setTextColor(ColorUtil.parseColorOrDefault(
						wallpaperData.getFontColor(), Color.WHITE));
			}
			logger.debug("bindView_usetime={}",
					System.currentTimeMillis() - time2);
		}
		logger.debug("bindView_usetime={},with pos={}",
				System.currentTimeMillis() - time, cursor.getPosition());
	}

	public WallpaperLocalData cursorToWallpaperLocalData(Cursor cursor) {
		return ProviderFactory.getDatabaseProvider().getDbReader().mapCursorToRecord(cursor);
	}

	@Override
	public void loadFinish(String path, Bitmap bitmap, int width, int height) {
		String key = BitmapCache.buildCacheKey(path, width, height);
		ThumbView t = thumbViewMap.get(key);
		logger.debug("loadFinish={},{},{}", key, t==null?"null":t.getThumbnailKey(), scrollState);
		// Comparing with the view's current thumbnail key skips bitmaps for views that were
		// rebound to another wallpaper while the load ran.
		if (t != null && key.equals(t.getThumbnailKey())) {
			t.setImageBitmap(bitmap);
		}
	}
}
