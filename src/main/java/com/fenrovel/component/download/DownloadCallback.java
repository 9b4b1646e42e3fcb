/*
 * Turns xUtils download callbacks for one DownloadTask into task updates. Each callback first
 * copies the HTTP handler's state into the task when a handler exists, then posts the matching
 * task notification through TaskRunner rather than running it on the calling thread. Download time
 * is measured across pauses: onStart stamps a start time and onStopped folds the elapsed span into
 * a running total. Success and failure both report a kilobytes-per-second figure, and failures are
 * routed by HTTP status.
 */
package com.fenrovel.component.download;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.tools.TaskError;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

import com.lidroid.xutils.http.callback.RequestCallBack;
import app.util.Logger;
import app.util.LoggerFactory;

public class DownloadCallback extends RequestCallBack<File>
{
	private Logger logger = LoggerFactory.getLogger(DownloadCallback.class);

	/**
	 * Wall-clock milliseconds when the current run began; set by onStart and reset to 0 by
	 * onStopped.
	 */
	private long startTime;

	/**
	 * Sum of earlier runs' durations in milliseconds, so the reported speed covers every run, not
	 * only the last one.
	 */
	private long accumulatedTime;

	private DownloadTask task;

	/**
	 * The task must be non-null because every callback dereferences it.
	 */
	DownloadCallback(DownloadTask downloadTask)
	{
		if (downloadTask == null)
		{
			throw new IllegalArgumentException("downloadTask can't be null!");
		}
		this.task = downloadTask;
	}

	@Override
	public final void onStart()
	{
		this.startTime = System.currentTimeMillis();

		HttpHandler<File> handler = task.getHttpHandler();
		// The handler may still be null, so the state gets refreshed only once it exists.
		if (handler != null)
		{
			task.setState(handler.getState());
		}
		TaskRunner.getInstance().execute(new Runnable()
		{
			public final void run()
			{
				task.isCompleted(task);
			}
		});
	}

	@Override
	public final void onStopped()
	{
		// Adds this run's span before startTime is cleared; started at 10,000 and stopped at
		// 13,500 adds 3,500 ms.
		this.accumulatedTime += System.currentTimeMillis() - this.startTime;
		this.startTime = 0L;

		HttpHandler<File> handler = task.getHttpHandler();
		if (handler != null)
		{
			task.setState(handler.getState());
		}
		TaskRunner.getInstance().execute(new Runnable()
		{
			public final void run()
			{
				task.notifyStarted(task);
			}
		});
	}

	@Override
	public final void onLoading(long current, long total)
	{
		HttpHandler<File> handler = task.getHttpHandler();
		if (handler != null)
		{
			task.setState(handler.getState());
		}
		// Read before current is stored, so the progress-done step reports the span from the last
		// stored count up to current.
		final long previous = task.getDownloadedBytes();
		// Progress-done is posted only when the byte count moved, so a repeated count produces no
		// empty span.
		if (previous != current)
		{
			task.setDownloadedBytes(current);

			TaskRunner.getInstance().execute(new Runnable()
			{
				public final void run()
				{
					task.notifyProgressDone(task, previous, current);
				}
			});
		}

		// The plain progress notification is posted on every callback, even when the count is
		// unchanged.
		TaskRunner.getInstance().execute(new Runnable()
		{
			public final void run()
			{
				task.notifyProgress(task, current, total);
			}
		});
	}

	@Override
	public final void onSuccess()
	{
		reportSpeed();

		HttpHandler<File> handler = task.getHttpHandler();
		if (handler != null)
		{
			task.setState(handler.getState());
		}
		TaskRunner.getInstance().execute(new Runnable()
		{
			public final void run()
			{
				task.notifyFinished(task);
			}
		});
	}

	@Override
	public final void onFailure(HttpException httpException, String message)
	{
		reportSpeed();

		HttpHandler<File> handler = task.getHttpHandler();
		if (handler != null)
		{
			task.setState(handler.getState());
		}
		// httpException is dereferenced here, so failure callbacks must pass one.
		int errorCode = httpException.getExceptionCode();

		logger.warn("[onFailure()] [key:{}] [errorCode:{}] [message:{}]",
				task.getMimeType(), Integer.valueOf(errorCode), message);

		switch (errorCode)
		{
			case 404:
				// With another URL available the task restarts on it and no failure is posted;
				// otherwise the failure below is posted.
				if (task.switchToNextUrl())
				{
					task.start();
					break;
				}
				final TaskException taskException = new TaskException(
						TaskError.connectionError, null, message);
				TaskRunner.getInstance().execute(new Runnable()
				{
					public final void run()
					{
						task.notifyFailed(task, taskException);
					}
				});
				break;
			// 416 means the file is already complete, so only finished is posted.
			case 416:
				TaskRunner.getInstance().execute(new Runnable()
				{
					public final void run()
					{
						task.notifyFinished(task);
					}
				});
				break;
			default:
				final TaskException taskException2 = new TaskException(
						TaskError.connectionError, null, message);
				TaskRunner.getInstance().execute(new Runnable()
				{
					public final void run()
					{
						task.notifyFailed(task, taskException2);
					}
				});
		}
	}

	private void reportSpeed()
	{
		// Duration is the current run plus accumulatedTime. Bytes are shifted right by 10 to whole
		// kilobytes, scaled by 1000 over the milliseconds and floored: 5,242,880 bytes (5,120 KB)
		// over 2,560 ms gives 2,000. Because the division is in double, a zero duration yields
		// Infinity, or NaN when no whole kilobyte was downloaded.
		double durTime = System.currentTimeMillis() - startTime + accumulatedTime;
		// kilobytes per second
		double speed = Math.floor((task.getDownloadedBytes() >> 10) * 1000.0 / durTime);
		TaskRunner.getInstance().execute(new Runnable()
		{
			public final void run()
			{
				IUaMap uaMap = UaTracker.creatUaMap();
				uaMap.append("path", task.getUrl());
				uaMap.append("dev_value", speed);
				UaTracker.log(UaEvent.dev_download_speed, uaMap);
			}
		});
	}
}
