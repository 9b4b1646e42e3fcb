/*
 * Downloads one segment over HTTP, writing the received bytes into the segment's temp file at the
 * right offset and keeping its index file's counts in step. An atomic state moves not_init to
 * waiting_run (assignTask), then in_run (run), then waiting_recycle (end of run), then back to
 * not_init (reset). Each step uses compareAndSet and throws IllegalStateException when called out
 * of order, so a worker takes a new task only after reset. run picks a front server URL and calls
 * download. It turns the outcome into finish or notifyException on the segment, then hands the
 * worker to the listener.
 */
package com.fenrovel.connection.http.download.worker;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.IFrontService;
import com.fenrovel.component.provider.tools.TaskError;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.connection.http.download.io.IndexFile;
import com.fenrovel.planting.utils.DownloadUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.UnknownHostException;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import app.util.DownloadSegment;
import app.util.DownloadWorkerListener;
import app.util.FileUtils;
import app.util.Logger;
import app.util.LoggerFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 下载工作者
 */
public class DownloadWorker implements Runnable {

	// ===========================================================
	// Fields
	// ===========================================================

	/** 日志对象 */
	private static Logger log = LoggerFactory.getLogger(DownloadWorker.class);

	/** 当前正在运行的任务 */
	private DownloadSegment task;

	/** 随机数对象 */
	private Random random = new Random();

	/** 工作者状态 */
	private AtomicReference<State> state = new AtomicReference<State>();

	/**
	 * Receives this worker through onWorker once run has moved it to waiting_recycle.
	 */
	private DownloadWorkerListener listener;

	// ===========================================================
	// Constructors
	// ===========================================================

	public DownloadWorker(DownloadWorkerListener listener) {
		state.set(State.not_init);
		this.listener = listener;
	}

	public final void assignTask(DownloadSegment task) {
		// Only a fresh or reset worker may take a task; the segment is flagged as downloading
		// until reset clears it.
		if (!state.compareAndSet(State.not_init, State.waiting_run)) {
			throw new IllegalStateException("this worker state is not not_init!");
		}
		this.task = task;
		task.setDownloading(true);
	}

	public final void reset() {
		// Allowed only after run has finished; dropping the task lets assignTask succeed again.
		if (!state.compareAndSet(State.waiting_recycle, State.not_init)) {
			throw new IllegalStateException(
					"this worker state is not waiting_recycle!");
		}
		task.setDownloading(false);
		task = null;
	}

