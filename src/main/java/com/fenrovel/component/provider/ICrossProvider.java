package com.fenrovel.component.provider;

import com.fenrovel.component.provider.impl.ActionMapEventHandler;
import com.fenrovel.component.provider.impl.ActionMapProvider;
import com.fenrovel.component.provider.impl.ActionProvider;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

/**
 * 插件化平台的方法交互接口
 */
public interface ICrossProvider extends IModuleProvider {

    /**
     * 注册ActionMapProvider接口到框架中
     * 
     * @param actionMap
     */
    void handleActionRequest(ActionMapProvider actionMap);

    /**
     * 注册ActionProvider接口到框架中
     * 
     * @param action
     */
    boolean registerHandler(ActionProvider action);

    /**
     * 用于宿主运行插件模块中定义的Action
     * 
     * @param action
     */
    IAction runAction(IActionMap action);

    /**
     * 注册监听事件handle,用于事件监听
     * 
     * @param actionMapEventHandler
     */
    boolean registerListener(ActionMapEventHandler actionMapEventHandler);

    /**
     * 用于事件分发给监听事件的持有者
     * 
     * @param action
     */
    void bindActions(IActionMap action);
}
