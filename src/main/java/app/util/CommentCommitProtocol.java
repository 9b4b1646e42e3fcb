/*
 * Describes the request that commits one comment: it fixes the protocol's name, namespace, action,
 * version and data-name constant, and carries the comment plus the reply fields result, id and
 * time, each tagged with a @DataField name. Callers set the comment, then read the reply through
 * isResult, getId and getTime.
 */
package app.util;

import com.fenrovel.common.data.simple.local.CommentData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class CommentCommitProtocol extends AbstractSimpleProtocol {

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
		return "simple:comment:commit";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_comment_commit_protocol;
	}

	/**
	 * The only field here with both a getter and a setter; result, id and time have getters alone.
	 */
	@DataField(name = "comment")
	private CommentData comment;
	
	@DataField(name = "result")
	private String result;
	
	@DataField(name = "id")
	private String id;
	
	@DataField(name = "time")
	private String time;



	public final CommentData getComment() {
		return comment;
	}

	public final void setComment(CommentData comment) {
		this.comment = comment;
	}
	

	@Override
	public final PROTOCOL_TYPE getProtocolType() {
		return PROTOCOL_TYPE.php_server;
	}
	
	/**
	 * True only when result is exactly the string "1"; a null result, "0" or " 1" all give false,
	 * because the literal is the receiver of equals.
	 */
	public final boolean isResult(){
		return "1".equals(result);
	}
	
	public final String getId(){
		return id;
	}
	
	public final String getTime(){
		return time;
	}
}
