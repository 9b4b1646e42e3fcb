package com.selrorix.homepage.list;

import android.view.View;

/**
 * Options of one AsyncCallback run: the view the data was requested for.
 */
final class AsyncOptions {
	final View view;

	AsyncOptions(View view) {
		this.view = view;
	}
}
