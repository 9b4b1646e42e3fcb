/*
 * Describes the comment-info request: fixed name, namespace, action, version and data-name
 * constant, plus two @DataField lists. The caller supplies topics through setTopics and reads
 * commentInfos through getCommentInfos. Neither list is initialised here.
 */
package app.util;

import com.fenrovel.common.data.simple.local.CommentInfoData;
import com.fenrovel.common.data.simple.local.CommentTopic;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.List;

public class CommentInfoProtocol extends AbstractSimpleProtocol {

	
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
		return "simple:comment:info";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_comment_info_protocol;
	}
	
	@DataField(name = "topics")
	private List<CommentTopic> topics;
	
	/**
	 * No initialiser and no setter in this class, so getCommentInfos returns null until something
	 * else assigns this field.
	 */
	@DataField(name = "commentInfos")
	private List<CommentInfoData> commentInfos;
	

	@Override
	public final PROTOCOL_TYPE getProtocolType() {
		return PROTOCOL_TYPE.php_server;
	}

	/**
	 * Stores the caller's list reference as-is, so later changes to that list show through this
	 * field.
	 */
	public final void setTopics(List<CommentTopic> topics) {
		this.topics = topics;
	}

	public final List<CommentInfoData> getCommentInfos() {
		return commentInfos;
	}

}
