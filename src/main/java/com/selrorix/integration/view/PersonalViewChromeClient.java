/*
 * Routes WebView chrome callbacks for a PersonalView. Each time the app cache limit is reached, it
 * doubles the quota. It also watches console errors for a marker string from the page: on a match
 * it goes back in the WebView history, or hides the view once no history is left.
 */
package com.selrorix.integration.view;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

final class PersonalViewChromeClient extends WebChromeClient {
	final PersonalView view;

	PersonalViewChromeClient(PersonalView personalView) {
		this.view = personalView;
	}

	public final void onReachedMaxAppCacheSize(long cacheLimit,
			long currentCacheSize, WebStorage.QuotaUpdater quotaUpdater) {
		// The new quota is twice the limit just hit, so a 5 MB limit becomes 10 MB, and each later
		// overflow doubles it again.
		quotaUpdater.updateQuota(2L * cacheLimit);
		super.onReachedMaxAppCacheSize(cacheLimit, currentCacheSize,
				quotaUpdater);
	}

	public final void onProgressChanged(WebView webView, int progress) {
		super.onProgressChanged(webView, progress);

	}

	public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		if (consoleMessage.messageLevel().equals(
				ConsoleMessage.MessageLevel.ERROR)) {
			String message = consoleMessage.message();
			PersonalView.log.error("[onConsoleMessage]  onConsoleMessage : " + message);
			if ((message != null) && (message.contains("selrorixBack"))) {
				if (this.view.webView.canGoBack())
					this.view.webView.goBack();
				else
					this.view.hideSuspend();

			}
		}
		return super.onConsoleMessage(consoleMessage);
	}
}
