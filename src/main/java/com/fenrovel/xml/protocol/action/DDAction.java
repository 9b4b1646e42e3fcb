package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionArray;

import java.util.Arrays;

/**
 * Base of the action kinds. Each kind writes its type code first into the parcel, and
 * readFromParcel rebuilds the matching kind from it: 0 string, 1 boolean, 2 integer, 3 long,
 * 4 double, 5 array, 6 map; -1 stands for a null value inside a map.
 */
public abstract class DDAction implements IAction {

    static final int TYPE_NULL = -1;

    private final int type;

    protected DDAction(int type) {
        this.type = type;
    }

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads one action, with its nested values, as writeToParcel wrote it.
     */
    public static IAction readFromParcel(Parcel in) {
        int type = in.readInt();
        switch (type) {
        case TYPE_NULL:
            return null;
        case 0:
            return new StringAction(in.readString());
        case 1:
            return new BooleanAction(in.readInt() != 0);
        case 2:
            return new IntegerAction(in.readInt());
        case 3:
            return new LongAction(in.readLong());
        case 4:
            return new DoubleAction(in.readDouble());
        case 5:
            ActionArray array = new ActionArray();
            for (int count = in.readInt(); count > 0; count--) {
                array.add(readFromParcel(in));
            }
            return array;
        case 6:
            return new ActionMap(in);
        default:
            throw new IllegalArgumentException("unknown action type:" + type);
        }
    }

    /**
     * Equal when the type code and the value are the same; arrays compare their elements in order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IAction) || ((IAction) o).getType() != type) {
            return false;
        }
        if (this instanceof IActionArray) {
            return Arrays.equals(((IActionArray) this).getValues(), ((IActionArray) o).getValues());
        }
        String value = getStringValue();
        return value == null ? ((IAction) o).getStringValue() == null : value.equals(((IAction) o).getStringValue());
    }

    @Override
    public int hashCode() {
        if (this instanceof IActionArray) {
            return Arrays.hashCode(((IActionArray) this).getValues());
        }
        String value = getStringValue();
        return type * 31 + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return getStringValue();
    }
}
