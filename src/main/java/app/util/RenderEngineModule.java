/*
 * Holds the wallpaper render engine for one process and drives wallpaper changes. Surface, touch,
 * pause, resume and data calls go straight to the current IEngine, and throw "bad_request" while
 * none is set. setFlag and setFlags lead to changeWallpaper, which either sends a
 * "changeWallpaper" sync message to the wallpaper process (where receiveSyncModule runs
 * applyWallpaper) or applies the change here. applyWallpaper finds the card for the wallpaper's
 * source data, creates its engine, moves the known surface to it through setRenderEngine and loads
 * render data. Settings such as display mode, touch, sound and offsets travel as engine_function
 * action maps through callEngine, which forwards them to the wallpaper process when there is no
 * local engine.
 */
package app.util;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.common.phone.util.TimeUtils;
import com.fenrovel.component.provider.EngineFlagProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.impl.IPushController;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.util.function.WallpaperXmlParser;
import com.selrorix.plugin.card.impl.ICard;
import com.selrorix.plugin.card.impl.IEngine;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.module.tools.SystemUtils;
import com.selrorix.wallpaper.render.engine.RenderHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RenderEngineModule extends AbstractModuleProvider implements EngineFlagProvider {

    /**
     * Id of the wallpaper last built here or sent for building in the wallpaper process; null
     * until the first change. It decides whether applyWallpaper must rebuild.
     */
    private String currentId;
    /**
     * Replaced only through setRenderEngine, and cleared when another process hands a change to
     * the wallpaper process.
     */
    private IEngine engine;
    private ICard card;
    /**
     * Last holder passed to surfaceCreated or surfaceChanged, kept so that a replacement engine
     * can be attached to the same surface.
     */
    private SurfaceHolder surfaceHolder;
    private Logger LOG = LoggerFactory.getLogger(RenderEngineModule.class);

    @Override
    public final IEngine getEngine() {
        return engine;
    }

    @Override
    public void resumeModule(SurfaceHolder holder) {
        if (engine != null) {
            engine.resumeModule(holder);
        } else {
            // Lifecycle calls have no remote fallback, so an engine must be built first; the same
            // holds for the other forwarding methods here.
            throw new RuntimeException("bad_request");
        }
    }

    @Override
    public void pauseModule(SurfaceHolder holder) {
        if (engine != null) {
            engine.pauseModule(holder);
        } else {
            throw new RuntimeException("bad_request");
        }
    }

    @Override
    public void pauseModule(SurfaceHolder holder, boolean releaseRes) {
        if (engine != null) {
            engine.pauseModule(holder, releaseRes);
        } else {
            throw new RuntimeException("bad_request");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Stored before the engine check, so the holder is kept even when the call then throws.
        this.surfaceHolder = surfaceHolder;
        if (engine != null) {
            engine.surfaceCreated(surfaceHolder);
        } else {
            throw new RuntimeException("bad_request");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int arg1, int arg2, int arg3) {
        this.surfaceHolder = surfaceHolder;
        if (engine != null) {
            engine.surfaceChanged(surfaceHolder, arg1, arg2, arg3);
        } else {
            throw new RuntimeException("bad_request");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (engine != null) {
            engine.surfaceDestroyed(surfaceHolder);
        } else {
            throw new RuntimeException("bad_request");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (engine != null) {
            return engine.onTouch(v, event);
        } else {
            throw new RuntimeException("bad_request");
        }
    }

    @Override
    public void callback(IActionMap action) {
        // Defaults to an asynchronous call.
        callback(action, false);
    }

    @Override
    public void callback(IActionMap action, boolean isSync) {
        callEngine(action, isSync);
    }

    @Override
    public void callback(IAction[] action) {
        if (engine != null) {
            engine.callback(action);
        } else {
            throw new RuntimeException("bad_request");
        }
    }


    @Override
    public IModuleProvider.MODULE_NAME moduleName() {
        return IModuleProvider.MODULE_NAME.render_engine;
    }

    @Override
    public void loadData(IAction[] action) {
        if (engine != null) {
            engine.loadData(action);
        } else {
            throw new RuntimeException("bad_request");
        }

    }

    @Override
    public IActionMap callEngine(IActionMap action, boolean isSync) {
        IActionMap map = null;
        if (engine != null) {
            map = engine.callEngine(action, isSync);
        } else {
            // Without a local engine, the map is sent to the wallpaper process under "callEngine"
            // and null is returned, so the getters below fall back to their defaults.
            Intent intent = new Intent();
            intent.putExtra("ddaction", action);
            sendSyncModule(intent, IModuleProvider.MODULE_METHOD.sync_process, IStatusProvider.PROCESS_TYPE.wallpaper,
                    "callEngine");
        }
        return map;
    }

    @Override
    public void setDisplayMode(int mode) {

        IActionMap action = ActionCreator.createActionMap();
        action.put("mode", ActionCreator.createIntegerAction(mode));
        // The reply, if any, is ignored.
        this.callEngineEvent("engine_event_set_display_mode", action);

    }

    @Override
    public int getDisplayMode() {
        // Mode 0 is returned when there is no reply or the reply has no "mode" entry.
        IActionMap map = this.callEngineEvent("engine_event_get_display_mode", null);
        if (map != null) {
            return map.getInt("mode", 0);
        } else {
            return 0;
        }
    }

    @Override
    public void setTouchEnabled(boolean enable) {

        IActionMap action = ActionCreator.createActionMap();
        action.put("enabled", ActionCreator.createBooleanAction(enable));
        this.callEngineEvent("engine_event_set_touch_enable", action);
    }

    @Override
    public void enableSound(boolean enable) {
        IActionMap action = ActionCreator.createActionMap();
        action.put("enabled", ActionCreator.createBooleanAction(enable));
        this.callEngineEvent("engine_event_enable_sound", action);
    }


    @Override
    public boolean isTouchEnabled() {
        IActionMap map = this.callEngineEvent("engine_event_get_touch_enable", null);
        if (map != null) {
            // False when there is no reply or no "enabled" entry.
            return map.getBoolean("enabled", false);
        } else {
            return false;
        }
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset,
                                 float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                 int yPixelOffset) {
        IActionMap action = ActionCreator.createActionMap();
        // Float offsets are sent as double actions and pixel offsets as integer actions, each
        // under its parameter name.
        action.put("xOffset", ActionCreator.createDoubleAction(xOffset));
        action.put("yOffset", ActionCreator.createDoubleAction(yOffset));
        action.put("xOffsetStep", ActionCreator.createDoubleAction(xOffsetStep));
        action.put("yOffsetStep", ActionCreator.createDoubleAction(yOffsetStep));
        action.put("xPixelOffset", ActionCreator.createIntegerAction(xPixelOffset));
        action.put("yPixelOffset", ActionCreator.createIntegerAction(yPixelOffset));
        this.callEngineEvent("engine_event_on_offsets_changed", action);
    }

    /**
     * Creates an empty map when none is given, and tags it as an engine_function event with the
     * given name as its action. It is always sent non-synchronously through callEngine.
     */
    private IActionMap callEngineEvent(String event, IActionMap map) {
        if (map == null) {
            map = ActionCreator.createActionMap();
        }

        map.setEvent(EnumUtil.Event.engine_function.name());
        map.setAction(event);

        LOG.info("callEngine Name:{}", event);
        return this.callEngine(map, false);
    }

    /**
     * isLoadRender chooses the remote path, which hands the change to the wallpaper process;
     * otherwise the wallpaper is applied here and may be mirrored there.
     */
    private void changeWallpaper(String id, boolean isLoadRender, boolean loadData, boolean isPreview) {

        LOG.info("change wallpaper id:{} attach:{} update:{} preview:{}", id, isLoadRender, loadData, isPreview);

        if (isLoadRender) {
            // currentId is set before the remote apply, so later local applies of the same id are
            // skipped unless loadData is true or there is no local engine.
            currentId = id;
            Intent intent = new Intent();
            intent.putExtra("id", id);
            intent.putExtra("update", loadData);
            intent.putExtra("preview", isPreview);
            sendSyncModule(intent, IModuleProvider.MODULE_METHOD.sync_process, IStatusProvider.PROCESS_TYPE.wallpaper,
                    "changeWallpaper");

            // Outside the wallpaper process, the local card is destroyed and the engine dropped,
            // leaving rendering to the wallpaper process; the stored surface holder is kept.
            if (!ProviderFactory.getStatusProvider().isWallpaperProcess()) {
                if (card != null) {
                    card.onDestory();
                    card = null;
                }
                if (engine != null) {
                    LOG.info("release this engine");
                    engine = null;
                }
            }
        } else {
            // 本地 loadData
            if (engine == null) {
                // applyWallpaper already rebuilds when no engine exists; forcing loadData here
                // also makes the mirrored message carry update=true.
                loadData = true;
            }
            this.applyWallpaper(id, loadData, isPreview);
            // The change is mirrored to the wallpaper process only when lock screen and wallpaper
            // are not independent and the system wallpaper is this app's own.
            if (!Function.lock_screen_and_wallpaper_independent.isEnable()) {
                if (SystemUtils.isOwnWallpaperSet(ProviderFactory.getContext())) {
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    intent.putExtra("update", loadData);
                    intent.putExtra("preview", isPreview);
                    sendSyncModule(intent, IModuleProvider.MODULE_METHOD.sync_process,
                            IStatusProvider.PROCESS_TYPE.wallpaper, "changeWallpaper");
                }
            }
        }
    }

    @Override
    public final void setFlag(String id, boolean isLoadRender) {
        // Preview change: nothing is persisted or copied, and an unchanged id that already has an
        // engine is not reloaded.
        this.changeWallpaper(id, isLoadRender, false, true);
    }

    @Override
    public final void setFlags(String id, boolean isLoadRender, boolean loadData) {
        // Non-preview change; loadData true forces a rebuild even for the id already shown.
        this.changeWallpaper(id, isLoadRender, loadData, false);
    }

    @Override
    public void receiveSyncModule(Intent intent, String module, String method) {
        // The superclass sees every message first.
        super.receiveSyncModule(intent, module, method);
        if ("changeWallpaper".equals(method)) {
            String id = intent.getStringExtra("id");
            boolean loadData = intent.getBooleanExtra("update", false);
            boolean isPreview = intent.getBooleanExtra("preview", false);
            // Runs in the receiving process, so the rebuild uses that process's own engine, card
            // and currentId.
            this.applyWallpaper(id, loadData, isPreview);
        } else if ("callEngine".equals(method)) {
            IActionMap action = intent.getParcelableExtra("ddaction");
            // The action is dropped when this process has no engine either, and any result is
            // discarded.
            if (action != null && engine != null) {
                engine.callEngine(action, false);
            }
        }
    }

    /**
     * The engine redraws on its own surface callbacks; the module keeps no redraw flag.
     */
    @Override
    public final void setNeedRedraw(boolean needRedraw) {
    }

    @Override
    public final boolean hasFlag(String string) {
        // The check applies the id as a non-preview change, so it saves the id to preferences and
        // may build a new engine. True means the id is shown or was built.
        return applyWallpaper(string, false, false);
    }


    /**
     * Synchronized so that two changes cannot interleave engine, card and currentId updates. The
     * flash push controller is pushed (its props fetched anew) before every change.
     */
    private synchronized boolean applyWallpaper(String id, boolean loadData, boolean isPreview) {
        LOG.debug("change[begin...]");

        IPushController pushController = ProviderFactory.getNotificationProvider()
                .getPushController(IPushController.PushContentType.flash);
        if (pushController != null) {
            pushController.push();
        }
        // The "change time" log lines report elapsed time from this mark.
        TimeUtils.markStart();

        WallpaperSourceData source = WallpaperXmlParser.getWallpaperSourceData(id);
        // A preview id is neither saved nor copied.
        if (source != null && !isPreview) {
            // WallpaperSetting.isLockscreenID decides which preference key receives the id; the id
            // itself does not.
            if (WallpaperSetting.isLockscreenID()) {
                LOG.info("set lockscreen id:{}", id);
                SimpleKeyPreference.getInstance().putString("currentLockscreen", id);
            } else {
                SimpleKeyPreference.getInstance().putString("currentWallpaper", id);
            }
            LOG.info("change time4:{}", TimeUtils.elapsedSinceMark());

            if (ProviderFactory.getStatusProvider().isFeatureEnabled()
                    && ProviderFactory.getStatusProvider().isSdcardMounted()) {
                // Copying runs on the TaskRunner, outside this lock, and only when the feature
                // flag is set and the sdcard is mounted.
                TaskRunner.getInstance().execute(new CopyCurrentWallpaperTask(source));
            }

        }
        // The engine is rebuilt only when the id differs from the one shown, when loadData is
        // true, or when there is no local engine.
        if (currentId == null || !currentId.equals(id) || loadData || engine == null) {
            if (source != null) {
                LOG.info("change time1:{}", TimeUtils.elapsedSinceMark());
                String type = source.getType();
                String mainPluginName = source.getMainPlugin().getPackageName();
                String extPluginName = source.getExtPlugin().getPackageName();
                // A source without a main plugin package falls back to the package that the plugin
                // provider maps to the wallpaper type.
                if (mainPluginName == null) {
                    mainPluginName = ProviderFactory.getPluginProvider().getTextValue(type);
                }

                ICard card = ProviderFactory.getPluginProvider().getCardByName(mainPluginName, extPluginName);
                LOG.info("changeWallpaper id:{} type:{} card:{},preview={}", id, type, card, isPreview);

                // Usage is logged once per rebuild attempt with matching source data, before the
                // card is checked.
                IUaMap uaMap = UaTracker.creatUaMap();
                uaMap.append("id", id);
                UaTracker.log(UaEvent.use_wallpaper, uaMap);

                if (card != null) {
                    LOG.info("change time2:{}", TimeUtils.elapsedSinceMark());
                    LOG.info("change time6:{}", TimeUtils.elapsedSinceMark());
                    IEngine engine = card.onCreateEngine();
                    if (engine != null) {
                        // The new engine is attached before card and currentId change. When the
                        // card yields no engine, card, engine and currentId stay as they were and
                        // false is returned.
                        this.setRenderEngine(engine);
                        this.card = card;
                        IAction[] actions = RenderHelper.getRenderData(source);

                        // currentId is set only after a successful attach, so a failed build
                        // leaves the previous id and the next call retries.
                        this.currentId = id;
                        LOG.debug("change[end2]");
                        engine.loadData(actions);
                        return true;
                    } else {
                        LOG.debug("change[end3]");
                        return false;
                    }
                } else {
                    LOG.debug("change[end4]");
                    return false;
                }
            } else {
                // 没有数据 改为显示默认卡片
                ICard card = ProviderFactory.getPluginProvider().getCardByName("com.selrorix.plugin.card.andro", null);
                if (card != null) {
                    IEngine engine = card.onCreateEngine();
                    LOG.info("default card:{} engine:{}", card, engine);
                    if (engine != null) {
                        this.setRenderEngine(engine);
                        this.card = card;
                        this.currentId = id;
                        LOG.debug("change[end5]");
                        engine.loadData(null);
                        return true;
                    } else {
                        LOG.debug("change[end6]");
                        return false;
                    }
                } else {
                    LOG.debug("change[end7]");
                    return false;
                }
            }
        } else {
            LOG.debug("change[end1] showID:{} {}", currentId, id);
            // Same id, an engine present and no forced reload: nothing is rebuilt and true is
            // returned.
            return true;
        }
    }

    /**
     * When an engine replaces another and a surface is known, the surface is disconnected from the
     * wallpaper provider. surfaceCreated and surfaceChanged, with 0 and the surface frame's width
     * and height, are then replayed on the new engine so it draws on the same surface. The first
     * engine gets no replay and waits for the normal callbacks, and the old engine gets no further
     * call here.
     */
    private void setRenderEngine(IEngine engine) {
        LOG.info("setRenderEngine {} {} {}", this.engine, engine, surfaceHolder);
        if (this.engine != engine) {
            if (this.engine != null && surfaceHolder != null) {
                ProviderFactory.getWallpaperProvider().disconnectSurface(surfaceHolder);
                engine.surfaceCreated(surfaceHolder);
                engine.surfaceChanged(surfaceHolder, 0, surfaceHolder.getSurfaceFrame().width(), surfaceHolder.getSurfaceFrame().height());
            }
            this.engine = engine;
        }
    }

    @Override
    public final String getEngineName() {
        // Null until a wallpaper has been applied or sent.
        return currentId;
    }

    @Override
    public final boolean isEngineRunning() {
        LOG.info("[isLockScreenPreview] lockScreen is enable" + ProviderFactory.getLockscreenProvider().isEnable());
        // With the lock screen disabled, the result is true.
        if (!ProviderFactory.getLockscreenProvider().isEnable()) {
            return true;
        }

        String id = WallpaperSetting.getWallpaper();
        LOG.info("[isLockScreenPreview] showID:{} currentID:{}", currentId, id);
        // Otherwise true only when currentId differs from the configured wallpaper: "a" against
        // "b" gives true, "a" against "a" gives false, and a null currentId gives false.
        if (currentId != null) {
            return !currentId.equals(id);
        } else {
            return false;
        }
    }

    /**
     * Copies the applied wallpaper's files into the current-wallpaper folder in the background,
     * preferring a stored zip and falling back to the individual images.
     */
    private class CopyCurrentWallpaperTask implements Runnable {
        private final WallpaperSourceData source;

        private CopyCurrentWallpaperTask(WallpaperSourceData source) {
            this.source = source;
        }

        @Override
        public void run() {
            String currentZipFile = FilePaths.getCurrentWallpaperPath(source.getId() + ".zip");
            boolean isAndro = "com.selrorix.plugin.card.andro".equals(ProviderFactory.getPluginProvider().getTextValue(source.getType()));
            // Does nothing when "<id>.zip" is already in the current folder, unless the type maps
            // to the fixed default card, which is recopied on each run.
            if (!FileUtils.fileExists(currentZipFile) || isAndro) {
                // The stored record for the id gives the path of a previously downloaded zip, if
                // there is one.
                WallpaperLocalData localData = ProviderFactory.getDatabaseProvider().getDbReader().findByName(source.getId());
                String oldZipFile = null;
                if (localData != null) {
                    String zipFileName = localData.getZipFile().getPath();
                    oldZipFile = FilePaths.resolvePath(zipFileName);

                }
                // The default-card type, or no stored zip on disk, leads to copying single images;
                // otherwise the stored zip is copied in as "<id>.zip".
                if (isAndro || !FileUtils.fileExists(oldZipFile)) {
                    LOG.debug("CopyCurrentWallpaperTask run start. {}", source.getId());
                    List<FileInfo> internalFiles = source.getAllImages();
                    List<String> paths = new ArrayList<String>();
                    for (FileInfo fileInfo : internalFiles) {
                        String externalPath = fileInfo.getPath();
                        if (externalPath != null) {
                            externalPath = FilePaths.resolvePath(externalPath);
                            // Only images whose resolved path lies under the external root and
                            // exists are kept. Each is kept by its unresolved path, which also
                            // names its target inside the current folder.
                            if (externalPath.startsWith(FilePaths.getExternalRootPath()) && FileUtils.fileExists(externalPath)) {
                                paths.add(fileInfo.getPath());
                            }
                        }
                    }
                    // The folder is cleared only when something will be copied, so an earlier copy
                    // survives when no image qualifies.
                    if (paths.size() > 0) {
                        File currentWallpaperDir = new File(FilePaths.getCurrentWallpaperPath(""));
                        if (currentWallpaperDir.exists()) {
                            FileUtils.deleteRecursively(currentWallpaperDir);
                        }
                    }

                    for (String path : paths) {
                        LOG.info("copy file {}", path);
                        File file = new File(FilePaths.resolvePath(path));
                        if (file.exists()) {
                            try {
                                FileUtils.copyFile(file, new File(FilePaths.getCurrentWallpaperPath(path)));
                            } catch (FileNotFoundException e) {
                                LOG.error("", e);
                            } catch (IOException e) {
                                LOG.error("", e);
                            }
                        } else {
                            // For an absent file with a zip name, the directory named by the text
                            // before the first dot (for example "abc" for "abc.zip") is copied
                            // instead, when it exists.
                            if (FilePaths.isZipFileName(path)) {
                                String sub = path.substring(0, path.indexOf("."));
                                File srcWallpaperDir = new File(FilePaths.resolvePath(sub));
                                File dstWallpaperDir = new File(FilePaths.getCurrentWallpaperPath(sub));
                                if (srcWallpaperDir.isDirectory()) {
                                    try {
                                        FileUtils.copyDir(srcWallpaperDir, dstWallpaperDir);
                                    } catch (IOException e) {
                                        LOG.error("", e);
                                    }
                                }
                            }
                        }
                    }
                    LOG.debug("CopyCurrentWallpaperTask run end. {}", source.getId());
                } else {
                    try {
                        // Clears earlier files from the current folder before the stored zip is
                        // copied in as "<id>.zip".
                        File currentWallpaperDir = new File(FilePaths.getCurrentWallpaperPath(""));
                        if (currentWallpaperDir.exists()) {
                            FileUtils.deleteRecursively(currentWallpaperDir);
                        }
                        FileUtils.copyFile(new File(oldZipFile), new File(currentZipFile));
                    } catch (IOException e) {
                        LOG.error(e);
                    }
                }
            }
        }
    }

}
