/*
 * Draws a vertical column of anti-aliased dots, one per page, with the dot at currentPage in white
 * and the rest in a resource colour; onMeasure caps the view at exactly the column's size.
 */
package com.selrorix.homepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selrorix.R;

public class PreviewPageWaypoint extends View {

    private int pageCount;
    private int currentPage;
    private Paint normalPaint;
    private Paint selectedPaint;

    private int radius;
    private int interval;

    public PreviewPageWaypoint(Context context) {
        super(context);
        init();
    }

    public PreviewPageWaypoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewPageWaypoint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(getResources().getColor(R.color.title_bar_title_colcor));
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(Color.WHITE);

        radius = getResources().getDimensionPixelSize(R.dimen.preview_waypoint_radius);
        interval = getResources().getDimensionPixelSize(R.dimen.preview_waypoint_interval);

        pageCount = 1;
        currentPage = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = radius * 2;
        // Dots are 2 * radius tall with interval between them: for example, radius 4, interval 6
        // and 3 pages give 8 * 3 + 6 * 2 = 36 pixels.
        int height = radius * 2 * pageCount + interval * (pageCount - 1);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = radius;
        for (int idx = 0; idx < pageCount; idx++) {
            // Centres sit one dot plus one interval apart, so with radius 4 and interval 6 the
            // second dot's centre is at 4 + 14 = 18.
            float cy = radius + idx * (2 * radius + interval);
            canvas.drawCircle(cx, cy, radius, idx == currentPage ? selectedPaint : normalPaint);
        }
    }
}
