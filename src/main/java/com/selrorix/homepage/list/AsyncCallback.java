package com.selrorix.homepage.list;

/**
 * Hands data to a view that may have been reused meanwhile: build asks foundCachedView which view
 * still wants the data (null for none) and passes that view to onDataReady.
 */
abstract class AsyncCallback<T, U> {

	public abstract U foundCachedView(T from, U cachedView);

	public abstract void onDataReady(T from, U cachedView);

	final void build(T from, U cachedView, AsyncOptions options) {
		onDataReady(from, foundCachedView(from, cachedView));
	}
}
