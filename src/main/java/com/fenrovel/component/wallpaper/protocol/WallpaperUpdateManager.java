/*
 * Fetches, stores and downloads the update data for each wallpaper. updateFromServer sends the
 * protocol request. Its callback saves the reply under "wallpaper_update" with the wallpaper id as
 * key, then calls checkAndDownload. readWallpaper reads that saved entry back, and
 * isDownloadFinish and checkAndDownload both use getDownloadTaskDataList to find which referenced
 * files are not yet on disk. checkAndDownload sets the refresh schedule preference to idle, then
 * to downloading once the grouped download finishes or when nothing was missing.
 */
package com.fenrovel.component.wallpaper.protocol;

import app.util.FileInfo;
import app.util.FileUtils;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.RefreshWallpaperSchedulePreference;
import app.util.WallpaperUpdateProtocol;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.local.WallpaperUpdate;
import com.fenrovel.common.data.simple.local.WallpaperUpdateContent;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskCallback;
import com.fenrovel.component.provider.impl.ChannelInfo;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.DownloadRequest;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class WallpaperUpdateManager {

    private final Logger log = LoggerFactory.getLogger(WallpaperUpdateManager.class);

    private static WallpaperUpdateManager instance;

    /**
     * Creates the single instance on first use and returns that same instance afterwards.
     */
    public static WallpaperUpdateManager getInstance() {
        if (instance == null) {
            instance = new WallpaperUpdateManager();
        }
        return instance;
    }

    /**
     * Logs a request usage event before sending. Exceptions thrown while building or sending the
     * request are logged here and not passed to the caller.
     */
    public final void updateFromServer(final String wallpaperid) {
        log.debug("updateFromServer start wallpaperid={}",wallpaperid);
        try {
            IUaMap map = UaTracker.creatUaMap();
            map.append("id", wallpaperid);
            UaTracker.log(UaEvent.wallpaper_update_request, map);

            WallpaperUpdateProtocol protocol = new WallpaperUpdateProtocol();
            protocol.setWallpaperId(wallpaperid);
            IProtocolCallBack callback = new IProtocolCallBack() {

                @Override
                public final void handleSimpleData(DataAccessor request) {
                    log.debug("updateFromServer save start");
                    WallpaperUpdateProtocol protocol = (WallpaperUpdateProtocol)request;
                    // The protocol is saved before the download starts, so readWallpaper returns
                    // it even if the download later fails. checkAndDownload blocks this callback
                    // until the download ends.
                    if (protocol != null) {
                        log.debug("write wallpaper_update {} start",wallpaperid);
                        ProviderFactory.getDocumentProvider().saveDataEntry("wallpaper_update", wallpaperid, protocol);
                        log.debug("write wallpaper_update {} end",wallpaperid);
                        checkAndDownload(protocol);
                        log.debug("updateFromServer save end size={}",protocol.getUpdateList().size());
                    }

                    // Logged whether or not a protocol arrived. On the error path nothing is saved
                    // and this event is not logged.
                    IUaMap map = UaTracker.creatUaMap();
                    map.append("id", wallpaperid);
                    UaTracker.log(UaEvent.wallpaper_update_finish, map);
                }

                @Override
                public final void handleError(ProtocolErrorPackage request) {
                }

            };
            ProviderFactory.getServerProvider().requestProtocol(protocol, callback);
        } catch (Exception e) {
            log.error("", e);
        }finally{
            log.debug("updateFromServer end");
        }
    }

    /**
     * Returns null when nothing is stored under the id or the stored entry is not a
     * WallpaperUpdateProtocol.
     */
    public final WallpaperUpdateProtocol readWallpaper(String wallpaperid){
        log.debug("read wallpaperId={}",wallpaperid);
        DataAccessor data = ProviderFactory.getDocumentProvider().getDataEntry("wallpaper_update", wallpaperid);
        if(data !=null && data instanceof WallpaperUpdateProtocol){
            return (WallpaperUpdateProtocol)data;
        }
        return null;
    }

    /**
     * Counts missing files. A null protocol or an empty update list yields a null list, which
     * counts as zero, so the method reports true for those cases too.
     */
    public final boolean isDownloadFinish(WallpaperUpdateProtocol protocol){
        int size =0;
        List<ChannelInfo> fileDataList = getDownloadTaskDataList(protocol);
        if(fileDataList !=null){
            size = fileDataList.size();
        }
        log.debug("isDownloadFinish size={}",size);
        return size == 0;
    }

    public final void downloadAll(String wallpaperid){
        log.debug("downloadAll wallpaperId={}",wallpaperid);
        WallpaperUpdateProtocol protocol = readWallpaper(wallpaperid);
        checkAndDownload(protocol);
    }

    /**
     * Collects every content file of every update and queues a DownloadRequest for each path not
     * yet on disk, queuing each path at most once. Paths p, p, q with only q present give a single
     * request, for p. Returns null, not an empty list, for a null protocol or no updates.
     */
    private List<ChannelInfo> getDownloadTaskDataList(WallpaperUpdateProtocol protocol){
        log.debug("getDownloadTaskDataList");
        if(protocol ==null ||protocol.getUpdateList().size() <=0){
            return null;
        }
        List<FileInfo> fileDataList = new ArrayList<FileInfo>();
        for (WallpaperUpdate element : protocol.getUpdateList()) {
            for(WallpaperUpdateContent content :element.getContentList()){
                fileDataList.add(content.getContentFile());
            }
        }
        log.debug("getDownloadTaskDataList fileDataList={}",fileDataList.size());
        List<ChannelInfo> list = new ArrayList<ChannelInfo>();
        Set<String> hashSet = new HashSet<String>();
        for (FileInfo fileData : fileDataList) {
            if(!hashSet.contains(fileData.getPath())){
                boolean exist = FileUtils.fileExists(FilePaths.resolvePath(fileData.getPath()));
                if (!exist) {
                    DownloadRequest downloadRequest = new DownloadRequest();
                    downloadRequest.setFileInfo(fileData);
                    list.add(downloadRequest);
                    hashSet.add(fileData.getPath());
                }
            }
        }
        return list;
    }

    /**
     * When files are missing, starts one "wallpaper-update" group download and waits on the latch,
     * so the calling thread stays blocked until the download reports finish or failure.
     */
    private void checkAndDownload(WallpaperUpdateProtocol protocol) {
        RefreshWallpaperSchedulePreference.getInstance().markDownloadIdle();
        final List<ChannelInfo> list = getDownloadTaskDataList(protocol);
        log.debug("checkAndDownload list={}",list!=null);
        if (list != null && list.size() > 0) {
            // blocks until the download task reports finish or failure
            final CountDownLatch latch = new CountDownLatch(1);
            DownloadTaskHandler task = ProviderFactory.getDownloadProvider().findByGroup("wallpaper-update",
                    list);
            task.addCallback(new AbstractTaskCallback() {

                @Override
                public final void onFinish(Object r) {
                    // Only a successful finish moves the preference to downloading. After an
                    // exception the latch is released but the preference stays idle.
                    RefreshWallpaperSchedulePreference.getInstance().markDownloading();
                    latch.countDown();
                    log.debug("checkAndDownload onFinish");
                }

                @Override
                public final void handleException(DownloadTaskHandler task, TaskException e) {
                    latch.countDown();
                    log.debug("checkAndDownload onException");
                }

                @Override
                public final void handleRun(DownloadTaskHandler task) {
                    log.debug("checkAndDownload onRun");
                }
            });
            task.start();
            try {
                // Waits with no timeout. An interrupt is logged and the method returns without the
                // download having finished.
                latch.await();
            } catch (Exception e) {
                log.error("", e);
            }
        }else{
            // Nothing is missing, or there is no protocol, so the preference moves straight to
            // downloading.
            RefreshWallpaperSchedulePreference.getInstance().markDownloading();
        }
    }

}
