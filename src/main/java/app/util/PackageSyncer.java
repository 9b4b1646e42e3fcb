/*
 * Sends a wallpaper-tag request to the server when the schedule says it is due, and stores the
 * tags and default resolution id from the reply. A single instance comes from getInstance.
 * requestWallpaperTags checks PackageShedules, builds the reply callback, sends the protocol and
 * then writes the send time to preferences under a key built from the schedule key.
 */
package app.util;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.wallpaper.support.PackageShedules;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;

import java.util.ArrayList;
import java.util.List;

public final class PackageSyncer {
    /**
     * 日志
     */
    private Logger logger = LoggerFactory.getLogger(getClass());

    private static PackageSyncer instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PackageSyncer getInstance() {
        if (instance == null) {
            instance = new PackageSyncer();
        }
        return instance;
    }

    /**
     * 更新壁纸分类
     */
    public final boolean requestWallpaperTags() {
        try {
            PackageShedules shedule = new PackageShedules();
            // When the wallpaper_tag schedule is not due nothing is sent, no time is written and
            // the method returns false.
            if (shedule.isSendDue(PackageShedules.SheduleKey.wallpaper_tag)) {
                IProtocolCallBack requestCallBack = new IProtocolCallBack() {
                    @Override
                    public void handleSimpleData(DataAccessor data) {
                        // The reply is cast to WallpaperTagsProtocol. The tag list is saved, its
                        // ids are merged into CategoryInfoPrefs in list order, and clearTable is
                        // then called on the same session. A null list skips all of that, but the
                        // resolution id is still stored under default_resolution_id.
                        WallpaperTagsProtocol response = (WallpaperTagsProtocol) data;
                        List<WallpaperTagData> list = response.getTagList();
                        if (list != null) {
                            ProviderFactory.getDatabaseProvider().getDbSession().saveAll(list);// 保存标签列表
                            List<String> tags = new ArrayList<String>();
                            for (int i = 0; i < list.size(); i++) {
                                WallpaperTagData t = list.get(i);
                                tags.add(t.getId());
                            }
                            CategoryInfoPrefs.getInstance().mergeTaglist(tags);
                            ProviderFactory.getDatabaseProvider().getDbSession().clearTable();
                        }

                        final String resolutionId = response.getResolutionId();
                        DefinedXmlPreference.getInstance().putString("default_resolution_id", resolutionId);
                       
                    }

                    @Override
                    public void handleError(ProtocolErrorPackage value) {
                    }
                };
                WallpaperTagsProtocol sp = new WallpaperTagsProtocol();
                ProviderFactory.getServerProvider().sendProtocol(sp, requestCallBack);

                // The send time is written right after sendProtocol returns rather than in the
                // callback, so it is stored whatever the reply turns out to be.
                DefinedXmlPreference.getInstance().putString(
                        "last_send_package_" + PackageShedules.SheduleKey.wallpaper_tag.getKey(),
                        String.valueOf(System.currentTimeMillis()));
                return true;
            }
        } catch (Exception e) {
            // Any exception is logged and the method returns false.
            logger.error("", e);
        }
        return false;
    }
}
