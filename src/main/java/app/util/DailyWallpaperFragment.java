/*
 * Shows the daily wallpaper list with pull-to-refresh and load-more, title-bar buttons that toggle
 * the two MenuManager menus, and a quit confirmation on back. onCreateView builds the list and
 * fills the adapter from the database provider on a TaskRunner worker. onRefresh and onLoadMore
 * send protocol requests from a worker, hand each response to DailyProtocolDelegate and post hint
 * text and progress-bar animation to the main thread. The adapter is shared with workers and
 * nulled in onDestroyView. allLoaded stops further load-more requests, quitDialogShowing keeps one
 * quit dialog open, and editPushEnabled tells resetEditButton whether to swap the edit icon.
 */
package app.util;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DialogCallback;
import com.fenrovel.component.provider.impl.ListViewHelper;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.BaseFragment;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.ui.progress.EngineProgressBar;
import com.fenrovel.util.function.Product;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;
import com.selrorix.R;
import com.selrorix.homepage.FragmentNavigator;
import com.selrorix.homepage.adapter.AbstractWallpaperAdapter;
import com.selrorix.homepage.adapter.DailyProtocolDelegate;
import com.selrorix.homepage.adapter.DailyWallpaperAdapter;
import com.selrorix.homepage.view.DailyListViewFooter;
import com.selrorix.homepage.view.DailyListViewHeader;
import com.selrorix.homepage.view.ListItemGridView;
import com.selrorix.homepage.view.PullDownListView;
import com.selrorix.homepage.view.Titlebar;

import java.util.List;

