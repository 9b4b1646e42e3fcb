/*
 * Keeps a server-side wallpaper list in sync with the local database. requestCode fetches a page
 * of list text for an id when none is cached or more pages are flagged, compares its
 * "id,enabled,hash;" entries with the cached local rows, and passes new or changed ids, plus
 * leftover local ids once the list is used up, to cancelRequest, which queries their details and
 * inserts them. The per-id maps carry text, cursor, flag and unmatched rows from one requestCode
 * call to the next. sendRequest separately applies a daily list for a day range.
 */
package com.fenrovel.component.wallpaper.protocol;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.local.WallpaperDailyData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSimpleData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ProtocolClient;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util.LiveWallpaperQuery;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;
import app.util.WallpaperDailyProtocol;
import app.util.WallpaperSimpleListProtocol;

public class WallpaperProtocolHandler implements ProtocolClient {

    private Logger log = LoggerFactory.getLogger(WallpaperProtocolHandler.class);

    /**
     * Upper bound on ids sent per requestCode call; replaced by the server's "max" value whenever
     * it parses as an integer.
     */
    int maxTags = 100;

    /**
     * Per-id list text still to be parsed, made of "id,enabled,hash;" entries.
     */
    Map<String, String> tagTexts = new ConcurrentHashMap<String, String>();

    /**
     * Per-id paging cursor sent back as the index of the next page; empty string when the server
     * gave none.
     */
    Map<String, String> cursors = new ConcurrentHashMap<String, String>();

    /**
     * Per-id more-pages flag; "1" triggers another page fetch on the next call, anything else
     * counts as done.
     */
    Map<String, String> refreshFlags = new ConcurrentHashMap<String, String>();

    /**
     * Per-id cache of local rows keyed by wallpaper id; entries are removed as the list text
     * matches them, so what remains are rows the server list no longer names.
     */
    private Map<String, Map<String, WallpaperSimpleData>> localTags = new ConcurrentHashMap<String, Map<String, WallpaperSimpleData>>();

    @Override
    public final int requestCode(final String wallpaperId) {
        // 1 tells the caller to call again for this id; 0 means finished or failed.
        int more = 0;
        try {
            final long start = System.currentTimeMillis();
            try {
                log.debug("WallpaperProtocolHandler updateWallpaperSimpleList start");
                // A fetch happens on first use of an id or while more pages are flagged; otherwise
                // the cached text is parsed without a network call.
                if (!tagTexts.containsKey(wallpaperId) || "1".equals(refreshFlags.get(wallpaperId))) {
                    WallpaperSimpleListProtocol simpleListProtocol = new WallpaperSimpleListProtocol();
                    simpleListProtocol.setTags(wallpaperId);
                    simpleListProtocol.setIndex(cursors.get(wallpaperId));
                    IProtocolCallBack callback = new IProtocolCallBack() {
                        @Override
                        public void handleSimpleData(DataAccessor data) {
                            if ("hottest".equals(wallpaperId)) {
                                UaTracker.log(UaEvent.refresh_wallpaperlist, null);
                            }
                            WallpaperSimpleListProtocol protocol = (WallpaperSimpleListProtocol) data;
                            maxTags = StringUtils.parseIntOrDefault(protocol.getMax(), maxTags);
                            String oldText = tagTexts.get(wallpaperId);
                            String newText;
                            if (oldText == null) {
                                newText = protocol.getWallpaperSimpleText();
                            } else {
                                // Each new page is appended to any text left unparsed, so entries
                                // carried over from the previous call are handled first.
                                newText = oldText + protocol.getWallpaperSimpleText();
                            }
                            tagTexts.put(wallpaperId, newText == null ? "" : newText);
                            if (protocol.getMore() == null) {
                                refreshFlags.put(wallpaperId, "");
                            } else {
                                refreshFlags.put(wallpaperId, protocol.getMore());
                            }
                            if (protocol.getIndex() == null) {
                                cursors.put(wallpaperId, "");
                            } else {
                                cursors.put(wallpaperId, protocol.getIndex());
                            }
                        }

                        @Override
                        public void handleError(ProtocolErrorPackage pep) {
                        }
                    };
                    ProviderFactory.getServerProvider().sendProtocol(simpleListProtocol, callback);
                }
            } catch (Throwable t) {
                log.warn("", t);
            } finally {
                log.debug("WallpaperProtocolHandler updateWallpaperSimpleList end {}", System.currentTimeMillis() - start);
            }

            // The text is read right after sendProtocol, so it includes the new page only if the
            // callback has already run.
            String tagText = tagTexts.get(wallpaperId);
            log.debug("WallpaperProtocolHandler start tags:{} text:{}", wallpaperId, tagText);
            if (StringUtils.isEmpty(tagText)) {
                return 0;
            }
            Map<String, WallpaperSimpleData> map = localTags.get(wallpaperId);
            // The cache is reloaded from the database when it is absent or empty.
            if (map == null || map.size() == 0) {
                map = ProviderFactory.getDatabaseProvider().getDbReader().getColumnMap(wallpaperId);
                localTags.put(wallpaperId, map);
                log.debug("WallpaperProtocolHandler query from DB tags:{} map:{}", wallpaperId, map.size());
            }
            log.debug("WallpaperProtocolHandler tags:{} map:{}", wallpaperId, map.size());
            StringBuilder sb = new StringBuilder();
            // Entries have the form "id,enabled,hash;"; index counts the ids still allowed into this request
            for (int index = maxTags; index > 0;) {
                // Every entry must end with ';'; without one, indexOf gives -1, substring throws,
                // and the outer catch returns more, still 0.
                int split = tagText.indexOf(";");
                String[] segment = tagText.substring(0, split).split(",");
                // Removing the match from the cached map, not just reading it, is what leaves only
                // unmatched local rows for the final pass.
                WallpaperSimpleData data = map.remove(segment[0]);
                if (data == null || data.getOrder() != 1) { // not a wallpaper the client already has
                    if (data != null || !"0".equals(segment[1])) { // not a disabled new wallpaper
                        if (data == null || !segment[1].equals(data.getEnabled()) || !segment[2].equals(data.getHash())) { // new or changed wallpaper
                            sb.append(segment[0]).append(",");
                            index--;
                        }
                    } else {
                        log.debug("WallpaperProtocolHandler {} not enabled", segment[0]);
                    }
                } else {
                    log.debug("WallpaperProtocolHandler {} client exist", segment[0]);
                }
                // If index reaches 0 first, the rest of the text is kept in tagTexts and parsed on
                // the next call.
                if (split + 1 < tagText.length()) {
                    tagText = tagText.substring(split + 1);
                } else {
                    tagText = "";
                    break;
                }

            }
            log.debug("WallpaperProtocolHandler end tags:{} size:{} text:{}", wallpaperId, sb.toString(), tagText);
            // Only when the text is used up and no more pages are flagged do leftover local ids
            // join the query and the cache for this id get dropped.
            if (tagText.length() <= 0 && !"1".equals(refreshFlags.get(wallpaperId))) {
                for (WallpaperSimpleData data : map.values()) {
                    sb.append(data.getId()).append(",");
                }
                localTags.remove(wallpaperId);
                map.clear();
                more = 0;
            } else {
                more = 1;
            }
            // Ids go out as one comma-separated string with a trailing comma; an empty string
            // sends nothing.
            cancelRequest(sb.toString());
            tagTexts.put(wallpaperId, tagText);
        } catch (Throwable t) {
            log.warn("", t);
        }
        return more;
    }

