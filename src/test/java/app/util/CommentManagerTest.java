package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenrovel.component.download.ReplacementServer;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;

/**
 * A wallpaper's comments through CommentManager against the php part of the replacement server:
 * commit, list, praise and take the praise back, and an empty comment refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentManagerTest {

	@ClassRule
	public static final ExternalResource SERVER = ReplacementServer.classRule();

	/** What one commit brought back: the item, or null with the latch counted down on an error. */
	static CommentItem commit(String paperId, String content) throws Exception {
		final CommentItem[] item = new CommentItem[1];
		final CountDownLatch done = new CountDownLatch(1);
		CommentManager.getInstance().uploadComment(paperId, content, "Ann", new CommentCommitListener() {
			public void onCommentCommitSuccess(CommentItem commentItem) {
				item[0] = commentItem;
				done.countDown();
			}

			public void onCommentCommitError(ProtocolErrorPackage error) {
				done.countDown();
			}
		});
		assertEquals(true, done.await(20, TimeUnit.SECONDS));
		return item[0];
	}

	static String praise(String commentId) throws Exception {
		final String[] state = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		CommentManager.getInstance().checkComment(commentId, new TaskActionListener() {
			public void onAdded(String id) {
				state[0] = "added";
				done.countDown();
			}

			public void onRemoved(String id) {
				state[0] = "removed";
				done.countDown();
			}
		});
		assertEquals(true, done.await(20, TimeUnit.SECONDS));
		return state[0];
	}

	@Test
	public void commitListAndPraise() throws Exception {
		CommentItem item = commit("1002", "Lovely lights");
		assertNotNull(item);
		assertNotNull(item.getCommentId());

		final Object[] page = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		CommentManager.getInstance().queryNewest2("1002", null, new CommentPageListener() {
			public void onLoaded(List<CommentItem> comments, String lastTime) {
				page[0] = comments;
				page[1] = lastTime;
				done.countDown();
			}

			public void onError(ProtocolErrorPackage error) {
				done.countDown();
			}
		});
		assertEquals(true, done.await(20, TimeUnit.SECONDS));
		List<?> comments = (List<?>) page[0];
		assertEquals(1, comments.size());
		assertEquals("Lovely lights", ((CommentItem) comments.get(0)).getComment());

		assertEquals("added", praise(item.getCommentId()));
		assertEquals("removed", praise(item.getCommentId()));
	}

	/** A blank comment comes back with result 0 and reaches the listener as an error. */
	@Test
	public void commentTheServerRefusesIsReportedAsAnError() throws Exception {
		assertNull(commit("1001", " "));
	}
}
