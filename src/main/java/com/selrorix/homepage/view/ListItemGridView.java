/*
 * Shows one wallpaper thumbnail cell. bindData copies a WallpaperLocalData into the child views: a
 * dimmed background color and a thumbnail for the ThumbView, a flag icon that is hidden only for
 * the "static" type, and, when id display is enabled, the id drawn in the record's font color.
 * onTouchEvent keeps a touching flag that is cleared once the finger moves past the touch slop
 * from its down point, and performClick goes ahead only while that flag is still set. Child views
 * are found in onFinishInflate, so the view must come from a layout before bindData or the
 * ThumbView delegates run.
 */
package com.selrorix.homepage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.util.function.Function;
import com.selrorix.R;
import com.selrorix.homepage.adapter.AbstractWallpaperAdapter;
import com.selrorix.homepage.list.IWallpaperThumbnail;
import com.selrorix.homepage.list.ScrollStateSource;
import com.selrorix.homepage.list.WallpaperListEditor;

import app.util.ColorUtil;
import app.util.Logger;
import app.util.LoggerFactory;

@SuppressLint("ClickableViewAccessibility")
public class ListItemGridView extends RelativeLayout implements IWallpaperThumbnail {
    private WallpaperLocalData data;
    private TextView idTextView;
    private ThumbView thumbView;
    private ImageView activeFlagView;
    private WallpaperListEditor stateObserver;
    private String date;
    private Logger logger = null;
    private ScrollStateSource listScrollObserver = null;
    AbstractWallpaperAdapter.OnWallpaperClickListener wallpaperOnclickListener;
    /**
     * Built during field initialisation with a reference to this cell and registered in the
     * constructor; a subclass can replace it by calling setOnClickListener again.
     */
    private View.OnClickListener clickListener = new ListItemGridViewClickListener(this);

    private float downX;
    private float downY;
    private boolean touching;
    /**
     * Scaled pixel distance taken from ViewConfiguration; a move larger than this on either axis
     * is treated as a drag, not a tap.
     */
    private int touchSlop;

