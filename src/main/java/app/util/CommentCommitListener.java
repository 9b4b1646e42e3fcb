/*
 * Reports a comment commit's outcome: the committed item, or a protocol error.
 */
package app.util;

import com.fenrovel.xml.protocol.ProtocolErrorPackage;

public interface CommentCommitListener {
	void onCommentCommitSuccess(CommentItem commentItem);
	
	void onCommentCommitError(ProtocolErrorPackage error);
}
