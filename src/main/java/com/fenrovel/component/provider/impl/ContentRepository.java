/*
 * Generic store of content items of any AbstractContentData subtype, each call taking an Android
 * Context.
 */
package com.fenrovel.component.provider.impl;

import android.content.Context;

import com.fenrovel.common.data.simple.local.AbstractContentData;

import java.util.List;

public interface ContentRepository <T extends AbstractContentData>{
    public List<T> loadContents(Context context);
    /**
     * Checks for content from one source id, while loadContents returns the whole list.
     */
    public boolean hasContent(Context context, String sourceId);
    public boolean isLoaded(Context context);
    public void setEnabled(Context context, boolean enabled);
}
