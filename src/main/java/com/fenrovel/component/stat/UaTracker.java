/*
 * Builds key-value records for statistics events and hands them to the statistics provider,
 * optionally pairing a start timestamp with an end timestamp for the same event. creatUaMap
 * returns a real ordered map when the provider is enabled, or a map that drops every value when it
 * is not. The log and logEndTime overloads add the event name and any timestamp to the map, then
 * pass getDatas() on. A shared set of open timed events links log with timing to logEndTime, so a
 * second timed start of the same event first writes an end record for the earlier one.
 */
package com.fenrovel.component.stat;

import com.fenrovel.common.data.simple.util.OrderedMap;
import com.fenrovel.component.provider.ProviderFactory;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.util.LoggerFactory;
import app.util.StringUtils;

public class UaTracker {
    /**
     * Every record carries the event name under this key, unless a null name is passed.
     */
    public static final String EVENT = "ua_event";
    public static final String PARAMETER_TAG ="tag";
	public static final String PARAMETER_CURRUT_PAGE = "currut_page";
	public static final String PARAMETER_NEXT_PAGE = "next_page";
	public static final String PARAMETER_PREV_PAGE = "prev_page";
	public static final String PARAMETER_ACTION = "ua_action";
	public static final String PARAMETER_JUMP_TO = "jump_to";

    public static final String PARAMETER_DEV_VALUE = "dev_value";
    public static final String PARAMETER_NAME = "name";
    public static final String PARAMETER_POSITION = "position";
    public static final String PARAMETER_ID = "id";
    public static final String PARAMETER_ERROR = "error";
    public static final String PARAMETER_PACKAGE_NAME = "package_name";
    public static final String PARAMETER_APP_NAME = "app_name";
    public static final String PARAMETER_APP_VERSION = "app_version";
    public static final String PARAMETER_EXCEPTION = "exception";
    public static final String PARAMETER_MESSAGE = "message";

    public static final String PARAMETER_FILE_NAME = "file_name";
    public static final String PARAMETER_FILE_PATH = "file_path";
    public static final String PARAMETER_PATH = "path";
    public static final String PARAMETER_COUNT = "count";
	public static final String PARAMETER_DESCRIPTION = "description";
    public static final String PARAMETER_TYPE = "type";
    public static final String PARAMETER_CURRENT_VALUE = "value";
    public static final String PARAMETER_NEXT_VALUE = "next_value";
    public static final String PARAMETER_INDEX = "index";

	/**
	 * Keys for the wall-clock millisecond timestamps added to a timed start record and to an end
	 * record.
	 */
	private static final String TIMING_START = "ua_timing_start";
	private static final String TIMING_END = "ua_timing_end";

	/**
	 * The enabled flag is read on every call, so a change takes effect for the next map created,
	 * not for maps already handed out.
	 */
	public static IUaMap creatUaMap() {
        if(ProviderFactory.getStatisticsProvider().isEnable()){
            return new UaMap();
        }else{
            return new EmptyUaMap();
        }
	}

    public static void log(UaEvent event, IUaMap map) {
		log(event.name(), map, false);
	}

	public static void log(String event, IUaMap map) {
		log(event, map, false);
	}

	public static void log(UaEvent event, IUaMap map, boolean timing) {
		log(event.name(), map, timing);
	}

    /**
     * Holds the names of timed events whose start has been logged but whose end has not. A
     * copy-on-write set lets several threads read and change it without external locking.
     */
    private static Set<String> timingSet = new CopyOnWriteArraySet<String>();

	/**
	 * A null map is replaced with a fresh one, so callers with no extra parameters may pass null.
	 */
	public static void log(String event, IUaMap map, boolean timing) {
		if (map == null) {
			map = creatUaMap();
		}
		if (event != null) {
			map.append(EVENT, event);
		}
		if (timing) {
			map.append(TIMING_START, String.valueOf(System.currentTimeMillis()));
			if (event != null) {
				// Example: a timed log of event X, then a second timed log of X. The second call
				// sends an end record for X in a new map before its own start record is sent.
				if (timingSet.contains(event)) {
					logEndTime(event, null);
				}
				timingSet.add(event);
			}
		}
		ProviderFactory.getStatisticsProvider().append(map.getDatas());
	}

	public static void logEndTime(UaEvent event, IUaMap map) {
		logEndTime(event.name(), map);
	}

	public static void logEndTime(String event, IUaMap map) {
		if (map == null) {
			map = creatUaMap();
		}
		// Removing the name closes the timed pair. An end with no matching start is still
		// recorded.
		if (event != null) {
			timingSet.remove(event);
			map.append(EVENT, event);
		}
		map.append(TIMING_END, String.valueOf(System.currentTimeMillis()));
        ProviderFactory.getStatisticsProvider().append(map.getDatas());
	}

    private static class UaMap implements IUaMap {

        private OrderedMap<String> map;

        private UaMap() {
            map = new OrderedMap<String>();
        }

        /**
         * Null values, and values whose string form is empty, are skipped. Any exception from
         * converting or storing a value is logged and swallowed, and the map returns itself so
         * calls can be chained.
         */
        public UaMap append(String key, Object value) {
            if (value != null) {
                try {
                    String strValue = String.valueOf(value);
                    if (!StringUtils.isEmpty(strValue)) {
                        map.put(key, strValue);
                    }
                } catch (Throwable e) {
                    LoggerFactory.getLogger(this.getClass()).error(e);
                }
            }
            return this;
        }

        public OrderedMap<String> getDatas() {
            return map;
        }

    }
    
    /**
     * Used when statistics are disabled: append ignores every value, and getDatas returns null
     * rather than an empty map.
     */
    public static class EmptyUaMap implements IUaMap {

        private EmptyUaMap() {
        }

        public IUaMap append(String key, Object value) {
            return this;
        }

        public OrderedMap<String> getDatas() {
            return null;
        }

    }

}
