/*
 * Looks up wallpaper source data through WallpaperXmlParser and asks the server to download
 * wallpapers, throttling repeated requests for the same name. downloadTimes holds the last send
 * time for each name and is shared by every call on this instance.
 */
package app.util;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ResourceLookup;
import com.fenrovel.util.function.WallpaperXmlParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WallpaperDownloader implements ResourceLookup {

    /**
     * 日志
     */
    private Logger logger = LoggerFactory.getLogger(getClass());
    
    /**
     * Maps a requested name to the milliseconds when its download request was last sent.
     */
    private Map<String, Long> downloadTimes = new ConcurrentHashMap<String, Long>();

    @Override
    public final WallpaperSourceData findResource(String id) {
        return WallpaperXmlParser.getWallpaperSourceData(id);
    }

    @Override
    public final WallpaperSourceData findResourceByName(String name) {
        return WallpaperXmlParser.getWallpaperSourceData(name);
    }

    /**
     * 请求下载资源文件
     * 
     * @param name String
     * @return String
     */
    @Override
    public final String addDownload(String name) {
        logger.info("addDownload {}", name);
        if (!StringUtils.isEmpty(name)) {
            Long time = downloadTimes.get(name);
            // A repeat within 180000 ms (three minutes) is only logged. E.g. requests at t and t +
            // 60 s send once; another at t + 200 s sends again and resets the stored time.
            if (time != null && (System.currentTimeMillis() - time) <= 180000L) {
                logger.info("addDownload id:{} time:{}", name, time);
            } else {
                downloadTimes.put(name, System.currentTimeMillis());
                // The name is parsed as the numeric wallpaper id with 0L as the fallback value;
                // the request goes out with no callback, and the method returns an empty string in
                // every case.
                long id = StringUtils.parseLongOrDefault(name, 0L);
                WallpaperDownloadProtocol protocol = new WallpaperDownloadProtocol();
                protocol.setWallpaperId(id);
                ProviderFactory.getServerProvider().sendProtocol(protocol, null);
            }
        }
        return "";
    }

    /**
     * Sends the type, id and like flag ("1" or "0") with no callback.
     */
    public static void sendDownloadStatus(String type, String id, boolean isLike) {
        WallpaperLikeProtocol wp = new WallpaperLikeProtocol();
        wp.setId(id);
        wp.setType(type);
        wp.setLike(isLike ? "1" : "0");
        ProviderFactory.getServerProvider().sendProtocol(wp, null);
    }
}