	private static void download(String url, DownloadSegment segment)
			throws TaskException {
		try {
			long start = segment.getStart();
			long end = segment.getEnd();
			long alreadyFinished = segment.getDownloadedBytes();

			// init a fixed length HttpGet Range request
			HttpGet getMethod = new HttpGet(url);
			// Resumes after bytes already on disk: start 1000, end 1999, 300 done gives
			// "bytes=1300-1999"; a whole-file segment with 500 done gives "bytes=500-", and with
			// none done, no Range header.
			if (start > 0 || end > 0) {
				getMethod.addHeader("Range", "bytes=" + (start + alreadyFinished) + "-"
						+ end);
			} else if (alreadyFinished > 0) {
				getMethod.addHeader("Range", "bytes=" + alreadyFinished + "-");
			}

			// A stop before connecting still saves the index counts, then throws changeTask so run
			// reports it to the segment.
			if (segment.isStopped()) {
				IndexFile indexFile = segment.getIndexFile();
				indexFile.writeFile();
				throw new TaskException(TaskError.changeTask);
			}
			log.info(
					"[prepare downloading] [indexFile:{}] [url:{}] [{}->{}] "
							+ "[alreadyFinished:{}]", segment.getIndexFilePath(), url, start,
					end, alreadyFinished);
			if (ProviderFactory.getStatusProvider().getHttpClient() != null) {
				HttpResponse response = ProviderFactory.getStatusProvider().getHttpClient()
						.execute(getMethod);
				Header[] headers = response.getAllHeaders();
				for (Header header : headers) {
					String name = header.getName();
					String value = header.getValue();
					log.debug("response url:{} header:[{},{}]", url, name, value);
				}
				int code = response.getStatusLine().getStatusCode();
				// Any 2xx code, including 206 for a range, is accepted; other codes abort the
				// request and count as a connection error.
				if (code >= 200 && code < 300) {
					// 下载数据
					InputStream inputStream = null;
					RandomAccessFile raf = null;
					try {
						if (segment.isStopped()) {
							log.error("segment stoped pre");
							IndexFile indexFile = segment.getIndexFile();
							indexFile.writeFile();
							throw new TaskException(TaskError.changeTask);
						}

						// The entity length covers only the requested range, so finished bytes are
						// added back. The piece size is 32768 bytes: 100000 bytes gives ceil(3.05)
						// = 4 pieces.
						long contentLength = response.getEntity().getContentLength()
								+ alreadyFinished;
						int totalCount = (int) Math.ceil(contentLength / 32768.0);
						segment.getIndexFile().setTotalCount(totalCount);
						segment.getIndexFile().writeFile();

						// With no range, the response fixes the segment's size: a length of 5000
						// sets end to 4999.
						if (start == 0 && end == 0) {
							segment.setContentLength(contentLength);
							segment.setEnd(contentLength - 1);
						}

						inputStream = response.getEntity().getContent();
						// available() is kept only as a fallback file length when the segment
						// still has no positive content length.
						int readLen = inputStream.available();
						File tempFile = segment.getTempFile();
						if (!tempFile.exists()) {
							FileUtils.makeDirectory(tempFile.getParentFile());
							tempFile.createNewFile();
						}
						raf = new RandomAccessFile(segment.getTempFile(), "rws");
						if (segment.getContentLength() <= 0) {
							segment.setContentLength(readLen);
							raf.setLength(readLen);
						} else {
							raf.setLength(segment.getContentLength());
						}
						// Writing continues right after the bytes from earlier runs, matching the
						// Range start.
						raf.seek(start + alreadyFinished);

						byte[] buffer = new byte[32768];
						while ((readLen = inputStream.read(buffer)) != -1) {
							raf.write(buffer, 0, readLen);
							alreadyFinished += readLen;
							// More bytes than the segment holds stops the download as a file
							// error.
							if (segment.getLength() < alreadyFinished) {
								log.error("the count > segment length {} {}", alreadyFinished,
										segment.getLength());
								// 停止任务
								inputStream.close();
								throw new TaskException(TaskError.fileError);
							}

							segment.setDownloadedBytes(alreadyFinished);
							// Shifting by 15 counts whole 32768-byte pieces: 70000 bytes gives 2.
							int availableCount = (int) (alreadyFinished >> 15);
							segment.getIndexFile().setAvaliableCount(availableCount);

							// A stop while streaming saves the index counts first, so a later run
							// can resume from them.
							if (segment.isStopped()) {
								segment.getIndexFile().writeFile();
								log.verbose("change task");
								// 改变任务
								throw new TaskException(TaskError.changeTask);
							}
							segment.notifyRun();

							log.verbose("toDownload count:{}", alreadyFinished);
						}
						log.info("toDownload download count:{} length:{}", alreadyFinished,
								segment.getLength());
					} finally {
						if (raf != null) {
							log.debug("toDownload raf papre close");
							raf.close();
							log.debug("toDownload raf close");
						}
						if (inputStream != null) {
							log.debug("toDownload inputStream papre close");
							try {
								inputStream.close();
							} catch (Exception ex) {
								log.error(ex);
							}
							log.debug("toDownload inputStream close");
						} else {
							// With no stream opened, aborting the request releases its connection.
							getMethod.abort();
						}
					}
				} else {
					log.error("[indexFile:{}] [url:{}] [http response code:{} error]",
							segment.getIndexFilePath(), url, code);
					getMethod.abort();
					throw new TaskException(TaskError.connectionError);
				}
			} else {
				log.error("DownloadWorker ProviderFactory.getStatusProvider().getHttpClient() == null");
				throw new TaskException(TaskError.connectionError);
			}
		} catch (ClientProtocolException ex) {
			log.error(segment.getKey(), ex);
			throw new TaskException(TaskError.connectionError);
		} catch (IllegalStateException ex) {
			log.error(segment.getKey(), ex);
			throw new TaskException(TaskError.connectionError);
		} catch (UnknownHostException ex) {
			log.error(segment.getKey(), ex);
			throw new TaskException(TaskError.connectionError);
		} catch (ConnectTimeoutException ex) {
			log.error(segment.getKey(), ex);
			throw new TaskException(TaskError.timeout);
		} catch (IOException ex) {
			log.error(segment.getKey(), ex);
			throw new TaskException(TaskError.fileError);
		}
	}

	@Override
	public void run() {
		try {
			if (!state.compareAndSet(State.waiting_run, State.in_run)) {
				throw new IllegalStateException("this worker state is not waiting_run!");
			}
			String domain = ProviderFactory.getStatusProvider().getUid();
			String[] frontUrls = ProviderFactory.getServerProvider().getFrontService(
					IFrontService.FrontType.download, domain).getUrls();
			// 从随机的前端地址开始，超时则轮换到下一个，直到轮完一圈
			int index = random.nextInt(frontUrls.length);
			String url = null;
			int temp = index;
			boolean flag = false;
			do {
				try {
					url = DownloadUtils.buildDownloadUrl(
							domain, frontUrls, index,
							task.getUrl());
					// When the segment has no positive length yet, it is queried before each
					// attempt.
					if (task.getContentLength() <= 0) {
						int cl = DownloadUtils.queryContentLength(task.getUrl());
						task.setContentLength(cl);
					}
					download(url, task);
					flag = true;
					break;
				} catch (TaskException e) {
					if (e.getError() == TaskError.timeout) {
						index++;
						if (index > frontUrls.length - 1) {
							index = 0;
						}
					} else {
						// Errors other than timeout leave the loop and reach the outer catch,
						// which passes them to the segment.
						throw e;
					}
				}
			} while (temp != index && flag == false);
			if (!flag) {
				task.notifyException(new TaskException(TaskError.timeout));
			} else {
				task.finish();
			}
		} catch (TaskException ex) {
			task.notifyException(ex);
		} catch (Exception ex) {
			log.error(task.getKey(), ex);
			// Unexpected exceptions are logged and reported as taskStop.
			task.notifyException(new TaskException(TaskError.taskStop));
		} finally {
			// The state must still be in_run; otherwise this throws and the listener is not
			// called.
			if (!state.compareAndSet(State.in_run, State.waiting_recycle)) {
				throw new IllegalStateException(
						"this worker state is not in_run!");
			}
			listener.onWorker(this);
		}
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public static enum State {
		not_init, waiting_run, in_run, waiting_recycle,
	}
}
