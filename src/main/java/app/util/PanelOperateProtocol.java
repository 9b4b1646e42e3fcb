/*
 * Describes a panel operation request: the caller sets a panel id, an operation string and a name
 * through three setters, and no getters expose them. Identity values are the fixed application
 * name and namespace with the "simple:panel:operate" action.
 */
package app.util;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class PanelOperateProtocol extends AbstractSimpleProtocol {
	/**
	 * The Java name is panelId but the tag is "id".
	 */
	@DataField(name = "id")
	private String panelId;
	public final void setPanelId(final String panelId) {
		this.panelId = panelId;
	}
	public final void setOperate(final String operate) {
		this.operate = operate;
	}
	/**
	 * Sets the "name" data field only; getName below still returns the fixed protocol name
	 * "application", not this value.
	 */
	public final void setName(final String name) {
		this.name = name;
	}
	@DataField(name = "operate")
	private String operate;
	@DataField(name = "name")
	private String name;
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
		return "simple:panel:operate";
	}
	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_panel_operate_protocol;
	}
	@Override
	public final int getVersion() {
		return 0;
	}
}
