/*
 * Fetches panel definitions from the server and downloads each panel's icon through
 * ContentHandler. The panel provider's widget is resumed both after a server response is stored
 * and after an icon download finishes. The widget can therefore pick up new data at either point.
 * No usage events are recorded for panels.
 */
package app.util;

import android.content.Context;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.local.Panel;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;

import java.util.ArrayList;
import java.util.List;

public class PanelHandler extends ContentHandler<Panel> {

	private Logger logger = LoggerFactory.getLogger(PanelHandler.class);
	private static PanelHandler instance;

	private PanelHandler() {
		super(new app.util.ContentRepository<Panel>() {
			@Override
			protected final String contentType() {
				// Prefix for this handler's download keys.
				return "panel";
			}
		});
	}

	public static PanelHandler getInstance() {
		if (instance == null) {
			instance = new PanelHandler();
		}
		return instance;
	}

	@Override
	public final boolean isLoaded(final Context context) {
		boolean ret = false;
		this.logger.info("updateFromServer[begin]");
		PanelListProtocol panelListProtocol = new PanelListProtocol();
		IProtocolCallBack callBack = new IProtocolCallBack() {
			@Override
			public final void handleSimpleData(DataAccessor data) {
				try {
					PanelListProtocol protocol = (PanelListProtocol) data;
					logger.info("updateFromServer[sus][size={}]", protocol.getPanels().size());
					storeAll(protocol.getPanels());
					// Resumed as soon as the panels are stored, before any icon is downloaded;
					// onDownloaded resumes it again when a panel's icon arrives.
					ProviderFactory.getPanelProvider().resumeWidget();
				} catch (Exception e) {
					logger.error("", e);
				}
			}

			@Override
			public final void handleError(ProtocolErrorPackage pep) {
			}
		};

		try {
			if (ProviderFactory.getServerProvider().requestProtocol(panelListProtocol, callBack) != null) {
				ret = true;
			}
		} catch (Exception e) {
			logger.error("", e);
		}
		return ret;
	}

	@Override
	protected final void trackUsage(Panel contentData) {
	}

	@Override
	protected final void onDownloaded(Panel contentData) {
		ProviderFactory.getPanelProvider().resumeWidget();
	}

	@Override
	protected final List<FileInfo> buildTasks(Panel contentData) {
		// One file per panel: its icon.
		List<FileInfo> fileInfos = new ArrayList<FileInfo>();
		fileInfos.add(contentData.getIcon());
		return fileInfos;
	}
}
