package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrovel.component.download.ReplacementServer;
import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.local.CommentData;
import com.fenrovel.common.data.simple.local.CommentTopic;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.phone.util.FunctionConfig;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.ServiceProvider;
import com.fenrovel.connection.network.core.NetworkConnection;
import com.fenrovel.util.function.Function;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;
import com.selrorix.stub.server.StubServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sends protocols through the app's own ServerProvider to the replacement server (StubServer on
 * a loopback port, reached through the selrorix.server setting): a java-server and a php-server
 * request with their replies parsed into the callback, the login of a new install, an error
 * reply reaching the caller's error callback, and the request still answered after the server's
 * bad-request-id and session conditions.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerProviderTest {

	@ClassRule
	public static final ExternalResource SERVER = ReplacementServer.classRule();

	/** The modules as the application registers them; ProviderFactory.init creates them once. */
	private static ServiceProvider server() {
		ProviderFactory.init(RuntimeEnvironment.getApplication(), new FunctionConfig() {
			public String getVersionName() { return null; }
			public String getProduct() { return null; }
			public void buildApplication(Context appContext, PluginInfo codeInfo) {}
			public String[] enable() { return null; }
			public String[] disable() { return null; }
			public Function[] enableFunctions() { return null; }
			public Function[] disableFunctions() { return null; }
			public void onUpdate() {
				ProviderFactory.registerProvider(new DocumentProvider());
				ProviderFactory.registerProvider(new ServerProvider());
			}
		});
		return ProviderFactory.getServerProvider();
	}

	/** Keeps what reaches the callback and lets the test wait for it. */
	private static final class Callback implements IProtocolCallBack {
		final CountDownLatch done = new CountDownLatch(1);
		volatile DataAccessor data;
		volatile ProtocolErrorPackage error;

		@Override
		public void handleSimpleData(DataAccessor dataAccessor) {
			data = dataAccessor;
			done.countDown();
		}

		@Override
		public void handleError(ProtocolErrorPackage errorPackage) {
			error = errorPackage;
			done.countDown();
		}

		Callback await() throws InterruptedException {
			assertTrue("no reply within 20 s", done.await(20, TimeUnit.SECONDS));
			return this;
		}
	}

	@Test
	public void javaServerReplyIsParsedIntoTheCallback() throws Exception {
		Callback cb = new Callback();
		Object result = server().postProtocol(new WallpaperTagsProtocol(), cb);
		cb.await();
		assertNull(cb.error);
		WallpaperTagsProtocol reply = (WallpaperTagsProtocol) cb.data;
		assertSame(reply, result);
		assertFalse(reply.getTagList().isEmpty());
		assertEquals("hottest", reply.getTagList().get(0).getId());
	}

	@Test
	public void phpServerReplyIsParsedIntoTheCallback() throws Exception {
		CommentTopic topic = new CommentTopic();
		topic.setType("wallpaper");
		topic.setId("1001");
		CommentData comment = new CommentData();
		comment.setTopic(topic);
		comment.setContent("nice one");
		CommentCommitProtocol commit = new CommentCommitProtocol();
		commit.setComment(comment);
		Callback committed = new Callback();
		server().postProtocol(commit, committed);
		assertTrue(((CommentCommitProtocol) committed.await().data).isResult());

		CommentListProtocol list = new CommentListProtocol();
		list.setTopic(topic);
		Callback listed = new Callback();
		server().postProtocol(list, listed);
		CommentListProtocol reply = (CommentListProtocol) listed.await().data;
		assertEquals("nice one", reply.getComments().get(0).getContent());
		assertNotNull(reply.getLastTime());
	}

	@Test
	public void newInstallRegistersThenAuthenticates() throws Exception {
		ServiceProvider server = server();
		UserInfoPreference.getInstance().clearAll();
		server.resetService();
		Callback cb = new Callback();
		server.postProtocol(new WallpaperTagsProtocol(), cb);
		assertNotNull(cb.await().data);
		String uid = UserInfoPreference.getInstance().getUid();
		assertTrue(uid, uid != null && Long.parseLong(uid) > 10000);
		assertFalse(StringUtils.isEmpty(UserInfoPreference.getInstance().getPassword()));
	}

	@Test
	public void errorReplyReachesTheErrorCallback() throws Exception {
		// The replacement server knows no simple:public:page method and answers with an <error>.
		Callback cb = new Callback();
		assertNull(server().postProtocol(new PublicPageProtocol(), cb));
		ProtocolErrorPackage error = cb.await().error;
		assertNull(cb.data);
		assertNotNull(error);
		assertTrue(error.getContent(), error.getContent().contains("unknown method simple:public:page"));
	}

	/** A request answered without error on the connection its protocol picks. */
	private static DataAccessor answered(AbstractSimpleProtocol protocol) throws Exception {
		Callback cb = new Callback();
		server().postProtocol(protocol, cb);
		assertNull(cb.await().error);
		assertNotNull(cb.data);
		return cb.data;
	}

	@Test
	public void requestIdAheadOfTheServerIsResentWithItsAnswer() throws Exception {
		answered(new WallpaperTagsProtocol());
		// A body lost on the way leaves the client's rid one ahead: the server answers
		// condition="bad-request-id" and the client steps back and resends.
		ProtocolDispatcher.getInstance().getJavaServerConnection().getSessionState().next();
		assertFalse(((WallpaperTagsProtocol) answered(new WallpaperTagsProtocol())).getTagList().isEmpty());
	}

	@Test
	public void expiredSessionLogsInAgainAndTheRequestIsAnswered() throws Exception {
		CommentTopic topic = new CommentTopic();
		topic.setType("wallpaper");
		topic.setId("1002");
		CommentListProtocol comments = new CommentListProtocol();
		comments.setTopic(topic);
		answered(new WallpaperTagsProtocol());
		answered(comments);
		NetworkConnection java = ProtocolDispatcher.getInstance().getJavaServerConnection();
		NetworkConnection php = ProtocolDispatcher.getInstance().getPhpServerConnection();
		String javaSid = java.getProtocolConfig().getSid(), phpSid = php.getProtocolConfig().getSid();

		// The server forgets both sessions: the next body gets condition="session", the client
		// logs in again and sends the request on the new session.
		StubServer.expireSessions();
		assertFalse(((WallpaperTagsProtocol) answered(new WallpaperTagsProtocol())).getTagList().isEmpty());
		assertNotNull(((CommentListProtocol) answered(comments)).getComments());
		assertNotEquals(javaSid, java.getProtocolConfig().getSid());
		assertNotEquals(phpSid, php.getProtocolConfig().getSid());
	}
}
