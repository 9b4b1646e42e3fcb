package com.startapp.android.publish.splash;

/**
 * Stand-in for the StartApp ad SDK 2.x, which can't be had: how the splash ad looks. It holds what
 * the caller sets; the stand-in splash never shows it.
 */
public class SplashConfig {

	/** The splash colour theme. */
	public enum Theme {
		SKY
	}

	private Theme theme;
	private int logo;
	private String appName;

	public SplashConfig setTheme(Theme theme) {
		this.theme = theme;
		return this;
	}

	public SplashConfig setLogo(int logo) {
		this.logo = logo;
		return this;
	}

	public SplashConfig setAppName(String appName) {
		this.appName = appName;
		return this;
	}
}
