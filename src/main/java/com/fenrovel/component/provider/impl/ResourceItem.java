/*
 * A resource item with a name, path, thumbnail, description, version, size and priority. It can be
 * loaded or unloaded and reports enabled, loaded and downloaded state.
 */
package com.fenrovel.component.provider.impl;

public interface ResourceItem {
    void setName(String packageName);
    String getName();

    String getThumbnailPath();
    String getDescription();
    String getPath();
    void setPath(String path);
    int getVersion();
    boolean isEnabled();
    boolean isLoaded();
    int getSize();
    void setListener(ResourceItemListener listener);
    int getPriority();
    void load();
    void unload();
    void prePage();
    void markReaded();
    public void refreshState();

    /**
     * Declares no methods, so setListener passes in a listener that has no callbacks.
     */
    interface ResourceItemListener{
    }

    boolean isDownloaded();
}
