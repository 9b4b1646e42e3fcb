package app.util;

import com.fenrovel.connection.http.download.worker.DownloadWorker;

public interface DownloadWorkerListener {
  void onWorker(DownloadWorker downloadWorker);
}
