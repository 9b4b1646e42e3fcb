package app.util;

import java.util.concurrent.TimeUnit;

import com.fenrovel.component.provider.impl.Observable;

final class SelfKillCallback implements Observable.ObservableSource {

	final TaskServiceProvider serviceProvider;

	SelfKillCallback(TaskServiceProvider asf) {
		serviceProvider = asf;
	}

	@Override
	public final void onEmpty() {
		Thread killerThread = new Thread(new Runnable() {

			@Override
			public final void run() {
				try {
					serviceProvider.lock.lock();
					boolean result = serviceProvider.stopCondition.await(10,
							TimeUnit.SECONDS);
					TaskServiceProvider.logger.debug("emptyCallBack result={}", result);
					if (!result) {
						serviceProvider.killSelfService(serviceProvider.context);
					}

				} catch (Exception e) {
					TaskServiceProvider.logger.debug("emptyCallBack error killself");
					serviceProvider.killSelfService(serviceProvider.context);
				} finally {
					serviceProvider.lock.unlock();
				}
			}

		});
		killerThread.start();
	}
}
