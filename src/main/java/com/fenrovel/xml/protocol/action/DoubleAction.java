package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

/**
 * Action holding a double.
 */
public class DoubleAction extends DDAction {

    private final double value;

    public DoubleAction(double value) {
        // Type code 4 marks a double action.
        super(4);
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(getType());
        parcel.writeDouble(value);
    }

    @Override
    public String getStringValue() {
        return String.valueOf(value);
    }
}
