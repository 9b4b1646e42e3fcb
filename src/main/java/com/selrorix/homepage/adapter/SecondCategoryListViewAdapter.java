/*
 * Shows category thumbnails from a cursor: each row is mapped to a WallpaperTagData, and a holder
 * kept in the view's tag remembers the bound tag so the thumbnail reloads only when a different
 * tag is bound.
 */
package com.selrorix.homepage.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;
import com.selrorix.homepage.view.ThumbView;

import app.util.Logger;
import app.util.LoggerFactory;

public class SecondCategoryListViewAdapter extends CursorAdapter {

	private Logger log = LoggerFactory.getLogger(getClass());
	
	public SecondCategoryListViewAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.inc_second_category_item,null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		WallpaperTagData tag = ProviderFactory.getDatabaseProvider().getDbSession().mapCursor(cursor);
		log.debug("[bindView][pos:{}][tagName:{}]",cursor.getPosition(),tag.getName());
		CategoryHolder holder = (CategoryHolder) view.getTag();
		// newView sets no tag, so the holder is created on a view's first bind and its thumbnail
		// loaded then.
		if(holder == null){
			holder = new CategoryHolder();
			holder.thumbView = (ThumbView) view.findViewById(R.id.second_category_image_show);
			holder.thumbView.updateThumbail(tag.getThumbnailHorizontal());
		}else{
			// Rebinding an equal tag skips reloading the thumbnail.
			if(!tag.equals(holder.category)){
				holder.thumbView.updateThumbail(tag.getThumbnailHorizontal());
			}
		}
		holder.category = tag;
		view.setTag(holder);
	}

	public static final class CategoryHolder {
		private ThumbView thumbView;
		private WallpaperTagData category;
		
		public final WallpaperTagData getCategory(){
			return category;
		}
	}

}
