/*
 * Plays a remote MP3 through one shared MediaPlayer and reports its state to the cross provider as
 * "music" action maps: download, start, level, download_precent, download_timeout and end. play()
 * does its preparation on a TaskRunner task. A main-looper Handler carries the level, end, timeout
 * and progress messages, and a Visualizer feeds FFT data into a three-step level. stop() releases
 * the player and clears the static instance, while onError swaps a new MediaPlayer into the same
 * instance.
 */
package com.fenrovel.component.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.IntentUtils;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IActionMap;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

@SuppressLint({ "HandlerLeak", "HandlerLeak" })
class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener {
	private static Logger log = LoggerFactory.getLogger(MusicPlayer.class);
	// Created lazily by getMusicPlayer without locking, and set back to null by stop().
	private static MusicPlayer mMusicPlayer = null;
	private static final String BAIDU_MP3_PROVIDER = "http://music.baidu.com/search?key=";
	private MediaPlayer mediaPlayer;
	private Visualizer mVisualizer;
	private boolean isPaused = false;
	private String mMp3Url = null;
	private int mSpectrumNum = 48;
	private String mMp3Title = null;
	// The visualizer is used only on API level 9 or newer.
	private boolean isNeedVisualizer = Build.VERSION.SDK_INT >= 9;
	private AudioManager mAudioManager = null;
	// Set once at construction when integer max/current exceeds 2. For example, max 15 with
	// current 5 gives 3 and sets it, while current 6 gives 2 and does not. When set, 2 is added to
	// every level average.
	private boolean mNeedPlus = false;
	private Handler mHandler = null;
	private boolean mNeedAsync = true;
	private static final int MSG_SEND_LEVEL = 1000;
	private static final int MSG_MUSIC_END = 1001;
	private static final int MSG_DOWNLOAD_TIMEOUT = 1002;
	private static final int MSG_DOWNLOAD_PRECNET = 1003;
	// In seconds: play() posts MSG_DOWNLOAD_TIMEOUT 40000 ms ahead, and onPrepared removes it.
	private static final int DOWNLOAD_TIMEOUT = 40;

	public MusicPlayer() {
		this.mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);

		Context context = getContext();
		if (context != null) {
			mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);

