/*
 * Backs a ViewPager of wallpaper previews with a database cursor whose row position doubles as the
 * index of the page in view. Subclasses supply the cursor through queryCursor and turn a row into
 * WallpaperLocalData through getLocalData. instantiateItem builds or reuses a PreviewPage and
 * fills it from the row at that index. destroyItem clears the page and parks it in a pool shared
 * by every adapter instance. Most cursor moves and page-map changes hold the previewPages lock,
 * since page refreshes can run on a worker thread, and data changes flow through
 * CursorChangeListener, which swaps in a requeried cursor and then calls notifyDataSetChanged.
 */
package com.selrorix.homepage.preview;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.common.phone.util.TimeUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.selrorix.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import app.util.BooleanCallback;
import app.util.FileInfo;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.SimpleCallback;

public abstract class AbstractPreviewAdapter extends PagerAdapter {
    static Logger logger;
    /**
     * Recycled PreviewPage views, static so a page released by one adapter can be reused by
     * another; offered in destroyItem and polled in createView.
     */
    private static Queue<PreviewPage> removedPages;
    Cursor cursor;
    private BooleanCallback previewListScrollListener;
    /**
     * Last value handed to the pager by getCount; recomputed from the cursor only while countDirty
     * is true.
     */
    private int cachedCount;
    private boolean isShowImage;
    private String type;
    /**
     * Counts down once per newly created page to choose between an immediate and a delayed fill;
     * starts at 3 and is never reset.
     */
    private int pendingCreateCount;
    boolean destroyed;
    private SimpleCallback cursorChangeListener;
    private PreviewPage.PreviewListStatusListener previewStatusListener;
    /**
     * Live pages keyed by pager position; the map itself is also the lock for cursor moves and
     * page-map changes.
     */
    SparseArray<PreviewPage> previewPages;
    /**
     * When true getCount rereads the cursor count; swapCursor clears it so the pager keeps seeing
     * the old count until CursorChangeListener sets it again just before notifyDataSetChanged.
     */
    boolean countDirty;
    private Context context;

    static {
        AbstractPreviewAdapter.logger = LoggerFactory.getLogger(AbstractPreviewAdapter.class);
        AbstractPreviewAdapter.removedPages = new LinkedList<PreviewPage>();
    }

    public AbstractPreviewAdapter(final Context context, final String type, final int pos) {
        super();
        this.isShowImage = true;
        this.pendingCreateCount = 3;
        this.destroyed = true;
        // Both listeners are created once here and handed to every page this adapter creates.
        this.cursorChangeListener = new CursorChangeListener(this);
        this.previewStatusListener = new CurPreviewIdProvider(this);
        this.destroyed = false;
        this.context = context;
        this.previewPages = (SparseArray<PreviewPage>)new SparseArray();
        this.type = type;
        // For the "simple" type no cursor is loaded here, so it stays null (count 0, position 0)
        // until swapCursor supplies one, for example through notifyCursorChanged.
        if (!"simple".equals(type)) {
            TimeUtils.markStart();
            final Cursor queryCursor = this.queryCursor();
            // Positions the new cursor on the starting page; swapCursor keeps that position
            // because no cursor is held yet.
            queryCursor.moveToPosition(pos);
            AbstractPreviewAdapter.logger.info("[initCursor] time:{}", (Object)TimeUtils.elapsedSinceMark());
            this.swapCursor(queryCursor);
            AbstractPreviewAdapter.logger.info("[AbstractPreviewAdapter] cursor size:{} pos:{}", (Object)this.cursor.getCount(),
                (Object)this.cursor.getPosition());
        }
        PreviewPage.setShowDialog(false);
        this.countDirty = true;
    }

    /**
     * Runs the same requery and page refresh as a change reported by a page, on the caller's
     * thread.
     */
    public final void notifyCursorChanged() {
        this.cursorChangeListener.onFinish();
    }

    public final void setPreviewListScrollListener(final BooleanCallback previewListScrollListener) {
        this.previewListScrollListener = previewListScrollListener;
    }

