/*
 * Keeps a registry of periodic network tasks and decides when each may run, reacting both to app
 * events and to per-task timers. Adding, registering and cancelling act directly only in the
 * main_page process. Other processes forward the task name in a sync message, which
 * receiveSyncModule dispatches. triggerTask, throttled to once per 3,000,000 ms, schedules an
 * OperatingStartTask that runs every stored task canRun allows for that trigger type, while
 * TimerStartTask runs a single task on its own cycle. Last-run times and timer flags live in two
 * preference stores, and no task runs until the first-run threshold has been reached.
 */
package com.fenrovel.component.timing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ITimingNetworkProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.abs.AbstractTaskAdapter2;
import com.fenrovel.component.provider.abs.AbstractSelrorixTask;
import com.fenrovel.component.provider.impl.ITimingNetworkTask;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.fenrovel.planting.utils.EnumUtil;

import java.util.HashMap;
import java.util.Map;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.TimingNetworkListPreference;
import app.util.TimingNetworkPreference;

public class TimingNetworkProvider extends AbstractModuleProvider implements ITimingNetworkProvider {
    private static Logger logger = LoggerFactory.getLogger(TimingNetworkProvider.class);
    /**
     * Static, so every instance in the process shares it. It is keyed by task name, and its values
     * come from the task service's getTimingNetworkTask, not from the object the caller passed in.
     */
    private static Map<EnumUtil.TaskName, ITimingNetworkTask> taskMap = new HashMap<EnumUtil.TaskName, ITimingNetworkTask>();
    /**
     * -1 means never triggered. Compared with the current epoch time, it lets the first
     * triggerTask call pass the interval check.
     */
    private long lastTriggerTime = -1;

    /**
     * Only records the task in taskMap; stored run times and timers are left alone. Outside
     * main_page, the name goes as the taskName extra with operation initTask_function, which
     * receiveSyncModule maps back to putTimingTask.
     */
    @Override
    public final void addTask(ITimingNetworkTask task) {
        logger.info("[TimingNetworkRegistry] init : {}", task.taskName());
        if (task != null) {
            if (ProviderFactory.getStatusProvider().getProcessType() == IStatusProvider.PROCESS_TYPE.main_page) {
                putTimingTask(task.taskName());
            } else {
                Intent intent = new Intent();
                intent.putExtra("taskName", task.taskName().name());
                sendSyncModule(intent, IModuleProvider.MODULE_METHOD.sync_process, IStatusProvider.PROCESS_TYPE.main_page, "initTask_function");
            }
        }
    }