    @Override
    public final void sendRequest(int fromDay, int toDay, IProtocolCallBack listener) {
        final long start = System.currentTimeMillis();
        log.debug("WallpaperProtocolHandler updateDailyWallpaperList from:{} to:{}", fromDay, toDay);
        try {
            WallpaperDailyProtocol dailyListProtocol = new WallpaperDailyProtocol();
            dailyListProtocol.setFrom(String.valueOf(fromDay));
            dailyListProtocol.setTo(String.valueOf(toDay));
            final IProtocolCallBack callBack = listener;
            IProtocolCallBack callback = new IProtocolCallBack() {
                @Override
                public void handleSimpleData(DataAccessor data) {
                    WallpaperDailyProtocol protocol = (WallpaperDailyProtocol) data;
                    List<WallpaperDailyData> list = protocol.getList();
                    UaTracker.log(UaEvent.refresh_wallpaperlist, null);
                    log.debug("updateDailyWallpaperList success");
                    ProviderFactory.getDatabaseProvider().getDbTransaction().updateRecords(list, protocol.getDeleteDayList());
                    ProviderFactory.getDatabaseProvider().getDbTransaction().reset();
                    if (callBack != null) {
                        callBack.handleSimpleData(data);
                    }
                }

                @Override
                public void handleError(ProtocolErrorPackage pep) {
                    log.debug("updateDailyWallpaperList handleError");
                    if (callBack != null) {
                        callBack.handleError(pep);
                    }
                }
            };
            ProviderFactory.getServerProvider().sendProtocol(dailyListProtocol, callback);
        } catch (Throwable t) {
            log.warn("", t);
        } finally {
            log.debug("WallpaperProtocolHandler updateDailyWallpaperList end {}", System.currentTimeMillis() - start);
        }
    }

    @Override
    public final void cancelRequest(final String ids) {
        final long start = System.currentTimeMillis();
        log.debug("WallpaperProtocolHandler updateWallpaperLocalData start:{}", ids);
        try {
            if (!StringUtils.isEmpty(ids)) {
                LiveWallpaperQuery liveWallpaperQuery = new LiveWallpaperQuery();
                liveWallpaperQuery.setQueryIds(ids);
                IProtocolCallBack callback = new IProtocolCallBack() {
                    @Override
                    public void handleSimpleData(DataAccessor data) {
                        LiveWallpaperQuery queryResult = (LiveWallpaperQuery) data;
                        List<WallpaperLocalData> list = queryResult.getLocalDataList();
                        ProviderFactory.getDatabaseProvider().getDbReader().insertRecords(list);
                        ProviderFactory.getDatabaseProvider().getDbReader().clearAll();
                    }

                    @Override
                    public void handleError(ProtocolErrorPackage errorPkg) {
                    }
                };
                ProviderFactory.getServerProvider().sendProtocol(liveWallpaperQuery, callback);
            }
        } catch (Throwable t) {
            log.warn("", t);
        } finally {
            log.debug("WallpaperProtocolHandler updateWallpaperLocalData end {}", System.currentTimeMillis() - start);
        }
    }
}
