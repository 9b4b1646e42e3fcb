/*
 * Module lifecycle calls plus queries for existence, auto-creation and module name.
 */
package app.util;

import android.content.Intent;

/**
 * 一个功能实现，复杂或者简单，那么模块需要控制自己的生命周期：创建，开始，停止，销毁。
 *
 */
public interface PluginModule {
	void createModule ();
	void startModule ();
	void startModule (Intent intent);
	void terminateModule ();
	void destroyModule ();
	boolean isExist ();
	boolean isAutoCreate ();
	String module ();
}
