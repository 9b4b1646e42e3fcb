package com.voicedragon.musicclient;

/**
 * Stand-in for the Doreso music recognition SDK, which can't be had: the listener a recognition
 * manager ({@link d}) reports to.
 */
public interface c {

	void onError(int code, String message);

	void onFinish(DoresoMusicTrack[] results);

	void onRecordEnd();

	void onVolumeChanged(double volume);
}
