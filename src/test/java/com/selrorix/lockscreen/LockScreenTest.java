package com.selrorix.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenrovel.component.download.ReplacementServer;
import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.FenrovelApplication;
import com.selrorix.R;
import com.selrorix.cashslide.CashSlideTest;
import com.selrorix.cashslide.ui.CashSlideView;
import com.selrorix.integration.view.PersonalView;
import com.selrorix.lockscreen.clock.TimeClock;
import com.selrorix.lockscreen.service.LockerService;
import com.selrorix.lockscreen.ui.LockScreenActivity;
import com.selrorix.open.GlowPadView;
import com.selrorix.ui.curl.CurlView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The lock screen: LockerService starts the lock-screen module through LockerCommandHandler,
 * screen off then opens LockScreenActivity (not during a call), and the glow pad's unlock target
 * dismisses it; the personal page opens over it with the public page from the server, and the
 * cash slide with the server's tasks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = LockScreenTest.LockProcess.class)
public class LockScreenTest {

	/** The application as started in the ":lock" process, where LockerService and LockScreenActivity run. */
	public static class LockProcess extends FenrovelApplication {
		@Override
		public void onCreate() {
			ActivityManager.RunningAppProcessInfo lock = new ActivityManager.RunningAppProcessInfo(
					getPackageName() + ":lock", Process.myPid(), null);
			shadowOf((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(lock));
			super.onCreate();
		}
	}

	private Application app;
	@ClassRule
	public static final ExternalResource SERVER = ReplacementServer.classRule();

	@Before
	public void startLockScreenModule() {
		app = RuntimeEnvironment.getApplication();
		Intent command = new Intent().setClassName(app, LockerService.class.getName())
				.putExtra("module", "lockscreen").putExtra("operation", "start_provider");
		Robolectric.buildService(LockerService.class, command).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	private Intent screenOff() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void screenOffShowsLockScreenButNotDuringACall() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertNull(screenOff());

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		Intent shown = screenOff();
		assertNotNull(shown);
		assertEquals(LockScreenActivity.class.getName(), shown.getComponent().getClassName());
	}

	@Test
	public void glowPadUnlockDismissesLockScreen() {
		Intent shown = screenOff();
		ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class, shown)
				.setup();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		LockScreenActivity activity = controller.get();
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 720, 1280);
		// The lock screen holds the clock, the quick panel and the curl page.
		assertNotNull(find(decor, TimeClock.class));
		assertNotNull(decor.findViewById(R.id.control_panel));
		assertNotNull(find(decor, CurlView.class));
		GlowPadView glowPad = find(decor, GlowPadView.class);
		assertNotNull(glowPad);

		// Drag the handle from the middle onto the unlock target on the right.
		float cx = glowPad.getWidth() / 2f;
		float cy = glowPad.getHeight() / 2f;
		float right = cx + Math.min(cx, cy) - 32 * glowPad.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		glowPad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
		glowPad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, right, cy, 0));
		glowPad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, right, cy, 0));
		ShadowLooper.idleMainLooper();

		assertTrue(activity.isFinishing() || shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void personalPageOpensOverLockScreenFromServer() {
		LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, screenOff()).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		PersonalView page = find(activity.getWindow().getDecorView(), PersonalView.class);
		assertEquals(View.GONE, page.getVisibility());

		ProviderFactory.getPersonalProvider().show();
		assertEquals(View.VISIBLE, page.getVisibility());
		WebView web = (WebView) page.findViewById(R.id.account_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(System.getProperty("selrorix.server")) && url.contains("wallpaper.html?"));

		// Back goes back inside the page, the lock screen stays.
		activity.onBackPressed();
		assertEquals("javascript:selrorixBack()", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void cashSlideOpensOverLockScreenWithServerTasks() throws Exception {
		CashSlideTest.offered(app);
		LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, screenOff()).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		View decor = activity.getWindow().getDecorView();
		decor.findViewById(R.id.slider_button).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		CashSlideView slide = find(decor, CashSlideView.class);
		assertEquals(View.VISIBLE, slide.getVisibility());
		// The task shown offers its reward from the server: 0.5 for 9001, 0.2 for 9002.
		String shown = texts(slide);
		String reward = activity.getString(R.string.cashslide_get_money);
		assertTrue(shown, shown.contains(String.format(reward, "0.5")) || shown.contains(String.format(reward, "0.2")));
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
