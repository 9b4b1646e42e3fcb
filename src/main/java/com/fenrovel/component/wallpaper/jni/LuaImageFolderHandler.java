/*
 * Answers the lua_image_folder event's "default_image_folder_file" action with image file paths
 * from one folder. The folder is the given "path" or, when that is empty, one chosen from the
 * media store, preferring a "DCIM/Camera/" folder. MediaFileUtils lists the files, filtered by
 * suffix set and minimum size. It writes the paths under "images" and the number returned under
 * "count" into the incoming map, and returns that map.
 */
package com.fenrovel.component.wallpaper.jni;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.ImageFolder;
import com.fenrovel.planting.utils.MediaFileUtils;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionArray;
import com.selrorix.plugin.card.impl.action.IActionMap;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public final class LuaImageFolderHandler implements ActionProvider {

    private Logger            logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public final IAction createAction(IActionMap data) {

        String action = data.getAction();

        if("default_image_folder_file".equals(action)){
            // A count of 0 or less means no limit on the number of files returned.
            int count = data.getInt("count", 0);
            int minfilesize = data.getInt("minfilesize", 0);
            String path = data.getString("path", null);
            String suffixs = data.getString("suffixs", "");
            Set<String> suffix_set = new HashSet<String>();
            if(suffixs != null){
                // Suffixes are ';'-separated, so "jpg;png" becomes the set {"jpg", "png"};
                // duplicates collapse in the set.
                String[] suffixs_array = suffixs.split(";");
                for(String x:suffixs_array){
                    suffix_set.add(x);
                }
            }
            logger.debug("lua_image_folder path:{} count:{} minfilesize:{} suffixs:{}", 
                    path, count, minfilesize, suffixs);
            // Without a path, the first folder from the media query is the fallback; if the query
            // returns null or nothing, path stays empty when passed to the listing call.
            if(StringUtils.isEmpty(path)){
                List<ImageFolder> folders = MediaFileUtils.queryImageFolders(ProviderFactory.getContext());
                if(folders != null && folders.size() > 0){
                    ImageFolder folder = folders.get(0);
                    path = folder.getFolderPath();

                    // prefer the camera folder over the first one found
                    for(ImageFolder x:folders){
                        if(x.getFolderPath()!= null && x.getFolderPath().endsWith("DCIM/Camera/")){
                            path = x.getFolderPath();
                            break;
                        }
                    }
                }
            }
            List<String> files = MediaFileUtils.listImageFiles(path, suffix_set, minfilesize);
            int num = 0;
            if(files != null && files.size() > 0){
                IActionArray actionarray = ActionCreator.createActionArray();
                for(String x:files){
                    num++;
                    actionarray.add(ActionCreator.createStringAction(x));

                    // Checked after adding, so count 3 with 10 files adds exactly 3 paths and
                    // leaves num at 3.
                    if(count > 0 && num >= count) break;
                }
                data.put("images", actionarray);
            }
            // "count" is overwritten with the number actually returned; when no files match it
            // becomes 0 and "images" is not set.
            data.put("count", ActionCreator.createIntegerAction(num));
            return data;
        }
        // Any other action gets null back.
        return null;
    }

    @Override
    public final EnumUtil.Event getEvent() {

        return EnumUtil.Event.lua_image_folder;
    }
}
