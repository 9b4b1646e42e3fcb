/*
 * Callbacks for a slide view opening, making progress and closing.
 */
package com.selrorix.cashslide.ui;

public interface CashSlideViewListener {
	void onOpen();
	void onProgress(int progress);
	void onClose();
}
