/*
 * Sends comment requests to the server and turns the replies into listener calls. The requests
 * post a comment on a wallpaper, check a praise state, load a page of comments and fetch comment
 * counts for wallpapers. Each method builds a CommentTopic with a type string, attaches it to a
 * protocol object and passes it to the server provider with an anonymous callback. handleError
 * covers failed requests, and handleSimpleData casts the reply back to the protocol type that was
 * sent. Every listener call is guarded, so a null listener just drops the result, and one lazily
 * created instance is shared through getInstance.
 */
package app.util;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.local.CommentData;
import com.fenrovel.common.data.simple.local.CommentInfoData;
import com.fenrovel.common.data.simple.local.CommentTopic;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DataRecordDao;
import com.fenrovel.component.provider.impl.FlagStore;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;

import java.util.ArrayList;
import java.util.List;

public class CommentManager {
	private static CommentManager instance = null;
	Logger logger = LoggerFactory.getLogger(CommentManager.class);
	private CommentManager() {

	}

	public static CommentManager getInstance() {
		if (instance == null) {
			instance = new CommentManager();
		}
		return instance;
	}

	/**
	 * Posts content under a display name as a comment on the wallpaper with the given id. On
	 * success the listener gets a CommentItem built from the returned comment, with the server's
	 * id and time copied in and praised set to false. A null reply or a false result gives
	 * onCommentCommitError(null), and a failed request passes the error package.
	 */
	public final void uploadComment(String id, String content, String name,
			final CommentCommitListener listener) {
		CommentTopic topic = new CommentTopic();
		topic.setId(id);
		topic.setType("wallpaper");
		CommentData comment = new CommentData();
		comment.setContent(content);
		comment.setName(name);
		comment.setTopic(topic);
		CommentCommitProtocol pre = new CommentCommitProtocol();
		pre.setComment(comment);
		ProviderFactory.getServerProvider().sendProtocol(pre,
				new IProtocolCallBack() {

					@Override
					public void handleError(ProtocolErrorPackage pep) {
						String message = pep.getMessage();
						logger.error("[uploadComment()] [type:{}] [message:{}]", topic.getType(),
								message);
						if(listener != null)
							listener.onCommentCommitError(pep);
					}

					@Override
					public void handleSimpleData(DataAccessor data) {
						CommentCommitProtocol ccp = (CommentCommitProtocol) data;
						if (ccp == null) {
							if(listener != null)
								listener.onCommentCommitError(null);
							return;
						}
						boolean result = ccp.isResult();
						logger.debug("[uploadComment()] [result:{}]", result);
						if (result) {
							CommentData commentData = ccp.getComment();
							commentData.setId(ccp.getId());
							commentData.setTime(ccp.getTime());
							logger.debug("[uploadComment()] [commentId:{}]", commentData.getId());
							CommentItem item = new CommentItem(
									commentData);
							item.setPraised(false);
							if(listener != null)
								listener.onCommentCommitSuccess(item);
						} else {
							if(listener != null)
								listener.onCommentCommitError(null);
						}

					}
				});
	}
	
	/**
	 * Asks whether the comment with this id is praised, under topic type "comment". Only a reply
	 * with a true result calls onAdded; an error, a null reply or a false result all call
	 * onRemoved, so a failure reads the same as not praised.
	 */
	public final void checkComment(String id,
			final TaskActionListener listener) {
		CommentTopic topic = new CommentTopic();
		topic.setId(id);
		topic.setType("comment");
		CommentPraiseProtocol pre = new CommentPraiseProtocol();
		pre.setTopic(topic);
		ProviderFactory.getServerProvider().sendProtocol(pre,
				new IProtocolCallBack() {

					@Override
					public void handleError(ProtocolErrorPackage pep) {
						if (listener != null) {
							listener.onRemoved(id);
						}
					}

					@Override
					public void handleSimpleData(DataAccessor data) {
						CommentPraiseProtocol ccp = (CommentPraiseProtocol) data;
						if (data == null) {
							if (listener != null) {
								listener.onRemoved(id);
							}
						} else {
							if (ccp.isResult()) {
								if (listener != null) {
									listener.onAdded(id);
								}
							} else {
								if (listener != null) {
									listener.onRemoved(id);
								}
							}
						}
					}
				});
	}

