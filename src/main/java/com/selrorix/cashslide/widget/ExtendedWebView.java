/*
 * Reports whether the content can still scroll up (negative direction) or down, using the
 * protected scroll measurements.
 */
package com.selrorix.cashslide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {

    public ExtendedWebView(Context context) {
        super(context);
    }

    public ExtendedWebView(Context context,AttributeSet attrs){
        super(context,attrs);
    }

    public boolean canScrollVertical(int direction) {
        final int offset = computeVerticalScrollOffset();
        final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        // Range is content height minus visible height. Example: 1000 - 800 = 200; at offset 0 up
        // is false and down is true, and offset 199 already counts as the bottom.
        if (range == 0) return false;
        if (direction < 0) {
            if(offset>0)
                return true;
            return false;
        } else {
            if(offset<range - 1)
                return true;
            return false;
        }
    }
}
