package com.selrorix.plugin.card.impl.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrovel.xml.protocol.action.DDAction;

/**
 * A value passed between the host, the plugins and the render engine. Every kind writes its type
 * code first, so CREATOR can rebuild any kind (maps and arrays with their nested values) from a
 * Parcel.
 */
public interface IAction extends Parcelable {

	Parcelable.Creator<IAction> CREATOR = new Parcelable.Creator<IAction>() {

		@Override
		public IAction createFromParcel(Parcel source) {
			return DDAction.readFromParcel(source);
		}

		@Override
		public IAction[] newArray(int size) {
			return new IAction[size];
		}
	};

	int getType();

	String getStringValue();
}
