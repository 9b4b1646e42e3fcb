package com.fenrovel.component.stat;

import com.fenrovel.common.data.simple.util.OrderedMap;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.UaLogProvider;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.FileUtils;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

/**
 * Statistics module: keeps the UA records that UaTracker appends, one line each in ua/ua.dat of the
 * app data, and uploads them to the statistics address when UaTimerSendTask asks.
 */
public class StatisticsProvider extends AbstractModuleProvider implements UaLogProvider {
	private static final Logger log = LoggerFactory.getLogger(StatisticsProvider.class);

	private static File getRecordFile() {
		return new File(FilePaths.resolvePath("ua/ua.dat"));
	}

	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.statistics;
	}

	@Override
	public synchronized void append(OrderedMap<String> datas) {
		StringBuilder line = new StringBuilder();
		for (String key : datas.keys()) {
			line.append(line.length() == 0 ? "" : "&").append(StringUtils.urlEncode(key)).append('=')
					.append(StringUtils.urlEncode(String.valueOf(datas.get(key))));
		}
		File file = getRecordFile();
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file, true)) {
			out.write((line + "\n").getBytes("UTF-8"));
		} catch (Exception e) {
			log.error("append ua", e);
		}
	}

	@Override
	public synchronized void sendUAData() {
		File file = getRecordFile();
		if (!file.exists()) {
			return;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(PhoneSystemStatus.getStatisticUrl())
					.openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(FileUtils.readFileBytes(file.getPath()));
			}
			// Records stay until the statistics server has taken them.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				file.delete();
			}
			connection.disconnect();
		} catch (Exception e) {
			log.error("send ua", e);
		}
	}

	@Override
	public void recordStorageError() {
		OrderedMap<String> datas = new OrderedMap<String>();
		datas.put(UaTracker.EVENT, "storage_error");
		append(datas);
	}
}
