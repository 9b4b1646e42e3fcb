package com.fenrovel.component.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenrovel.component.download.ReplacementServer;
import com.fenrovel.component.notification.push.UaTimerSendTask;
import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.stub.server.StubServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.ExternalResource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Statistics: events that UaTracker logs are kept by the statistics module until the timed
 * UaTimerSendTask uploads them to the statistics address of the replacement server; with no
 * network they stay for the next upload.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	@ClassRule
	public static final ExternalResource SERVER = ReplacementServer.classRule();

	@Test
	public void loggedEventsAreUploadedOnlyWhenConnected() {
		Context context = ProviderFactory.getContext();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		UaTracker.log(UaEvent.click_notification, UaTracker.creatUaMap().append("id", "5001"));

		shadowOf(cm).setActiveNetworkInfo(null);
		new UaTimerSendTask().run(context);
		assertTrue("sent without a network", StubServer.uaRecords().isEmpty());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		new UaTimerSendTask().run(context);
		int sent = StubServer.uaRecords().size();
		assertTrue(StubServer.uaRecords().toString(), StubServer.uaRecords().contains("id=5001&ua_event=click_notification"));

		// Once taken by the server the records are gone from the device.
		new UaTimerSendTask().run(context);
		assertEquals(sent, StubServer.uaRecords().size());
	}
}
