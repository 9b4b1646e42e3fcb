/*
 * Base class for what a VerticalViewPager shows. Subclasses give the page count and say whether a
 * view belongs to a page object, and they override creating and destroying pages.
 * notifyDataSetChanged reaches every observer added through the package-private register method,
 * by way of one DataSetObservable.
 */
package com.selrorix.cashslide.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class ItemPagerAdapter {
	private DataSetObservable observable = new DataSetObservable();

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	/**
	 * A subclass must override this and destroyItem, because the defaults throw
	 * UnsupportedOperationException.
	 */
	public Object instantiateItem(ViewGroup layout, int posId) {
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}

	public void destroyItem(ViewGroup layout, Object object) {
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}

	public int getItemPosition(Object object) {
		return -1;
	}

	public void notifyDataSetChanged() {
		this.observable.notifyChanged();
	}

	final void registerDataSetObserver(DataSetObserver observer) {
		this.observable.registerObserver(observer);
	}

	final void unregisterDataSetObserver(DataSetObserver observer) {
		this.observable.unregisterObserver(observer);
	}
}
