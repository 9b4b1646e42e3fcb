/*
 * Builds the home page title bar by inflating a fixed layout into this RelativeLayout and caching
 * its child views. Callers fill three areas. The left holds a decorate icon plus a button made of
 * an image and text. The center holds a text title or a custom view. The right holds a text button
 * or a row of image buttons. Touches on the bar are always consumed, and the bar height read from
 * resources is kept in a static field that other code can query.
 */
package com.selrorix.homepage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovel.planting.utils.ClickListenerRegistry;
import com.fenrovel.util.function.Product;
import com.selrorix.R;

/**
 * 标题栏容器.
 */
public class Titlebar extends RelativeLayout {

    /**
     * Static, so it is shared by all instances. Each init overwrites it, and getTitleHeight
     * returns 0 until the first Titlebar has been constructed.
     */
    private static int titleBarHeight;

    private ImageView leftDecorateImage;
    private ImageView leftButtonImage;

    private TextView leftTitleText;
    private TextView rightTitleText;
    private TextView centerTitleText;

    private FrameLayout titleContainer;

    private LinearLayout rightButtonContainer;

    /**
     * Pixel margin put on both the left and right side of each image button that addNewRightButton
     * adds.
     */
    private int rightButtonPadding;

    private View leftLayout;

    public Titlebar(Context context) {
        super(context);
        init();
    }

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        LayoutInflater.from(getContext()).inflate(R.layout.inc_mainpage_title, this);
        leftDecorateImage = (ImageView) findViewById(R.id.left_decorate);
        leftLayout = findViewById(R.id.left_layout);
        leftButtonImage = (ImageView) findViewById(R.id.left_image_button);
        leftTitleText = (TextView) findViewById(R.id.left_title);
        rightTitleText = (TextView) findViewById(R.id.right_title);
        titleContainer = (FrameLayout) findViewById(R.id.title_container);
        centerTitleText = (TextView) findViewById(R.id.title_text);
        rightButtonContainer = (LinearLayout) findViewById(R.id.right_button_container);
        rightButtonPadding = getResources().getDimensionPixelSize(R.dimen.title_bar_button_padding);
        setBackgroundColor(getResources().getColor(R.color.title_bar_background_colcor));
    }

    public static int getTitleHeight() {
        return titleBarHeight;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass still handles the event, but returning true always claims the gesture, so
        // touches do not fall through to views behind the bar.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * 设置左侧装饰图标的资源.
     * 
     * @param imageResouce
     *            资源ID
     */
    public void setLeftDecorateResouce(int imageResouce) {
        leftDecorateImage.setImageResource(imageResouce);
    }

    /**
     * 设置左侧装饰图标的资源及动作.
     * 
     * @param imageResouce
     *            资源ID
     * @param clickListener
     *            监听器
     */
    public void setLeftDecorateResouce(int imageResouce, OnClickListener clickListener) {
        leftDecorateImage.setImageResource(imageResouce);
        leftDecorateImage.setOnClickListener(clickListener);
    }

    /**
     * 设置左侧按钮的图标、文字及动作.
     * 
     * @param imageResouce
     *            资源ID
     * @param buttonText
     *            标题文字
     * @param clickListener
     *            监听器
     */
    public void setLeftButtonResouce(int imageResouce, String buttonText, OnClickListener clickListener) {
        leftButtonImage.setImageResource(imageResouce);
        leftTitleText.setText(buttonText);
        // The listener goes on the whole left layout, not just the image, so the text area is
        // clickable too.
        leftLayout.setOnClickListener(clickListener);
        leftButtonImage.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左侧标题文字并隐藏左侧按钮图标.
     * 
     * @param buttonText
     *            标题文字
     */
    public void setLeftTitleText(String buttonText) {
        leftTitleText.setText(buttonText);
        // Only the image is hidden; any listener set earlier on the left layout stays attached.
        leftButtonImage.setVisibility(View.GONE);
    }

    /**
     * 设置左侧标题文字及动作,并隐藏左侧按钮图标.
     * 
     * @param buttonText
     *            标题文字
     * @param clickListener
     *            监听器
     */
    public void setLeftTitleButton(String buttonText, OnClickListener clickListener) {
        leftTitleText.setText(buttonText);
        leftLayout.setOnClickListener(clickListener);
        leftButtonImage.setVisibility(View.GONE);
    }

    /**
     * 设置左侧按钮的图标及动作.
     * 
     * @param imageResouce
     *            资源ID
     * @param clickListener
     *            监听器
     */
    public void setLeftButtonResouce(int imageResouce, OnClickListener clickListener) {
        leftButtonImage.setImageResource(imageResouce);
        // A single space replaces any earlier left text, so only the icon shows content.
        leftTitleText.setText(" ");
        leftLayout.setOnClickListener(clickListener);
        leftButtonImage.setVisibility(View.VISIBLE);
    }

    /**
     * 添加中间标题处的自定义布局.
     * 
     * @param customView
     *            自定义视图
     */
    public void addCenterTitleView(View customView) {
        // A null view is ignored and the current content is kept. Otherwise the container's
        // children are removed first, so it then holds only this view.
        if (customView != null) {
            titleContainer.removeAllViews();
            titleContainer.addView(customView);
        }
    }

    /**
     * 设置中间标题的文字.
     * 
     * @param buttonText
     *            标题文字
     * @param color
     *            文字颜色
     */
    public void setCenterTitleText(String buttonText, int color) {
        centerTitleText.setText(buttonText);
        centerTitleText.setTextColor(color);
    }

    public TextView getCenterTitle() {
        return this.centerTitleText;
    }

    /**
     * 设置右侧按钮的文字及动作.
     * 
     * @param buttonText
     *            标题文字
     * @param clickListener
     *            监听器
     */
    public void setRightTitleButton(String buttonText, OnClickListener clickListener) {
        rightTitleText.setText(buttonText);
        // The listener goes on the whole right container, which also holds any image buttons added
        // with addNewRightButton.
        rightButtonContainer.setOnClickListener(clickListener);
    }

    /**
     * 设置右侧按钮的图标及动作.
     * 
     * @param imageResource
     *            资源ID
     * @param clickListener
     *            监听器
     * @return 按钮view对象
     */
    @SuppressLint("InflateParams")
    public View addNewRightButton(int imageResource, OnClickListener clickListener) {

        ImageView button = null;
        // When the mx product flag is on, no view is created. The listener is only registered in
        // the shared registry under the image resource id, and null is returned.
        if (!Product.mx.isEnable()) {
            // Adding an image button hides the right text button.
            rightTitleText.setVisibility(View.GONE);
            ViewGroup tmpView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.inc_title_button, null);
            button = new ImageView(getContext());
            // The width wraps the icon and the height fills the container.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            button.setImageResource(imageResource);
            params.leftMargin = rightButtonPadding;
            params.rightMargin = rightButtonPadding;
            tmpView.addView(button);
            // The listener goes on the inflated wrapper, so the whole padded area responds, while
            // the caller gets back the inner ImageView.
            tmpView.setOnClickListener(clickListener);
            rightButtonContainer.addView(tmpView, params);
        } else {
            ClickListenerRegistry.getInstance().addClickListener(imageResource, clickListener);
        }
        return button;
    }

    /**
     * 清空右侧按钮.
     */
    public void clearRightButton() {
        // Clears the added button views and the shared registry together, covering both branches
        // of addNewRightButton.
        rightButtonContainer.removeAllViews();
        ClickListenerRegistry.getInstance().clear();
    }

}
