/*
 * Records audio through a lazily built manager object and reports the first track returned in
 * onFinish to the StatsSender saved by startRecord. It also plays a resolved MP3 through the
 * shared MusicPlayer. The isRecording flag is the only guard against a second start; stopRecord
 * and onRecordEnd clear it. getMp3Url turns an md5 into a stream URL over HTTP and caches it in
 * mMp3Url, which playResult and pauseResult read.
 */
package com.fenrovel.component.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.StatsSender;
import com.fenrovel.component.provider.Mp3RecordProvider;
import com.voicedragon.musicclient.DoresoMusicTrack;
import com.voicedragon.musicclient.c;

import java.io.File;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

@SuppressLint({ "HandlerLeak", "HandlerLeak", "DefaultLocale" })
public class MusicHunterProvider extends AbstractModuleProvider implements
		Mp3RecordProvider, c {
	private static Logger log = LoggerFactory
			.getLogger(MusicHunterProvider.class);
	private static final String MP3ADDRESS_HEADER = "http://music.doreso.com/doresoData/getmp3Link.php?md5=";
	// Sender from the latest startRecord call, and null until that call. onError flushes it, and
	// onFinish passes the first track to it.
	private StatsSender callBack;
	private File mSaveFile;
	private com.voicedragon.musicclient.d mDoresoManager;
	private static final String KEY = "YOUR_DORESO_APP_KEY";
	private boolean isRecording = false;
	private String mMp3Url = "";

	@Override
	protected void onCreate() {
		super.onCreate();
	}

	// Synchronized so that concurrent callers share one manager, which is built once with the app
	// context and key and then reused. If construction throws it returns null, so callers check
	// mDoresoManager before using it.
	private synchronized com.voicedragon.musicclient.d initDoresoManager() {
		try {
			if (this.mDoresoManager == null) {
				this.mDoresoManager = new com.voicedragon.musicclient.d(
						ProviderFactory.getContext(),
						MusicHunterProvider.KEY);
				this.mDoresoManager.a(this);
			}
			return mDoresoManager;
		} catch (Exception e) {
			log.error(e);
			return null;
		}
	}

	public boolean isRecording() {
		return this.isRecording;
	}

	// Mp3RecordProvider

	@Override
	public void startRecord(StatsSender statsSender) {
		log.error("startRecord");
		this.callBack = statsSender;

		// With no usable network, the sender is notified through send() and nothing is recorded,
		// so isRecording stays false.
		if (!isNetworkEnable()) {
			if (statsSender != null) {
				statsSender.send();
			}
			return;
		}

		if (!this.isRecording) {
			log.error("isRecording:" + this.isRecording);
			initDoresoManager();
			if (mDoresoManager != null) {
				if (!mDoresoManager.d()) {
					this.mSaveFile = new File(FilePaths.getRecordFilePath());
					mDoresoManager.a(mSaveFile);
				}
				mDoresoManager.c();
			}
			// Set even when no manager could be built, so every later startRecord is ignored until
			// stopRecord or onRecordEnd clears it.
			this.isRecording = true;
		}
	}

	@Override
	public void sendRecord() {
		log.error("sendRecord");
		log.error("isRecording:" + this.isRecording);
		if (!this.isRecording) {
			log.error("sendRecord");
			this.isRecording = true;
			if (mDoresoManager != null) {
				mDoresoManager.b(this.mSaveFile);
			}
			mMp3Url = "";
		}
	}

	@Override
	public void stopRecord() {
		log.error("stopRecord");
		log.error("isRecording:" + this.isRecording);

		if (this.isRecording) {
			log.error("stopRecord");
			if (mDoresoManager != null) {
				mDoresoManager.a();
			}
			this.isRecording = false;
		}
	}

	@Override
	public void playResult(String url) {
		// A null url replays the cached mMp3Url, such as one stored by getMp3Url. A non-null url
		// replaces the cache.
		if (url != null) {
			mMp3Url = url;
		}
		if (!TextUtils.isEmpty(mMp3Url)) {
			log.error("playResult url:{}", mMp3Url);
			MusicPlayer musicPlayer = MusicPlayer.getMusicPlayer();
			musicPlayer.setMp3Url(mMp3Url);

			// Types 3001 and 0 leave the flag untouched, so a freshly built MusicPlayer keeps its
			// default asynchronous prepare.
			int networkType = getNetworkType();
			// wifi or faster mobile networks prepare synchronously
			if (networkType == 3000
					|| networkType == 3002) {
				musicPlayer.setNeedAsync(false);
			}
			log.error("url:" + mMp3Url);
			musicPlayer.play();
		}

	}

	@Override
	public void pauseResult() {
		if (!TextUtils.isEmpty(mMp3Url)) {
			MusicPlayer musicPlayer = MusicPlayer.getMusicPlayer();
			musicPlayer.pause();
		}
	}

	@Override
	public void stopResult() {
		// Needs no URL, unlike pauseResult. MusicPlayer.stop releases the player and drops the
		// singleton, so the next getMusicPlayer call builds a new one.
		MusicPlayer musicPlayer = MusicPlayer.getMusicPlayer();
		musicPlayer.stop();
	}

	// 0: no network, 3000: wifi, 3001: slow mobile network, 3002: other mobile network
	private int getNetworkType() {
		// Stays 0 when there is no context or no active network. Any non-WiFi network is classed
		// by its subtype: GPRS, EDGE or CDMA give 3001, and every other subtype gives 3002.
		int result = 0;
		Context context = getContext();
		if (context == null) {
			return result;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = manager.getActiveNetworkInfo();
		if (ni != null) {
			if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				result = 3000;
			} else if (ni.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
					|| ni.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
					|| ni.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
				result = 3001;
			} else {
				result = 3002;
			}
		}
		return result;
	}

	private boolean isNetworkEnable() {
		Context context = getContext();
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Requires both an active network and isAvailable(); a missing context also counts as
		// offline.
		return (info != null && info.isAvailable());
	}

	@Override
	@SuppressLint("DefaultLocale")
	public String getMp3Url(String md5) {
		String url = "";

		if (StringUtils.isEmpty(md5)) {
			return url;
		}
		if (!isNetworkEnable()) {
			log.error("NetworkDisabled");
			return url;
		}
		url = MP3ADDRESS_HEADER + md5;
		log.info("music url:" + url);
		HttpClient httpClient = ProviderFactory.getStatusProvider().getHttpClient();
		HttpGet httpRequest = new HttpGet(url);
		HttpResponse httpResponse;
		try {

			httpResponse = httpClient.execute(httpRequest);
			byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());
			// The whole response body, decoded with the platform default charset, is taken as the
			// URL. It is kept only if it contains ".mp3" in any letter case.
			url = new String(data);
			if (!TextUtils.isEmpty(url) && url.toLowerCase().contains(".mp3")) {
				// Trimmed, with spaces escaped, so "a b.mp3 " becomes "a%20b.mp3". The result also
				// becomes the cached URL used by playResult(null).
				url = url.trim().replaceAll(" ", "%20");
				this.mMp3Url = url;
				log.error("result:" + url);
			} else {
				url = "";
			}

		} catch (Exception e) {
			log.error("", e);
			// Any request or read failure yields an empty string and leaves the previously cached
			// URL in place.
			url = "";
			log.error("result = error");
		}
		return url;
	}

	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.music_hunter;
	}

	@Override
	public void onError(int arg0, String arg1) {
		if (this.mDoresoManager != null) {
			this.mDoresoManager.b();
		}
		// A failure reaches the sender only through flush(), while a match goes through sendEvent
		// in onFinish.
		if (this.callBack != null) {
			this.callBack.flush();
		}
	}

	@Override
	public void onFinish(DoresoMusicTrack[] results) {
		if (this.mDoresoManager != null) {
			this.mDoresoManager.a();
		}
		try {
			// Only the first track is reported, with its b(), c(), d() and e() values passed to
			// sendEvent in that order. An empty array sends nothing, and a null array throws
			// inside the try and is only logged.
			if (results.length > 0) {
				// 找到结果 取第一个

				log.debug("找到结果 取第一个");
				log.debug("music AlbumName:" + results[0].d());
				log.debug("music artist_name:" + results[0].c());
				log.debug("music name:" + results[0].b());
				log.debug("music md5:" + results[0].e());

				if (this.callBack != null) {
					int type = results[0].a();
					this.callBack.sendEvent(results[0].b(),
							results[0].c(),
							results[0].d(),
							results[0].e());
				}
			}
		} catch (Exception e) {
			log.error("", e);
		}
	}

	@Override
	public void onRecordEnd() {
		if (this.mDoresoManager != null) {
			this.mDoresoManager.a();
		}
		// Clearing the flag lets the next startRecord begin again.
		this.isRecording = false;
	}

	@Override
	public void onVolumeChanged(double arg0) {

	}
}
