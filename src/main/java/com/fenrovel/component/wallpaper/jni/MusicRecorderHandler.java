/*
 * Bridges the recorder and music events to a background handler thread: createAction maps each
 * event/action pair to a MusicHandler message code and returns immediately. The thread and handler
 * are built on the first call and reused afterwards, so every command runs in order on that one
 * looper. Results of a recording come back asynchronously through RecorderResultListener rather
 * than from createAction.
 */
package com.fenrovel.component.wallpaper.jni;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.component.provider.impl.EventListSource;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import app.util.Logger;
import app.util.LoggerFactory;

@SuppressLint("HandlerLeak")
public class MusicRecorderHandler implements ActionProvider, EventListSource {

    private HandlerThread handlerThread;

    private Handler handler;

    static Logger logger = LoggerFactory.getLogger(MusicRecorderHandler.class);

    @Override
    public final IAction createAction(IActionMap data) {

        logger.debug("[" + data.getEvent() + "] [" + data.getAction() + "] [call java]");
        // The thread is a daemon, so it does not keep the process alive; it is started before
        // getLooper so a looper exists to bind the handler to.
        if (handler == null) {
            handlerThread = new HandlerThread("MusicHunterEventHandler");
            handlerThread.setDaemon(true);
            handlerThread.start();
            handler = new MusicHandler(this, handlerThread.getLooper());
        }

        // message codes are handled in MusicHandler: 1-3 recorder, 4-6 music
        switch (EnumUtil.Event.valueOfDefault(data.getEvent())) {
            case recorder:
                if ("start".equals(data.getAction())) {

                    handler.sendEmptyMessage(1);
                    // True only means the command was queued, not that recording has started.
                    return ActionCreator.createBooleanAction(true);
                } else if ("stop".equals(data.getAction())) {

                    handler.sendEmptyMessage(2);
                    return ActionCreator.createBooleanAction(true);
                } else if ("send".equals(data.getAction())) {

                    handler.sendEmptyMessage(3);
                    return ActionCreator.createBooleanAction(true);
                }
                break;
            case music:
                // Play and resume both send code 4; only the presence of "url" differs, so resume
                // without a url sends a message whose obj is null.
                if ("play".equals(data.getAction()) || "resume".equals(data.getAction())) {

                    String url = data.getString("url", null);
                    if (url == null) {
                        handler.sendEmptyMessage(4);
                    } else {
                        Message msg = handler.obtainMessage(4);
                        msg.obj = url;
                        handler.sendMessage(msg);
                    }
                    return ActionCreator.createBooleanAction(true);
                } else if ("pause".equals(data.getAction())) {

                    handler.sendEmptyMessage(5);
                    return ActionCreator.createBooleanAction(true);
                } else if ("stop".equals(data.getAction())) {

                    handler.sendEmptyMessage(6);
                    return ActionCreator.createBooleanAction(true);
                }
                break;
        }
        // Reached for any unmatched action under either event.
        return ActionCreator.createBooleanAction(false);
    }

    @Override
    public final EnumUtil.Event[] getEvents() {
        return new EnumUtil.Event[] {EnumUtil.Event.recorder, EnumUtil.Event.music};
    }

    @Override
    public final EnumUtil.Event getEvent() {
        return null;
    }
}
