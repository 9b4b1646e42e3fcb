/*
 * Collects IAction items in insertion order and serializes them into an Android Parcel as a type
 * code, a count, then each item's own encoding.
 */
package com.fenrovel.xml.protocol.action;

import android.os.Parcel;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionArray;

import java.util.ArrayList;
import java.util.List;

public class ActionArray extends DDAction implements IActionArray {

    private List<IAction> values = new ArrayList<IAction>();

    public ActionArray() {
        super(5);
    }

    @Override
    public IAction[] getValues() {
        // Returns null rather than an empty array when the list holds no actions.
        return values != null && values.size() > 0 ? values.toArray(new IAction[values.size()]) : null;
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public void add(IAction action) {
        values.add(action);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Type and count precede the items, so a reader can learn how many item encodings follow.
        parcel.writeInt(getType());
        parcel.writeInt(size());

        for (IAction item : values) {
            item.writeToParcel(parcel, flags);
        }
    }

    @Override
    public String getStringValue() {
        return values.toString();
    }
}
