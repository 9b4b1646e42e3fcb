/*
 * Footer for the daily list that inflates a content layout at zero height and shows it as
 * setVisiableHeight raises that height. setState only stores the value and changes nothing on
 * screen.
 */
package com.selrorix.homepage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrorix.R;

public class DailyListViewFooter extends AbstractPullDownListViewHeader {
    public DailyListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public DailyListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initView(Context context) {
        // Height 0 keeps the footer hidden until a height is set.
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_daily_footer, null);
        addView(contentView, lp);
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setVisiableHeight(int height) {
        // Same clamp as the base class: negative heights become 0 before the layout params are
        // updated.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = height;
        contentView.setLayoutParams(lp);
    }

    @Override
    public int getVisiableHeight() {
        return contentView.getHeight();
    }

    @Override
    protected int getViewContentHeigth() {
        // Looks the view up by id on each call and returns its current laid-out height, which is 0
        // before layout.
        RelativeLayout footerLayout = (RelativeLayout) findViewById(R.id.daily_refresh_footer);
        return footerLayout.getHeight();
    }
}
