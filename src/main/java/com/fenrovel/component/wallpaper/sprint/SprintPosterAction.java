/*
 * Answers the "poster" action of the sprint event with the cached wallpaper path and the featured
 * songs whose images are cached. createAction fills the incoming map in place, and only when its
 * action is "poster". getActionMap builds a fresh poster map and fills it the same way.
 */
package com.fenrovel.component.wallpaper.sprint;

import app.util.FileInfo;

import com.fenrovel.common.data.simple.local.SongInfoData;
import com.fenrovel.component.provider.impl.ActionMapProvider;
import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.planting.utils.ActionConverter;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionArray;
import com.selrorix.plugin.card.impl.action.IActionMap;

import java.util.List;

public final class SprintPosterAction implements ActionMapProvider, ActionProvider {
    
    private SprintWallpaperApi apiHandler = new SprintWallpaperApi();

    @Override
    public final IAction createAction(IActionMap oldAction) {
        String action = oldAction.getAction();
        if ("poster".equals(action)) {
            fillPosterMap(oldAction);
        }
        // Returns the same object it was given. Maps for other actions come back untouched.
        return oldAction;
    }

    @Override
    public final EnumUtil.Event getEvent() {
        return EnumUtil.Event.sprint;
    }

    @Override
    public final IActionMap getActionMap() {
        IActionMap actionmap = ActionCreator.createActionMap();
        actionmap.setEvent(EnumUtil.Event.sprint.name());
        actionmap.setAction("poster");
        fillPosterMap(actionmap);
        return actionmap;
    }
    
    /**
     * Adds nothing when the wallpaper file is not cached. Otherwise songs whose image is not
     * cached are skipped, and featured_num counts only the songs added: three featured songs with
     * two cached images give featured_num 2 and a two-entry array. A null song list gives
     * featured_num 0 with an empty array.
     */
    private void fillPosterMap(IActionMap actionMap) {
        FileInfo wallpaper = apiHandler.getWallpaperInfo(false);
        if (SprintWallpaperApi.isCached(wallpaper)) {
            actionMap.put("wallpaper", ActionCreator.createStringAction(wallpaper.getPath()));
            List<SongInfoData> songs = apiHandler.getFeaturedSongs();
            IActionArray list = ActionCreator.createActionArray();
            int count = 0;
            if (songs != null) {
                for (SongInfoData song : songs) {
                    if (SprintWallpaperApi.isCached(song.getImage())) {
                        list.add(ActionConverter.toActionMap(song));
                        count++;
                    }
                }
            }
            actionMap.put("featured_num", ActionCreator.createIntegerAction(count));
            actionMap.put("featured", list);
        }
    }
}
