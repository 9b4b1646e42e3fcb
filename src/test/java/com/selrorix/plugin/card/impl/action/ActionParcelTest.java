package com.selrorix.plugin.card.impl.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionParcelTest {

	@Test
	public void nestedMapAndArrayComeBackFromAParcel() {
		IActionMap inner = ActionCreator.createActionMap();
		inner.put("path", ActionCreator.createStringAction("bg.png"));
		IActionArray array = ActionCreator.createActionArray();
		array.add(ActionCreator.createIntegerAction(7));
		array.add(inner);
		IActionMap map = ActionCreator.createActionMap();
		map.setEvent("wallpaper");
		map.setAction("load");
		map.put("sound", ActionCreator.createBooleanAction(true));
		map.put("delay", ActionCreator.createLongAction(1500L));
		map.put("items", array);

		Parcel parcel = Parcel.obtain();
		map.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		IActionMap back = (IActionMap) IAction.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		assertEquals(map, back);
		assertEquals("wallpaper", back.getEvent());
		assertEquals("load", back.getAction());
		assertTrue(back.getBoolean("sound", false));
		assertEquals(1500L, ((ILongAction) back.getValueByKey("delay")).getLongValue());
		IAction[] items = ((IActionArray) back.getValueByKey("items")).getValues();
		assertEquals(7, Integer.parseInt(items[0].getStringValue()));
		assertEquals("bg.png", ((IActionMap) items[1]).getString("path", null));
	}
}
