package com.fenrovel.component.flashcontent.controller;

import android.content.Context;

import java.io.Serializable;

/**
 * Task carried as the "task_key" extra of a push reset broadcast and run by
 * NotifyWallpaperPushReceiver.
 */
public interface IPushBroadcastReceiverTask extends Serializable {
    void run(Context context);
}
