package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util.StringUtils;

/**
 * Map of named actions, kept in insertion order, plus the event and action names that route it.
 * The typed getters read the value's string form and fall back to the default when the key is
 * absent.
 */
public class ActionMap extends DDAction implements IActionMap {

    private final Map<String, IAction> values = new LinkedHashMap<String, IAction>();
    private String event;
    private String action;

    public ActionMap() {
        // Type code 6 marks an action map.
        super(6);
    }

    /**
     * Reads the body that writeToParcel wrote after the type code.
     */
    ActionMap(Parcel in) {
        this();
        event = in.readString();
        action = in.readString();
        for (int count = in.readInt(); count > 0; count--) {
            String key = in.readString();
            values.put(key, readFromParcel(in));
        }
    }

    @Override
    public String getEvent() {
        return event;
    }

    @Override
    public void setEvent(String event) {
        this.event = event;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String[] getKeys() {
        return values.keySet().toArray(new String[values.size()]);
    }

    @Override
    public IAction getValueByKey(String key) {
        return values.get(key);
    }

    @Override
    public void put(String key, IAction value) {
        values.put(key, value);
    }

    @Override
    public String getString(String key, String defValue) {
        IAction value = values.get(key);
        return value == null ? defValue : value.getStringValue();
    }

    @Override
    public int getInt(String key, int defValue) {
        IAction value = values.get(key);
        return value == null ? defValue : StringUtils.parseIntOrDefault(value.getStringValue(), defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        IAction value = values.get(key);
        return value == null ? defValue : Boolean.parseBoolean(value.getStringValue());
    }

    @Override
    public IActionMap getActionMap(String key) {
        IAction value = values.get(key);
        return value instanceof IActionMap ? (IActionMap) value : null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(getType());
        parcel.writeString(event);
        parcel.writeString(action);
        parcel.writeInt(values.size());
        for (Map.Entry<String, IAction> entry : values.entrySet()) {
            parcel.writeString(entry.getKey());
            if (entry.getValue() == null) {
                parcel.writeInt(TYPE_NULL);
            } else {
                entry.getValue().writeToParcel(parcel, flags);
            }
        }
    }

    @Override
    public String getStringValue() {
        return values.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ActionMap)) {
            return false;
        }
        ActionMap other = (ActionMap) o;
        return (event == null ? other.event == null : event.equals(other.event))
                && (action == null ? other.action == null : action.equals(other.action))
                && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
