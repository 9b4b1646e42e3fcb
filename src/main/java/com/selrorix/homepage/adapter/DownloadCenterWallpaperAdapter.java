/*
 * Shows downloaded wallpapers in a cursor-backed grid, starts, pauses and cancels their downloads,
 * and updates the row views as downloads progress. A WallpaperRowProvider maps list rows to cursor
 * positions and view types, so getCount, getView and getItemViewType all go through it, and
 * notifyDataSetChanged must reload it with the cursor's current count. Row views register in
 * gridViewsByKey through onBindLocalData, keyed by the bound data's id, and each download callback
 * looks that map up by the task's source URL to update the matching view. Ids marked for deletion
 * collect in a set through the WallpaperListEditor methods until removeMyPaper acts on them. The
 * constructor registers this adapter as the shared download listener and release clears that
 * listener again.
 */
package com.selrorix.homepage.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DownloadCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.DownloadOptions;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.R;
import com.selrorix.homepage.FragmentNavigator;
import com.selrorix.homepage.list.DefaultWallpaperSelector;
import com.selrorix.homepage.list.WallpaperListEditor;
import com.selrorix.homepage.list.WallpaperRowProvider;
import com.selrorix.homepage.view.AbstractItemView;
import com.selrorix.homepage.view.ListItemGridView;
import com.selrorix.homepage.view.MyWallpaperListItemGridView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.util.DownloadManager2;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PetSysStatusPreference;
import app.util.StringUtils;

