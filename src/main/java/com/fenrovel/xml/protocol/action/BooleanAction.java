package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IBooleanAction;

/**
 * Action holding a boolean, written to the parcel as 1 or 0.
 */
public class BooleanAction extends DDAction implements IBooleanAction {

    private final boolean value;

    public BooleanAction(boolean value) {
        // Type code 1 marks a boolean action.
        super(1);
        this.value = value;
    }

    @Override
    public boolean getBooleanValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(getType());
        parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public String getStringValue() {
        return String.valueOf(value);
    }
}
