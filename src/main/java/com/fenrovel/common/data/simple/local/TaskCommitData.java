/*
 * Records a task event's name, a map of string parameters and a success flag, and declares no
 * getters or setters of its own. The map starts empty rather than null, and success is held as the
 * string "false" by default, not as a boolean.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务事件及其参数
 * 
 */
public class TaskCommitData extends AbstractSimpleData {
    /**
     * 事件名称
     */
    @DataField(name = "event")
    private String event = null;
    
    /**
     * 事件携带的参数
     */
    @DataField(name = "parameters")
    private Map<String, String> parameters = new HashMap<String, String>();
    
    /**
     * 标识事件是否成功
     */
    @DataField(name = "isSuccessful")
    private String successful = "false";

    @Override
    public final DATA_NAME getDataName() {
        return DATA_NAME.task_commit_data;
    }
}
