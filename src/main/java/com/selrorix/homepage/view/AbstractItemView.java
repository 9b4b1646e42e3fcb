/*
 * Builds one list row of one to three thumbnail cells whose count and shape come from a view type.
 * A caller sets the type with setVType, then calls holdChildView to inflate and size the cells
 * through the subclass's inflateChildGridView. Listener setters pass their listener only to cells
 * already in the list. bindView steps the cursor from its current row, one row per cell, and hands
 * each row to the subclass's parseCursorAndBindView.
 */
package com.selrorix.homepage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;
import com.selrorix.homepage.adapter.AbstractWallpaperAdapter;
import com.selrorix.homepage.list.IWallpaperThumbnail;
import com.selrorix.homepage.list.ScrollStateSource;
import com.selrorix.homepage.list.WallpaperListEditor;

import java.util.ArrayList;
import java.util.List;

import app.util.Logger;
import app.util.LoggerFactory;

public abstract class AbstractItemView extends LinearLayout {
    private LayoutInflater inflater;
    /**
     * Width divided by height for each cell; setVType sets it and holdChildView uses it to turn a
     * cell width into a height.
     */
    private float heightRatio;
    private int viewType;
    private int itemCount;
    private List<ListItemGridView> itemGridList;
    private ScrollStateSource listScrollObserver;
    private Logger logger =null;

    public AbstractItemView(Context context) {
        super(context);
        init();
    }

    public AbstractItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public AbstractItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        logger = LoggerFactory.getLogger(AbstractItemView.class);
        logger.debug("ListItemView construction.");
        heightRatio = 1.0f;
        // Capacity 3 matches the largest cell count setVType produces.
        itemGridList = new ArrayList<ListItemGridView>(3);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 获取缩率图的View
     * 
     * @param parentView ListItemGridView父view
     * @return 缩率图的View
     */
    public ThumbView getThumbView(View parentView) {
        // A null parent throws instead of returning null; a parent without a view of that id still
        // yields null.
        if (parentView == null) {
            throw new RuntimeException("parentView is null!!");
        }

        return (ThumbView) parentView.findViewById(R.id.id_thumb);
    }

    // 按viewType设定宽高，保持缩率图比例
    public void holdChildView() {
        logger.debug("holdChildView()");
        int screenWidth = ProviderFactory.getStatusProvider().getScreenWidth();
        int itemCount = getItemCount();
        // Neighbouring cells each carry a 1 px side margin, so every gap is 2 px, and subtracting
        // (itemCount - 1) * 2 leaves the width the cells share. setVType must have set type 0, 1
        // or 2 first, because itemCount 0 would divide by zero.
        int mainWidth = screenWidth - (itemCount - 1) * 2;
        int gridWidth = mainWidth / itemCount;
        int mod = mainWidth % itemCount;
        // The height comes from the width before the remainder bump. Example: screen 1080, type 2
        // gives mainWidth 1076, gridWidth 358, mod 2, height 358 / 0.667 = 536, then width 359.
        int gridHeight = (int) (gridWidth / heightRatio);

        // Any remainder widens every cell by 1 px, so the cells then cover itemCount - mod pixels
        // more than mainWidth, 1 px in the example above.
        if (mod > 0) {
            gridWidth++;
        }
        logger.debug("holdChildView(), ({},{}) mItemCount={}", gridWidth, gridHeight, itemCount);

        // 行内的ListItemGridView间距1像素
        for (int i = 0; i < itemCount; i++) {
            LayoutParams gridContainerLayoutParam = new LayoutParams(gridWidth, gridHeight);
            // A single cell gets no side margins; the first cell gets only a right one, the last
            // only a left one, and inner cells get both.
            if (itemCount != 1) {
                if (i == 0) {
                    gridContainerLayoutParam.rightMargin = 1;
                } else if (i == itemCount - 1) {
                    gridContainerLayoutParam.leftMargin = 1;
                } else {
                    gridContainerLayoutParam.leftMargin = 1;
                    gridContainerLayoutParam.rightMargin = 1;
                }
            }
            gridContainerLayoutParam.topMargin = 1;
            gridContainerLayoutParam.bottomMargin = 1;
            // Each call adds itemCount new cells to both the layout and the list, so a second call
            // doubles the row.
            ListItemGridView gridView = inflateChildGridView(inflater);
            addView(gridView, gridContainerLayoutParam);
            // 初始化
            gridView.setComputeSize(gridWidth, gridHeight);
            getItemGridList().add(gridView);
            // 根据viewtype，要设置gridView显示缩率图使用的方式，0水平，其他垂直
            gridView.setOrientation(viewType == 0 ? IWallpaperThumbnail.WallpaperThumbnailOrientation.horizontal
                    : IWallpaperThumbnail.WallpaperThumbnailOrientation.vertical);
        }
    }

