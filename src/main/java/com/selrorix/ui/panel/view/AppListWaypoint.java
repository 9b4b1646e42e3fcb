/*
 * Draws a row of filled circles as a page indicator, one circle per count. The circle at
 * selectedIndex is painted white and the rest use the app_list_circle color. Radius and gap come
 * from dimension resources; setCount remeasures the row, while setSelectedIndex only repaints it.
 */
package com.selrorix.ui.panel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selrorix.R;

public class AppListWaypoint extends View {
    private int count;
    private int radius;
    private int interval;

    private Paint normalPaint;
    private Paint selectedPaint;

    private int selectedIndex;

    public AppListWaypoint(Context context) {
        super(context);
        initPaints();
    }

    public AppListWaypoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public AppListWaypoint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(getResources().getColor(R.color.app_list_circle));
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(Color.WHITE);

        radius = getResources().getDimensionPixelSize(R.dimen.app_list_radius);
        interval = getResources().getDimensionPixelSize(R.dimen.app_list_interval);

        // Starts with one circle, and that first circle is selected.
        count = 1;
        selectedIndex = 0;
    }

    public final void setCount(int count) {
        this.count = count;
        // A new count changes the width, so the view needs a new layout and not just a redraw.
        requestLayout();
    }

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width fits count circles and the gaps between them: radius 4, interval 6 and count 3
        // give 24 + 12 = 36 pixels.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(radius * 2 * count + interval * (count - 1), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(radius * 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            // Each center steps by one diameter plus the gap: with radius 4 and interval 6 the
            // centers sit at x = 4, 14 and 24.
            canvas.drawCircle(radius + (radius * 2 + interval) * i, radius, radius, (i == selectedIndex) ? selectedPaint
                    : normalPaint);
        }
    }
}
