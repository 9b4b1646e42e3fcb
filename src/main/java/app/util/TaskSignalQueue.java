package app.util;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import com.fenrovel.component.provider.impl.Observable;

public class TaskSignalQueue<T> implements Observable<T> {
	private static Logger logger = LoggerFactory
			.getLogger(TaskSignalQueue.class);
	private Set<T> items = new HashSet<T>();
	private Lock lock = new ReentrantLock();
	private Observable.ObservableSource emptyCallback;

	@Override
	public final void addObserver(T item) {
		logger.debug("TaskSignalQueue-add");
		try {
			lock.lock();
			if (item != null) {
				items.add(item);
			}
		} catch (Exception e) {
			logger.error("", e);
		} finally {
			lock.unlock();
		}

	}

	@Override
	public final void removeObserver(T item) {
		logger.debug("TaskSignalQueue-remove");
		try {
			lock.lock();
			items.remove(item);
			if (items.size() == 0 && emptyCallback != null) {
				emptyCallback.onEmpty();
			}
		} catch (Exception e) {
			logger.error("", e);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public final void addSource(Observable.ObservableSource callback) {
		emptyCallback = callback;
	}

}