    /**
     * Walks a separate, fresh cursor from before its first row, so the shared cursor's position is
     * untouched, and closes it afterwards; a null cursor gives an empty list.
     */
    public final List<String> getAllPaperIds() {
        final List<String> data = new ArrayList<String>();
        final Cursor cursor = this.queryCursor();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                data.add(this.getLocalData(cursor).getId());
            }
            cursor.close();
        }
        return data;
    }

    public final String getType() {
        return this.type;
    }

    /**
     * The cursor position is the index of the page in view; 0 when no cursor is held.
     */
    public final int getCurrentPosition() {
        synchronized (this.previewPages) {
            return (this.cursor == null) ? 0 : this.cursor.getPosition();
        }
    }

    /**
     * Prefers the id held by the page at the current index and falls back to reading the cursor
     * row when no page is there or it has no id.
     */
    public final String getCurrentPaperId() {
        synchronized (this.previewPages) {
            final PreviewPage previewPage = this.previewPages.get(this.cursor.getPosition());
            String id = null;
            if (previewPage != null) {
                id = previewPage.getPaperId();
            }
            return (id == null) ? this.getLocalData(this.cursor).getId() : id;
        }
    }

    /**
     * Lets the page at curIndex consume a back press; false when no page is live at that index.
     */
    public final boolean dispatchBackCalled(final int curIndex) {
        final PreviewPage previewPage = this.previewPages.get(curIndex);
        return previewPage != null && previewPage.onBackCalled();
    }

    public final WallpaperLocalData getPaperLocalData(final int pos) {
        final WallpaperLocalData localData;
        synchronized (this.previewPages) {
            // Saves and restores the position around the read so the current-page index is
            // unchanged, and the lock keeps other cursor users from seeing the temporary move.
            final int position = this.cursor.getPosition();
            this.cursor.moveToPosition(pos);
            localData = this.getLocalData(this.cursor);
            this.cursor.moveToPosition(position);
        }
        // When the download record for this id has status "1", its version replaces the one read
        // from the row.
        final DownloadRecord downloadCallback = ProviderFactory.getDatabaseProvider().getDbStats().findEntity(localData.getId());
        if (downloadCallback != null && "1".equals(downloadCallback.getStatus())) {
            AbstractPreviewAdapter.logger.info("getPaperLocalData isDownload Version:{}", (Object)downloadCallback.getVersion());
            localData.setVersion(downloadCallback.getVersion());
        }
        return localData;
    }

    /**
     * Once a cursor is held, a null or identical cursor is ignored; otherwise the new one is moved
     * to the old one's row so the same page stays in view, the old one is closed, and countDirty
     * is cleared. Example: old cursor at row 4 with 10 rows, new one with 12 rows: the new cursor
     * lands on row 4 and getCount keeps returning the cached 10.
     */
    public final void swapCursor(final Cursor cursor) {
        AbstractPreviewAdapter.logger.info("[swapCursor] newCursor count:{}",
            (Object)(cursor == null ? null : Integer.valueOf(cursor.getCount())));
        if (this.cursor == null) {
            this.cursor = cursor;
        }
        else if (cursor != null && cursor != this.cursor) {
            cursor.moveToPosition(this.cursor.getPosition());
            final Cursor cursor2 = this.cursor;
            this.countDirty = false;
            this.cursor = cursor;
            if (cursor2 != null) {
                cursor2.close();
            }
        }
    }

    public final Cursor getCursor() {
        return this.cursor;
    }

    public final FileInfo getCurrentFileData() {
        synchronized (this.previewPages) {
            final PreviewPage previewPage = this.previewPages.get(this.cursor.getPosition());
            return (previewPage != null) ? previewPage.getFileData() : null;
        }
    }

    public final void resumeAllPages() {
        for (int size = this.previewPages.size(), i = 0; i < size; ++i) {
            this.previewPages.valueAt(i).onResume(true);
        }
    }

    /**
     * Logs a slide whose direction comes from comparing n with the current index (larger is right,
     * smaller is left, equal logs nothing), then moves the cursor so n becomes current.
     */
    public final void setCurIndex(final int n) {
        AbstractPreviewAdapter.logger.info("[setCurIndex] curIndex:{}", (Object)n);
        final IUaMap creatUaMap = UaTracker.creatUaMap();
        synchronized (this.previewPages) {
            if (n > this.cursor.getPosition()) {
                creatUaMap.append("ua_action", "right");
                UaTracker.log(UaEvent.transition_slide, creatUaMap);
            }
            else if (n < this.cursor.getPosition()) {
                creatUaMap.append("ua_action", "left");
                UaTracker.log(UaEvent.transition_slide, creatUaMap);
            }
            this.cursor.moveToPosition(n);
        }
    }

    public final PreviewPage getPreviewPage(final int n) {
        return this.previewPages.get(n);
    }

    @Override
    public int getCount() {
        if (this.countDirty) {
            this.cachedCount = ((this.cursor == null) ? 0 : this.cursor.getCount());
        }
        return this.cachedCount;
    }

    /**
     * Pages are their own keys, because instantiateItem returns the view itself.
     */
    @Override
    public boolean isViewFromObject(final View view, final Object o) {
        return view == o;
    }

    /**
     * Reuses the page already mapped to pos, or else takes one from the shared pool or inflates a
     * new one when the pool is empty, wires the adapter's listeners into it and maps it to pos.
     */
    private View createView(final int pos) {
        AbstractPreviewAdapter.logger.info("[createView] curIndex:{} pos:{} previewPages:{} mRemovedPreviewPages:{}", new Object[] {
                this.cursor.getPosition(), pos, this.previewPages.size(), AbstractPreviewAdapter.removedPages.size() });
        PreviewPage previewPage = this.previewPages.get(pos);
        if (previewPage != null) {
            AbstractPreviewAdapter.logger.info("[createView] is exist pos:{}", pos);
            // Detached first because instantiateItem adds it to the pager again, and a view can
            // have only one parent.
            removeFromParent(previewPage);
        }
        else {
            TimeUtils.markStart();
            AbstractPreviewAdapter.logger.info("createView p");
            synchronized (this.previewPages) {
                AbstractPreviewAdapter.logger.info("createView start");
                previewPage = AbstractPreviewAdapter.removedPages.poll();
                if (previewPage == null) {
                    final long currentTimeMillis = System.currentTimeMillis();
                    final LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
                    previewPage = (PreviewPage)layoutInflater.inflate(R.layout.inc_preview_item, (ViewGroup)null).findViewById(
                        R.id.item_preview_page);
                    AbstractPreviewAdapter.logger.info("[initPreviewPage] time:{}", (Object)(System.currentTimeMillis() - currentTimeMillis));
                }
                previewPage.setCursorChangeListener(this.cursorChangeListener);
                previewPage.setPreviewListScrollListener(this.previewListScrollListener);
                this.previewPages.put(pos, previewPage);
                // the second and third newly created pages are filled in after a delay
                if (this.pendingCreateCount <= 0 || this.pendingCreateCount == 3) {
                    this.refreshPreviewPage(pos);
                }
                else {
                    final Runnable runnable = new Runnable() {
                        @Override
                        public final void run() {
                            AbstractPreviewAdapter.this.refreshPreviewPage(pos);
                        }
                    };
                    final TaskRunner taskRunner = TaskRunner.getInstance();
                    // The delayed refresh runs on a worker and looks the page up again by pos, so
                    // it does nothing if no page is mapped there by then.
                    final long n = 800L;
                    taskRunner.postToWorkerDelayed(runnable, n);
                }
                // The creation that sees 3 fills at once, those that see 2 and 1 wait 800 ms, and
                // every later one (0 and below) fills at once.
                --this.pendingCreateCount;
            }
            AbstractPreviewAdapter.logger.info("[createView] time:{}", (Object)TimeUtils.elapsedSinceMark());
        }
        return previewPage;
    }

    public final boolean isShowImage() {
        return this.isShowImage;
    }

    public final void setShowImage(final boolean isShowImage) {
        AbstractPreviewAdapter.logger.info("[setShowImage] isShowImage:{}", (Object)isShowImage);
        // Only a switch from hidden to shown does work: a task loads source data for the current
        // page first and then for every other live page; switching off just records the flag.
        if (!this.isShowImage && isShowImage) {
            this.isShowImage = true;
            AbstractPreviewAdapter.logger.info("[showView] curIndex:{}", (Object)this.cursor.getPosition());
            TaskRunner.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    synchronized (AbstractPreviewAdapter.this.previewPages) {
                        // closeCursor may have cleared the cursor by the time the task runs.
                        if (AbstractPreviewAdapter.this.cursor != null) {
                            final PreviewPage previewPage = AbstractPreviewAdapter.this.previewPages.get(AbstractPreviewAdapter.this.cursor.getPosition());
                            if (previewPage != null) {
                                previewPage.initSourceData();
                            }
                            for (int size = AbstractPreviewAdapter.this.previewPages.size(), i = 0; i < size; ++i) {
                                final PreviewPage previewPage2 = (PreviewPage)AbstractPreviewAdapter.this.previewPages
                                        .get(AbstractPreviewAdapter.this.previewPages.keyAt(i), null);
                                if (previewPage2 != previewPage && previewPage2 != null) {
                                    previewPage2.initSourceData();
                                }
                            }
                        }
                    }
                }
            });
        }
        this.isShowImage = isShowImage;
    }

    /**
     * Binds the page at n to the row at n and loads its sources only while images are shown; a
     * missing page is skipped, and getPaperLocalData retaking the same lock is allowed because
     * Java monitors are reentrant.
     */
    private void refreshPreviewPage(final int n) {
        AbstractPreviewAdapter.logger.info("[refreshPreviewPage]");
        final long currentTimeMillis = System.currentTimeMillis();
        synchronized (this.previewPages) {
            AbstractPreviewAdapter.logger.info("[refreshPreviewPage] start");
            final PreviewPage previewPage = this.previewPages.get(n);
            if (previewPage != null) {
                previewPage.setPreviewListStatusListener(this.previewStatusListener);
                previewPage.createData(this.getPaperLocalData(n));
                if (this.isShowImage) {
                    previewPage.initSourceData();
                }
            }
        }
        AbstractPreviewAdapter.logger.info("[refreshPreviewPage] time:{}", (Object)(System.currentTimeMillis() - currentTimeMillis));
    }

    /**
     * Clears the page and returns it to the shared pool; a position with no page is ignored.
     */
    @Override
    public void destroyItem(final View view, final int n, final Object o) {
        AbstractPreviewAdapter.logger.info("[destroyItem] position:{}", (Object)n);
        synchronized (this.previewPages) {
            final PreviewPage previewPage = this.getPreviewPage(n);
            if (previewPage != null) {
                removeFromParent(previewPage);
                previewPage.clearData();
                this.previewPages.remove(n);
                AbstractPreviewAdapter.removedPages.offer(previewPage);
            }
        }
    }

    /**
     * Uses the View-taking PagerAdapter overloads: the container is cast to ViewPager and the page
     * is added before being returned as its own key.
     */
    @Override
    public Object instantiateItem(final View view, final int n) {
        final View view2 = this.createView(n);
        ((ViewPager)view).addView(view2);
        return view2;
    }

    private static void removeFromParent(final View view) {
        final ViewGroup viewGroup = (ViewGroup)view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
    }

    public final void closeCursor() {
        if (this.cursor != null) {
            this.cursor.close();
            this.cursor = null;
        }
    }

    /**
     * Setting destroyed first makes CursorChangeListener ignore later changes. Pages are detached
     * and destroyed rather than pooled, the context and listener are dropped, and the cursor is
     * left open here.
     */
    public void destroy() {
        AbstractPreviewAdapter.logger.info("[destroy]");
        this.destroyed = true;
        synchronized (this.previewPages) {
            for (int size = this.previewPages.size(), i = 0; i < size; ++i) {
                final PreviewPage previewPage = (PreviewPage)this.previewPages.get(this.previewPages.keyAt(i), null);
                removeFromParent(previewPage);
                previewPage.destory();
            }
            this.previewPages.clear();
        }
        this.context = null;
        this.cursorChangeListener = null;
    }

    /**
     * Maps the row under the cursor's current position to wallpaper data.
     */
    abstract WallpaperLocalData getLocalData(final Cursor p0);

    /**
     * Returns a new cursor over the pages, which getAllPaperIds closes itself and other callers
     * hand to swapCursor.
     */
    abstract Cursor queryCursor();
}
