/*
 * Declares a plugin module that also follows the foreground activity's create, pause, resume and
 * destroy events, keeps PluginMarker callbacks that callers add and remove, and can hide or show
 * its view.
 */
package app.util;

import android.app.Activity;

/**
 * 有些组件是依赖于处于CPU最高优先级的Activity生命周期的，其被称之为“前台活动”，有时候，也叫做“焦点活动”。
 *
 */
public interface ActivityAwareModule extends PluginModule{
	void onActivityCreated(Activity activity);
	void onActivityPaused(Activity activity);
	void onActivityResumed (Activity activity);
	void onActivityDestroyed (Activity activity);
	void addCallback (PluginMarker callback);
	void removeCallback (PluginMarker callback);
	void hideView();
	void showView();
}
