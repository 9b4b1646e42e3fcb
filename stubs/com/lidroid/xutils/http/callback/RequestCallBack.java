package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;

/**
 * Stand-in for xUtils 2's RequestCallBack, which no registry serves, in the form the app
 * overrides. The HttpHandler calls onStart, then onLoading any number of times, then onSuccess or
 * onFailure on its worker thread; onStopped instead comes from HttpHandler.cancel() on the caller's
 * thread. Exactly one of onSuccess, onFailure and onStopped is called.
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** current bytes are in the target file out of total (-1 when the server sent no length). */
	public void onLoading(long current, long total) {
	}

	public void onStopped() {
	}

	public abstract void onSuccess();

	public abstract void onFailure(HttpException exception, String message);
}
