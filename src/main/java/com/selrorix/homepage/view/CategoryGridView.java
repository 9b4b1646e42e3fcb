/*
 * A GridView whose height covers all of its rows instead of being capped by the height its parent
 * offers.
 */
package com.selrorix.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CategoryGridView extends GridView{

	public CategoryGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CategoryGridView(Context context) {
		super(context);
	}
	
	public CategoryGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Shifting right by 2 keeps the size inside the bits a MeasureSpec can hold, which gives a
		// very large AT_MOST bound.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