			// Bound to the main looper, so message handling, and the onCompletion and onError
			// calls it makes, run on the main thread.
			mHandler = new Handler(context.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					// Level messages act only while playing and not paused; end and timeout
					// messages act only while the player is neither playing nor paused; progress
					// acts whenever not paused.
					if (msg != null && msg.what == MSG_SEND_LEVEL) {
						if (mediaPlayer != null && mediaPlayer.isPlaying()
								&& !isPaused) {
							int level = msg.arg1;
							sendFlashLevel(level);
						}
					} else if (msg != null && msg.what == MSG_MUSIC_END) {
						if (mediaPlayer != null && !mediaPlayer.isPlaying()
								&& !isPaused) {
							onCompletion(mediaPlayer);
						}
					} else if (msg != null && msg.what == MSG_DOWNLOAD_TIMEOUT) {
						if (mediaPlayer != null && !mediaPlayer.isPlaying()
								&& !isPaused) {
							onError(mediaPlayer, 0, 0);
						}
					} else if (msg != null && msg.what == MSG_DOWNLOAD_PRECNET) {
						if (mediaPlayer != null && !isPaused) {
							int percent = msg.arg1;
							sendFlashDownloadPrecent(percent);
						}
					}
				}

			};
		}

		getStreamVolume();
	}

	private Context getContext() {
		return ProviderFactory.getContext();
	}

	static MusicPlayer getMusicPlayer() {
		if (mMusicPlayer == null) {
			mMusicPlayer = new MusicPlayer();
		}

		return mMusicPlayer;
	}

	public void setMp3Url(String mMp3Url) {
		this.mMp3Url = mMp3Url;
	}

	public void setMp3Title(String mMp3Title) {
		this.mMp3Title = mMp3Title;
	}

	public void setNeedAsync(boolean needAsync) {
		this.mNeedAsync = needAsync;
	}

	void play() {
		if (TextUtils.isEmpty(mMp3Url)) {
			// With no URL but a title, a browser search for the URL-encoded title opens instead of
			// playback.
			if (!TextUtils.isEmpty(mMp3Title) && getContext() != null) {
				Uri uri = Uri.parse(BAIDU_MP3_PROVIDER
						+ StringUtils.urlEncode(mMp3Title));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				IntentUtils.startActivityAnywhere(intent);
			}
		} else {
			TaskRunner taskRunner = TaskRunner.getInstance();
			Runnable task = new Runnable() {
				@Override
				public void run() {
					// Looper.prepare throws if the thread already has a Looper, so it runs only
					// when the worker thread has none.
					if (Looper.myLooper() == null) {
						Looper.prepare();
					}

					try {
						if (mediaPlayer != null) {
							// A paused player resumes from its position, with no reset and no
							// timeout posted.
							if (isPaused) {
								isPaused = false;
								if (isNeedVisualizer && mVisualizer != null) {
									mVisualizer.setEnabled(true);
								}
								mediaPlayer.start();
							} else {
								isPaused = false;
								// Otherwise the player is reset so that a new data source can be
								// set, the download event is sent and the 40-second timeout is
								// armed before preparing.
								mediaPlayer.reset();
								sendFlashDownloading();
								mHandler.sendEmptyMessageDelayed(
										MSG_DOWNLOAD_TIMEOUT, 1000
												* DOWNLOAD_TIMEOUT);
								mediaPlayer.setDataSource(mMp3Url);
								if (mNeedAsync) {
									mediaPlayer.prepareAsync();
								} else {
									// Synchronous prepare starts playback here. onPrepared skips
									// starting when mNeedAsync is false, so in that case it only
									// sends the start event and removes the timeout.
									mediaPlayer.prepare();
									if (isNeedVisualizer && mVisualizer != null) {
										mVisualizer.setEnabled(true);
									}
									mediaPlayer.start();
								}
							}
						}

					} catch (Exception e) {
						log.error("", e);
					}
				}
			};
			taskRunner.execute(task);
		}
	}

	void pause() {
		// Only a playing player pauses. isPaused then makes play() resume, and makes the Handler
		// drop level, end, timeout and progress messages.
		if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
			if (isNeedVisualizer && this.mVisualizer != null) {
				this.mVisualizer.setEnabled(false);
			}
			this.mediaPlayer.pause();
			this.isPaused = true;
		}
	}

	void stop() {
		if (this.mediaPlayer != null) {
			this.isPaused = false;
			if (isNeedVisualizer && this.mVisualizer != null) {
				this.mVisualizer.setEnabled(false);
				this.mVisualizer = null;
			}

			try {
				this.mediaPlayer.stop();
				this.mediaPlayer.release();
			} catch (Exception e) {
				log.error("", e);
			}
			this.mediaPlayer = null;
			// With the static instance cleared, the next getMusicPlayer() call builds a new player
			// whose mNeedAsync is back at true.
			mMusicPlayer = null;
			this.mMp3Url = "";
			this.mMp3Title = "";
		}
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		// stop() runs before the end event is sent, so listeners get "end" after the player is
		// already released.
		stop();
		IActionMap command = ActionCreator.createActionMap();
		command.setEvent("music");
		command.setAction("end");
		ProviderFactory.getCrossProvider().bindActions(command);
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		IActionMap command = ActionCreator.createActionMap();
		command.setEvent("music");
		command.setAction("start");
		ProviderFactory.getCrossProvider().bindActions(command);

		if (mHandler != null && mHandler.hasMessages(MSG_DOWNLOAD_TIMEOUT)) {
			mHandler.removeMessages(MSG_DOWNLOAD_TIMEOUT);
		}

		// With asynchronous prepare, the visualizer is attached to this session and playback
		// starts here; the synchronous path has already started in play().
		if (this.mNeedAsync) {
			if (isNeedVisualizer) {
				startVisualizer();
				mVisualizer.setEnabled(true);
			}
			arg0.start();
		}
	}

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		// Only the (0, 0) pair, which the Handler's timeout also sends, releases the old player,
		// installs a fresh one with the same listeners and reports download_timeout. Any other
		// codes return false.
		if (arg0 != null && arg1 == 0 && arg2 == 0) {
			if (isNeedVisualizer && this.mVisualizer != null) {
				this.mVisualizer.setEnabled(false);
			}
			arg0.release();
			this.mediaPlayer = new MediaPlayer();
			this.mediaPlayer.setOnPreparedListener(this);
			this.mediaPlayer.setOnCompletionListener(this);
			this.mediaPlayer.setOnErrorListener(this);
			this.mediaPlayer.setOnBufferingUpdateListener(this);
			this.isPaused = false;
			sendFlashDownloadTimeout();
			return true;
		}
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
		if (mHandler != null) {
			// Buffer percentages pass through the Handler, so download_precent is sent on the main
			// thread and skipped while paused.
			Message msg = mHandler.obtainMessage(MSG_DOWNLOAD_PRECNET);
			msg.arg1 = arg1;
			mHandler.sendMessage(msg);
		}
	}

	private void startVisualizer() {
		this.mVisualizer = new Visualizer(this.mediaPlayer.getAudioSessionId());

		// Captures FFT data only, not waveform, at 1000 millihertz.
		this.mVisualizer.setDataCaptureListener(
				new Visualizer.OnDataCaptureListener() {
					@Override
					public void onWaveFormDataCapture(Visualizer visualizer,
							byte[] waveform, int samplingRate) {
					}

					@Override
					public void onFftDataCapture(Visualizer visualizer,
							byte[] fft, int samplingRate) {
						setRhythm(fft);
					}
				}, 1000, false, true);
	}

	private void setRhythm(byte[] data) {
		if (this.isPaused) {
			return;
		}

		// After the first byte, the FFT bytes come in pairs. Bin i's magnitude is the hypotenuse
		// of data[2i] and data[2i+1], so 3 and 4 give 5.
		byte[] model = new byte[data.length / 2 + 1];
		model[0] = (byte) Math.abs(data[0]);

		int j = 2;
		for (int i = 1; i < this.mSpectrumNum; i++) {
			model[i] = (byte) (int) Math.hypot(data[j], data[(j + 1)]);

			j += 2;
		}
		int sum = 0;
		for (int i = 0; i < this.mSpectrumNum; i++) {
			// Magnitudes above 127 turn negative in the byte cast and are clamped to 127 before
			// summing.
			if (model[i] < 0) {
				model[i] = 127;
			}
			sum += model[i];
		}
		// The sum is divided by twice the bin count. For example, 672 over 48 bins gives 672 / 96
		// = 7, which is level 2, or level 3 when mNeedPlus adds 2.
		int avg = sum / (this.mSpectrumNum * 2);
		String level = getMusicRhythmMax(avg);
		Message msg = mHandler.obtainMessage(MSG_SEND_LEVEL);
		msg.arg1 = StringUtils.parseIntOrDefault(level, 0);
		mHandler.sendMessage(msg);

		// A capture that finds the player stopped posts MSG_MUSIC_END, which the Handler turns
		// into onCompletion unless the player is paused.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mHandler.sendEmptyMessage(MSG_MUSIC_END);
		}

	}

	private String getMusicRhythmMax(int avg) {
		if (this.mNeedPlus) {
			avg += 2;
		}

		// After the optional +2, averages of 9 or more give "3", 6 to 8 give "2", and anything
		// lower gives "1".
		if (avg >= 9) {
			return "3";
		}

		if (avg >= 6) {
			return "2";
		}

		return "1";
	}

	private void getStreamVolume() {
		if (mAudioManager != null) {
			int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (current != 0) {
				if ((max / current) > 2) {
					mNeedPlus = true;
				}
			}
		}
	}

	private void sendFlashLevel(int arg1) {
		IActionMap command = ActionCreator.createActionMap();
		command.setEvent("music");
		command.setAction("level");
		command.put("result", ActionCreator.createStringAction(arg1 + ""));
		ProviderFactory.getCrossProvider().bindActions(command);
	}

	private void sendFlashDownloading() {
		IActionMap command = ActionCreator.createActionMap();
		command.setEvent("music");
		command.setAction("download");
		ProviderFactory.getCrossProvider().bindActions(command);
	}

	private void sendFlashDownloadTimeout() {
		IActionMap command = ActionCreator.createActionMap();
		command.setEvent("music");
		command.setAction("download_timeout");
		ProviderFactory.getCrossProvider().bindActions(command);
	}

	private void sendFlashDownloadPrecent(int arg1) {
		IActionMap command = ActionCreator.createActionMap();
		command.setEvent("music");
		command.setAction("download_precent");
		command.put("result", ActionCreator.createStringAction(arg1 + ""));
		ProviderFactory.getCrossProvider().bindActions(command);
	}

}
