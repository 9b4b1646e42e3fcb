package app.util;

import com.fenrovel.component.provider.impl.DownloadCallback;
import com.fenrovel.component.provider.impl.IDownloadTask;
import com.fenrovel.component.provider.tools.TaskError;
import com.fenrovel.component.provider.tools.TaskException;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认下载任务抽象类
 * 
 * */
public abstract class AbstractDownloadTask implements IDownloadTask {
  final private Logger logger = LoggerFactory.getLogger(this.getClass());
  final private List<DownloadCallback<? extends IDownloadTask>> listeners;
  private volatile DownloadStatus status;
  private boolean busy;
  private final String name;
  private long startTime;

  public AbstractDownloadTask(String name) {
    this.status = DownloadStatus.stop;
    this.busy = false;
    this.listeners = new ArrayList<DownloadCallback<? extends IDownloadTask>>();
    this.name = name;
    this.startTime = System.currentTimeMillis();
  }

  @Override
  public String toString() {
    return new StringBuilder(this.getClass().getSimpleName()).append(":").append(this.getKey()).append(":")
        .append(this.status).toString();
  }

  @Override
  public String getKey() {
    return this.name;
  }

  final public boolean isBusy() {
    return this.busy;
  }

  final public void setBusy(boolean busy) {
    this.busy = busy;
  }

  @Override
  final public boolean isStopped() {
    return this.status == DownloadStatus.stop;
  }

  @Override
  final public boolean isRunning() {
    return this.status == DownloadStatus.start;
  }

  final public DownloadStatus getStatus() {
    return this.status;
  }

  final public void setStatus(DownloadStatus status) {
    if (this.status != DownloadStatus.finish) this.status = status;
  }

  final public long getElapsedTime() {
    return System.currentTimeMillis() - this.startTime;
  }

  @Override
  final public void addCallback(DownloadCallback<? extends IDownloadTask> listener) {
    if (!this.listeners.contains(listener)) {
      logger.debug("[addListener()] [this class name:{}] [target class name:{}]", getClass().getName(), listener
          .getClass().getName());
      this.listeners.add(listener);
    }
  }

  @Override
  final public void removeCallback(DownloadCallback<? extends IDownloadTask> listener) {
    logger.debug("[removeListener()] [this class name:{}] [target class name:{}]", getClass().getName(), listener
        .getClass().getName());
    this.listeners.remove(listener);
  }

  final public void notifyRun() {
    for (int i = 0; i < this.listeners.size(); i++) {
      try {
        DownloadCallback<IDownloadTask> c = (DownloadCallback<IDownloadTask>) this.listeners.get(i);
        c.onRun(this);
      } catch (Exception e) {
        logger.error("", e);
      }
    }
  }

  @Override
  final public void finish() {
    this.setStatus(DownloadStatus.finish);
    for (int i = 0; i < this.listeners.size(); i++) {
      try {
        DownloadCallback<IDownloadTask> c = (DownloadCallback<IDownloadTask>) this.listeners.get(i);
        logger.debug("[finish()] [this class name:{}] [target class name:{}]", getClass().getName(), c.getClass()
            .getName());
        c.onFinish(this);
      } catch (Exception e) {
        logger.error("", e);
      }
    }
  }

  final public void notifyException(TaskException exception) {
    if (exception.getError() != TaskError.changeTask) this.setStatus(DownloadStatus.stop);

    for (int i = 0; i < this.listeners.size(); i++) {
      try {
        DownloadCallback<IDownloadTask> c = (DownloadCallback<IDownloadTask>) this.listeners.get(i);
        logger.debug("[exception()] [this class name:{}] [target class name:{}]", getClass().getName(), c.getClass()
            .getName());
        c.onException(this, exception);
      } catch (Exception e) {
        logger.error("", e);
      }
    }
  }
}
