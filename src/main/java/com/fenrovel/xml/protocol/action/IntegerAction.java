package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

/**
 * Action holding an int.
 */
public class IntegerAction extends DDAction {

    private final int value;

    public IntegerAction(int value) {
        // Type code 2 marks an integer action.
        super(2);
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(getType());
        parcel.writeInt(value);
    }

    @Override
    public String getStringValue() {
        return String.valueOf(value);
    }
}
