/*
 * Receives music-recognition callbacks and sends each back to the card side as a "recorder" event
 * map through the cross provider's bindActions. A match sends action "result" with result true
 * plus song, artist, album and an MP3 URL looked up from songType; flush sends "result" with
 * false; send reports "network_error". No state is kept between calls.
 */
package com.fenrovel.component.wallpaper.jni;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.StatsSender;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IActionMap;

final class RecorderResultListener implements StatsSender {

    final MusicHandler owner;

    RecorderResultListener(MusicHandler owner) {
        this.owner = owner;
    }

    @Override
    public void sendEvent(String songId, String artist, String album, String songType) {
        // The URL is looked up from songType, not songId; songId is sent as "name".
        String url = ProviderFactory.getMusicHunterProvider().getMp3Url(songType);
        IActionMap actionMap = ActionCreator.createActionMap();
        actionMap.setEvent("recorder");
        actionMap.setAction("result");
        actionMap.put("result", ActionCreator.createBooleanAction(true));
        actionMap.put("name", ActionCreator.createStringAction(songId));
        actionMap.put("artist_name", ActionCreator.createStringAction(artist));
        actionMap.put("album", ActionCreator.createStringAction(album));
        actionMap.put("url", ActionCreator.createStringAction(url));
        ProviderFactory.getCrossProvider().bindActions(actionMap);

    }

    @Override
    public void flush() {
        IActionMap actionMap = ActionCreator.createActionMap();
        actionMap.setEvent("recorder");
        actionMap.setAction("result");
        actionMap.put("result", ActionCreator.createBooleanAction(false));
        ProviderFactory.getCrossProvider().bindActions(actionMap);
    }

    @Override
    public void send() {
        IActionMap actionMap = ActionCreator.createActionMap();
        actionMap.setEvent("recorder");
        actionMap.setAction("network_error");
        ProviderFactory.getCrossProvider().bindActions(actionMap);
    }
}
