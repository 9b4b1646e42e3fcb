/*
 * A backport TextClock that shows the time in a thin sans-serif face. Unlike DateClock, it reads
 * separate format resources for the 12-hour and 24-hour modes, so the clock's mode picks the
 * pattern.
 */
package com.selrorix.lockscreen.clock;

import android.content.Context;
import android.util.AttributeSet;

import com.selrorix.R;

import cz.vhrdina.textclockbackport.TextClock;

public class TimeClock extends TextClock {
    public TimeClock(Context context) {
        super(context);
    }

    public TimeClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public String getTextTypeface() {
        return "sans-serif-thin";
    }

    @Override public CharSequence getFormat12Hour() {
        return getContext().getResources().getString(R.string.lock_clock_time_12_hours_format);
    }

    @Override public CharSequence getFormat24Hour() {
        return getContext().getResources().getString(R.string.lock_clock_time_24_hours_format);
    }

}