    /**
     * The two shorter constructors both reach this one, passing -1 as the style, so the listener,
     * slop and logger are each set up in one place.
     */
    public ListItemGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(clickListener);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        logger = LoggerFactory.getLogger("ListItemGridView");
    }

    public ListItemGridView(Context context) {
        this(context, null);
    }

    public ListItemGridView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    protected void onFinishInflate() {
        // The casts throw if the layout's ids point at other view types; id_thumb must be a
        // ThumbView.
        thumbView = (ThumbView) findViewById(R.id.id_thumb);
        activeFlagView = (ImageView) findViewById(R.id.id_active_flag);
        // The id label is looked up only under this flag; otherwise idTextView stays null, and
        // bindData checks the same flag before using it.
        if (Function.wallpaper_list_id_show.isEnable()) {
            idTextView = (TextView) findViewById(R.id.id_paper_id);
        }
        super.onFinishInflate();
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return this.date;
    }

    public WallpaperLocalData getData() {
        return data;
    }

    public void setData(WallpaperLocalData data) {
        this.data = data;
    }

    public void bindData(WallpaperLocalData data) {
        setData(data);
        if (thumbView != null) {
            // The record's color string is parsed with "#EEEEEE" as the fallback, then passed
            // through ColorUtil.dimColor before the thumb uses it as its background.
            int dimColor = ColorUtil.dimColor(ColorUtil.parseColor(this.data.getColor(), "#EEEEEE"));
            thumbView.setColor(dimColor);
            // The horizontal thumbnail is used only when the ThumbView is horizontal and that
            // thumbnail has a non-empty path; in every other case the default thumbnail is loaded.
            if (getOrientation() == WallpaperThumbnailOrientation.horizontal
                    && !TextUtils.isEmpty(this.data.getThumbnailHorizontal().getPath())) {
                thumbView.updateThumbail(this.data.getThumbnailHorizontal());
            } else {
                thumbView.updateThumbail(this.data.getThumbnail());
            }
        }
        // Only the exact type "static" hides the flag; any other value, null included, shows it.
        // activeFlagView must already be inflated here.
        if (!"static".equals(data.getType())) {
            activeFlagView.setVisibility(View.VISIBLE);
        } else {
            activeFlagView.setVisibility(View.GONE);
        }
        if (Function.wallpaper_list_id_show.isEnable()) {
            if (data != null) {
                if (idTextView != null) {
                    idTextView.setText(data.getId());
                    // An empty or unparseable font color falls back to white.
                    int fontColor = ColorUtil.parseColorOrDefault(data.getFontColor(), Color.WHITE);
                    idTextView.setTextColor(fontColor);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass handles pressed state and click dispatch first. Returning true on every
        // action keeps this view receiving the rest of the gesture.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Move, up and cancel are all measured against the down point. Only the side
                // effect on touching is used, which gates performClick.
                isClick(downX - event.getX(), downY - event.getY());
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // touching is set again only on ACTION_DOWN. Once a gesture has moved past the slop, no
        // click fires until the next press.
        return touching && super.performClick();
    }

    private boolean isClick(float offsetX, float offsetY) {
        boolean retValue = false;
        if (touching) {
            // The larger axis offset is used. With a slop of 24, offsets (10, -30) give 30, which
            // is more than 24 and clears touching; (20, -15) gives 20, so touching stays set.
            float dist = Math.max(Math.abs(offsetX), Math.abs(offsetY));
            if (dist > touchSlop) {
                touching = false;
            } else {
                retValue = true;
            }
        }
        return retValue;
    }

    /**
     * Forwarded to the ThumbView; the call is ignored if the cell has not been inflated yet.
     */
    public void setComputeSize(int computeSize, int computeHeight) {
        logger.debug("setComputeSize={},height={}", computeSize, computeHeight);
        if (thumbView != null) {
            thumbView.setComputeSize(computeSize, computeHeight);
        }
    }

    public ThumbView getThumbView() {
        return thumbView;
    }

    public void setThumbView(ThumbView thumnailView) {
        this.thumbView = thumnailView;
    }

    public ImageView getActiveFlagView() {
        return activeFlagView;
    }

    public void setActiveFlagView(ImageView isDynamicView) {
        this.activeFlagView = isDynamicView;
    }

    public WallpaperListEditor getStateObserver() {
        return stateObserver;
    }

    public void setStateObserver(WallpaperListEditor stateObserver) {
        this.stateObserver = stateObserver;
    }

    public void setWallpaperOnclickListener(AbstractWallpaperAdapter.OnWallpaperClickListener wallpaperOnclickListener) {
        this.wallpaperOnclickListener = wallpaperOnclickListener;
    }

    public AbstractWallpaperAdapter.OnWallpaperClickListener getWallpaperOnclickListener() {
        return this.wallpaperOnclickListener;
    }

    /**
     * This and the orientation and scroll delegates below use thumbView without a null check, so
     * they need an inflated cell.
     */
    public int getColor() {
        return thumbView.getColor();
    }

    public void setColor(int color) {
        thumbView.setColor(color);
    }

    public WallpaperThumbnailOrientation getOrientation() {
        return thumbView.getOrientation();
    }

    public void setOrientation(WallpaperThumbnailOrientation orientation) {
        thumbView.setOrientation(orientation);
    }

    public void setListScrollObserver(ScrollStateSource scrollObserver) {
        // Kept here and also handed to the ThumbView.
        this.listScrollObserver = scrollObserver;
        thumbView.setListScrollObserver(scrollObserver);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw time in milliseconds is logged at debug level around the superclass draw.
        long start = System.currentTimeMillis();
        super.onDraw(canvas);
        logger.debug("onDraw_usetime={}", System.currentTimeMillis() - start);
    }

    public TextView getIdTextView() {
        return idTextView;
    }

    public void setIdTextView(TextView idTextView) {
        this.idTextView = idTextView;
    }
}
