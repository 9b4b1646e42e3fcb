/*
 * Caches resources fetched by URL as files at each URLInfo's cache path and serves them back to a
 * WebView. cacheIfNeeded downloads on a TaskRunner worker through the server provider and writes
 * the bytes. loadFromCache turns an existing file into a WebResourceResponse, and
 * shouldBypassCache picks out URLs that must not be served from the file.
 */
package app.util;

import android.annotation.SuppressLint;
import android.webkit.WebResourceResponse;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.Function;
import com.selrorix.integration.support.URLInfo;

import java.io.File;
import java.io.FileInputStream;

public class LocalCacheHandler {

	/**
	 * Eagerly created single instance; the constructor is private, so getInstance is the only way
	 * to reach it.
	 */
	private static LocalCacheHandler INSTANCE = new LocalCacheHandler();
	
	public static LocalCacheHandler getInstance(){
		return INSTANCE;
	}

	private LocalCacheHandler() {

	}
	
	static Logger log = LoggerFactory.getLogger(LocalCacheHandler.class);
	
	/**
	 * 保存一个url的缓存。
	 * @param urlInfo
	 */
	public final void cacheIfNeeded(final URLInfo urlInfo) {
		// The condition reduces to: feature enabled, URLInfo and mime type present, and either the
		// URL bypasses the cache or no file exists yet. For example, an image URL with a cached
		// file is skipped, while a text/html URL is fetched again every time.
		if (Function.public_page_cache.isEnable() && urlInfo != null && urlInfo.getMimeType() != null
				&& (LocalCacheHandler.shouldBypassCache(urlInfo)||(!LocalCacheHandler.shouldBypassCache(urlInfo)&&!new File(urlInfo.getCachePath()).exists()))) {			
			
            TaskRunner.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					try {
						byte[] data = ProviderFactory.getServerProvider().getServiceState().fetchBytes(urlInfo.getUrl());
						// A null fetch result writes nothing; any exception is logged on the
						// worker thread and never reaches the caller.
						if (data != null) {
							FileUtils.writeBytes(data, urlInfo.getCachePath());		
							log.info("[LocalCacheHandler]  save finish, url : {} , file : {}", urlInfo.getKey(), urlInfo.getCachePath());
						}
					} catch (Exception e) {
						log.warn("[LocalCacheHandler]  save exception, url : " + urlInfo.getKey(), e);
					}
				}
				
			});
			
		}
	}
	/**
     * 手机没有缓存是不能使用Cache，或者此类url不能用Cache
     */
    public static boolean shouldBypassCache(URLInfo urlInfo) {
        // urlInfo must not be null; a null mime type is fine because the literal's equals handles
        // it.
        return urlInfo.isOriginal()
                || urlInfo.isAjax()
                || "text/html".equals(urlInfo.getMimeType());
    }
    
    /**
     * 从本地缓存中读出。
     */
    public static WebResourceResponse loadFromCache(URLInfo urlInfo) {
        String filepath = urlInfo.getCachePath();
        log.info("[LocalCacheHandler]  reading local Cache,url : {}", urlInfo.getUrl());
        File file = new File(filepath);
        boolean exists = file.exists();
        WebResourceResponse webResourceResponse = exists ? buildCachedResponse(urlInfo) : null;
        if (!exists) {
            log.warn("[LocalCacheHandler] sdcard has not Cache,url : {}", urlInfo.getUrl());
        }
        return webResourceResponse;
    }
    /**
     * 返回缓存的url文件
     */
    @SuppressLint("NewApi")
	private static WebResourceResponse buildCachedResponse(URLInfo urlInfo) {
        WebResourceResponse response = null;
        try {
        	log.info("[LocalCacheHandler] sdcard has Cache,url : {}", urlInfo.getUrl());
        	
            File file = new File(urlInfo.getCachePath());
            FileInputStream in = new FileInputStream(file);
            
            // Sets the file's modification time to now on each read, so it records the last time
            // the cache was served.
            if(file.lastModified()<System.currentTimeMillis())
            	file.setLastModified(System.currentTimeMillis());
            
            response = new WebResourceResponse(urlInfo.getMimeType(),
                    "UTF-8"
                    , in);
           } catch (Exception e) {
           log.warn("[LocalCacheHandler]",e);
        }
        return response;
    }

    
}
