/*
 * Delivers a page of CommentItem entries with a label string for the list, or a protocol error.
 */
package app.util;

import com.fenrovel.xml.protocol.ProtocolErrorPackage;

import java.util.List;

public interface CommentPageListener {
	void onLoaded(List<CommentItem> appendCommentList, String commentListLabel);

	void onError(ProtocolErrorPackage errorPackage);

}
