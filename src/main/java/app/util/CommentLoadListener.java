/*
 * Receives a loaded batch of raw CommentInfoData records, or the protocol error that stopped the
 * load.
 */
package app.util;

import com.fenrovel.common.data.simple.local.CommentInfoData;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;

import java.util.List;

public interface CommentLoadListener {
	void onLoaded(List<CommentInfoData> commentList);
	
	void onError(ProtocolErrorPackage errorPackage);
	
}
