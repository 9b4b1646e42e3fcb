/*
 * Runs music actions on the looper it was built with, turning integer message codes sent by
 * MusicRecorderHandler into calls on the music hunter provider. Codes 1–3 start, stop and send a
 * recording, and codes 4–6 play, pause and stop the result track. Unknown codes are ignored.
 */
package com.fenrovel.component.wallpaper.jni;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.StatsSender;

final class MusicHandler extends Handler {

    final MusicRecorderHandler outer;

    /**
     * One listener per handler, created along with it and passed to every startRecord call, so
     * recognition results come back through RecorderResultListener.
     */
    private StatsSender       listener = new RecorderResultListener(this);

    MusicHandler(final MusicRecorderHandler outer, Looper looper) {
        super(looper);
        this.outer = outer;
    }

    @Override
    public final void handleMessage(final Message msg) {

        switch (msg.what) {
            case 1:
                MusicRecorderHandler.logger.debug("start record");
                ProviderFactory.getMusicHunterProvider().startRecord(listener);
                break;
            case 2:
                MusicRecorderHandler.logger.debug("stop record");
                ProviderFactory.getMusicHunterProvider().stopRecord();
                break;
            case 3:
                MusicRecorderHandler.logger.debug("send record");
                ProviderFactory.getMusicHunterProvider().sendRecord();
                break;
            case 4:
                MusicRecorderHandler.logger.debug("play music {}", msg.obj);
                // obj is null when the caller sent no "url"; the cast of null succeeds and null
                // reaches playResult.
                ProviderFactory.getMusicHunterProvider().playResult((String)msg.obj);
                break;
            case 5:
                MusicRecorderHandler.logger.debug("pause music");
                ProviderFactory.getMusicHunterProvider().pauseResult();
                break;
            case 6:
                MusicRecorderHandler.logger.debug("stop music");
                ProviderFactory.getMusicHunterProvider().stopResult();
                break;
            default:
                break;
        }
    }
}
