/*
 * Serializable task contract that runs against an Android Context. Each task names its kind
 * through SelrorixTaskType and carries a Bundle of data, an identifier and a request code. It also
 * gives a timeout, a delay time, a cycle time and an isOnlyOnScreen flag.
 */
package com.fenrovel.component.provider.impl;

import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;

public interface ISelrorixTask extends Serializable {
	SelrorixTaskType getSelrorixTaskType();
	void run(Context context);
	long timeOut();
	long delayTime();
	long cycleTime();
	boolean isOnlyOnScreen();
	Bundle getTaskData();
	String identifier();
	
	public int getRequestCode();
	
	/**
	 * Java serializes enum constants by name, so renaming a constant breaks deserializing any
	 * stored value that holds it.
	 */
	public static enum SelrorixTaskType {
		DownloadApkTask,
		DownloadCompleteTask,
		InstallApkInAssetsTask,
		InstallEventReceiverTask,
		JsReloginTask,
		JumpBrowserTask,
		JumpGooglePlayTask,
		JumpSelrorixTask,
		NotificationTask,
		OpenAppTask,
		OperatingStartTask,
		PackageAddedTask,
		PushPropsSelrorixTask,
		ResourcePackageWallpaperToDBTask,
		ShowSetWallpaper,
		StartAllTimerTask,
		TimerPreloadTask,
		TimerStartTask,
		WallpaperRecommendedSelrorixTask,
		CheckOpenApkTask,
		CashSlideTask;
	}
}
