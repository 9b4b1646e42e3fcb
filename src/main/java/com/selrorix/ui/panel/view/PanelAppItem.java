/*
 * Binds a PanelItem into a reusable item view. createView hands TaobaoPanelItem instances to their
 * own bindView and returns that view. For other items it hides the three sublayouts of the given
 * PanelAppItem, then either shows the add layout for a null item or shows the default layout with
 * new tip, icon, label and a click handler.
 */
package com.selrorix.ui.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrorix.R;

import app.util.AppPanelItem;
import app.util.IconMaskHelper;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PanelItem;
import app.util.TaobaoPanelItem;

public class PanelAppItem extends RelativeLayout {
	private static Logger log = LoggerFactory.getLogger(PanelAppItem.class);

	public PanelAppItem(Context context) {
		super(context);
	}

	public PanelAppItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PanelAppItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static View createView(PanelItem n, PanelAppItem v, int adapteropereateType) {
		View rtn = v;
		if (n instanceof TaobaoPanelItem) {
			rtn = ((TaobaoPanelItem) n).bindView(adapteropereateType);
		} else {
			// R.id.rlayout must be a TaoBaoContainer or this cast fails; it stays hidden in this
			// branch.
			ViewGroup rootView = (TaoBaoContainer) v.findViewById(R.id.rlayout);
			ViewGroup animationView = (ViewGroup) v.findViewById(R.id.default_item);
			ViewGroup addView = (ViewGroup) v.findViewById(R.id.add_item);
			rootView.setVisibility(View.GONE);
			animationView.setVisibility(View.GONE);
			addView.setVisibility(View.GONE);
			// The tag carries the item to the click handler, which reads it at click time rather
			// than capturing n.
			v.setTag(n);
			if (n == null) {
				addView.setVisibility(View.VISIBLE);
			} else {
				v.isNew(animationView, n);
				animationView.setVisibility(View.VISIBLE);
				v.systemAppView(n);
			}

		}
		return rtn;
	}

	private void isNew(View v, PanelItem n) {
		// The new tip shows only for an AppPanelItem that is not masked.
		if (n instanceof AppPanelItem) {
			AppPanelItem an = (AppPanelItem) n;
			if (an.isMasked()) {
				ImageView newtipiv = (ImageView) v.findViewById(R.id.newtip_iv);
				newtipiv.setVisibility(View.GONE);
			} else {
				ImageView newtipiv = (ImageView) v.findViewById(R.id.newtip_iv);
				newtipiv.setVisibility(View.VISIBLE);
			}
		} else {
			ImageView newtipiv = (ImageView) v.findViewById(R.id.newtip_iv);
			newtipiv.setVisibility(View.GONE);
		}
	}

	private View systemAppView(final PanelItem n) {
		ImageView iv = (ImageView) this.findViewById(R.id.imageview);
		TextView tv = (TextView) this.findViewById(R.id.textview);
		iv.setImageDrawable(IconMaskHelper.applyIconMask(n.getIcon(), true));
		tv.setText(n.getLabel());

		// Each bind replaces the previous listener, so a recycled view keeps only one.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PanelItem n = (PanelItem) v.getTag();
				// An app item also hides its new tip and is added to the desktop, before the item
				// reports the click and runs its own handler.
				if (n instanceof AppPanelItem) {
					ImageView newtipiv = (ImageView) v.findViewById(R.id.newtip_iv);
					newtipiv.setVisibility(View.GONE);
					AppPanelItem an = (AppPanelItem) n;
					an.addToDesktop();
				}
				n.reportClick();
				n.onItemClick();
			}
		});

		return this;
	}

}
