package com.voicedragon.musicclient;

/**
 * Stand-in for the Doreso music recognition SDK, which can't be had: one recognised track. The
 * stand-in never recognises anything, so no track is ever made and every field reads empty.
 */
public class DoresoMusicTrack {

	/** The track type. */
	public int a() {
		return 0;
	}

	/** The song name. */
	public String b() {
		return null;
	}

	/** The artist name. */
	public String c() {
		return null;
	}

	/** The album name. */
	public String d() {
		return null;
	}

	/** The md5 the mp3 link is looked up by. */
	public String e() {
		return null;
	}
}
