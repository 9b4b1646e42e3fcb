/*
 * Builds the action maps answered for the wallpaper_update event. Only the "get_content" action
 * carries a payload: it loads the stored update protocol for the current wallpaper through
 * WallpaperUpdateManager and, once every file that protocol references is on disk, groups the
 * contents of updates due today or earlier by resource key. createAction passes on the action name
 * of the incoming map, while getActionMap always asks for get_content. Any other action gets a map
 * holding only the event and the action name.
 */
package com.fenrovel.component.wallpaper.protocol;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;
import app.util.WallpaperUpdateProtocol;

import com.fenrovel.common.data.simple.local.WallpaperUpdate;
import com.fenrovel.common.data.simple.local.WallpaperUpdateContent;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.common.phone.util.TimeUtils;
import com.fenrovel.component.provider.impl.ActionMapProvider;
import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.planting.utils.ActionConverter;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionArray;
import com.selrorix.plugin.card.impl.action.IActionMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallpaperUpdateAction implements ActionMapProvider, ActionProvider{

    private final Logger log = LoggerFactory.getLogger(WallpaperUpdateAction.class);

    @Override
    public final IAction createAction(IActionMap oldAction) {
        return buildAction(oldAction.getAction());
    }

    @Override
    public final EnumUtil.Event getEvent() {
        return EnumUtil.Event.wallpaper_update;
    }

    @Override
    public final IActionMap getActionMap() {
        return buildAction("get_content");
    }

    /**
     * Returns a new map on every call rather than changing the caller's map. When the wallpaper
     * has no stored protocol, some files are still missing, or the update list is null, the map
     * goes back without a "content" entry.
     */
    private IActionMap buildAction(String action){
        log.debug("wallpaper_update action {} start", action);
        IActionMap actionmap = ActionCreator.createActionMap();
        actionmap.setEvent(EnumUtil.Event.wallpaper_update.name());
        actionmap.setAction(action);

        if("get_content".equals(action)){
            String wallpaperid = WallpaperSetting.getWallpaper();
            WallpaperUpdateProtocol protocol = WallpaperUpdateManager.getInstance().readWallpaper(wallpaperid);
            // isDownloadFinish is true only when no referenced file is missing, so content is
            // never handed out while any of its files is still absent.
            if (protocol != null && WallpaperUpdateManager.getInstance().isDownloadFinish(protocol)) {
                List<WallpaperUpdate> list = protocol.getUpdateList();
                if(list != null){
                    int day = TimeUtils.getTodayAsInt();
                    // content arrays grouped by resource key
                    Map<String, IActionArray> actionMap = new HashMap<String, IActionArray>();
                    for (WallpaperUpdate update : list) {
                        int updateDay = StringUtils.parseIntOrDefault(update.getDay(), 0);
                        // Updates dated after today are held back until their day comes. A day
                        // string that fails to parse falls back to the 0 passed here, so it is not
                        // held back.
                        if(updateDay > day){
                            log.debug("update day:{} update_id:{} wallpaper_id:{} not pass", updateDay, update.getUpdateId(), update.getWallpaperId());
                            continue;
                        }
                        List<WallpaperUpdateContent> contentlist = update.getContentList();
                        for (WallpaperUpdateContent content : contentlist) {
                            log.debug("update list={}, res_key={}", list.size(), content.getResKey());
                        	IActionArray actionArray = actionMap.get(content.getResKey());
                        	// Creates one array per resource key the first time that key appears.
                        	// Contents keyed a, a, b give two arrays, of sizes 2 and 1.
                        	if(null == actionArray){
                        		actionArray = ActionCreator.createActionArray();
                        		actionMap.put(content.getResKey(), actionArray);
                        	}
                        	// The path is rewritten on the content object itself before
                        	// conversion, so the converted map carries the mapped path.
                        	content.getContentFile().setPath(FilePaths.mapPetExtension(content.getContentFile().getPath()));
                            actionArray.add(ActionConverter.toActionMap(content));
                        }
					}
                    IActionMap contentmap = ActionCreator.createActionMap();
                    for (Map.Entry<String, IActionArray> entry : actionMap.entrySet()) {
                    	// Each key becomes its own sub-map, for example key a with two entries
                    	// gives {content:[2 maps], contentNum:2}, stored under a in contentmap.
                    	IActionMap keyActionMap = ActionCreator.createActionMap();
						log.debug("put content={}, contentNum={}", entry.getValue(), ActionCreator.createIntegerAction(entry.getValue().size()));
						
                    	keyActionMap.setEvent(EnumUtil.Event.wallpaper_update.name());
                    	keyActionMap.setAction(action);
                    	keyActionMap.put("content", entry.getValue());
                    	keyActionMap.put("contentNum", ActionCreator.createIntegerAction(entry.getValue().size()));
                    	contentmap.put(entry.getKey(), (IAction)keyActionMap);
					}
                    // Put even when every update was held back, in which case contentmap is empty.
                    actionmap.put("content",contentmap);
                }else{
                    log.debug("wallpaper_update action {} list is empty", action);
                }
            }else{
                log.debug("wallpaper_update action {} not download finish", action);
            }
        }

        log.debug("wallpaper_update action {} end", action);
        return actionmap;
    }
}
