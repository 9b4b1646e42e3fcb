/*
 * Shows a lock-screen panel in which a vertical pager lists task cards, each card offering a
 * download or web action and, while unfinished, a reward. A sliding drawer opens the panel through
 * show and closes it through hide, and page changes refresh the arrows, the action button and its
 * text via updateShow. Alongside, it keeps cacheBitmap, a snapshot of the whole view drawn into a
 * bitmap, which page-scroll state, drawer opening and onResume recapture or drop, and which
 * isHaveImage and getCacheBitmap expose to callers. All bitmap and view work is posted to the main
 * thread through TaskRunner.
 */
package com.selrorix.cashslide.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovel.common.data.simple.local.CashSlideData;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ResourceItem;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.BitmapLoader;
import com.fenrovel.util.function.Function;
import com.selrorix.R;
import com.selrorix.cashslide.task.TaskManager2;
import com.selrorix.cashslide.util.CashSlideDataUtil;
import com.selrorix.cashslide.widget.MultiDirectionSlidingDrawer;
import com.selrorix.cashslide.widget.VerticalViewPager;

import app.util.Logger;
import app.util.LoggerFactory;

/**
 * @name CashSlideView
 * @descriptor 赚锁屏主视图 
 */
@SuppressLint("NewApi")
public class CashSlideView extends RelativeLayout {

    /**
     * Created per instance, so each view logs under this class's name.
     */
    private Logger logger = LoggerFactory.getLogger(CashSlideView.class);
    
    private RelativeLayout contentLayout;

    private CashSlideEventListener eventListener;

    /**
     * Name of the wallpaper resource previewBitmap was decoded from; together they let
     * updateBlusBitmap skip decoding the same wallpaper twice.
     */
    private String currentPreviewId;
    private Bitmap previewBitmap;
    /**
     * Snapshot of this view produced by getViewBitmap; it is recycled before being replaced or
     * dropped, and null means no usable snapshot.
     */
    private Bitmap cacheBitmap;
    
	private MultiDirectionSlidingDrawer slidingDrawer;
    /**
     * True from the moment a drag starts until the pager reports state 0; while set, no snapshot
     * is taken and isHaveImage reports false.
     */
    private boolean isScrolling;
    private boolean pendingRefresh;

    /**
     * Passed to the listener in onDrawerClosed; hide sets it from slideback only for the duration
     * of its animateClose call.
     */
    private boolean animateOnHide = false;
    
	private CashSlideAdapter pagerAdapter;
    private VerticalViewPager viewPager;
    private ResourceItem wallpaperManager;
	private TextView doTaskText;
	private ImageView doTaskButton;
	private ImageView arrowUp;
	private ImageView arrowDown;
    /**
     * Width of the left-edge strip where a press is let through; on a 1080 px wide screen this is
     * 1080 / 20 = 54 px. It is fixed at construction.
     */
    private int edgeThreshold = ProviderFactory.getStatusProvider().getScreenWidth() / 20;

    public CashSlideView(Context context) {
        super(context);

        // -1 is MATCH_PARENT, so the inflated layout fills this view in both directions.
        addView(LayoutInflater.from(context).inflate(R.layout.cashslide_main, null),
                new LayoutParams(-1, -1));
        slidingDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.cashslide_sliding_drawer);
        contentLayout = (RelativeLayout) findViewById(R.id.content);
        
        arrowUp = (ImageView) findViewById(R.id.arrow_up);
        arrowDown = (ImageView) findViewById(R.id.arrow_down);

        viewPager = (VerticalViewPager) findViewById(R.id.advertise_background);
        
        doTaskText = (TextView) findViewById(R.id.do_task_text);
        doTaskButton = (ImageView) findViewById(R.id.do_task);

        initSlidingDrawer();
        initDoTaskView();
        // Creates pagerAdapter, so it has to run before the getCount call below; the click
        // listener from initDoTaskView reads pagerAdapter only on a click.
        initViewPager();

		if (pagerAdapter.getCount() > 0) {
			updateShow(viewPager.getCurrentItem());
		}
        
