/*
 * A backport TextClock that shows the date in a condensed sans-serif face. It returns one date
 * format resource for both the 12-hour and the 24-hour mode, so switching modes never changes its
 * text.
 */
package com.selrorix.lockscreen.clock;

import android.content.Context;
import android.util.AttributeSet;

import com.selrorix.R;

import cz.vhrdina.textclockbackport.TextClock;

public class DateClock extends TextClock {
    public DateClock(Context context) {
        super(context);
    }

    public DateClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public String getTextTypeface() {
        return "sans-serif-condensed";
    }

    @Override public CharSequence getFormat12Hour() {
        return getContext().getResources().getString(R.string.lock_clock_date_format);
    }

    @Override public CharSequence getFormat24Hour() {
        return getContext().getResources().getString(R.string.lock_clock_date_format);
    }
}
