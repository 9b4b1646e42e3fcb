package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.ILongAction;

/**
 * Action holding a long.
 */
public class LongAction extends DDAction implements ILongAction {

    private final long value;

    public LongAction(long value) {
        // Type code 3 marks a long action.
        super(3);
        this.value = value;
    }

    @Override
    public long getLongValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(getType());
        parcel.writeLong(value);
    }

    @Override
    public String getStringValue() {
        return String.valueOf(value);
    }
}
