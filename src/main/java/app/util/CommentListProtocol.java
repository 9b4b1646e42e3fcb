/*
 * Describes the comment-list request. The caller sets a topic and a lastTime string, and the
 * comments list holds CommentData entries under the tag "comments". Identity values are fixed
 * constants shared with the other comment protocols except for the action and data-name constant.
 */
package app.util;

import com.fenrovel.common.data.simple.local.CommentData;
import com.fenrovel.common.data.simple.local.CommentTopic;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class CommentListProtocol extends AbstractSimpleProtocol {
	@Override
	public final String getName() {
		return "comment";
	}

	@Override
	public final String getNamespace() {
		return "jabber:iq:comment";
	}

	@Override
	public final String getAction() {
		return "simple:comment:list";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_comment_list_protocol;
	}
	
	@DataField(name = "topic")
	private CommentTopic topic;
	
	/**
	 * Starts as an empty ArrayList, so getComments is non-null on a new instance.
	 */
	@DataField(name = "comments")
	private List<CommentData> comments = new ArrayList<CommentData>();
	
	@DataField(name = "lastTime")
	private String lastTime;



	/**
	 * Returns the live list rather than a copy, so adding to or clearing the result changes this
	 * protocol's comments.
	 */
	public final List<CommentData> getComments() {
		return comments;
	}
	

	@Override
	public final PROTOCOL_TYPE getProtocolType() {
		return PROTOCOL_TYPE.php_server;
	}

	public final void setTopic(CommentTopic topic) {
		this.topic = topic;
	}

	/**
	 * Paired with setLastTime, so the same instance can carry a time value both in and out.
	 */
	public final String getLastTime() {
		return lastTime;
	}

	public final void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
}
