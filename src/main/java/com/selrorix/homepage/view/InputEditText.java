/*
 * An EditText that holds an optional OnLayoutListener, an interface with no methods. After a
 * layout pass that changed its bounds, onLayout copies the listener into a local variable when one
 * is set and calls nothing on it.
 */
package com.selrorix.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class InputEditText extends EditText {

    public interface OnLayoutListener {
    }

    private OnLayoutListener onLayoutListener;

    public InputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputEditText(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // The super call runs first, so the field is laid out before the listener is looked at.
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            if (onLayoutListener != null) {
                OnLayoutListener listener = onLayoutListener;
            }
        }
    }

    public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
        this.onLayoutListener = onLayoutListener;
    }

}