    private static void putTimingTask(EnumUtil.TaskName taskName) {
        logger.debug("initTaskReal taskName={}, timingTask={}", taskName.name(), ProviderFactory.getTaskServiceProvider().getTimingNetworkTask(taskName));
        taskMap.put(taskName, ProviderFactory.getTaskServiceProvider().getTimingNetworkTask(taskName));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TimingNetworkPreference timingNetworkPreference = TimingNetworkPreference.getInstance();
        logger.info("regTask : initFirstTime");
        timingNetworkPreference.ensureFirstRunTime();
        if (ProviderFactory.getStatusProvider().getProcessType() == IStatusProvider.PROCESS_TYPE.main_page) {
            ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType.OperatingStartTask, new OperatingStartTaskCreator());
            ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType.StartAllTimerTask, new StartAllTimerTaskCreator());
            ProviderFactory.getTaskServiceProvider().addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType.TimerStartTask, new TimerStartTaskCreator());
        }
    }

    /**
     * Registers the task for timed running. It uses the same main_page check and forwarding as
     * addTask, with operation regTask_function, which ends in registerTaskByName.
     */
    @Override
    public final void removeTask(ITimingNetworkTask task) {
        if (task != null) {
            logger.info("[TimingNetworkRegistry]  regTask : {},process={}", task.taskName(), ProviderFactory.getStatusProvider().getProcessType());
            if (ProviderFactory.getStatusProvider().getProcessType() == IStatusProvider.PROCESS_TYPE.main_page) {
                registerTaskByName(task.taskName().name());
            } else {
                Intent intent = new Intent();
                intent.putExtra("taskName", task.taskName().name());
                sendSyncModule(intent, IModuleProvider.MODULE_METHOD.sync_process, IStatusProvider.PROCESS_TYPE.main_page, "regTask_function");
            }
        }
    }

    /**
     * Puts the task in taskMap and clears its stored last-run time. For a timer-triggered task
     * whose timer is not yet valid, it marks the timer started before executing a TimerStartTask,
     * so registering again while the timer is valid schedules no second one. The name must match
     * an EnumUtil.TaskName constant, or valueOf throws IllegalArgumentException.
     */
    private static void registerTaskByName(String taskName) {
        logger.info("regTaskReal taskName={}", taskName);
        ITimingNetworkTask task = ProviderFactory.getTaskServiceProvider().getTimingNetworkTask(EnumUtil.TaskName.valueOf(taskName));
        putTimingTask(EnumUtil.TaskName.valueOf(taskName));
        TimingNetworkListPreference.getInstance().clearTaskTime(task.taskName());
        if (task.isTimerTrigger()) {
            TimingNetworkPreference timingNetworkPreference = TimingNetworkPreference.getInstance();
            if (!timingNetworkPreference.isTaskTimerValid(task.taskName())) {
                timingNetworkPreference.startTaskTimer(task.taskName());
                logger.info(" [TimingNetworkRegistry] Start timer Task : {}", task.taskName());
                ProviderFactory.getTaskServiceProvider().executeTask(ProviderFactory.getContext(), new TimerStartTask(task));
            }
        }
    }

    /**
     * Forwards to unregisterTaskByName, directly in main_page or through the sync message with
     * operation unregTask_function.
     */
    @Override
    public final void cancelTask(ITimingNetworkTask task) {
        logger.info("unregTask task={}, process={}", task.taskName(), ProviderFactory.getStatusProvider().getProcessType());
        if (task != null) {
            if (ProviderFactory.getStatusProvider().getProcessType() == IStatusProvider.PROCESS_TYPE.main_page) {
                unregisterTaskByName(task.taskName().name());
            } else {
                Intent intent = new Intent();
                intent.putExtra("taskName", task.taskName().name());
                sendSyncModule(intent, IModuleProvider.MODULE_METHOD.sync_process, IStatusProvider.PROCESS_TYPE.main_page, "unregTask_function");
            }
        }
    }

    /**
     * Runs the main_page side of a forwarded call. The operation strings must match those sent by
     * addTask, removeTask and cancelTask. Any other operation is ignored here once the superclass
     * has handled it.
     */
    @Override
    public void receiveSyncModule(Intent intent, String fromPackage, String operation) {
        super.receiveSyncModule(intent, fromPackage, operation);
        String taskName = intent.getStringExtra("taskName");
        logger.debug("receiveSyncModule fromPackage:{} operation:{} taskName:{}", fromPackage, operation, taskName);
        if ("unregTask_function".equals(operation)) {
            unregisterTaskByName(taskName);
        } else if ("regTask_function".equals(operation)) {
            registerTaskByName(taskName);
        } else if ("initTask_function".equals(operation)) {
            putTimingTask(EnumUtil.TaskName.valueOf(taskName));
        }
    }

    /**
     * Resetting the timer flag lets a later registration or a StartAllTimerTask start the timer
     * again. The TimerStartTask built for cancelling wraps the task looked up by name, and its
     * identifier() is that task's class name.
     */
    private static void unregisterTaskByName(String taskName) {
        logger.debug("unregTaskReal taskName={}", taskName);
        TimingNetworkPreference.getInstance().resetTaskTimer(EnumUtil.TaskName.valueOf(taskName));
        taskMap.remove(EnumUtil.TaskName.valueOf(taskName));
        ProviderFactory.getTaskServiceProvider().cancelTask(ProviderFactory.getContext(), new TimerStartTask(ProviderFactory.getTaskServiceProvider().getTimingNetworkTask(EnumUtil.TaskName.valueOf(taskName))));
    }

    /**
     * synchronized on the instance, so concurrent triggers cannot both pass the check. A trigger
     * proceeds only if 3,000,000 ms have passed since the last accepted one, or if the clock has
     * moved backwards. Example: with the last accepted call at t, a call at t+1,000,000 is dropped
     * rather than queued. A call at t+3,000,000 runs and resets lastTriggerTime to that time.
     */
    @Override
    public final synchronized void triggerTask(Context context, ITimingNetworkProvider.TRIGGER_TYPE type) {
        long current = System.currentTimeMillis();
        if (current - lastTriggerTime >= 3000000L || lastTriggerTime > current) {
            logger.warn("time in type={},MIN_FREQUENCY:{} lastTime:{}", type.name(), 3000000L, current - lastTriggerTime);
            lastTriggerTime = current;
            ProviderFactory.getTaskServiceProvider().executeTask(context, new OperatingStartTask(type));
        } else {
            logger.warn("time dis type={},MIN_FREQUENCY:{} lastTime:{}", type.name(), 3000000L, (current - lastTriggerTime));
        }
    }

    /**
     * Returns a task that starts timers for every stored timer-triggered task not yet running.
     */
    @Override
    public final ISelrorixTask getSelrorixTask() {
        return new StartAllTimerTask();
    }

    @Override
    public final ISelrorixTask createSelrorixTask(ITimingNetworkTask task) {
        return new TimerStartTask(task);
    }

    /**
     * Runs in response to an app event. It walks every entry of the run-time store and runs each
     * task whose canRun check passes for this trigger type, recording the run time before calling
     * run.
     */
    private static class OperatingStartTask extends AbstractSelrorixTask {
        private ITimingNetworkProvider.TRIGGER_TYPE type;

        OperatingStartTask(ITimingNetworkProvider.TRIGGER_TYPE type) {
            this.type = type;
        }

        @Override
        public long timeOut() {
            return 5 * 60 * 1000; //5分钟
        }

        @Override
        public void run(Context context) {
            logger.info("TimingNetworkServerTask running, type : {}", type.name());
            TimingNetworkPreference timingNetworkPreference = TimingNetworkPreference.getInstance();
            // Before the threshold nothing runs, and the trigger is still used up because
            // triggerTask has already updated lastTriggerTime.
            if (timingNetworkPreference.isFirstRunThresholdReached()) {
                logger.info("first time ready");
                TimingNetworkListPreference timingNetworkListPreference = TimingNetworkListPreference.getInstance();
                // Only entries stored as Long are considered, and each key must be a TaskName
                // constant name. A key with no task in taskMap throws inside canRun or the log
                // call. The catch turns that into a warning, and the loop goes on.
                Map<String, ?> map = timingNetworkListPreference.getAll();
                for (String key : map.keySet()) {
                    logger.info("task : {}", key);
                    Object obj = map.get(key);
                    if (obj instanceof Long) {
                        try {
                            EnumUtil.TaskName name = EnumUtil.TaskName.valueOf(key);
                            ITimingNetworkTask task = taskMap.get(name);
                            if (name != null && canRun(type, task, (Long) obj)) {
                                logger.info("task : {} running", task.taskName());
                                // Recording the time before run means a task that throws still
                                // counts as having run for the next interval check.
                                TimingNetworkListPreference.getInstance().recordTaskTime(name);
                                task.run(ProviderFactory.getContext());
                            } else {
                                logger.warn("task : {} can't run!", task.taskName());
                            }
                        } catch (Exception e) {
                            logger.warn("", e);
                        }
                    }
                }
            } else {
                logger.warn("first time not  ready,");
            }
        }

        /**
         * OperatingStartTaskCreator reads the type name back, so the "type" key must match in both
         * places.
         */
        @Override
        public Bundle getTaskData() {
            Bundle bundle = new Bundle();
            bundle.putString("type", type.name());
            return bundle;
        }

        @Override
        public ISelrorixTask.SelrorixTaskType getSelrorixTaskType() {
            return ISelrorixTask.SelrorixTaskType.OperatingStartTask;
        }
    }

    /**
     * Returns null for a null Bundle. A stored type name that is not a TRIGGER_TYPE constant makes
     * valueOf throw.
     */
    public static final class OperatingStartTaskCreator extends AbstractTaskAdapter2 {
        @Override
        public final ISelrorixTask createTask(Bundle bundle) {
            ISelrorixTask task = null;
            if (bundle != null) {
                ITimingNetworkProvider.TRIGGER_TYPE type = ITimingNetworkProvider.TRIGGER_TYPE.valueOf(bundle.getString("type"));
                task = new OperatingStartTask(type);
            }
            return task;
        }
    }

    /**
     * 定时任务注册task
     */
    private static class TimerStartTask extends AbstractSelrorixTask {
        private ITimingNetworkTask task;

        public TimerStartTask(ITimingNetworkTask task) {
            this.task = task;
        }

        @Override
        public long timeOut() {
            return 10 * 60 * 1000; //10分钟
        }

        /**
         * The stored last-run time is passed to canRun as lastTime with TIMER. The task therefore
         * runs only once at least the larger of 0.8 times its frequency and 3,000,000 ms has
         * passed.
         */
        @Override
        public void run(Context context) {
            TimingNetworkPreference timingNetworkPreference = TimingNetworkPreference.getInstance();
            if (timingNetworkPreference.isFirstRunThresholdReached()) {
                logger.info("first time ready");
                try {
                    logger.info("TimingNetworkTimerServerTask running , task : {} ", identifier());
                    // Despite the name, now holds the task's stored last-run time, not the clock.
                    long now = TimingNetworkListPreference.getInstance().getTaskTime(task.taskName());
                    if (task != null && canRun(TRIGGER_TYPE.TIMER, task, now)) {
                        logger.debug("task can run lastPushTime={}", now);
                        TimingNetworkListPreference.getInstance().recordTaskTime(task.taskName());
                        task.run(context);
                    } else {
                        logger.warn("TimingNetworkTimerServerTask can't run :, task : {} ", identifier());
                    }
                } catch (Exception e) {
                    logger.warn("", e);
                }
                logger.info("TimingNetworkTimerServerTask end :, task : {} ", identifier());
            } else {
                logger.warn("first time not  ready,");
            }
        }

        /**
         * The scheduler repeats at the task's full frequency, while canRun allows a timer run
         * after 80% of it. A cycle that fires slightly early therefore still passes the check.
         */
        @Override
        public long cycleTime() {
            return task.frequency();
        }

        /**
         * Uses the task's class name, so two wrappers around the same task class report the same
         * identifier.
         */
        @Override
        public String identifier() {
            return task.getClass().getName();
        }

        @Override
        public Bundle getTaskData() {
            Bundle taskDataBundle = new Bundle();
            taskDataBundle.putString("taskName", task.taskName().name());
            return taskDataBundle;
        }

		@Override
		public ISelrorixTask.SelrorixTaskType getSelrorixTaskType() {
			return ISelrorixTask.SelrorixTaskType.TimerStartTask;
		}

    }

    /**
     * Rebuilds a TimerStartTask from the taskName that getTaskData wrote, fetching the task again
     * from the task service by that name.
     */
    public static final class TimerStartTaskCreator extends AbstractTaskAdapter2 {
        @Override
        public final ISelrorixTask createTask(Bundle bundle) {
            ISelrorixTask task = null;
            if (bundle != null) {
                String key = bundle.getString("taskName");
                EnumUtil.TaskName taskName = EnumUtil.TaskName.valueOf(key);
                try {
                    logger.debug("TimerStartTaskCreater taskName={}", taskName);
                } catch (Exception e) {
                    logger.error(e);
                }
                ITimingNetworkTask t = ProviderFactory.getTaskServiceProvider().getTimingNetworkTask(taskName);
                task = new TimerStartTask(t);
            }
            return task;
        }

    }

	/**
	 * Starts a TimerStartTask for every timer-triggered task in the run-time store whose timer is
	 * not already valid. Errors for one entry, such as a key missing from taskMap, are logged and
	 * the loop continues. getTaskData is null, and the matching creator ignores its Bundle.
	 */
	private static class StartAllTimerTask extends AbstractSelrorixTask {
		public void run(Context context) {
			try {
				TimingNetworkPreference timingNetworkPreference = TimingNetworkPreference.getInstance();
				logger.info("Start AllTimerTask!");
				TimingNetworkListPreference timingNetworkListPreference = TimingNetworkListPreference.getInstance();
				Map<String, ?> map = timingNetworkListPreference.getAll();
				logger.info("map size : {} ", map.size());
				for (String key : map.keySet()) {
					try {
						EnumUtil.TaskName name = EnumUtil.TaskName.valueOf(key);
						ITimingNetworkTask task = taskMap.get(name);
						if (task.isTimerTrigger()) {
							if (!timingNetworkPreference.isTaskTimerValid(task.taskName())) {
								timingNetworkPreference.startTaskTimer(task.taskName());
								logger.info("Start Task : {}", task.taskName());
								ProviderFactory.getTaskServiceProvider().executeTask(context, new TimerStartTask(task));
							} else {
								logger.warn("has reg ,Task : {} ", task.toString());
							}
						}
					} catch (Exception e) {
						logger.error(e);
					}
				}
			} catch (Exception e) {
				logger.warn("", e);
			}
		}

		public ISelrorixTask.SelrorixTaskType getSelrorixTaskType() {
			return ISelrorixTask.SelrorixTaskType.StartAllTimerTask;
		}

		@Override
		public Bundle getTaskData() {
			return null;
		}

	}

	public static final class StartAllTimerTaskCreator extends AbstractTaskAdapter2 {
		@Override
		public final ISelrorixTask createTask(Bundle bundle) {
			return new StartAllTimerTask();
		}

	}
    
    /**
     * Lazily built table from TRIGGER_TYPE ordinal to the case number used in canRun. Unset slots
     * stay 0 and fall to the default case. Two threads building it at once produce equal arrays,
     * and either one may be kept.
     */
    private static int[] triggerTypeOrdinals;

    // Maps each TRIGGER_TYPE to the case number used in canRun
    private static int[] triggerTypeOrdinals() {

        // Each assignment sits in its own try, so a TRIGGER_TYPE constant missing at run time
        // leaves only its own slot at 0 instead of failing the whole table.
        int[] arr = triggerTypeOrdinals;
        if (arr == null) {
            arr = new int[ITimingNetworkProvider.TRIGGER_TYPE.values().length];
            try {
                arr[ITimingNetworkProvider.TRIGGER_TYPE.MAIN_ACTIVITY.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                arr[ITimingNetworkProvider.TRIGGER_TYPE.NET_CHANGE.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                arr[ITimingNetworkProvider.TRIGGER_TYPE.TIMER.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                arr[ITimingNetworkProvider.TRIGGER_TYPE.USER_OPERATION.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }
            triggerTypeOrdinals = arr;
        }
        return arr;
    }

    /**
     * Example with NET_CHANGE: the table gives 1, so trigger is isNetChangeTrigger(). If that and
     * canRunnable() are true, a task with frequency 3,600,000 last run at t may run once the clock
     * passes t+3,600,000. Under TIMER the same task needs only 0.8 × 3,600,000 = 2,880,000, raised
     * to the 3,000,000 floor. A null type skips the switch and leaves trigger false.
     */
    static boolean canRun(TRIGGER_TYPE type, ITimingNetworkTask task, long lastTime) {
        boolean trigger = false;
        if (type != null) {
            switch (triggerTypeOrdinals()[type.ordinal()]) {
                case 1:
                    trigger = task.isNetChangeTrigger();
                    break;
                case 2:
                    trigger = task.isUserOperationTrigger();
                    break;
                case 3:
                    trigger = task.isTimerTrigger();
                    break;
                case 4:
                    trigger = task.isMainActivityTrigger();
                    // A forced main-activity task returns true before canRunnable and the interval
                    // are checked.
                    if (task.isForceMainActivityTrigger()) {
                        return true;
                    }
                    break;
                default:
                    return false;
            }
        }
        if (trigger && task.canRunnable()) {
            long now = System.currentTimeMillis();
            long dis = 0;
            if (type == TRIGGER_TYPE.TIMER) {
                dis = (long) (task.frequency() * 0.8d);
                if (dis < 3000000L) {
                    dis = 3000000L;
                }
            } else {
                dis = task.frequency();
            }
            logger.debug("canRun task={}, result={}", task.taskName(), now - lastTime - dis);
            // A last-run time later than now, after a clock change, also allows the run. A
            // lastTime of 0 passes immediately.
            if (now < lastTime || (now - lastTime > dis)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IModuleProvider.MODULE_NAME moduleName() {
        return IModuleProvider.MODULE_NAME.timing_network;
    }

}
