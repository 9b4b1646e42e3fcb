/*
 * Fetches JSON feeds for a wallpaper screen, turns them into song and image records that pair a
 * remote URL with a local cache path, and downloads any of those files that are missing. Every
 * feed read goes through getJsonFromApi. When asked to use the network, it fetches the feed and
 * rewrites the local cache copy. Otherwise, or when the fetch yields nothing, it reads that cache
 * copy. The fullscreen routine compares the cached and fresh versions and, when they differ,
 * downloads and unpacks a zip bundle, while downloadFiles fetches a batch of FileInfo entries and
 * blocks until the batch ends or times out.
 */
package com.fenrovel.component.wallpaper.sprint;

import app.util.FileInfo;
import app.util.FileUtils;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PublicPagePreference;
import app.util.StringUtils;

import com.fenrovel.common.data.simple.local.SongInfoData;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskCallback;
import com.fenrovel.component.provider.impl.ChannelInfo;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.DownloadRequest;
import com.fenrovel.component.provider.tools.TaskException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SprintWallpaperApi {
    
    /**
     * Used by every method, including the download callbacks, to log failures that are otherwise
     * swallowed.
     */
    private Logger log = LoggerFactory.getLogger(getClass());
    
    private final String wallpaperJsonUrl = "https://content.example/wallpaper.json";
    private final String recommendedSongsUrl = "https://content.example/recommended_songs.json";
    private final String songInfoUrlFormat = "https://content.example/song_info/%s.json";
    
    /**
     * Reads the cached JSON before fetching the remote one. The order matters because the network
     * fetch overwrites that same cache file, so the comparison would otherwise see the new version
     * on both sides. Every exception is caught and logged, so callers get no failure signal.
     */
    final void handleFullscreenProtocol() {
        try {
            JSONObject localJson = getJsonFromApi("https://fullscreen.example:3004/download_fullscreen.json", fullscreenCachePath, false);
            JSONObject remoteJson = getJsonFromApi("https://fullscreen.example:3004/download_fullscreen.json", fullscreenCachePath, true);
            if (remoteJson != null) {
                if (localJson != null) {
                    String localVersion = getJsonString(localJson, "version");
                    String remoteVersion =  getJsonString(remoteJson, "version");
                    // getJsonString returns an empty string rather than null, so equals cannot
                    // throw. Two empty versions do not count as a match, so a feed without a
                    // version always goes on to the update step.
                    if (localVersion.equals(remoteVersion) && !StringUtils.isEmpty(localVersion)) {
                        log.debug("[SprintWallpaperApiHandler] handleFullscreenProtocol version same, no update");
                        return;
                    }
                } else
                    log.debug("[SprintWallpaperApiHandler] handleFullscreenProtocol cacheJson==null, update");
                // The zip is placed inside the folder that is wiped next, so each run starts from
                // an empty extraction folder. Old content is gone even if the download then fails.
                String ZipFolderStr = FilePaths.resolvePath(".cache/local/");
                String ZipFileStr = ZipFolderStr + "cache.zip";
                log.debug("[SprintWallpaperApiHandler]  handleFullscreenJson zip filepath : {} ",ZipFileStr);
                File zipFile = new File(ZipFileStr);
                File ZipFolderFile = new File(ZipFolderStr);
                FileUtils.deleteRecursively(ZipFolderFile);
                try {
                    // The live root URL is stored before any zip work, so it is updated even when
                    // the method returns early without downloading.
                    PublicPagePreference.getInstance().setRootUrl(getJsonString(remoteJson, "live_url"));
                    String remoteURL = getJsonString(remoteJson, "fullscreen");
                    if (!StringUtils.isEmpty(remoteURL)) {
                        if (localJson == null || StringUtils.isEmpty(getJsonString(localJson, "fullscreen")) 
                                || !getJsonString(localJson, "fullscreen").equals(getJsonString(localJson, "fullscreen"))) {
                            // The archive is unpacked only when downloadToFile reports success
                            // through its boolean. The log line after it only records whether the
                            // file exists on disk.
                            boolean flag = ProviderFactory.getServerProvider().getServiceState().downloadToFile(remoteURL, ZipFileStr);
                            log.debug("[SprintWallpaperApiHandler]   handleFullscreenJson download zip finish : {}",String.valueOf((new File(ZipFileStr)).exists()));
                            if (flag) {
                                FileUtils.unzip(ZipFileStr, ".cache/local/");
                            } else
                                log.debug("[SprintWallpaperApiHandler]   handleFullscreenJson download zip failed ");
                        } else {
                            log.debug("[SprintWallpaperApiHandler]  handleFullscreenJson no download zip ");
                            return;
                        }
                    }
                    log.debug("[SprintWallpaperApiHandler]  remoteURL ==null ");    
                } catch (Exception ex) {
                    log.error("[SprintWallpaperApiHandler]", ex);
                } finally {
                    // Deletes the archive on every exit from this block, including the early
                    // return and exceptions, so only the unpacked files remain.
                    zipFile.delete();
                }
                // Returning here keeps the remote-null log message below from appearing after an
                // update attempt.
                return;
            }
            log.debug("[SprintWallpaperApiHandler] handleFullscreenProtocol remoteJson==null, no update");
        } catch(Exception ex) {
            log.error("SprintWallpaperApiHandler", ex);
        }
    }

    /**
     * Reads only the cached wallpaper JSON, with no network request. Returns null when there is no
     * cache, the status is not "success" (case-insensitive), or parsing throws. An empty array
     * gives an empty list, and songs without an image URL are dropped.
     */
    final List<SongInfoData> getFeaturedSongs() {
        try {
            JSONObject jsonRoot = getJsonFromApi(wallpaperJsonUrl, wallpaperCachePath, false);
            // getString throws when "status" is absent, which lands in the catch and yields null.
            if (jsonRoot != null && "success".equalsIgnoreCase(jsonRoot.getString("status"))) {
                JSONArray arr = jsonRoot.getJSONArray("featured_songs");
                int len = arr.length();
                List<SongInfoData> list = new ArrayList<SongInfoData>(len);
                for (int i = 0; i < len; i++) {
                    JSONObject song = arr.getJSONObject(i);
                    SongInfoData d = parseSong(song);
                    if (d != null) {
                        list.add(d);
                    }
                }
                return list;
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }
    
    /**
     * Picks one wallpaper image and builds its URL and local path. changeNetwork decides whether
     * the feed is fetched first or only read from cache. Returns null if the feed, the array or
     * the chosen image URL is missing.
     */
    final FileInfo getWallpaperInfo(boolean changeNetwork) {
        try {
            JSONObject jsonRoot = getJsonFromApi(wallpaperJsonUrl, wallpaperCachePath, changeNetwork);
            if (jsonRoot != null && "success".equalsIgnoreCase(jsonRoot.getString("status"))) {
                if (jsonRoot.has("wallpaper")) {
                    JSONArray arr = jsonRoot.getJSONArray("wallpaper");
                    int len = arr.length();
                    String imgUrl = null;
                    // takes the 400X650 image if present, otherwise the last one
                    for (int i = 0; i < len; i++) {
                        JSONObject wp = arr.getJSONObject(i);
                        imgUrl = getJsonString(wp, "image");
                        if ("400X650".equalsIgnoreCase(getJsonString(wp, "resolution"))) {
                            break;
                        }
                    }
                    if (!StringUtils.isEmpty(imgUrl)) {
                        String name = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
                        String imgPath = FilePaths.mapPetExtension(String.format(wallpaperPathFormat, name));
                        FileInfo f = new FileInfo();
                        f.setUrl(imgUrl);
                        f.setPath(imgPath);
                        return f;
                    }
                }
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }
    
    /**
     * Has the same shape as getFeaturedSongs, but always tries the network first, refreshing the
     * recommended-songs cache, and falls back to that cache when the fetch fails or returns no
     * bytes.
     */
    final List<SongInfoData> getRecommendedSongs() {
        try {
            JSONObject jsonRoot = getJsonFromApi(recommendedSongsUrl, recommendedSongsCachePath, true);
            if (jsonRoot != null && "success".equalsIgnoreCase(jsonRoot.getString("status"))) {
                JSONArray arr = jsonRoot.getJSONArray("recommended_songs");
                int len = arr.length();
                List<SongInfoData> list = new ArrayList<SongInfoData>(len);
                for (int i = 0; i < len; i++) {
                    JSONObject song = arr.getJSONObject(i);
                    SongInfoData d = parseSong(song);
                    if (d != null) {
                        list.add(d);
                    }
                }
                return list;
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }

    /**
     * Builds one SongInfoData from a feed entry. Returns null when image_url is missing or empty,
     * which is how callers filter out unusable songs. Artist and price blocks are optional and
     * filled only when present.
     */
    private SongInfoData parseSong(JSONObject song) throws JSONException {
        SongInfoData songData = new SongInfoData();
        songData.setUid(getJsonString(song, "uid"));
        songData.setName(getJsonString(song, "name"));
        songData.setReleaseDate(getJsonString(song, "release_date"));
        songData.setMusicLabel(getJsonString(song, "music_label"));
        songData.getImage().setUrl(getJsonString(song, "image_url"));
        
        if (StringUtils.isEmpty(songData.getImage().getUrl())) {
            return null;
        }
        
        // Colons in the uid are replaced so it can be used as a file name. For example, uid "s:12"
        // gives "sprint/song/s_12.jpg.pet" before mapPetExtension.
        String imgPath = FilePaths.mapPetExtension(String.format(songPathFormat, songData.getUid().replace(":", "_") + ".jpg"));
        songData.getImage().setPath(imgPath);
        
        if (song.has("artist_info")) {
            JSONObject artist = song.getJSONObject("artist_info");
            if (artist != null) {
                songData.setArtistId(getJsonString(artist, "id"));
                songData.setArtistName(getJsonString(artist, "artist_name"));
                songData.getArtistImage().setUrl(getJsonString(artist, "primary_image"));
                // The artist image path is set only when an image URL exists, so downloadFiles
                // skips artists without one, since it requires both path and URL.
                if (!StringUtils.isEmpty(songData.getArtistImage().getUrl())) {
                    String artistImgPath = FilePaths.mapPetExtension(String.format(artistPathFormat, songData.getArtistId()+".jpg"));
                    songData.getArtistImage().setPath(artistImgPath);
                }
            }
        }
        
        if (song.has("song_price")) {
            JSONObject price = song.getJSONObject("song_price");
            if (price != null) {
                songData.setPriceId(getJsonString(price, "id"));
                songData.setPriceCurrency(getJsonString(price, "currency"));
                // Price values are kept as the raw strings from the feed, with no numeric parsing.
                songData.setPriceAmount(getJsonString(price, "amount"));
                songData.setPriceDiscount(getJsonString(price, "discount"));
            }
        }
        
        return songData;
    }
    
    /**
     * Never returns null. A missing key, a JSON null or a getString failure all give an empty
     * string, which lets callers compare results with equals and test them with isEmpty.
     */
    private String getJsonString(JSONObject json, String key) {
        try {
            if (json.has(key) && !json.isNull(key)) {
                return json.getString(key);
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return "";
    }
    
    /**
     * Skips entries lacking a path or URL and those already on disk, then hands the rest to the
     * "sprint" download group as one task. Returns without waiting when nothing needs downloading.
     */
    final void downloadFiles(List<FileInfo> fileList) {
        List<ChannelInfo> downloadList = new ArrayList<ChannelInfo>();
        for (FileInfo fileData : fileList) {
            if (!StringUtils.isEmpty(fileData.getPath()) && !StringUtils.isEmpty(fileData.getUrl())) {
                if (!SprintWallpaperApi.isCached(fileData)) {
                    DownloadRequest request = new DownloadRequest();
                    request.setFileInfo(fileData);
                    downloadList.add(request);
                }
            }
        }
        if (downloadList.size() > 0) {
            // A count of one suffices because the task reports once for the whole batch, through
            // either onFinish or handleException. Both release the latch.
            final CountDownLatch latch = new CountDownLatch(1);
            DownloadTaskHandler task = ProviderFactory.getDownloadProvider().findByGroup("sprint", downloadList);
            task.addCallback(new AbstractTaskCallback() {
                
                @Override
                public final void onFinish(Object r) {
                    log.debug("SprintWallpaperApiHandler download success");
                    latch.countDown();
                }
                
                @Override
                public final void handleRun(DownloadTaskHandler task) {
                }
                
                @Override
                public final void handleException(DownloadTaskHandler task,
                        TaskException ex) {
                    log.error("SprintWallpaperApiHandler download error:{}", ex);
                    latch.countDown();
                }
            });
            task.start();
            try {
                // Waits at most 300 seconds. The boolean result is ignored, so a timeout returns
                // the same way as completion, and the task may still be running afterward.
                latch.await(300, TimeUnit.SECONDS);
            } catch (Exception ex) {
                log.error("", ex);
            }
        }
    }
    
    /**
     * Cache paths are stored relative and resolved here, so the check uses the same location that
     * the download writes to. A null entry counts as not cached.
     */
    static boolean isCached(FileInfo fileData) {
        if (fileData == null) return false;
        String path = FilePaths.resolvePath(fileData.getPath());
        return FileUtils.fileExists(path);
    }
    
    /**
     * The cache file names for the three feeds. They are relative paths that FilePaths.resolvePath
     * turns into real locations on each read and write.
     */
    private final String fullscreenCachePath = ".cache/json/fullscreen.json.pet";
    
    private final String wallpaperCachePath = "sprint/api/wallpaper.json.pet";
    
    private final String recommendedSongsCachePath = "sprint/api/recommended_songs.json.pet";
    
    /**
     * Each %s receives a file name such as "b.jpg", giving names that end in ".jpg.pet".
     */
    private final String songPathFormat = "sprint/song/%s.pet";
    
    private final String artistPathFormat = "sprint/artist/%s.pet";
    
    private final String wallpaperPathFormat = "sprint/wallpaper/%s.pet";

    /**
     * With changeNetwork false, only the cache is read. With true, a non-empty network response is
     * returned and cached, and a null or empty response or an exception falls through to the
     * cache. Returns null when neither source yields parsable JSON or localPath is empty.
     */
    private JSONObject getJsonFromApi(String remoteUrl, String localPath, boolean changeNetwork) {
        log.debug("getJsonFromApi url:{} savePath:{} isUpdateFromWeb:{}",remoteUrl,localPath,changeNetwork);
        if (changeNetwork) {
            try {
                byte[] bytes = ProviderFactory.getServerProvider()
                        .getServiceState()
                        .fetchBytes(remoteUrl);
                if (bytes != null && bytes.length > 0) {
                    // new String(bytes) decodes with the platform default charset.
                    String jsonStr = new String(bytes);
                    log.debug("getJsonFromApi result:{}",jsonStr);
                    if (!StringUtils.isEmpty(localPath)) {
                        // The cache is overwritten before the text is parsed. If parsing then
                        // throws, the fallback below reads these same bytes back.
                        FileUtils.writeBytes(bytes, FilePaths.resolvePath(localPath));
                    }
                    return new JSONObject(jsonStr);
                }
            } catch (Exception e) {
                log.error("", e);
            }
        }
        // falls back to the cached copy
        try {
            if (!StringUtils.isEmpty(localPath)) {
                byte[] bytes = FileUtils.readFileBytes(FilePaths.resolvePath(localPath));
                return new JSONObject(new String(bytes));
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }
}
