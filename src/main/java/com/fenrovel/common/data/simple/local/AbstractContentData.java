package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractSimpleData;

/**
 * Base of timed content (notifications, flash content, panels, cash slides...): the scheduling
 * values each kind supplies, plus the local read status, kept as a Status ordinal.
 */
public abstract class AbstractContentData extends AbstractSimpleData {

	public enum Status {
		init, readed, finish
	}

	private int status;

	public abstract String getId();

	public abstract String getEnabled();

	public abstract String getSequence();

	public abstract String getNetwork();

	public abstract String getTimeType();

	public abstract String getTimeStart();

	public abstract String getTimeEnd();

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}
}
