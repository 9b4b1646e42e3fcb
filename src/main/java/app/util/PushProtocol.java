/*
 * Describes a push exchange: fields marked with DataField hold whether a wallpaper was shown, a
 * list of PushMessageData, a frequency and an enabled value, all kept as strings except the list.
 * The overridden getters return fixed identifiers, with version 1.
 */
package app.util;

import com.fenrovel.common.data.simple.local.PushMessageData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

/**
 * push消息
 * 
 */
public class PushProtocol extends AbstractSimpleProtocol{
    /**
     * Written only through setWallpaperShown and null until then; this class has no getter for it.
     */
    @DataField(name = "isSelrorixWallpaperShown")
    private String wallpaperShown;

    /**
     * getPushMessages returns this same list instance, so callers read or add entries in place.
     */
    @DataField(name = "pushMessageDataList")
    private List<PushMessageData> pushMessages = new ArrayList<PushMessageData>();
    
    /**
     * Starts as "0"; this class offers only getFrequency, with no setter.
     */
    @DataField(name = "frequency")
    private String frequency = "0";
    
    /**
     * Starts as "1"; like frequency, it has a getter and no setter here.
     */
    @DataField(name = "enabled")
    private String enabled = "1";

    @Override
    public final String getName() {
        return "push";
    }

    @Override
    public final String getNamespace() {
        return "jabber:iq:push";
    }

    @Override
    public final String getAction() {
        return "simple:push";
    }

    @Override
    public final int getVersion() {
        return 1;
    }

    @Override
    public final DATA_NAME getDataName() {
        return DATA_NAME.simple_push_message;
    }

    public final List<PushMessageData> getPushMessages() {
        return pushMessages;
    }
    
    public final String getFrequency() {
      return frequency;
    }
    
    public final String getEnabled() {
      return enabled;
    }

    public final void setWallpaperShown(String wallpaperShown) {
        this.wallpaperShown = wallpaperShown;
    }
}
