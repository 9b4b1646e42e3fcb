/*
 * Shows one row of the daily wallpaper list: day number, month and year, weekday, a color swatch
 * and a like icon. holdChildView caches the child views and has to run before bindView, which uses
 * them. bindView gets the day's record from the cursor, colors the swatch, formats the date texts
 * and sets the like icon from the stored preferences. The collected flag is shared with
 * DateLikeClickListener, which flips it on each click, and the like icon carries the record as its
 * tag for that listener.
 */
package com.selrorix.homepage.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovel.common.data.simple.local.WallpaperDailyData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;
import com.selrorix.homepage.list.ListCursor;

import app.util.ColorUtil;
import app.util.DateTextUtil;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.WallpaperDailyLikePrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VDateView extends AbstractItemView {

    private TextView dayText;
    private TextView monthYearText;
    private TextView weekText;
    private View colorRectView;
    private ImageView likeButton;
    /**
     * Package-visible so the click listener can read and flip it. True means the day is liked and
     * the collect icon is shown.
     */
    boolean collected;

    private Logger logger9;

    public VDateView(Context context) {
        super(context);
        init();
    }

    public VDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        logger9 = LoggerFactory.getLogger("VDateView");
    }

    @Override
    public void holdChildView() {
        dayText = (TextView) this.findViewById(R.id.id_day_text);
        colorRectView = this.findViewById(R.id.id_color_rect);
        monthYearText = (TextView) this.findViewById(R.id.id_month_year_text);
        weekText = (TextView) this.findViewById(R.id.id_week_text);
        likeButton = (ImageView) this.findViewById(R.id.id_daily_like);
    }

    @Override
    public void bindView(Cursor cursor) {
        logger9.debug("bindView(),position={},count={}", cursor.getPosition(), cursor.getCount());
        WallpaperDailyData data = null;
        // A ListCursor already holds mapped objects, so its current one is used directly. Any
        // other cursor's current row is mapped through the database transaction.
        if (cursor instanceof ListCursor) {
            data = (WallpaperDailyData) ((ListCursor) cursor).getCurrent();
        } else {
            data = ProviderFactory.getDatabaseProvider().getDbTransaction().mapRecord(cursor);
        }
        WallpaperLocalData wallpaperLocalData = data.getLocalData();
        logger9.debug("bindView_color={}", wallpaperLocalData.getColor());
        // Color.GRAY is passed as the default for the helper to return when it cannot use the
        // stored color.
        int color = ColorUtil.parseColorOrDefault(wallpaperLocalData.getColor(), Color.GRAY);
        colorRectView.setBackgroundColor(color);
        bindDateView(data.getDay(), data);
        // Read from the preferences on every bind, so a reused view shows the state of the day now
        // bound rather than one bound earlier.
        collected = WallpaperDailyLikePrefs.getInstance().getStatus(data.getDay());
        if (collected) {
            likeButton.setImageResource(R.drawable.icon_collect);
        } else {
            likeButton.setImageResource(R.drawable.button_home_like);
        }
    }

    private void bindDateView(String dataStr, WallpaperDailyData data) {
        // Day strings are parsed as eight digits: year, month, day. If parsing fails, no text
        // changes and the like icon gets no tag or listener; only a stack trace is printed.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            Date date = simpleDateFormat.parse(dataStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.MONTH is zero-based, so January is passed as 0. The weekday is shifted from
            // Calendar's 1 to 7 range down to 0 to 6, with Sunday as 0.
            String monthstr = DateTextUtil.getMonthText(calendar.get(Calendar.MONTH));
            String week = DateTextUtil.getWeekText(calendar.get(Calendar.DAY_OF_WEEK) - 1);
            int year = calendar.get(Calendar.YEAR);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String dayStr = null;
            // Days below 10 get a leading zero, so day 5 is shown as 05.
            if (day < 10) {
                dayStr = "0" + String.valueOf(day);
            } else {
                dayStr = String.valueOf(day);
            }
            // Month text and year are joined with no separator between them.
            String monthyearStr = monthstr + year;
            if (dayText != null) {
                dayText.setText(dayStr);
            }
            if (monthYearText != null) {
                monthYearText.setText(monthyearStr);
            }
            if (weekText != null) {
                weekText.setText(week);
            }
            if (likeButton != null) {
                // The record is stored as the tag so DateLikeClickListener can read its day on
                // click.
                likeButton.setTag(data);
                likeButton.setOnClickListener(likeClickListener);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener per row, created when the view is built and bound to this view's collected
     * flag.
     */
    private View.OnClickListener likeClickListener = new DateLikeClickListener(this);

    /**
     * This row reports zero items and type 0, returns no grid view, and binds nothing through the
     * cursor-to-grid path. Only bindView fills it.
     */
    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public int getVType() {
        return 0;
    }

    @Override
    public ListItemGridView inflateChildGridView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void parseCursorAndBindView(Cursor c, ListItemGridView convertGridView) {

    }

    @Override
    public String getVName() {
        return "vd";
    }

}
