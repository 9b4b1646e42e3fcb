/*
 * Wraps one CommentData for display, reading its fields through and adding a local praised flag
 * that the data itself does not carry.
 */
package app.util;

import android.text.TextUtils;

import com.fenrovel.common.data.simple.local.CommentData;

public final class CommentItem {
	private CommentData data;
	/**
	 * Held only on this wrapper, so it starts false for each new item.
	 */
	private boolean praised;

	public boolean isPraised() {
		return praised;
	}

	public void setPraised(boolean praised) {
		this.praised = praised;
	}

	public CommentItem(CommentData item) {
		super();
		data = item;
	}

	public String getComment() {
		return data.getContent();
	}

	/**
	 * A null or empty count reads as "0", so callers get a non-empty count string.
	 */
	public String getPraise() {
		String praiseCount = data.getPraiseCount();
		if (TextUtils.isEmpty(praiseCount)) {
			praiseCount = "0";

		}
		return praiseCount;
	}

	public void setPraise(String praise) {
		data.setPraiseCount(praise);
	}

	public String getNickName() {
		return data.getName();
	}

	public String getCommentId() {
		return data.getId();
	}

	public String getAuthorId() {
		// Taken from the topic attached to the comment, not from the comment itself.
		return data.getTopic().getId();
	}
	@Override
	public String toString() {
		  StringBuilder builder = new StringBuilder();
		   builder.append(super.toString()).append("[commentId:")
		      .append(data.getId())
		      .append(",nickName:")
		      .append(data.getName())
		      .append(",comment:")
		      .append(data.getContent())
		      .append(",praise:")
		      .append(getPraise()) 
		      .append(",isPraise:")
			  .append(praised)
		      .append(",time:")
		      .append(data.getTime()) 
		      .append("]");
		   return builder.toString();
	}
}
