/*
 * Plugin module that hands out an activity-side lifecycle controller and a service-side lifecycle
 * bridge for cross-process exchange.
 */
package app.util;

/**
 * 扩展的插件功能模块，如果其他进程需要跟主进程可以通过一个等效的android sdk允许的service对象进行
 * "交换"，那么请把这个接口一起实现。
 *
 */
public interface BridgedPluginModule extends PluginModule{
	ActivityLifecycle getController ();
	ServiceLifecycle getBridge ();
}
