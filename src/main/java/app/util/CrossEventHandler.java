/*
 * Routes action maps from the card layer by event. When Event.valueOfDefault yields a real event,
 * every listener registered for that event is notified first. The map then goes to the single
 * ActionProvider registered for the event, and the action it creates is returned. When the lookup
 * yields Event.empty, the plugin event of that name is invoked instead, and any IActionMap it
 * calls back with is passed to the render engine. Both registries must be filled through
 * registerListener and registerHandler before runAction can reach them.
 */
package app.util;

import com.fenrovel.component.provider.ICrossProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.impl.ActionMapEventHandler;
import com.fenrovel.component.provider.impl.ActionMapProvider;
import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.component.provider.impl.EventListSource;
import com.fenrovel.planting.utils.EnumUtil.Event;
import com.selrorix.plugin.card.impl.IEvent;
import com.selrorix.plugin.card.impl.IEventCallback;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CrossEventHandler extends AbstractModuleProvider implements
		ICrossProvider {

	private final Logger log = LoggerFactory.getLogger(CrossEventHandler.class);
	/**
	 * One provider per event. A later EventListSource registration replaces any earlier entry for
	 * the same event.
	 */
	private final Map<Event, ActionProvider> handlers = new ConcurrentHashMap<Event, ActionProvider>();

	/**
	 * Several listeners per event; the set ignores a handler that is already present by equals.
	 */
	private final Map<Event, Set<ActionMapEventHandler>> listeners = new ConcurrentHashMap<Event, Set<ActionMapEventHandler>>();

	@Override
	public boolean registerListener(ActionMapEventHandler handler) {
		Set<ActionMapEventHandler> listeners_ = null;
		if (listeners.containsKey(handler.getEvent())) {
			listeners_ = listeners.get(handler.getEvent());
		} else {
			listeners_ = new HashSet<ActionMapEventHandler>();
			listeners.put(handler.getEvent(), listeners_);
		}
		listeners_.add(handler);
		log.info("[register {} listener {}]", handler.getEvent().name(),
				handler.getClass());
		return true;
	}

	@Override
	public boolean registerHandler(ActionProvider handler) {
		if (handler == null) {
			throw new RuntimeException("bad");
		}
		// A provider that lists several events is bound to each of them without a duplicate check.
		// A single-event provider may not replace an existing one and throws instead. A null event
		// list registers nothing and returns false.
		if (handler instanceof EventListSource) {
			Event[] events = ((EventListSource) handler).getEvents();
			if (events == null) {
				return false;
			}
			for (Event event : events) {
				handlers.put(event, handler);
			}
			return true;
		} else {
			if (handlers.containsKey(handler.getEvent())) {
				log.info("[contains {} listener {}]", handler.getEvent().name(),
						handler.getClass());
				throw new RuntimeException("bad");
			}
			handlers.put(handler.getEvent(), handler);
			log.info("[register {} listener {}]", handler.getEvent().name(),
					handler.getClass());
			return true;
		}


	}

	@Override
	public IAction runAction(IActionMap map) {
		log.debug("[" + map.getEvent() + "] [" + map.getAction()
				+ "] [call java]");
		Event event = Event.valueOfDefault(map.getEvent());
		// Event.empty takes the plugin path. Null is returned there whether or not a plugin event
		// exists, and any result arrives only through the callback.
		if (event == Event.empty) {
			IEvent iEvent = ProviderFactory.getPluginProvider().getEventByName(
					map.getEvent());
			if (iEvent != null) {
				iEvent.callPlugin(map, new IEventCallback() {
					@Override
					public void pluginCall(IAction action) {
						if (action instanceof IActionMap) {
							IActionMap actionMap = (IActionMap) action;
							bindActions(actionMap);
						}
					}

				});
				return null;
			} else {
				return null;
			}
		} else {
			Set<ActionMapEventHandler> lss = listeners.get(event);
			if (lss != null) {
				// Each listener gets the map inside its own try block, so one failing listener
				// stops neither the others nor the provider call below.
				for (ActionMapEventHandler h : lss) {
					try {
						h.setActionMap(map);
						log.info("notify java event:{} handler:{}", event,
								h);
					} catch (Exception e) {
						log.error(e);
					}
				}
			}
			ActionProvider provider = null;
			// When no provider is registered for the event, the listeners have still been
			// notified, but null is returned.
			if ((provider = handlers.get(event)) != null) {
				return provider.createAction(map);
			} else {
				log.error("CrossHandler not contains event:{}", event);
				return null;
			}
		}
	}

	@Override
	public void handleActionRequest(ActionMapProvider request) {
		IActionMap map = request.getActionMap();
		// Both entry points hand the map to the render engine with the same false flag, so plugin
		// callbacks and direct requests are rendered alike.
		ProviderFactory.getRenderEngineProvider().callback(map, false);

	}

	@Override
	public void bindActions(IActionMap map) {
		ProviderFactory.getRenderEngineProvider().callback(map, false);
	}

	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.cross;
	}
}
