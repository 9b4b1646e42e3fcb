/*
 * Sends or flushes statistics and records events with a category, action, label and value.
 */
package com.fenrovel.component.provider.impl;

public interface StatsSender {
	void send();
	void flush();
	void sendEvent(String category, String action, String label, String value);
}
