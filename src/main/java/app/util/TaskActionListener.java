/*
 * Each callback carries only the task id, not the task or its record.
 */
package app.util;

/** 
 *  * 功能概要：任务添加和移除的回调接口onAdded和onRemoved
 *    */ 
public interface TaskActionListener {
    public void onAdded(String id);

    public void onRemoved(String id);
}
