/*
 * Process-wide registry that returns the same task object for the same entry id, creating an
 * AppTask or WebTask on first request according to the entry's type.
 */
package com.selrorix.cashslide.task;

import java.util.ArrayList;
import java.util.List;

import com.fenrovel.common.data.simple.local.CashSlideData;

import app.util.Logger;
import app.util.LoggerFactory;

public class TaskManager {

    private static TaskManager instance = null;
    /**
     * Searched by entry id; this class only adds to it, so each task lives as long as the manager.
     */
    private List<BaseTask> tasks = new ArrayList<BaseTask>();
    private Logger log = LoggerFactory.getLogger(TaskManager.class);

    private TaskManager() {
    }

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public final BaseTask findOrCreateTask(CashSlideData item) {
        BaseTask result = null;
        log.debug("findTask size={}, id={}", tasks.size(), item.getId());
        // A linear scan comparing ids with equals, so the first task created for an id is the one
        // returned each time.
        for (int i = 0; i < tasks.size(); i++) {
            BaseTask task = tasks.get(i);
            log.debug("findTask i={},id={}", i, task.getTaskData().getId());
            if (task.getTaskData().getId().equals(item.getId())) {
                result = task;
                break;
            }
        }
        if (result == null) {
            // Any type other than "app" or "web" returns null, and nothing is stored for it.
            if ("app".equals(item.getType())) {
                result = new AppTask(item);
            } else if ("web".equals(item.getType())) {
                result = new WebTask(item);
            }
            if (result != null) {
                tasks.add(result);
            }
        }
        return result;
    }

}
