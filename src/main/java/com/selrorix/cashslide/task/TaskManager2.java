/*
 * Keeps one process-wide, lazily loaded list of CashSlideData tasks and a running count of the
 * tasks not yet finished. loadTasks fills the list on first demand, either from CashSlideHandler
 * or from a built-in sample set, and each load recomputes the count from the tasks' status.
 * markReaded and markFinish look a task up by id and change its status in place, and markFinish
 * also lowers the count. reloadData drops the list and loads it again, and getTasks hands out a
 * copy of it.
 */
package com.selrorix.cashslide.task;

import android.content.Context;

import app.util.CashSlideHandler;
import app.util.Logger;
import app.util.LoggerFactory;
import com.fenrovel.common.data.simple.local.AbstractContentData;
import com.fenrovel.common.data.simple.local.CashSlideData;
import com.fenrovel.util.function.Function;
import com.selrorix.cashslide.util.CashSlideDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskManager2 {

    private static Logger log = LoggerFactory.getLogger(TaskManager2.class);
    private static TaskManager2 instance = null;
    /**
     * Makes loadTasks use the built-in sample tasks instead of CashSlideHandler; it starts false
     * and nothing in this class changes it.
     */
    private static boolean useTestData = false;
    private TaskListener listener;
    private List<CashSlideData> tasks;
    /**
     * Number of loaded tasks that CashSlideDataUtil.isFinished rejected at the last load, lowered
     * by one on each markFinish that finds its task.
     */
    private int unFinishedCount = 0;

    private TaskManager2() {
    }

    /**
     * Creates the single instance on first call; the method is synchronized on the class, so two
     * first callers cannot each create one.
     */
    public synchronized static TaskManager2 getInstance() {
        if (instance == null) {
            instance = new TaskManager2();
        }
        return instance;
    }

    public final void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the ordinal of Status.readed as the status, not the enum itself; an unknown id, or a
     * list that is not loaded yet, is ignored.
     */
    public final synchronized void markReaded(String id) {
        CashSlideData data = findTask(id);
        if (data != null) {
            log.debug("markReaded id={}, name={}", id, data.getName());
            data.setStatus(AbstractContentData.Status.readed.ordinal());
        }
    }

    /**
     * Each call that finds the id decrements the count by one without looking at the task's
     * earlier status; an id that is not in the list changes nothing.
     */
    public final synchronized void markFinish(String id) {
        CashSlideData data = findTask(id);
        log.debug("markFinish id={}, unFinishTaskNum={}, element={}", id, unFinishedCount, data);
        if (data != null) {
            data.setStatus(AbstractContentData.Status.finish.ordinal());
            unFinishedCount--;
            log.debug("do markFinish id={}, name={}, unFinishTaskNum={}", id, data.getName(), unFinishedCount);
            if (Function.show_cashslide.isEnable() && !data.getType().equals("web") && listener != null) {
                // the listener is read but not notified
                TaskListener taskListener = listener;
            }
        }
    }

    /**
     * Linear scan that returns the first task whose id equals the given one, or null when nothing
     * matches or no list is held; both callers hold the instance lock.
     */
    private CashSlideData findTask(String id) {
        CashSlideData result = null;
        if (tasks != null) {
            for (int i = 0; i < tasks.size(); i++) {
                CashSlideData element = tasks.get(i);
                if (element.getId().equals(id)) {
                    result = element;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Does nothing while a list is held, so the data source is read only on the first call or
     * after reloadData has cleared it; either branch ends with a recount.
     */
    public final synchronized void loadTasks(Context context) {
        if (tasks == null) {
            if (useTestData) {
                // Sample set: the list receives cd1 to cd3, app-type entries each with an id,
                // name, url, apk url, package name, file name and default reward.
                List<CashSlideData> dummyData = new ArrayList<CashSlideData>();
                CashSlideData cd1 = new CashSlideData();
                CashSlideData cd2 = new CashSlideData();
                CashSlideData cd3 = new CashSlideData();
                CashSlideData cd4 = new CashSlideData();


                Map<String, String> parameters1 = new HashMap<String, String>();
                Map<String, String> parameters2 = new HashMap<String, String>();
                Map<String, String> parameters3 = new HashMap<String, String>();
                Map<String, String> parameters4 = new HashMap<String, String>();
                Map<String, String> reward1 = new HashMap<String, String>();
                Map<String, String> reward2 = new HashMap<String, String>();
                Map<String, String> reward3 = new HashMap<String, String>();


                cd1.setType("app");
                cd2.setType("app");
                cd3.setType("app");
                cd4.setType("web");


                parameters1.put("url", "http://www.baidu.com");
                parameters2.put("url", "http://www.baidu.com");
                parameters3.put("url", "http://www.baidu.com");
                parameters4.put("url", "http://www.baidu.com");


                parameters1.put("apkUrl", "http://app.mi.com/download/56451");
                parameters2.put("apkUrl", "http://app.mi.com/download/49776");
                parameters3.put("apkUrl", "http://app.mi.com/download/32036");


                parameters1.put("packageName", "com.xm.gcld.mi");
                parameters2.put("packageName", "");
                parameters3.put("packageName", "");


                parameters1.put("apkFileName", "攻城掠地.apk");
                parameters2.put("apkFileName", "部落冲突.apk");
                parameters3.put("apkFileName", "家园.apk");


                cd1.setParameters(parameters1);
                cd2.setParameters(parameters2);
                cd3.setParameters(parameters3);

                cd4.setParameters(parameters4);


                reward1.put("default", "100");
                reward2.put("default", "200");
                reward3.put("default", "300");

                cd1.setReward(reward1);
                cd2.setReward(reward2);
                cd3.setReward(reward3);


                cd1.setId("1");
                cd2.setId("2");
                cd3.setId("3");
                cd4.setId("4");


                cd1.setName("攻城掠地");
                cd2.setName("部落冲突 Clash of Clans");
                cd3.setName("家园");
                cd4.setName("百度");

                log.debug("reload-mimimi " + cd2.getName());


                dummyData.add(cd1);
                dummyData.add(cd2);
                dummyData.add(cd3);

                tasks = dummyData;
            } else {
                // The real list comes from CashSlideHandler for the given context.
                tasks = CashSlideHandler.getInstance().loadAll(context);
            }
            // Recounting after every load keeps unFinishedCount in line with the statuses in the
            // new list.
            refreshUnFinishedCount();
            log.debug("initData[tasks.size={}]", tasks != null ? tasks.size() : 0);
        }
    }

    /**
     * Returns the count from the last load and any later markFinish calls; it does not trigger a
     * load, so it reads 0 until loadTasks has run.
     */
    public final int getUnFinishedCount() {
        return unFinishedCount;
    }

    /**
     * Loads the list on first use, so callers get a size without calling loadTasks first; it
     * returns 0 if the source gave no list.
     */
    public final int getTaskCount(Context context) {
        loadTasks(context);
        return tasks != null ? tasks.size() : 0;
    }

    /**
     * Resets the count and recounts from scratch: with three tasks of which one passes isFinished,
     * the count becomes 2.
     */
    private void refreshUnFinishedCount() {
        unFinishedCount = 0;
        for (int i = 0; i < tasks.size(); i++) {
            CashSlideData element = tasks.get(i);
            if (!CashSlideDataUtil.isFinished(element)) {
                unFinishedCount++;
            }
        }
        log.debug("initUnFinishTaskNum num={}", unFinishedCount);
    }

    /**
     * Has no methods; setListener only stores it and markFinish only reads it.
     */
    public interface TaskListener {

    }

    /**
     * The held list is emptied before it is dropped, so any holder of that same list object sees
     * it become empty, while copies from getTasks are unaffected; loadTasks then loads again
     * because tasks is null.
     */
    public final synchronized void reloadData(Context context) {
        log.debug("reloadData[begin]");
        if (tasks != null) {
            tasks.clear();
            tasks = null;
        }
        loadTasks(context);
        log.debug("reloadData[tasks.size={}]", tasks != null ? tasks.size() : 0);
    }

    /**
     * Loads through reloadData when no list is held, then returns a new ArrayList of the same task
     * objects. Callers may add or remove entries freely, but status changes on the elements are
     * still shared.
     */
    public final synchronized List<CashSlideData> getTasks(Context context) {
        List<CashSlideData> target = new ArrayList<CashSlideData>();
        if (tasks == null) {
            reloadData(context);
        }
        //增加任务列表
        target.addAll(tasks);
        return target;
    }

}
