/*
 * Describes the panel-list protocol in the application namespace, holding Panel entries under the
 * tag "panelList".
 */
package app.util;

import com.fenrovel.common.data.simple.local.Panel;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class PanelListProtocol extends AbstractSimpleProtocol {
	/**
	 * Returns the live list created below, so it is non-null on a new instance and edits by
	 * callers reach the protocol.
	 */
	public final List<Panel> getPanels() {
		return panels;
	}

	@DataField(name = "panelList")
	private List<Panel> panels = new ArrayList<Panel>();
	@Override
	public final String getName() {
		return "application";
	}
	@Override
	public final String getNamespace() {
		return "jabber:iq:application";
	}
	@Override
	public final String getAction() {
		return "simple:panel:list";
	}
	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_panel_protocol;
	}
	@Override
	public final int getVersion() {
		return 0;
	}
}
