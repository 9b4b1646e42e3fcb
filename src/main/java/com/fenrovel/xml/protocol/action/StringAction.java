package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IStringAction;

/**
 * Action holding a string, which may be null.
 */
public class StringAction extends DDAction implements IStringAction {

    private final String value;

    public StringAction(String value) {
        // Type code 0 marks a string action.
        super(0);
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(getType());
        parcel.writeString(value);
    }

    @Override
    public String getStringValue() {
        return value;
    }
}