public class DownloadCenterWallpaperAdapter extends AbstractWallpaperAdapter implements
        DownloadCallback<DownloadTaskHandler>, AbstractWallpaperAdapter.OnWallpaperClickListener, WallpaperListEditor{
	
	private Logger log = null;

    private Selectable editState;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Ids selected for deletion; because it is a set, marking the same id twice keeps one entry
     * and a single removeFromDelete unmarks it.
     */
    private Set<String> deletingIds = new HashSet<String>();
	private WallpaperRowProvider itemLayout;
	
	/**
	 * Data id to the grid view last bound for it; onBindLocalData fills it, and the download
	 * callbacks and completion listener read it by task.getSourceUrl(). Entries are overwritten on
	 * rebind and never removed.
	 */
	private Map<String, ListItemGridView> gridViewsByKey = new HashMap<String, ListItemGridView>();

	private Handler handler = null;
	
	public DownloadCenterWallpaperAdapter(Context context, Cursor cursor, Selectable editState) {
        super(context, cursor, false);
        log = LoggerFactory.getLogger(DownloadCenterWallpaperAdapter.class.getSimpleName());
		log.debug("DownloadCenterWallpaperAdapter constructor");
        this.context = context;
        this.editState = editState;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemLayout = new DefaultWallpaperSelector();
        // With a null cursor the row provider stays uninitialised until notifyDataSetChanged
        // reloads it from a cursor's count.
        if (cursor != null) {
            itemLayout.init(Integer.valueOf(cursor.getCount()));
        }
        
        // The handler is bound to the main looper, so handleMessage runs on the UI thread
        // whichever thread built the adapter.
        handler = new Handler(Looper.getMainLooper()){

			@Override
			public final void handleMessage(Message msg) {
				doHandleMessage(msg);
			}
        	
        };
        // Registers this adapter on the shared DownloadCallback; release() clears it, so release
        // must run when the adapter is discarded.
        app.util.DownloadCallback.getInstance().setListener(this);
    }
	
	private void doHandleMessage(Message msg){
	}

    @Override
	public void release() {
		log.debug("release()");
        app.util.DownloadCallback.getInstance().clearListener();
	}

    /**
     * Acts on every id in deletingIds without clearing the set; callers use removeAllFromDelete
     * for that. Each id takes one of two branches by length, ids starting with "-" also clear the
     * stored local wallpaper, and afterwards the current wallpaper is replaced if it was among
     * them.
     */
    public void removeMyPaper() {
		log.debug("removeMyPaper()");
		StringBuilder sb=new StringBuilder();
		for(String id : deletingIds){
			sb.append(":").append(id);
			
			// An id of five characters takes this branch and is finished through DownloadManager2;
			// an id of six or more is resolved through the database.
			if(id.length()<6){
				DownloadManager2.getInstance().finishTask(id);
				
				IUaMap uaMap=UaTracker.creatUaMap();
				uaMap.append("id",id);
				UaTracker.log(UaEvent.delete_wallpaper, uaMap);
			}else{
				// The zip file path is the key the download provider tracks tasks by, the same key
				// pause() uses with getStateById.
				String key = ProviderFactory.getDatabaseProvider().getDbReader().findByName(id).getZipFile().getPath();
				log.verbose("[removeMyPaper()] [id:{}] [key:{}]", id, key);
				DownloadTaskHandler downloadTaskGroup = ProviderFactory.getDownloadProvider().getStateById(key);
				if(downloadTaskGroup!=null){
					log.debug("[removeMyPaper()] [downloadTaskGroup cancel] [id:{}] [key:{}]", id, key);
					downloadTaskGroup.dispatchCancel();
				}else{
					log.info("[removeMyPaper()] [downloadTaskGroup is null] [id:{}] [key:{}]", id, key);
				}
			}
			ProviderFactory.getUiProvider().getMainView().containsKey(id);
			if(id.startsWith("-")){
                PetSysStatusPreference.getInstance().clearLocalWallpaper();
            }
		}
		//if the current wallpaper was deleted, switch to the next one
		String wallpaper = WallpaperSetting.getWallpaper();
		// Runs after the loop, so the current wallpaper is compared against the whole selection,
		// and the main view's default key becomes the next wallpaper.
		if(deletingIds.contains(wallpaper)){
			WallpaperSetting.setNextWallpaper(ProviderFactory.getUiProvider().getMainView().getDefaultKey());
		}
		
		// sb holds each id prefixed by ":", e.g. ids a and b log ":a:b", in the set's iteration
		// order.
		log.debug("[DEL]deleteAllAlphaImage:ids"+sb.toString());
	}

	@Override
	public int getCount() {
		log.debug("getCount()");
        // Returns the number of grid rows the provider computed, not the number of cursor entries.
        return itemLayout.getRowCount();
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
        // The list position is converted to a cursor position before delegating, so the base
        // getView binds the cursor entry that starts this row.
        return super.getView(itemLayout.getCursorPosition(position), convertView, parent);

    }

    @Override
    public int getItemViewType(int position) {
    	log.debug("getItemViewType={}",position);
        return itemLayout.getViewType(position);
    }

    /**
     * ListView requires every value from getItemViewType to be below this count, so the provider's
     * view types must stay within 0 to 3.
     */
    @Override
    public int getViewTypeCount() {
        WallpaperRowProvider rowProvider = itemLayout;
        // fixed number of row layouts
        return 4;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        int position = cursor.getPosition();
        // The column span at the cursor's current position is fixed into the view when it is
        // created; bindView does not change it.
        int viewType = itemLayout.getColumnSpan(position);
        AbstractItemView itemView = (AbstractItemView) inflater.inflate(R.layout.layout_mywallpaper_item, parent, false);
        itemView.setVType(viewType);
        itemView.holdChildView();
        itemView.setExternalStateObserver(this);
        itemView.setWallpaperOnclickListener(this);
        return itemView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    	log.debug("bindView={}");
        // Views that are not AbstractItemView are returned unbound.
        if (view instanceof AbstractItemView) {
            ((AbstractItemView) view).bindView(cursor);
        }
    }

    @Override
    protected void onContentChanged() {
        log.debug("onContentChanged");
        super.onContentChanged();
    }
    
    @Override
	public void notifyDataSetChanged() {
	    log.debug("notifyDataSetChanged");
	    if (getCursor() != null) {
	        // Reloading before super.notifyDataSetChanged() means observers already see the row
	        // count for the new cursor size.
	        itemLayout.reload(Integer.valueOf(getCursor().getCount()));
	    }
	    super.notifyDataSetChanged();
	}

    @Override
    public boolean isEditing() {
        // A null editState means the list is never in edit mode.
        return editState != null ? editState.isSelected() : false;
    }

    /**
     * newState is not used; the refresh makes rows re-read isEditing().
     */
    public void onEditStateChanged(boolean newState) {
        notifyDataSetChanged();
    }

    public boolean hasSelected() {
        return deletingIds != null && deletingIds.size() > 0;
    }

    @Override
    public void addToDelete(String id){
        deletingIds.add(id);
    }

    @Override
    public void removeFromDelete(String id){
        deletingIds.remove(id);
    }

    public void removeAllFromDelete() {
        deletingIds.clear();
    }

    @Override
    public boolean containsInDeleting(String id) {
        return deletingIds.contains(id);
    }
    
    /**
     * Builds high-priority download options from the record and registers them with the download
     * provider. A task that is already finished goes straight to onFinish without callbacks or a
     * start; otherwise the shared callback and a completion listener are attached, "wallpaper"
     * records are queued through DownloadManager2 and every other type is started at once.
     */
    @Override
    public void triggerDownload(DownloadRecord data, boolean onlyWifi) {
		log.debug("triggerDownload={}",data.getId());
        DownloadOptions o = new DownloadOptions();
        // The zip file length is reset to "0" before the options are built.
        data.getZipFile().setLength("0");
        o.setFile( data.getZipFile());
        o.setId( data.getId());
        
        o.setPriority( EnumUtil.DownloadPriority.high);
        o.setDownloadType(EnumUtil.DownloadType.valueOfDefault(data
                .getDownloadType()));
        o.setRecord(data);
        o.setName(data.getName());
        DownloadTaskHandler downloadTaskGroup = ProviderFactory.getDownloadProvider()
                .addTask( o);

        // A percent that does not parse falls back to 0.
        downloadTaskGroup.setPercent(StringUtils.parseIntOrDefault(data.getPercent(), 0));
        // The task is tagged with the record id, while the row lookups use the task's source URL.
        downloadTaskGroup.setTag(data.getId());

        if(downloadTaskGroup.isFinished()){
        	onFinish(downloadTaskGroup);
        }else{
	        downloadTaskGroup.addCallback(app.util.DownloadCallback.getInstance());
	        downloadTaskGroup.setCompletionListener(new DownloadTaskHandler.CompletionListener() {
	        	DownloadTaskHandler task = downloadTaskGroup;
	
	            @Override
	            public final void onComplete() {
					// On completion the row view for the task's source URL starts playing, if one
					// is still mapped.
					MyWallpaperListItemGridView listItemGridView = (MyWallpaperListItemGridView) gridViewsByKey.get(task.getSourceUrl());
	                if (listItemGridView != null) {
	                	listItemGridView.play();
	                }
	            }
	        });
	        
	        if("wallpaper".equals(data.getType())){
	        	DownloadManager2.getInstance().enqueueTask(downloadTaskGroup,data);
	        }else{
	        	downloadTaskGroup.start();
	        }
        }
    }

    @Override
    public void pause(DownloadRecord data) {
    	// Every Throwable is logged and swallowed, including the exception raised when no task
    	// exists for the zip path.
    	try{
			log.debug("pause={}",data.getZipFile().getPath());
			ProviderFactory.getDownloadProvider().getStateById(data.getZipFile().getPath()).dispatchStop();
    	}catch(Throwable e){
			log.warn("", e);
    	}
    }

    @Override
    public void onBindLocalData(ListItemGridView gridView, WallpaperLocalData data) {
        // Null data is logged and ignored; otherwise the newest grid view bound for an id replaces
        // the previous one.
        if (data == null) {
            log.error("onBindLocalData == null.");
            return;
        }
        gridViewsByKey.put(data.getId(), gridView);
    }

    @Override
    public void onWallpaperClick(ListItemGridView gridView) {
    	log.debug("onWallpaperClick={}",gridView.getData().getId());
    	Bundle b = new Bundle();
    	// The grid view's tag must hold an Integer position, or the cast throws; the preview opens
    	// with type "download".
    	b.putInt("pos",(Integer)gridView.getTag());
    	b.putString("type","download");
    	FragmentNavigator.getInstance().goToPreview(b);
    }
    
    /**
     * A size report is handled the same way as onFinish and marks the row's download finished.
     */
    @Override
	public void onSize(DownloadTaskHandler task, int size) {
		MyWallpaperListItemGridView listItemGridView = (MyWallpaperListItemGridView) gridViewsByKey.get(task.getSourceUrl());
		if (listItemGridView != null) {
			listItemGridView.downloadFinish(task.getSourceUrl());
		}
	}

	@Override
	public void onRun(DownloadTaskHandler task) {
		MyWallpaperListItemGridView listItemGridView = (MyWallpaperListItemGridView) gridViewsByKey.get(task.getSourceUrl());
		if (listItemGridView != null) {
			log.debug("onRun={},per={}",task.getSourceUrl(),task.getPercent());
			// Passes the task's current percent to the row view found by source URL.
			listItemGridView.updateProgress(task.getSourceUrl(), task.getPercent());
		}
	}
	
	@Override
	public void onFinish(DownloadTaskHandler task) {
		MyWallpaperListItemGridView listItemGridView = (MyWallpaperListItemGridView) gridViewsByKey.get(task.getSourceUrl());
		if (listItemGridView != null) {
			listItemGridView.downloadFinish(task.getSourceUrl());
		}
	}

	@Override
	public void onException(DownloadTaskHandler task, TaskException exception) {
		MyWallpaperListItemGridView listItemGridView = (MyWallpaperListItemGridView) gridViewsByKey.get(task.getSourceUrl());
		if (listItemGridView != null) {
			// A failed download puts its row view into the paused state.
			listItemGridView.pause();
		}
	}
}
