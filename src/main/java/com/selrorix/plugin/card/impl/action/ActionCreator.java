package com.selrorix.plugin.card.impl.action;

import com.fenrovel.xml.protocol.action.ActionArray;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.BooleanAction;
import com.fenrovel.xml.protocol.action.DoubleAction;
import com.fenrovel.xml.protocol.action.IntegerAction;
import com.fenrovel.xml.protocol.action.LongAction;
import com.fenrovel.xml.protocol.action.StringAction;

/**
 * Factories for every action kind.
 */
public final class ActionCreator {

	private ActionCreator() {
	}

	public static IActionMap createActionMap() {
		return new ActionMap();
	}

	public static IActionArray createActionArray() {
		return new ActionArray();
	}

	public static IStringAction createStringAction(String value) {
		return new StringAction(value);
	}

	public static IBooleanAction createBooleanAction(boolean value) {
		return new BooleanAction(value);
	}

	public static IAction createIntegerAction(int value) {
		return new IntegerAction(value);
	}

	public static ILongAction createLongAction(long value) {
		return new LongAction(value);
	}

	public static IAction createDoubleAction(double value) {
		return new DoubleAction(value);
	}
}
