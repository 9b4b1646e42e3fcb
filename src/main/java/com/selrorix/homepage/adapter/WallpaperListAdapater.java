/*
 * Shows a wallpaper grid for one list type and opens a preview when a wallpaper is clicked. A
 * WallpaperRowProvider maps list rows to cursor positions and view types, so getCount, getView and
 * getItemViewType go through it, and notifyDataSetChanged reloads it from the cursor's current
 * count before observers are told. At construction the type is passed to the UI provider's
 * single-value callback and the adapter is registered with ThumbnailLoader; release() unregisters
 * it.
 */
package com.selrorix.homepage.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;
import com.selrorix.homepage.FragmentNavigator;
import com.selrorix.homepage.list.DefaultWallpaperSelector;
import com.selrorix.homepage.list.ThumbnailLoader;
import com.selrorix.homepage.list.WallpaperRowProvider;
import com.selrorix.homepage.view.AbstractItemView;
import com.selrorix.homepage.view.ListItemGridView;

import app.util.Logger;
import app.util.LoggerFactory;

public class WallpaperListAdapater extends AbstractWallpaperAdapter implements AbstractWallpaperAdapter.OnWallpaperClickListener {
	
	private Logger log = null;

    private WallpaperRowProvider rowProvider;

    private LayoutInflater inflater;
    private String type;

    public WallpaperListAdapater(Context context, Cursor cursor, String type) {
        super(context, cursor);
        log = LoggerFactory.getLogger(WallpaperListAdapater.class.getSimpleName());
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.type=type;
        rowProvider = new DefaultWallpaperSelector();

        // With a null cursor the row provider stays uninitialised until notifyDataSetChanged
        // reloads it.
        if (cursor != null) {
            rowProvider.init(Integer.valueOf(cursor.getCount()));
        }
        
        ProviderFactory.getUiProvider().getSingleValueCallback().onValue(type);
        ThumbnailLoader.getInstance().addCallback(this);

    }

    @Override
    public int getCount() {
        return rowProvider.getRowCount();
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

        // The list position is converted to the cursor position of the row's first entry before
        // the base getView binds it.
        return super.getView(rowProvider.getCursorPosition(position), convertView, parent);

    }

    @Override
    public int getItemViewType(int position) {
    	log.debug("getItemViewType={}",position);
        return rowProvider.getViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        WallpaperRowProvider provider = rowProvider;
        // fixed number of row layouts
        return 4;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        int position = cursor.getPosition();
        // The column span at the cursor's current position is fixed into the view when it is
        // created.
        int viewType = rowProvider.getColumnSpan(position);
        AbstractItemView view = (AbstractItemView) inflater.inflate(R.layout.layout_item, parent, false);
        view.setVType(viewType);
        view.holdChildView();
        view.setWallpaperOnclickListener(this);
        view.setListScrollObserver(this);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    	log.debug("bindView={}");
        super.bindView(view, context, cursor);
    }

    @Override
    protected void onContentChanged() {
    	log.debug("onContentChanged start={},obj={}", getCursor().getCount(), this);
        super.onContentChanged();
        log.debug("onContentChanged end={},obj={}", getCursor().getCount(), this);
    }
    
    @Override
	public void notifyDataSetChanged() {
	    if (getCursor() != null) {
	        // Reloading before super.notifyDataSetChanged() means observers see the row count for
	        // the new cursor size.
	        rowProvider.reload(Integer.valueOf(getCursor().getCount()));
	    }
	    log.debug("notifyDataSetChanged={},count={},obj={}", rowProvider.getRowCount(), getCount(), this);
	    super.notifyDataSetChanged();
	}

	@Override
	public void onWallpaperClick(ListItemGridView gridView) {
    	Bundle b = new Bundle();
    	b.putString("type",type);
    	// The grid view's tag must be an Integer position; the preview receives it along with this
    	// adapter's type.
    	b.putInt("pos",(Integer)gridView.getTag());
    	FragmentNavigator.getInstance().goToPreview(b);
	}
	
	@Override
	public void release() {
		super.release();
		// Unregisters from ThumbnailLoader, undoing the registration made in the constructor.
		ThumbnailLoader.getInstance().removeCallback(this);
	}
}
