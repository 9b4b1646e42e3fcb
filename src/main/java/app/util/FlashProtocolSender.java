/*
 * Turns an action map into a protocol request and, outside the wallpaper process, sends it to the
 * server. The server's answer is written back into the same map. When data arrives, a background
 * thread downloads the listed resources that are missing on disk as one group and waits for them.
 * The map then gets a success or error result plus the returned data and is passed to the cross
 * provider's bindActions. A server error binds the map with an error result instead.
 */
package app.util;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.parent.MapSimpleData;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskCallback;
import com.fenrovel.component.provider.impl.ChannelInfo;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.DownloadRequest;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.planting.utils.ActionConverter;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;
import com.fenrovel.xml.protocol.SimpleProtocolParameters;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IActionMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FlashProtocolSender {
    private Logger log = LoggerFactory.getLogger(FlashProtocolSender.class);
    private static FlashProtocolSender instance = new FlashProtocolSender();

    public static FlashProtocolSender getInstance() {
        return instance;
    }

    /**
     * Needs method and domain, and xmlns is derived from domain when it is missing. If either
     * method or domain is missing, nothing is sent and no result is ever bound.
     */
    public final void sendRequest(IActionMap iActionMap) {
        DdActionProtocol ddActionProtocol = null;
        String domain = iActionMap.getString("domain", null);
        String xmlns = iActionMap.getString("xmlns", null);
        String method = iActionMap.getString("method", null);
        int version = iActionMap.getInt("version", 0);
        this.log.info(
                "[FlashProtocolSender]  domain:{} xmlns:{} method:{} version:{}",
                new Object[] { domain, xmlns, method, Integer.valueOf(version) });
        // An empty or missing xmlns becomes "jabber:iq:" followed by the domain, so domain
        // "roster" gives "jabber:iq:roster".
        if (StringUtils.isEmpty(xmlns)) {
            xmlns = "jabber:iq:" + domain;
        }
        if (!(method == null || domain == null || xmlns == null)) {
            IActionMap inner = iActionMap.getActionMap("data");
            // The optional "data" sub-map becomes the request payload; without it, an empty map is
            // sent.
            DataAccessor dataMap = inner != null ? ActionConverter
                    .toDataMap(inner) : null;
            if (dataMap == null) {
                dataMap = new MapSimpleData();
            }
            ddActionProtocol = new DdActionProtocol(domain, xmlns, method,
                    version, dataMap);
        }
        if (ddActionProtocol != null) {
            // In the wallpaper process the request is dropped, and the callback never runs.
            if (ProviderFactory.getStatusProvider().isWallpaperProcess()) {
                this.log.info("[FlashProtocolSender] isWallpaperProcess");
                return;
            }
            this.log.info("[FlashProtocolSender] isSelrorixProcess");
            SimpleProtocolParameters simpleProtocolParameters = new SimpleProtocolParameters(
                    ddActionProtocol);
            simpleProtocolParameters
                    .setCallback(new ProtocolCallback(iActionMap));
            ProviderFactory.getServerProvider().sendParams(simpleProtocolParameters);
        }
    }

    /**
     * Keeps the caller's action map so that results are written into that same map.
     */
    private final class ProtocolCallback implements IProtocolCallBack {
        private IActionMap iActionMap;

        ProtocolCallback(IActionMap iActionMap) {
            this.iActionMap = iActionMap;
        }

        @Override
        public final void handleError(ProtocolErrorPackage protocolErrorPackage) {
            // An error response still binds the map, with result "error" and no data.
            this.iActionMap.put("result", ActionCreator
                    .createStringAction("error"));
            ProviderFactory.getCrossProvider().bindActions(this.iActionMap);
        }

        @Override
        public final void handleSimpleData(final DataAccessor dataAccessor) {
            // The download can block for minutes, so the work runs on the task runner instead of
            // the thread that delivers the response.
            TaskRunner.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // The delivered accessor is cast to DdActionProtocol, and the resources
                        // are read from its data under "resources".
                        DataAccessor data = ((DdActionProtocol) dataAccessor)
                                .getData();
                        if (FlashProtocolSender.this.downloadResources((List) data
                                .get("resources"))) {
                            ProtocolCallback.this.iActionMap.put("result",
                                    ActionCreator.createStringAction("success"));
                        } else {
                            ProtocolCallback.this.iActionMap.put("result",
                                    ActionCreator.createStringAction("error"));
                            ProtocolCallback.this.iActionMap.put("msg",
                                    ActionCreator
                                            .createStringAction("download not finish"));
                            FlashProtocolSender.this.log
                                    .error("[FlashProtocolSender] checkAndDownLoad is error");
                        }
                        // The returned data is copied into the map for both outcomes.
                        ProtocolCallback.this.iActionMap.put("data",
                                ActionConverter.toActionMap(data));
                        ProviderFactory.getCrossProvider().bindActions(ProtocolCallback.this.iActionMap);
                    } catch (Exception e) {
                        // Any exception is only logged; the map is then not bound, so the caller
                        // gets no result.
                        FlashProtocolSender.this.log.warn(
                                "[FlashProtocolSender]", e);
                    }
                }
            });
        }
    }

    /**
     * Returns true when every listed resource exists on disk, downloading the missing ones first.
     * A null or empty list, or a list with nothing missing, returns true at once. Otherwise the
     * calling thread blocks for up to five minutes.
     */
    private boolean downloadResources(List<FileInfo> list) {
        if (list == null || list.size() == 0) {
            return true;
        }
        List arrayList = new ArrayList(list.size());
        for (FileInfo addResourceTask : list) {
            addResourceTask(addResourceTask, arrayList);
        }
        if (arrayList.size() == 0) {
            return true;
        }
        this.log.info("[FlashProtocolSender] download list size : {}",
                Integer.valueOf(arrayList.size()));
        // A count of one, so either the finish callback or the failure callback releases the wait.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // All missing resources go into a single group named "flast-get".
        DownloadTaskHandler a = ProviderFactory.getDownloadProvider().findByGroup("flast-get", arrayList);
        a.addCallback(new AbstractTaskCallback() {
            @Override
            public final void onFinish(Object obj) {
                FlashProtocolSender.this.log
                        .info("[FlashProtocolSender] download successfully");
                countDownLatch.countDown();
            }

            @Override
            public final void handleException(DownloadTaskHandler task,
                    TaskException taskException) {
                FlashProtocolSender.this.log
                        .warn("[FlashProtocolSender] download failed");
                countDownLatch.countDown();
            }
        });
        a.start();
        try {
            // A timeout returns normally, and an interrupt is caught and logged, so in both cases
            // the check below decides the result.
            countDownLatch.await(5, TimeUnit.MINUTES);
        } catch (Exception e) {
            this.log.warn("", e);
        }
        // resources still missing after the wait mean the download did not complete
        List arrayList2 = new ArrayList(list.size());
        // Success is judged by the files on disk: three resources with one still missing give
        // false, even if the group reported finish.
        for (FileInfo addResourceTask2 : list) {
            addResourceTask(addResourceTask2, arrayList2);
        }
        if (arrayList2.size() == 0) {
            return true;
        }
        return false;
    }

    private static void addResourceTask(FileInfo fileInfo,
            List<ChannelInfo> list) {
        // Entries with an empty path are skipped, as are files already present at the resolved
        // path; every other entry becomes a download request.
        if (!StringUtils.isEmpty(fileInfo.getPath())
                && !FileUtils.fileExists(FilePaths.resolvePath(fileInfo
                        .getPath()))) {
            DownloadRequest downloadRequest = new DownloadRequest();
            downloadRequest.setFileInfo(fileInfo);
            list.add(downloadRequest);
        }
    }
}
