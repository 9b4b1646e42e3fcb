package com.fenrovel.planting.utils;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.parent.MapSimpleData;
import com.fenrovel.common.data.simple.util.OrderedMap;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionArray;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.card.impl.action.IStringAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ActionConverter {

	/**
	 * 将数据结构转化为card数据结构
	 * @param data json-->data-->cardData
	 * @return IActionMap
	 */
	public static IActionMap toActionMap(DataAccessor data) {
		IActionMap actionMap = ActionCreator.createActionMap();
		for (String key : data.keys()) {
			actionMap.put(key, toAction(data.get(key)));
		}
		return actionMap;
	}
	
	/**
	 * 将card数据结构转化为数据结构
	 * @return DataAccessor
	 */
	public static DataAccessor toDataMap(IActionMap data) {
	    return (DataAccessor) toObject(data);
    }
	
    /**
     * Type 6 is handled as a map and 5 as an array; anything else is cast to a string action, so
     * an unexpected type fails with a ClassCastException.
     */
    private static Object toObject(IAction action) {
        // 类型 6 为 map，5 为数组，其余为字符串
        if (action.getType() == 6) {
        	IActionMap actionMap = (IActionMap)action;
        	MapSimpleData data = new MapSimpleData();
	        String[] keys = actionMap.getKeys();
	        for (String key : keys) {
	        	Object obj = toObject(actionMap.getValueByKey(key));
	            data.set(key, obj);
	        }
	        return data;
        } else if (action.getType() == 5) {
        	IActionArray actionArray = (IActionArray)action;
        	IAction[] actions = actionArray.getValues();
        	// An array with no values becomes null rather than an empty list.
        	if (actions == null) {
                return null;
            } else {
                ArrayList<Object> list = new ArrayList<Object>();
                for (IAction action1 : actions) {
                    list.add(toObject(action1));
                }
                return list;
            }
        } else {
            IStringAction stringAction = (IStringAction)action;
            return stringAction.getValue();
        }
    }
	
	/**
	 * Null maps to null, and nulls inside lists and maps are kept as null entries.
	 */
	private static IAction toAction(Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof String) {
            return ActionCreator.createStringAction((String)obj);
        } else if (obj instanceof List<?>) {
            IActionArray list = ActionCreator.createActionArray();
            for (Object item : (List<?>)obj) {
            	IAction action = toAction(item);
            	list.add(action);
            }
            return list;
        } else if (obj instanceof Map<?, ?>) {
            IActionMap map = ActionCreator.createActionMap();
            for (Object item : ((Map<?, ?>) obj).keySet()) {
            	IAction action = toAction(((Map<?, ?>) obj).get(item));
            	map.put((String)item, action);
            }
            return map;
        } else if (obj instanceof OrderedMap) {
            IActionMap map = ActionCreator.createActionMap();
            for (String item : (List<String>) ((OrderedMap) obj).keys()) {
            	IAction action = toAction(((OrderedMap) obj).get(item));
            	map.put(item, action);
            }
            return map;
        } else if (obj instanceof DataAccessor) {
            return toActionMap((DataAccessor) obj);
        } else {
            // Any other value, such as a number or boolean, is rejected.
            throw new IllegalArgumentException(
                    "Can't initialize DDAction with :" + obj);
        }
    }
}
