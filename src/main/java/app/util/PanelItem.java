/*
 * Holds the shared state of one panel tile: its label, icon, extra text, package name, sort
 * position and a 0/1 selection flag. Subclasses supply getKey and onItemClick. commitOperate sends
 * a fire-and-forget click report to the server provider, and reportClick uses it with the package
 * name unless a subclass overrides it.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;
import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.component.provider.ProviderFactory;

public abstract class PanelItem {
	private static Logger log = LoggerFactory.getLogger(PanelItem.class);

	private String label;
	private Drawable icon;
	private String extraText;
	private String packageName;
	private Context context;
	/**
	 * Items that never have their sortOrder set keep 50; PanelManager numbers data items from 0,
	 * so untouched local shortcuts sort after the first fifty of them.
	 */
	private int sortOrder = 50;
	/**
	 * Kept as an int so ItemClickComparator can compare it numerically; setSelected only ever
	 * writes 0 or 1.
	 */
	private int selectState = 0;

	public PanelItem(Context context) {
		super();
		this.context = context;
	}

	public final Context getContext() {
		return context;
	}

	public abstract String getKey();

	public Drawable getIcon() {
		return this.icon;
	}

	public final String getLabel() {
		return this.label;
	}

	public final String getExtraText() {
		return this.extraText;
	}

	public final String getPackageName() {
		return this.packageName;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public final void setExtraText(String extraText) {
		this.extraText = extraText;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public final void setSelected(boolean isSelected) {
		if (isSelected) {
			selectState = 1;
		} else {
			selectState = 0;
		}

	}

	public final boolean isSelected() {
		boolean isSelect = false;
		switch (selectState) {
		case 0:
			isSelect = false;
			break;
		case 1:
			isSelect = true;
			break;
		}
		return isSelect;
	}

	public final int getSelectState() {
		return selectState;
	}

	public abstract void onItemClick();

	/**
	 * Sends operate code "1" with the given panel id and name. The callback only logs, and an
	 * exception thrown while sending is logged and swallowed, so a report never interrupts the
	 * click that triggered it.
	 */
	protected final void commitOperate(String id, String icon) {
		PanelOperateProtocol panelPro = new PanelOperateProtocol();
		panelPro.setOperate("1");
		panelPro.setPanelId(id);
		panelPro.setName(icon);

		IProtocolCallBack back = new IProtocolCallBack() {
			@Override
			public void handleSimpleData(DataAccessor data) {
				try {
					log.info("commitPanelOperate[handleSimpleData]");
				} catch (Exception e) {
					log.error("", e);
				}
			}

			@Override
			public void handleError(ProtocolErrorPackage pack) {
				log.info("commitPanelOperate[handleError]");
			}
		};

		try {
			ProviderFactory.getServerProvider().sendProtocol(panelPro, back);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/**
	 * The default report sends the package name, which is null unless setPackageName was called.
	 */
	public void reportClick(){
		commitOperate("", packageName);
	};

}
