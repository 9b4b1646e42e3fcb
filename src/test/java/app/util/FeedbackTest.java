package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrovel.component.download.ReplacementServer;
import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;
import com.selrorix.homepage.HomePageActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The feedback page as settings opens it: the server's replies are fetched into the feedback
 * table, a note is sent and kept there with the server's id, an empty note is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@ClassRule
	public static final ExternalResource SERVER = ReplacementServer.classRule();

	private static void idle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
	}

	/** Rows of the feedback table as "message|official|success|serverid". */
	private static String rows() {
		StringBuilder sb = new StringBuilder();
		Cursor c = ProviderFactory.getDatabaseProvider().getDbMigrator().queryPushes();
		while (c.moveToNext()) {
			sb.append(c.getString(2)).append('|').append(c.getString(3)).append('|').append(c.getString(4))
					.append('|').append(c.getString(6)).append('\n');
		}
		c.close();
		return sb.toString();
	}

	@Test
	public void sendsNoteAndShowsReplies() throws Exception {
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		idle();
		home.findViewById(R.id.item_setting).performClick();
		idle();
		// opening settings fetched the official reply into the table
		assertTrue(rows(), rows().contains("Welcome! Feedback you send from the app is read by the team.|1|"));
		// and that fetch is over, so the next opening fetches again
		assertFalse(NoteManager.getSync().isPreparing());
		home.findViewById(R.id.advice_feedback).performClick();
		idle();
		ListView list = (ListView) home.findViewById(R.id.feedback_listview);
		assertEquals(1, list.getAdapter().getCount());

		// an empty note is refused with a hint and stores nothing
		home.findViewById(R.id.feedback_send_image).performClick();
		idle();
		assertEquals(home.getString(R.string.feedback_tip_input_text), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());

		((EditText) home.findViewById(R.id.input_text)).setText("Lovely wallpapers");
		home.findViewById(R.id.feedback_send_image).performClick();
		idle();
		assertTrue(rows(), rows().matches("(?s).*Lovely wallpapers\\|0\\|1\\|\\d+\n.*"));
		assertEquals(2, list.getAdapter().getCount());
	}
}
