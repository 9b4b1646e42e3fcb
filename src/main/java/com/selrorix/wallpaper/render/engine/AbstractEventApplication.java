package com.selrorix.wallpaper.render.engine;

import com.selrorix.plugin.card.impl.IEvent;
import com.selrorix.plugin.card.impl.IEventCallback;
import com.selrorix.plugin.card.impl.IPlugin;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.event.EventService;

/**
 * Event object of a card application. onCreate registers the host plugin and this event with the
 * plugin's EventService; the card needs no native libraries and answers no plugin calls.
 */
public abstract class AbstractEventApplication implements IEvent {

	@Override
	public int version() {
		return 1;
	}

	@Override
	public void onCreate(IPlugin plugin) {
		EventService.setPlugin(plugin);
		EventService.setEvent(this);
	}

	@Override
	public String[] getLibrarys() {
		return null;
	}

	@Override
	public void callPlugin(IAction action, IEventCallback callback) {
	}
}
