/*
 * AsyncTask base that logs the creating thread and the concrete class name whenever an instance is
 * constructed.
 */
package com.fenrovel.planting.utils;

import android.os.AsyncTask;
import android.os.Looper;

import app.util.Logger;
import app.util.LoggerFactory;

public abstract class UiAsyncTask<Params, Progress, Result>
  extends AsyncTask<Params, Progress, Result>
{
  /**
   * The logger is keyed by the runtime subclass, so log lines name the actual task type.
   */
  private final Logger log = LoggerFactory.getLogger(getClass());
  
  public UiAsyncTask()
  {
    log.info(new StringBuilder("init AsyncTask Thread:")
    .append(Thread.currentThread().getName())
    .append("  class:")
    .append(getClass().getName()).toString());
    if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
      new RuntimeException("must ui thread");
    }
  }
}
