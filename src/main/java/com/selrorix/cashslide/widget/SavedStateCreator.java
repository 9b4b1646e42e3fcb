/*
 * Builds VerticalViewPager.SavedState from a Parcel with the given class loader, and makes typed
 * arrays of it, for ParcelableCompat.
 */
package com.selrorix.cashslide.widget;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks {
	@Override
	public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
		return new VerticalViewPager.SavedState(parcel, classLoader);
	}

	@Override
	public final Object[] newArray(int size) {
		return new VerticalViewPager.SavedState[size];
	}
}