public class DailyWallpaperFragment extends BaseFragment implements View.OnClickListener,
        AbstractWallpaperAdapter.OnWallpaperClickListener, PullDownListView.PullDownActionListener {

    private static Logger LOG = LoggerFactory.getLogger(DailyWallpaperFragment.class);
    private PullDownListView listView;
    private DailyWallpaperAdapter adapter;
    /**
     * Released with the view: onDestroyView closes it when it is non-null and then clears it.
     */
    private Cursor cursor;
    /**
     * Transient message under the list after a refresh. It starts INVISIBLE, and each message is
     * shown with a fade animation and hidden again by a delayed post.
     */
    TextView pulldownHint;
    /**
     * Same role as pulldownHint, but for load-more results: loading, load error, all loaded, or a
     * blank flash that clears the loading text.
     */
    TextView loadMoreHint;
    /**
     * Runs its slow animation while offline and switches to the fast animation once a refresh
     * response arrives.
     */
    private EngineProgressBar progressBar;
    /**
     * True from the moment handleBackRequest shows the quit dialog until the dialog's cancel or
     * confirm button, a dismissal, or onPause clears it. While it is true, further back presses
     * only return true.
     */
    private boolean quitDialogShowing = false;
    private Titlebar titlebar;
    /**
     * Records that the right title-bar button was created with the pushed edit icon, so
     * resetEditButton swaps the icon at most once for each pushed state.
     */
    private boolean editPushEnabled = false;
    /**
     * True from onCreate until onDestroyView. onResume schedules the offline hint only while it is
     * set.
     */
    private boolean viewActive;
    /**
     * Set once a load-more page returns fewer than 8 items. Nothing in this class resets it, so
     * every later load-more call shows the all-loaded hint without sending a request.
     */
    private boolean allLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation of the fragment, before its view is built.
        WallpaperUpdateTrigger.refreshDailyWallpapers();
        viewActive = true;
    }

    @SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.info("== onCreateView");
        UaTracker.log(UaEvent.homepage_show, null);
        // Start time for the debug log at the end of this method. That log measures only the
        // synchronous part, because the database load runs later on a worker.
        long s = System.currentTimeMillis();
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container; the InflateParams lint warning is suppressed for this call.
        View v = inflater.inflate(R.layout.layout_daily_wallpaper, null);
        progressBar = (EngineProgressBar) v.findViewById(R.id.refresh_progressbar);
        progressBar.setColorAndHeight(getResources().getColor(R.color.refresh_progressbar_color),
                getResources().getDimensionPixelSize(R.dimen.refresh_progress_height));
        listView = (PullDownListView) v.findViewById(R.id.lv_image);
        View emptyView = v.findViewById(android.R.id.empty);
        // The empty view stays visible while the adapter has no rows, including the time before
        // the worker below reloads it.
        listView.setEmptyView(emptyView);
        listView.setHeader(new DailyListViewHeader(getActivity()));
        listView.setFooter(new DailyListViewFooter(getActivity()));
        // Created with a null cursor, so rows arrive only when the worker calls reload. The
        // fragment passes itself as the wallpaper click listener, and the adapter is also
        // registered as the scroll listener.
        adapter = new DailyWallpaperAdapter(getActivity(),null, this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);
        // Pull-down and footer gestures call back into onRefresh and onLoadMore.
        listView.setPullDownListViewListener(this);
        pulldownHint = (TextView) v.findViewById(R.id.tv_pulldown_hint);
        pulldownHint.setVisibility(View.INVISIBLE);
        loadMoreHint = (TextView) v.findViewById(R.id.tv_loadmore_hint);
        loadMoreHint.setVisibility(View.INVISIBLE);
        titlebar = (Titlebar) v.findViewById(R.id.home_title_bar);
        // The left decoration and the left title both route to onClick, which toggles the primary
        // menu.
        titlebar.setLeftDecorateResouce(R.drawable.icon_menu_left, this);
        titlebar.setLeftTitleButton(getResources().getString(R.string.home_title), this);
        int editBtResId;
        // The pushed icon is chosen when CategoryInfoPrefs reports an update, and editPushEnabled
        // remembers that choice for resetEditButton.
        if (CategoryInfoPrefs.getInstance().hasUpdate()) {
            editBtResId = R.drawable.icon_edit_push;
            editPushEnabled = true;
        } else {
            editBtResId = R.drawable.icon_edit;
            editPushEnabled = false;
        }
        // Toggles the secondary menu: it is hidden when MenuManager reports it showing and shown
        // otherwise. resetEditButton installs an identical listener when it replaces this button.
        titlebar.addNewRightButton(editBtResId, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UaTracker.log(UaEvent.homepage_click_tags, null);
                if (MenuManager.getInstance().isMenuShowing(MenuManager.SECONDARY_MENU)) {
                    MenuManager.getInstance().hideMenu(MenuManager.SECONDARY_MENU);
                } else {
                    MenuManager.getInstance().showMenu(MenuManager.SECONDARY_MENU);
                }
            }
        });
        // Load the cached wallpapers off the main thread
        TaskRunner.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // The worker reads both the cursor and the pairs from the database transaction and
                // hands them to the adapter together.
                Cursor cursor = ProviderFactory.getDatabaseProvider().getDbTransaction().getCursor();
                List<Pair<Integer,Integer>> s = ProviderFactory.getDatabaseProvider().getDbTransaction()
                        .getPairs();
                // The field is read once into a local, so if onDestroyView nulls adapter during
                // the load, the check and the reload still use the same object. If the view is
                // already gone, the rows are not applied.
                final DailyWallpaperAdapter a = adapter;
                if (a == null) {
                    return;
                }
                a.reload(cursor, s);
            }
        });
        LOG.debug("onCreateView_usetime={}", System.currentTimeMillis() - s);
        return v;
    }

    @Override
    public void onWallpaperClick(ListItemGridView item) {
        LOG.debug("onWallpaperClick()");
        // Does nothing once onDestroyView has cleared the adapter. Otherwise the item's tag must
        // hold an Integer position: a missing tag fails on unboxing and a tag of any other type
        // fails on the cast.
        if (adapter != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "daily");
            bundle.putInt("pos", (Integer) item.getTag());
            FragmentNavigator.getInstance().goToPreview(bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The offline hint is scheduled only while the view exists. After 2000 ms the progress bar
        // starts its slow animation and a centred toast appears; the toast appears only if the
        // fragment is still attached to an activity.
        if (viewActive && !ProviderFactory.getStatusProvider().isNetworkAvailable()) {
            TaskRunner.getInstance().postToMainDelayed(new Runnable() {

                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.start();
                    progressBar.startSlowAnimation();
                    if (getActivity() != null) {
                        Toast toast = IntentUtils.makeToast(getActivity(),
                                getResources().getString(R.string.not_network_refresh_error), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }, 2000);
        }
        // The primary menu is always re-enabled. The secondary menu is enabled only when the
        // primary is not showing, and it is paused while the primary is open.
        MenuManager.getInstance().resumeMenu(MenuManager.PRIMARY_MENU);
        if (!MenuManager.getInstance().isMenuShowing(MenuManager.PRIMARY_MENU)) {
            MenuManager.getInstance().resumeMenu(MenuManager.SECONDARY_MENU);
        } else {
            MenuManager.getInstance().pauseMenu(MenuManager.SECONDARY_MENU);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the guard so handleBackRequest can show the dialog again after the fragment returns.
        quitDialogShowing = false;
        // Both menus are disabled while the fragment is not in the foreground, and onResume
        // re-enables them.
        MenuManager.getInstance().pauseMenu(MenuManager.PRIMARY_MENU);
        MenuManager.getInstance().pauseMenu(MenuManager.SECONDARY_MENU);
    }

    @Override
    public void onDestroyView() {
        LOG.info("== onDestroyView");
        // Cleared before teardown so a later onResume no longer schedules the offline hint.
        // onCreate sets it again.
        viewActive=false;
        super.onDestroyView();
        if (adapter != null) {
            // Releasing and nulling the adapter makes a still-running load from onCreateView skip
            // its reload and turns onWallpaperClick into a no-op.
            adapter.release();
            adapter = null;
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Shared by the left title-bar decoration and the left title. It logs the click and
        // toggles the primary menu through MenuManager.
        UaTracker.log(UaEvent.homepage_click_selrorix, null);
        if (MenuManager.getInstance().isMenuShowing(MenuManager.PRIMARY_MENU)) {
            MenuManager.getInstance().hideMenu(MenuManager.PRIMARY_MENU);
        } else {
            MenuManager.getInstance().showMenu(MenuManager.PRIMARY_MENU);
        }
    }

    /**
     * Always returns true, so the back press is consumed here, and the activity closes only
     * through the dialog's confirm button. A back press while the dialog is up does nothing more.
     */
    @Override
    public final boolean handleBackRequest() {
        if (!quitDialogShowing) {
            // The alert config gets a single message item, with item 4 holding the cancel text and
            // item 1 the confirm text. The callback below maps those same ids back to cancel and
            // quit.
            final ListViewHelper menuList = ProviderFactory.getAlertProvider().getAlertConfig();
            String[] items = new String[1];
            items[0] = getString(R.string.alert_confirm_quit);
            menuList.addItems(items);
            menuList.setEmptyVisible(true);
            menuList.setSelectedIndex(5);
            menuList.setItemText(4, getResources().getString(R.string.alert_confirm_quit_neg));
            menuList.setItemText(1, getResources().getString(R.string.alert_confirm_quit_pos));
            menuList.selectItem("confirm_quit");
            UaTracker.log(UaEvent.homepage_exit, null);
            ProviderFactory.getAlertProvider().showAlert(0, menuList, false, new DialogCallback() {

                @Override
                public void onButtonClick(int menuId) {
                    // Only ids 4 and 1 are handled, matching the item texts set above.
                    switch (menuId) {
                    case 4:
                        quitDialogShowing = false;
                        UaTracker.log(UaEvent.homepage_exit_cancel, null);
                        break;
                    case 1:
                        getActivity().finish();
                        quitDialogShowing = false;
                        UaTracker.log(UaEvent.homepage_exit_ensure, null);
                        break;
                    default:
                        break;
                    }
                }

                @Override
                public void onCancel() {
                    quitDialogShowing = false;
                    UaTracker.log(UaEvent.homepage_exit_cancel, null);
                }
            });
            // Set once the dialog is requested. The callback's cancel and confirm branches, its
            // onCancel, and onPause clear it again.
            quitDialogShowing = true;
        }
        return true;
    }

    /**
     * Called by the list on pull-down. UI work runs on the main thread; the count read and the
     * request run on a worker, and the response callback posts back to the main thread.
     */
    @Override
    public final void onRefresh() {
        TaskRunner.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // The list's own refresh header closes at once, and the progress bar shows
                // progress instead.
                listView.stopRefresh();
                progressBar.setVisibility(View.VISIBLE);
                progressBar.start();
                // When offline, the bar keeps running with the slow animation, a centred toast
                // explains the failure, and no request is sent.
                if (!ProviderFactory.getStatusProvider().isNetworkAvailable()) {
                    TaskRunner.getInstance().runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            progressBar.startSlowAnimation();
                            Toast toast = IntentUtils.makeToast(getActivity(),
                                    getResources().getString(R.string.not_network_refresh_error), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    });
                } else {
                    TaskRunner.getInstance().execute(new Runnable() {

                        @Override
                        public void run() {
                            // The database count is sent as the first request argument, with 0 as
                            // the second. onLoadMore uses the opposite pair: 0 and the stored
                            // version.
                            int date = ProviderFactory.getDatabaseProvider().getDbTransaction().getCount();
                            int ti = 0;

                            LOG.debug("[onRefresh][date:{}]", new Object[] { date });
                            ProviderFactory.getUiProvider().getProtocolClient().sendRequest(date, ti,
                                    new IProtocolCallBack() {

                                @Override
                                public void handleSimpleData(DataAccessor data) {
                                    LOG.debug("[handleSimpleData]");
                                    // The list size is taken before the delegate processes the
                                    // data. The cast requires the response to be a
                                    // WallpaperDailyProtocol.
                                    final int count = ((WallpaperDailyProtocol) data).getList().size();
                                    DailyProtocolDelegate.getInstance().handleSimpleData(data);
                                    TaskRunner.getInstance().runOnMainThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Skipped when the fragment is detached, because
                                            // getResources needs a host activity.
                                            if (getActivity() != null) {
                                                progressBar.startFastAnimation();
                                                // With no new items the hint shows the
                                                // already-newest text. Otherwise the message is the
                                                // count placed between two string parts; for
                                                // example, 3 new items give wallpaper1 text + "3" +
                                                // wallpaper2 text.
                                                if (count == 0) {
                                                    final String message = getResources().getString(
                                                            R.string.wallpaperlist_already_newest);
                                                    // The hint appears 500 ms after the response with a
                                                    // 2000 ms fade, and a separate post hides it at 2000
                                                    // ms, so it is visible from about 500 ms to 2000 ms.
                                                    // The other branch and handleError use the same
                                                    // timing.
                                                    TaskRunner.getInstance().postToMainDelayed(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            pulldownHint.setText(message);
                                                            pulldownHint.setVisibility(View.VISIBLE);
                                                            if (getActivity() != null) {
                                                                Animation gradHide = AnimationUtils.loadAnimation(
                                                                        getActivity(), R.anim.gradually_hide);
                                                                gradHide.setDuration(2000);
                                                                pulldownHint.setAnimation(gradHide);
                                                            }
                                                        }
                                                    }, 500);
                                                    TaskRunner.getInstance().postToMainDelayed(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            pulldownHint.setVisibility(View.INVISIBLE);
                                                        }
                                                    }, 2000);
                                                } else {
                                                    final String message = getResources().getString(
                                                            R.string.updated_how_many_wallpaper1)
                                                            + count
                                                            + getResources().getString(
                                                                    R.string.updated_how_many_wallpaper2);
                                                    TaskRunner.getInstance().postToMainDelayed(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            pulldownHint.setText(message);
                                                            pulldownHint.setVisibility(View.VISIBLE);
                                                            if (getActivity() != null) {
                                                                Animation gradHide = AnimationUtils.loadAnimation(
                                                                        getActivity(), R.anim.gradually_hide);
                                                                gradHide.setDuration(2000);
                                                                pulldownHint.setAnimation(gradHide);
                                                            }
                                                        }
                                                    }, 500);
                                                    TaskRunner.getInstance().postToMainDelayed(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            pulldownHint.setVisibility(View.INVISIBLE);
                                                        }
                                                    }, 2000);
                                                }
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void handleError(ProtocolErrorPackage error) {
                                    LOG.debug("[handleSimpleData][handleError]");
                                    TaskRunner.getInstance().runOnMainThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // On error the user sees the same already-newest hint
                                            // as for an empty result, after the bar has switched
                                            // to its fast animation.
                                            progressBar.startFastAnimation();
                                            final String message = getResources().getString(
                                                    R.string.wallpaperlist_already_newest);
                                            TaskRunner.getInstance().postToMainDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    pulldownHint.setText(message);
                                                    pulldownHint.setVisibility(View.VISIBLE);
                                                    if (getActivity() != null) {
                                                        Animation gradHide = AnimationUtils.loadAnimation(
                                                                getActivity(), R.anim.gradually_hide);
                                                        gradHide.setDuration(2000);
                                                        pulldownHint.setAnimation(gradHide);
                                                    }
                                                }
                                            }, 500);
                                            TaskRunner.getInstance().postToMainDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    pulldownHint.setVisibility(View.INVISIBLE);
                                                }
                                            }, 2000);
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Called by the list when the footer is pulled. The main thread picks one of three outcomes:
     * offline shows the load-error hint, allLoaded shows the all-loaded hint, and otherwise a
     * worker shows a loading hint and requests the next page.
     */
    @Override
    public final void onLoadMore() {
        TaskRunner.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // The footer's own loading state closes immediately, and results are reported only
                // through loadMoreHint.
                listView.stopLoadMore();
                if (!ProviderFactory.getStatusProvider().isNetworkAvailable()) {
                    final String message = getResources().getString(R.string.footer_load_error);
                    TaskRunner.getInstance().runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            loadMoreHint.setText(message);
                            loadMoreHint.setVisibility(View.VISIBLE);
                            if (getActivity() != null) {
                                Animation gradHide = AnimationUtils.loadAnimation(getActivity(), R.anim.gradually_hide);
                                gradHide.setDuration(2000);
                                loadMoreHint.setAnimation(gradHide);
                            }
                        }
                    });
                    // This hide is queued together with the show above, so the hint disappears
                    // 2000 ms after this point, matching the fade.
                    TaskRunner.getInstance().postToMainDelayed(new Runnable() {

                        @Override
                        public void run() {
                            loadMoreHint.setVisibility(View.INVISIBLE);
                        }
                    }, 2000);
                } else if (allLoaded) {
                    final String message = getResources().getString(R.string.footer_already_load_all);
                    TaskRunner.getInstance().runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            loadMoreHint.setText(message);
                            loadMoreHint.setVisibility(View.VISIBLE);
                            if (getActivity() != null) {
                                Animation gradHide = AnimationUtils.loadAnimation(getActivity(), R.anim.gradually_hide);
                                gradHide.setDuration(2000);
                                loadMoreHint.setAnimation(gradHide);
                            }
                        }
                    });
                    TaskRunner.getInstance().postToMainDelayed(new Runnable() {

                        @Override
                        public void run() {
                            loadMoreHint.setVisibility(View.INVISIBLE);

                        }
                    }, 2000);
                } else {
                    TaskRunner.getInstance().execute(new Runnable() {

                        @Override
                        public void run() {
                            // The loading text is set through a main-thread post and fades over
                            // 5000 ms. The 5000 ms hide below removes it even if the response
                            // takes longer.
                            final String loading = getResources().getString(R.string.footer_loading);
                            TaskRunner.getInstance().runOnMainThread(new Runnable() {

                                @Override
                                public void run() {
                                    loadMoreHint.setText(loading);
                                    loadMoreHint.setVisibility(View.VISIBLE);
                                    if (getActivity() != null) {
                                        Animation gradHide = AnimationUtils.loadAnimation(getActivity(),
                                                R.anim.gradually_hide);
                                        gradHide.setDuration(5000);
                                        loadMoreHint.setAnimation(gradHide);
                                    }
                                }
                            });
                            TaskRunner.getInstance().postToMainDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    loadMoreHint.setVisibility(View.INVISIBLE);
                                }
                            }, 5000);
                            // The stored version from the database is the second request argument,
                            // with 0 as the first.
                            int time = ProviderFactory.getDatabaseProvider().getDbTransaction().getVersion();
                            ProviderFactory.getUiProvider().getProtocolClient().sendRequest(0, time,
                                    new IProtocolCallBack() {

                                @Override
                                public void handleSimpleData(DataAccessor data) {
                                    // As in onRefresh, the response must be a
                                    // WallpaperDailyProtocol, and its size decides whether paging
                                    // ends.
                                    int count = ((WallpaperDailyProtocol) data).getList().size();
                                    DailyProtocolDelegate.getInstance().handleSimpleData(data);
                                    // Fewer than a full page means nothing more is left to load
                                    if (count < 8) {
                                        final String message = getResources().getString(
                                                R.string.footer_already_load_all);
                                        TaskRunner.getInstance().runOnMainThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                loadMoreHint.setText(message);
                                                loadMoreHint.setVisibility(View.VISIBLE);
                                                if (getActivity() != null) {
                                                    Animation gradHide = AnimationUtils.loadAnimation(getActivity(),
                                                            R.anim.gradually_hide);
                                                    gradHide.setDuration(2000);
                                                    loadMoreHint.setAnimation(gradHide);
                                                }
                                            }
                                        });
                                        TaskRunner.getInstance().postToMainDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                loadMoreHint.setVisibility(View.INVISIBLE);
                                            }
                                        }, 2000);
                                        // Written on the callback's thread. From now on onLoadMore
                                        // takes the allLoaded branch and sends no more requests;
                                        // for example, a page of 5 sets it and a page of 8 does
                                        // not.
                                        allLoaded = true;
                                    } else {
                                        // A full page shows an empty hint for 20 ms, which
                                        // replaces the loading text sooner than its 5000 ms timer.
                                        TaskRunner.getInstance().runOnMainThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                loadMoreHint.setText("");
                                                loadMoreHint.setVisibility(View.VISIBLE);
                                                if (getActivity() != null) {
                                                    Animation gradHide = AnimationUtils.loadAnimation(getActivity(),
                                                            R.anim.gradually_hide);
                                                    gradHide.setDuration(20);
                                                    loadMoreHint.setAnimation(gradHide);
                                                }
                                            }
                                        });
                                        TaskRunner.getInstance().postToMainDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                loadMoreHint.setVisibility(View.INVISIBLE);
                                            }
                                        }, 20);
                                    }
                                }

                                @Override
                                public void handleError(ProtocolErrorPackage error) {
                                    // A failed request shows the load-error hint for 2000 ms and
                                    // leaves allLoaded unchanged, so the next load-more tries
                                    // again.
                                    final String message = getResources().getString(R.string.footer_load_error);
                                    TaskRunner.getInstance().runOnMainThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            loadMoreHint.setText(message);
                                            loadMoreHint.setVisibility(View.VISIBLE);
                                            if (getActivity() != null) {
                                                Animation gradHide = AnimationUtils.loadAnimation(getActivity(),
                                                        R.anim.gradually_hide);
                                                gradHide.setDuration(2000);
                                                loadMoreHint.setAnimation(gradHide);
                                            }
                                        }
                                    });
                                    TaskRunner.getInstance().postToMainDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            loadMoreHint.setVisibility(View.INVISIBLE);
                                        }
                                    }, 2000);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Acts only when editPushEnabled is true, which onCreateView sets when CategoryInfoPrefs
     * reports an update. When Product.mx is enabled, the icon is left as it is, but both the local
     * flag and the stored flag are still cleared.
     */
    public final void resetEditButton() {
        if (editPushEnabled) {
            if (!Product.mx.isEnable()) {
                // Every right button is removed before the plain edit icon is added, and it gets
                // the same secondary-menu toggle as in onCreateView.
                titlebar.clearRightButton();
                titlebar.addNewRightButton(R.drawable.icon_edit, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UaTracker.log(UaEvent.homepage_click_tags, null);
                        if (MenuManager.getInstance().isMenuShowing(MenuManager.SECONDARY_MENU)) {
                            MenuManager.getInstance().hideMenu(MenuManager.SECONDARY_MENU);
                        } else {
                            MenuManager.getInstance().showMenu(MenuManager.SECONDARY_MENU);
                        }
                    }
                });
            }
            // Cleared synchronously so a second call does not repeat the swap, even before the
            // worker has cleared the stored flag.
            editPushEnabled = false;
            TaskRunner.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    // The stored flag is cleared off the main thread. The hasUpdate check in
                    // onCreateView reads it to pick the icon the next time the view is built.
                    CategoryInfoPrefs.getInstance().clearUpdateFlag();
                }
            });
        }
    }
}