	/**
	 * Loads comments for a topic, sending lastTime with the request. Each returned comment becomes
	 * a CommentItem whose praised flag is read from the local FlagStore by comment id. The
	 * listener receives the items in reply order together with the lastTime carried in the reply.
	 */
	public final void queryNewest2(final String id, String lastTime,
			final CommentPageListener listener) {
		logger.debug("queryNewest");
		CommentListProtocol cp = new CommentListProtocol();
		CommentTopic topic = new CommentTopic();
		topic.setId(id);
		topic.setType("comment");
		cp.setTopic(topic);
		cp.setLastTime(lastTime);
		ProviderFactory.getServerProvider().sendProtocol(cp,
				new IProtocolCallBack() {

					@Override
					public void handleError(ProtocolErrorPackage pep) {
						logger.debug("handleError");
						if(listener != null)
							listener.onError(pep);
					}

					@Override
					public void handleSimpleData(DataAccessor data) {
						logger.debug("[queryNewest()] [callback has bean invoked!]");
						CommentListProtocol clp = (CommentListProtocol) data;
						// A missing reply is reported as an error with a null package.
						if (clp == null) {
							if(listener != null)
								listener.onError(null);
							return;
						}
						final List<CommentData> comments = clp.getComments();
						List<CommentItem> commentItems = new ArrayList<CommentItem>();
						FlagStore flagStore = ProviderFactory.getDatabaseProvider()
								.getDbBackup();
						for (CommentData cd : comments) {
							CommentItem ci = new CommentItem(cd);
							ci.setPraised(flagStore.getFlag(cd.getId()));
							commentItems.add(ci);
						}
						final String lastTime = clp.getLastTime();
						if(listener != null)
							listener.onLoaded(commentItems, lastTime);
						
					}
				});
		logger.debug("[queryNewest()] [invoke queryNewest]");
	}
	
	/**
	 * Builds one wallpaper topic per id in paperIds, in order, and asks for their comment info in
	 * a single request.
	 */
	public final void syncWallpapers(List<String> paperIds, final CommentLoadListener listener){
		CommentInfoProtocol cp = new CommentInfoProtocol();
		List<CommentTopic> paperTopics = new ArrayList<CommentTopic>();
		for (String paperId : paperIds) {
			CommentTopic topic = new CommentTopic();
			topic.setId(paperId);
			topic.setType("wallpaper");
			paperTopics.add(topic);
		}
		cp.setTopics(paperTopics);
		
		ProviderFactory.getServerProvider().sendProtocol(cp,
				new IProtocolCallBack() {

					@Override
					public void handleError(ProtocolErrorPackage pep) {
						if(listener != null)
							listener.onError(pep);
					}

					@Override
					public void handleSimpleData(DataAccessor data) {
						CommentInfoProtocol clp = (CommentInfoProtocol) data;
						if (clp == null) {
							if(listener != null)
								listener.onError(null);
							return;
						}
						final List<CommentInfoData> commentIds = clp.getCommentInfos();
						
						DataRecordDao dao = ProviderFactory.getDatabaseProvider().getDbReader();
						// Only entries whose topic type is "wallpaper" update the stored comment
						// count for that id, yet the listener gets the whole list, including other
						// types.
						for (CommentInfoData commentInfoData : commentIds) {
							if("wallpaper".equals(commentInfoData.getTopic().getType()))
								dao.updateField(commentInfoData.getTopic().getId(), commentInfoData.getCommentCount());
						}
						
						if(listener != null)
							listener.onLoaded(commentIds);
						
					}
				});
	}
}
