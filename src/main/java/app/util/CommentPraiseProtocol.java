/*
 * Describes the praise request for a comment topic: the caller sets the topic and reads back a
 * result flag. Name, namespace and version match the other comment protocols; the action and
 * data-name constant set it apart.
 */
package app.util;

import com.fenrovel.common.data.simple.local.CommentTopic;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class CommentPraiseProtocol extends AbstractSimpleProtocol {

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
		return "simple:comment:praise";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_comment_praise_protocol;
	}
	
	
	@DataField(name = "topic")
	private CommentTopic topic;
	
	/**
	 * Only read through isResult; there is no plain getter or setter.
	 */
	@DataField(name = "result")
	private String result;
	

	public final void setTopic(CommentTopic topic) {
		this.topic = topic;
	}
	

	@Override
	public final PROTOCOL_TYPE getProtocolType() {
		return PROTOCOL_TYPE.php_server;
	}
	
	/**
	 * Same test as in the commit protocol: only the exact string "1" yields true, and a null
	 * result yields false.
	 */
	public final boolean isResult(){
		return "1".equals(result);
	}
	

}
