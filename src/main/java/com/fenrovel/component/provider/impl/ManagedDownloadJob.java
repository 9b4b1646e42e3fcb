/*
 * Subtype of DownloadJob that adds no members of its own.
 */
package com.fenrovel.component.provider.impl;

public interface ManagedDownloadJob extends DownloadJob {

	}