    /**
     * List中根据cursor中的数据，显示对应的缩率图
     * 
     * @param c 壁纸包提供的Cursor
     */
    public void bindView(Cursor c) {
        int itemCount = getItemCount();
        List<ListItemGridView> gridList = getItemGridList();
        int position = c.getPosition();
        for (int i = 0; i < itemCount; i++) {
            long starttime = System.currentTimeMillis();
            // Cell i reads row position + i, and the cursor is left on the last of these rows
            // instead of going back to position.
            c.moveToPosition(position + i);
            long usetime = System.currentTimeMillis() - starttime;
            logger.debug("bindView_usetime1={}", usetime);
            ListItemGridView gridView = gridList.get(i);

            long starttime2 = System.currentTimeMillis();
            
            parseCursorAndBindView(c, gridView);
            long usetime2 = System.currentTimeMillis() - starttime2;
            logger.debug("bindView_usetime={}", usetime2);

        }
    }
    
    public int getItemCount() {
        logger.debug("getItemCount={}", itemCount);
        return itemCount;
    }

    public String getVName() {
        return "";
    }

    public int getVType() {
        logger.debug("getVType()={}", viewType);
        return viewType;
    }

    public void setVType(int viewtype) {
        logger.debug("setVType()={}", viewtype);

        viewType = viewtype;
        // Type 0 is one wide cell (height = width / 1.8). Types 1 and 2 are two or three tall
        // cells (height = width / 0.667, about 1.5 times the width). Any other type gives no
        // cells.
        switch (viewType) {
            case 0:
                itemCount = 1;
                heightRatio = 1.8f;
                break;
            case 1:
                itemCount = 2;
                heightRatio = 0.667f;
                break;
            case 2:
                itemCount = 3;
                heightRatio = 0.667f;
                break;
            default:
                itemCount = 0;
                heightRatio = 1.0f;
                break;
        }
    }

    protected LayoutParams myBuildLayoutParams() {
        int screenWidth = ProviderFactory.getStatusProvider().getScreenWidth();
        // Splits the full screen width without the gaps holdChildView subtracts: 1080 / 2 = 540
        // wide and 540 / 0.667 = 809 high.
        int gridW = screenWidth / itemCount;
        int gridH = (int) (gridW / heightRatio);
        return new LayoutParams(gridW, gridH);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Clicks are set only on the cells present now, not on the row itself, so this must be
        // called after holdChildView.
        for (ListItemGridView view : itemGridList) {
            view.setOnClickListener(l);
        }
    }

    public void setExternalStateObserver(WallpaperListEditor stateObserver) {
        for (ListItemGridView view : itemGridList) {
            view.setStateObserver(stateObserver);
        }
    }

    public void setWallpaperOnclickListener(AbstractWallpaperAdapter.OnWallpaperClickListener wallpaperOnclickListener) {
        for (ListItemGridView view : itemGridList) {
            view.setWallpaperOnclickListener(wallpaperOnclickListener);
        }
    }

    public List<ListItemGridView> getItemGridList() {
        return itemGridList;
    }

    public void setItemGridList(List<ListItemGridView> itemGridList) {
        this.itemGridList = itemGridList;
    }

    public void setListScrollObserver(ScrollStateSource scrollObserver) {
        this.listScrollObserver = scrollObserver;
        for (ListItemGridView view : itemGridList) {
            view.setListScrollObserver(scrollObserver);
        }
    }

    // to be overwrite by child, do nothing by default
    public void onScrollIdle() {

    }

    /**
     * 获取并初始化ItemView中的子GridView,由子类实现，以获取自定义的gridView
     * 
     * @param inflater 布局加载执行器
     * @return ithemGridView中的子view
     */
    public abstract ListItemGridView inflateChildGridView(LayoutInflater inflater);

    /**
     * 具体将ITEM内容绑定到listgrid view中去
     * 
     * @param cursor 数据表遍历器
     * @param listGridView 当前item内的gridView
     */
    public abstract void parseCursorAndBindView(Cursor cursor,
                                                ListItemGridView listGridView);

}