		TaskManager2.getInstance().setListener(new TaskManager2.TaskListener(){
		});
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        
        // Refreshes the arrows and the task action every time the panel becomes visible, as long
        // as there is at least one card.
        if(visibility == View.VISIBLE && pagerAdapter.getCount() > 0){
        	updateShow(viewPager.getCurrentItem());
        }
        logger.debug("onVisibilityChanged visibility={}",visibility);
    }
    
    public void setWallpaperManager(ResourceItem wallpaperManager) {
        this.wallpaperManager = wallpaperManager;
    }

    /**
     * Fields are cleared only when a live bitmap was recycled; with no bitmap, or one already
     * recycled, currentPreviewId is kept.
     */
    private void recycledBackground(){
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
            currentPreviewId = null;
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        logger.debug("onDetachedFromWindow");
        super.onDetachedFromWindow();
        recycledBackground();
        recycleBitmap(cacheBitmap);
        cacheBitmap = null;
    }
    
    /**
     * Reloads only when the wallpaper has no name, its name differs from currentPreviewId, or the
     * preview is missing or recycled. The image is decoded at screen size and blurred; if decoding
     * returns null, previewBitmap stays null while currentPreviewId keeps the new name.
     */
    private void updateBlusBitmap() {
        if (wallpaperManager != null &&
                (wallpaperManager.getName() == null ||
                !wallpaperManager.getName().equals(currentPreviewId) || previewBitmap == null ||
                previewBitmap.isRecycled())) {
            recycledBackground();
            currentPreviewId = wallpaperManager.getName();

            Bitmap bitmap = ProviderFactory.getUiProvider().getBitmapUtils().decodeBitmap(
                    currentPreviewId,ProviderFactory.getStatusProvider().getScreenWidth(),ProviderFactory.getStatusProvider().getScreenHeight());
            logger.info("getCurPreviewID"+wallpaperManager.getName());
            if (bitmap != null) {
                logger.info("previewBitmap != null");
                previewBitmap = BitmapLoader.blurBitmap(bitmap);
            }
        }
    }
    
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
    	logger.debug("onTouchEvent"+getVisibility());
    	// With the feature flag off, every event is consumed here.
    	if(!Function.show_cashslide.isEnable()){
    		return true;
    	}
    	// a press starting at the left edge is not consumed
    	if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() < edgeThreshold) {
    		return false;
        }else{
        	return true;
        }
    }

    /**
     * Marks the card at pos as read and logs a task_show event with its id; a null card is
     * ignored.
     */
    private void uaTaskShow(int pos){
    	CashSlideData data=pagerAdapter.getData(pos);
    	if(data!=null){
    		CashSlideDataUtil.markReaded(ProviderFactory.getContext(), data);
    		logger.debug("[task_ua]task_show id={}", data.getId());
    		IUaMap uaMap = UaTracker.creatUaMap();
    		uaMap.append("id", data.getId());
    		UaTracker.log(UaEvent.task_show, uaMap);
    	}
    }

	private void initViewPager() {
		Context context =getContext();
    	pagerAdapter = new CashSlideAdapter();
    	viewPager.setAdapter(pagerAdapter);
    	// 40 dp of space between pages, converted to pixels; at density 3.0 this gives 120 px.
    	viewPager.setPageMargin((int) (40 * getResources().getDisplayMetrics().density));
    	viewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
    		@Override
    		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    			logger.debug("onPageScrolled pos=" + position
    					+ ",posOffset=" + positionOffset
    					+ ",positionOffsetPixels="+positionOffsetPixels);
    		}
    		@Override
    		public final void onPageSelected(int position) {
    			logger.debug("onPageSelected pos=" + position);
    			updateShow(position);
    			// Page 0 is not logged as shown when it is selected, although show logs whichever
    			// page is current.
    			if(position != 0){
    				uaTaskShow(position);
    			}
    		}

    		@Override
    		public final void onPageScrollStateChanged(int state) {
    			logger.debug("onPageScrollStateChanged state="+state);
    			// Only states 0 and 1 are handled. State 0 clears isScrolling and, if the feature
    			// is on, schedules a snapshot 50 ms later; state 1 drops the snapshot at once so
    			// no stale image is handed out mid-drag.
    			switch (state) {
    			case 0:
    				if(Function.show_cashslide.isEnable()){
    					isScrolling = false;
    					TaskRunner.getInstance().postToMainDelayed(new Runnable(){
    						@Override
    						public void run() {
    							changeCacheBitmap();
    						}
    					}, 50);

    				}
    				break;
    			case 1:
    				isScrolling = true;
    				recycleBitmap(cacheBitmap);
    				cacheBitmap = null;
    				break;
    			}
    		}		
    	});
    }
 
    public boolean isHaveImage(){
    	// True only when a live snapshot exists and no drag is in progress.
    	if( cacheBitmap != null && !cacheBitmap.isRecycled() && !isScrolling){
			logger.info("isHaveImage true isScroll:{}", isScrolling);
			return true;
		}else{
			logger.info("isHaveImage false isScroll:{}", isScrolling);
			return false;
		}

    }
    
    @SuppressWarnings("deprecation")
	private void refreshBackground(){

        // Uses the blurred wallpaper as the content background when present, otherwise the plain
        // background colour; setBackground exists only from API 16, so older versions use the
        // deprecated setter.
        if (previewBitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(ProviderFactory.getContext().getResources(), previewBitmap);

            logger.debug("gaosi bitmap != null mLockViewParent={}, drawable={},sdkVersion={}", contentLayout != null, drawable != null, Build.VERSION.SDK_INT);

            if (Build.VERSION.SDK_INT < 16) {
            	contentLayout.setBackgroundDrawable(drawable);

            } else {
                contentLayout.setBackground(drawable);
            }
        } else {
        	contentLayout.setBackgroundResource(R.color.cashslide_bg_background);
        }
    }

   
    private void initDoTaskView() {
		doTaskButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (eventListener != null) {
					// The listener gets whatever getData returns for the current page, including
					// null.
					eventListener.openTask(getContext(), pagerAdapter.getData(viewPager.getCurrentItem()));
				}
			}
		});
	}
    
    public Bitmap getCacheBitmap(){
    	logger.info("getCacheBitmap");
    	// A recycled snapshot is reported as null and the field is cleared so later checks see no
    	// image.
    	if(cacheBitmap != null && cacheBitmap.isRecycled()){
    		cacheBitmap = null;
    		logger.info("return null ");
    	}
    	return cacheBitmap;
    	
    }
    private void changeCacheBitmap() {
        logger.debug("changeCacheBitmap isScroll:{} getVisibility():{}", isScrolling, getVisibility());
    	// Posted with no delay, so the scroll and visibility checks run when the task executes,
    	// not when it was scheduled; if either fails, the old snapshot and the redraw flag are
    	// left as they are.
    	TaskRunner.getInstance().postToMainDelayed(new Runnable(){
            @Override
            public void run() {
                if (!isScrolling && getVisibility() == View.VISIBLE) {
                    Bitmap bitmap = getViewBitmap();
                    if (bitmap != null) {
                        logger.debug("drawingCache isn't null");
                        recycleBitmap(cacheBitmap);
                        cacheBitmap = bitmap;
                        
                    }
                    // Clears the render engine's redraw request whenever this visible, settled
                    // view has been processed, even if no new bitmap was produced.
                    ProviderFactory.getRenderEngineProvider().setNeedRedraw(false);
                }
            }
        }, 0);
        logger.debug("changeCacheBitmap[end]");
    }
    
    /**
     * Needs a laid-out view, because createBitmap rejects a zero width or height. ARGB_8888 takes
     * 4 bytes per pixel, so a 1080×1920 view costs about 8.3 MB per snapshot.
     */
    private Bitmap getViewBitmap(){
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        this.draw(c);
        return b;
    }

    private void recycleBitmap(Bitmap bitmap)
    {
        logger.debug("recycleBitmap");
        // Already recycled or null bitmaps are skipped, so calling this twice on one bitmap is
        // harmless.
        if(bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
    }

    public void recycleChaceBitmap()
    {
        recycleBitmap(cacheBitmap);
        cacheBitmap = null;
    }
    
    private void initSlidingDrawer(){
        slidingDrawer.setOnDrawerScrollListener(new MultiDirectionSlidingDrawer.OnDrawerScrollListener() {
            @Override
            public void onScrollEnded() {
                logger.debug("onScrollEnded");
            }

            @Override
            public void onScrollStarted() {
                logger.debug("onScrollStarted");
            }
        });


        slidingDrawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                logger.debug("onDrawerOpened");
                // Waits 50 ms after opening, then captures a snapshot only if none is usable.
                TaskRunner.getInstance().postToMainDelayed(new Runnable(){

					@Override
					public void run() {
						if(cacheBitmap == null || cacheBitmap.isRecycled()){
							cacheBitmap = null;
							changeCacheBitmap();
						}
					}
                	
                }, 50);
            }
        });

        slidingDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                logger.debug("onDrawerClosed");
                // Reads eventListener without a null check, so setEventListener must be called
                // before the drawer can close.
                eventListener.onTouchEnabledChanged(animateOnHide);
                // Hidden as INVISIBLE here, whereas hide sets GONE.
                setVisibility(View.INVISIBLE);
                logger.debug("onDrawerClosed2");
            }
        });	

    }
    
    private void updateShow(int pos){
    	logger.debug("updateShow pos="+pos);
    	// Any position outside 0..count-1 becomes -1, which hides both arrows and the task action.
    	if(pos >= pagerAdapter.getCount() || pos < 0){
    		pos = -1;
    	}
		updateArrowView(pos);
    	updateAdDescription(pos);
    }
    
    private void updateArrowView(int pos){
    	logger.debug("updateArrowView pos="+pos);
    	// Example with 3 cards: pos 0 hides only the up arrow, pos 2 hides only the down arrow,
    	// pos 1 shows both. With a single card, pos 0 hides both.
    	if(pos == 0 || pos == -1){
    		arrowUp.setVisibility(View.INVISIBLE);
    	}else{
    		arrowUp.setVisibility(View.VISIBLE);
    	}
		if(pos == -1 || pos == pagerAdapter.getCount() - 1){
			arrowDown.setVisibility(View.INVISIBLE);
    	}else{
    		arrowDown.setVisibility(View.VISIBLE);
    	}

    }

    public void onResume(){
		// After a 50 ms delay, if visible, the current snapshot is recycled and a new one is
		// requested; if that capture is skipped, getCacheBitmap later reports the recycled one as
		// null.
		updateAdDescription(viewPager.getCurrentItem());
        TaskRunner.getInstance().postToMainDelayed(new Runnable(){
            @Override
            public void run() {
                if(getVisibility() == View.VISIBLE){
                    recycleBitmap(cacheBitmap);
                    changeCacheBitmap();
                }
            }}, 50);
    }

    private void updateAdDescription(int pos) {
    	if(pos == -1){// no task at this position
    		doTaskText.setVisibility(View.INVISIBLE);
            doTaskButton.setVisibility(View.INVISIBLE);
            return;
    	}
    	doTaskText.setVisibility(View.VISIBLE);
        doTaskButton.setVisibility(View.VISIBLE);
        CashSlideData data = pagerAdapter.getData(pos);
        // For a null card, the button and text stay visible with their previous contents.
        if(data != null){
        	String type=data.getType();
        	float defaultReward = CashSlideDataUtil.getDefaultReward(data);
        	// Starts empty, so a type other than app or web gets no icon change and at most the
        	// reward part.
        	String text = new String();
        	if (type.equals("app")){
        		doTaskButton.setImageResource(R.drawable.cashslide_icon_download);
        		text+=getResources().getString(R.string.cashslide_click_download);
        	} else if(type.equals("web")){
        		doTaskButton.setImageResource(R.drawable.cashslide_icon_web);
        		text+=getResources().getString(R.string.cashslide_open_web);
        	}
        	// The reward is appended only while positive and the task unfinished; a reward of 0.5
        	// is formatted as the string 0.5 into the cashslide_get_money template.
        	if(defaultReward > 0 && !CashSlideDataUtil.isFinished(data)){
        		text+=" "+ String.format(getResources().getString(R.string.cashslide_get_money), String.valueOf(defaultReward));
        	}
        	doTaskText.setText(text);
        }
        

    }

	public void setEventListener(CashSlideEventListener eventListener) {
		this.eventListener = eventListener;
	}
	
    public void show(boolean animate) {
    	setVisibility(View.VISIBLE);
    	// Resets to the plain colour each time, replacing any wallpaper background set earlier.
    	contentLayout.setBackgroundResource(R.color.cashslide_bg_background);
    	if(!Function.show_cashslide.isEnable()){
    		viewPager.setCurrentItem(0);
    	}
    	// Data is reloaded before the current page is logged and before notifyDataSetChanged, so
    	// both see the fresh card list.
    	pagerAdapter.loadAllData(getContext());
		logger.debug("show mViewPagerAdapter size:{}",
				pagerAdapter.getCount());
		
		if(pagerAdapter.getCount() > 0){
			uaTaskShow(viewPager.getCurrentItem());
		}
    	pagerAdapter.notifyDataSetChanged();
    	updateShow(viewPager.getCurrentItem());
    	// With the feature on, the drawer is locked open and cannot be closed by clicking.
    	if(Function.show_cashslide.isEnable()){
    		slidingDrawer.setClickable(false);
            slidingDrawer.lock();
    	}

        if (!slidingDrawer.isOpened()) {
            logger.debug("animateOpen");
            slidingDrawer.animateOpen();
        }
        
    }

    public boolean isOpened() {
        return slidingDrawer.isOpened();
    }

    public void hide(boolean animate, boolean slideback) {
    	logger.debug("hide animate = "+animate);
    	// onDrawerClosed sees slideback only if the drawer calls back during animateClose;
    	// afterwards the field is back to false.
    	this.animateOnHide = slideback;
            slidingDrawer.animateClose();
        animateOnHide=false;
            setVisibility(View.GONE);
            // pendingRefresh is consumed once: it is cleared and a redraw of the render engine is
            // requested.
            if(pendingRefresh){
            	pendingRefresh = false;
                ProviderFactory.getRenderEngineProvider().setNeedRedraw(true);
            }
    	logger.debug("hide2 animate = "+animate);
    }

    public void syncDataStatus(String id) {
		// pagerAdapter is set in the constructor; the check only guards against it being missing.
		if (pagerAdapter != null) {
			pagerAdapter.markTaskFinished(id);
		}
	}
}
