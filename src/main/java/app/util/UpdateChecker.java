/*
 * Checks stored download records against the server for newer versions and writes the new versions
 * back. For each record id not starting with "-", the request map holds the version read from
 * WallpaperXmlParser, and ids with no source data are skipped. Entries in the reply's local data
 * list are matched to records by id. checkUpdates can be called from any thread: on the main
 * looper the work is queued on a TaskRunner, and otherwise it runs inline.
 */
package app.util;

import android.os.Looper;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ToolsRecordDao;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;
import com.fenrovel.util.function.WallpaperXmlParser;

import java.util.List;
import java.util.Map;

public class UpdateChecker {

	private static UpdateChecker instance = null;

	private UpdateChecker() {

	}

	public static UpdateChecker getInstance() {
		if (instance == null) {
			instance = new UpdateChecker();
		}
		return instance;
	}
	
	static Logger logger = LoggerFactory.getLogger(UpdateChecker.class);

	public final void checkUpdates() {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				WallpaperCheckUpdateProtocol cp = new WallpaperCheckUpdateProtocol();
				Map<String, String> lastVersions = cp.getMap();
				List<DownloadRecord> all = ProviderFactory.getDatabaseProvider()
						.getDbStats().listEntities();

				// A null record list still sends the request, with no entries added to the map.
				if (all != null) {
					for (DownloadRecord each : all) {
						String localId = each.getId();
						// ids starting with "-" have no wallpaper source to look up
						if (!localId.startsWith("-")) {
							WallpaperSourceData wallpaperSourceData = WallpaperXmlParser
									.getWallpaperSourceData(localId);
							if (wallpaperSourceData != null) {
								String lastVersion = wallpaperSourceData
										.getVersion();
								lastVersions.put(localId, lastVersion);
							}
						}
					}
				}

				ProviderFactory.getServerProvider().sendProtocol(cp,
						new IProtocolCallBack() {

							// A failed request changes no records.
							@Override
							public void handleError(ProtocolErrorPackage pep) {
							}

							@Override
							public void handleSimpleData(DataAccessor data) {
								WallpaperCheckUpdateProtocol updateProtocol = ((WallpaperCheckUpdateProtocol) data);
								List<WallpaperLocalData> wallpaperLocalDataList = updateProtocol
										.getLocalDataList();
								// A null or empty reply list ends here with no changes.
								if (wallpaperLocalDataList == null
										|| wallpaperLocalDataList.size() <= 0) {
									return;
								}
								ToolsRecordDao toolsRecordDao = ProviderFactory
										.getDatabaseProvider().getDbStats();
								for (WallpaperLocalData wallpaperLocalData : wallpaperLocalDataList) {
									String newVersion = wallpaperLocalData
											.getVersion();
									DownloadRecord records = toolsRecordDao
											.findEntity(wallpaperLocalData
													.getId());
									// Ids with no stored record are skipped. For example, a record
									// holding version "3" is updated to "4" when the reply says
									// "4", and left alone when the reply says "3". A record with a
									// null version is always updated.
									if (records != null) {
										logger.info("newVersion:{} oldVersion:{}",
												newVersion, records.getVersion());
										// A matching version is skipped, and the entries after it
										// in the list are still processed.
										if (records.getVersion() != null
												&& records.getVersion().equals(
														newVersion)) {
											continue;
										} else {
											// The new version is set on the record just before it
											// is updated in the table.
											records.setVersion(newVersion);
											toolsRecordDao
													.updateEntity(records);
										}
									}
								}
							}
						});
			}
		};

		// Comparing loopers shows whether this call is on the UI thread.
		if (Looper.myLooper() == Looper.getMainLooper())
			TaskRunner.getInstance().execute(runnable);
		else {
			runnable.run();
		}
	}

}
