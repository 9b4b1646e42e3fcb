/*
 * Serves the free_cache event for card actions. "freecache" lists running processes and kills each
 * one whose package passes ProcessCleaner.isCleanable. "currentcache" stores the available memory
 * percentage under "percent". The same map is always returned, and any other command leaves it
 * unchanged.
 */
package com.fenrovel.component.freecache;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import java.util.ArrayList;

public final class FreeCacheAction implements ActionProvider {
    /**
     * Keeps the process list from the latest freecache call.
     */
    private ArrayList<CachedProcess> caches;
    @Override
    public final IAction createAction(IActionMap map) {
        String command = map.getAction();
        if ("freecache".equals(command)) {
            caches = ProcessCleaner.getRunningProcesses(ProviderFactory.getContext());
            for (CachedProcess cachedProcess : caches) {
                String pkg = cachedProcess.getPkg();
                if (ProcessCleaner.isCleanable(ProviderFactory.getContext(), pkg)) {
                    ProcessCleaner.killProcess(ProviderFactory.getContext(), cachedProcess);
                }
            }
        } else if ("currentcache".equals(command)) {
            map.put("percent", ActionCreator.createStringAction(ProcessCleaner.getMemoryPercent()));
        }
        return map;
    }

    @Override
    public final EnumUtil.Event getEvent() {
        return EnumUtil.Event.free_cache;
    }

}
