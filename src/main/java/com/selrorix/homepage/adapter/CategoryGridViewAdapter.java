/*
 * Shows wallpaper tags from a cursor in a grid, in one of two layouts chosen by the viewType given
 * at construction. bindView maps each row to WallpaperTagData and keeps a CategoryViewHolder in
 * the view's tag, so child lookups happen once and unchanged data is not rebound.
 */
package com.selrorix.homepage.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;
import com.selrorix.homepage.view.ThumbView;

import app.util.Logger;
import app.util.LoggerFactory;

public class CategoryGridViewAdapter extends CursorAdapter {
	
	// 0 shows operation items, any other value shows category items
	private int viewType;
	private Logger logger = LoggerFactory.getLogger(getClass());

	public CategoryGridViewAdapter(Context context, Cursor c, int viewType, boolean autoRequery) {
		super(context, c, autoRequery);
		this.viewType = viewType;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated without a parent, so the layout's root layout params are not applied.
		if (viewType == 0) {
			return LayoutInflater.from(context).inflate(R.layout.layout_operation_item, null);
		}
		
		return LayoutInflater.from(context).inflate(R.layout.layout_category_item, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		WallpaperTagData tagData = ProviderFactory.getDatabaseProvider().getDbSession().mapCursor(cursor);
		logger.debug("[bindView][pos:{}][tagName:{}]",cursor.getPosition(), tagData.getName());
		CategoryViewHolder holder = (CategoryViewHolder) view.getTag();
		
		// newView sets no tag, so the first bind of each view finds no holder and looks up the
		// child views here.
		if (holder == null){
			holder = new CategoryViewHolder();
			// Operation items show the horizontal thumbnail; category items show the regular one.
			if (viewType == 0) {
				holder.thumbView = (ThumbView) view.findViewById(R.id.iv_operation_face);
				holder.titleView = (TextView) view.findViewById(R.id.tv_operation_title);
				holder.thumbView.updateThumbail(tagData.getThumbnailHorizontal());
				holder.titleView.setText(tagData.getName());
			} else {
				holder.thumbView = (ThumbView) view.findViewById(R.id.iv_category_face);
				holder.titleView = (TextView) view.findViewById(R.id.tv_category_title);
				holder.thumbView.updateThumbail(tagData.getThumbnail());
				holder.titleView.setText(tagData.getName());
			}
		} else {
			// A reused view is redrawn only when the new tag data differs, by equals, from what it
			// last showed.
			if (!tagData.equals(holder.getData())) {
				if (viewType == 0) {
					holder.thumbView.updateThumbail(tagData.getThumbnailHorizontal());
					holder.titleView.setText(tagData.getName());
				} else {
					holder.thumbView.updateThumbail(tagData.getThumbnail());
					holder.titleView.setText(tagData.getName());
				}
			}
		}
		// Stored on every bind so that the next comparison uses the latest data.
		holder.data = tagData;
		view.setTag(holder);
	}
	
	/**
	 * Per-view cache of child views and the tag data last bound to them.
	 */
	public static final class CategoryViewHolder {
		private ThumbView thumbView;
		private TextView titleView;
		private WallpaperTagData data;
		public final WallpaperTagData getData() {
			return data;
		}
	}
}
