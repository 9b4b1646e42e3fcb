/*
 * The home screen. It registers itself with FragmentNavigator, starts a local wallpaper data sync
 * through TaskRunner, attaches a SlidingMenu, and puts a DailyWallpaperFragment, a
 * CategoryFragment and a HomePageMenuFragment into three containers in one transaction.
 * MenuManager gets the menu fragment as primary menu and a PageLifecycle that drives the
 * SlidingMenu as secondary menu. The launching intent is handled at the end of onCreate; a later
 * intent is stored by onNewIntent and handled in the next onResume. Back presses close open menus
 * before the navigator or the default handling sees them, and onDestroy undoes the navigator and
 * MenuManager registrations.
 */
package com.selrorix.homepage;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.BitmapCache;
import com.fenrovel.planting.utils.BaseFragment;
import com.fenrovel.planting.utils.SelrorixRootActivity;
import com.fenrovel.planting.utils.WallpaperDbSync;
import com.fenrovel.util.function.Product;
import com.slidingmenu.lib.SlidingMenu;
import com.selrorix.R;

import app.util.CategoryFragment;
import app.util.DailyWallpaperFragment;
import app.util.DownloadCenterFragment;
import app.util.HomePageMenuFragment;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.MenuManager;
import app.util.PageLifecycle;
import app.util.SecondCategoryFragment;
import app.util.StringUtils;
import app.util.WallpaperListFragment;

public class HomePageActivity extends SelrorixRootActivity {

    /**
     * Each instance makes its own logger; the PageLifecycle callbacks below use it as well.
     */
    Logger log = LoggerFactory.getLogger(HomePageActivity.class);

    private CategoryFragment categoryFragment;
    /**
     * Used after onCreate by the back handler and by the PageLifecycle callbacks, so it has to
     * stay a field and not a local.
     */
    SlidingMenu slidingMenu = null;
    /**
     * Set by onNewIntent and read in onResume, so a new intent is handled once the activity
     * resumes.
     */
    private boolean newIntentPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden only when Product.mx is enabled. getActionBar can return null
        // when the window has no action bar, hence the check.
        if(Product.mx.isEnable()) {
            ActionBar actionBar = getActionBar();
            if(actionBar != null) {
                actionBar.hide();
            }
        }
        // The navigator gets this activity before the getFragment and goToX calls made later in
        // onCreate and in handleIntent.
        FragmentNavigator.getInstance().setActivity(this);
        setContentView(R.layout.layout_home);

        // The sync is handed to TaskRunner instead of being called here directly.
        TaskRunner.getInstance().execute(new Runnable(){
            @Override
            public void run() {
                WallpaperDbSync.syncLocalData();
            }
        });
        BitmapCache.initCache();
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(1);
        // Touch mode 1 is the value enableMenu puts back; disableMenu sets 2.
        slidingMenu.setTouchModeAbove(1);
        slidingMenu.setBehindOffsetRes(R.dimen.slide_menu_offset);
        slidingMenu.attachToActivity(this, 1);
        slidingMenu.setMenu(R.layout.layout_slidemenu);
        // When the menu opens, a tags_list_show event is logged and the edit button of the
        // fragment under tag "HomePageFragment" is reset. The cast assumes that fragment is a
        // DailyWallpaperFragment.
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                UaTracker.log(UaEvent.tags_list_show, null);
                ((DailyWallpaperFragment) FragmentNavigator.getInstance().getFragment(
                        "HomePageFragment")).resetEditButton();
            }
        });
        // This fragment is put in fragment_container below under the same "HomePageFragment" tag
        // that the open listener looks up.
        final DailyWallpaperFragment dailyWallpaperFragment = (DailyWallpaperFragment) FragmentNavigator
                .getInstance().getFragment("HomePageFragment");
        final HomePageMenuFragment homePageMenuFragment = new HomePageMenuFragment();

        // Maps MenuManager's secondary-menu calls onto the SlidingMenu: disable and enable change
        // its touch mode, onRefresh opens it, isReady reports whether it is showing, and onReset
        // shows the content again.
        MenuManager.getInstance().setSecondaryMenu(new PageLifecycle() {

            @Override
            public void disableMenu() {
                log.info("[categoryMenuForbidShow]");
                slidingMenu.setTouchModeAbove(2);
            }

            @Override
            public void enableMenu() {
                log.info("[categoryMenuCanShow]");
                // Swiping is turned back on only when nothing is on top, or when the top fragment
                // is one of the three listed types. Over any other fragment, such as a
                // DownloadCenterFragment, the touch mode stays as it was, for example 2 after
                // disableMenu.
                BaseFragment fragment = FragmentNavigator.getInstance().getTopFragment();
                if (fragment != null) {
                    if (fragment instanceof DailyWallpaperFragment
                            || fragment instanceof WallpaperListFragment
                            || fragment instanceof SecondCategoryFragment) {
                        slidingMenu.setTouchModeAbove(1);
                    }
                } else {
                    slidingMenu.setTouchModeAbove(1);
                }
            }

            @Override
            public void onRefresh() {
                log.info("[showCategoryList]");
                slidingMenu.showMenu();
            }

            @Override
            public boolean isReady() {
                log.info("[isShowing] isShowig:{}", slidingMenu.isMenuShowing());
                return slidingMenu.isMenuShowing();
            }

            @Override
            public void onReset() {
                log.info("[hideshowCategoryList]");
                slidingMenu.showContent();
            }
        });

        MenuManager.getInstance().setPrimaryMenu(homePageMenuFragment);

        categoryFragment = new CategoryFragment();

        // A single transaction fills all three containers, so they change together and are added
        // to the back stack together under "HOME_TAG".
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, dailyWallpaperFragment,
                "HomePageFragment");
        transaction.replace(R.id.category_fragment_container, categoryFragment);
        transaction.replace(R.id.menu_container, homePageMenuFragment);
        transaction.addToBackStack("HOME_TAG");
        transaction.commit();

        MenuManager.getInstance().pauseMenu(0);
        // The launching intent goes through the same handler that onResume uses for later intents.
        handleIntent(this.getIntent());
    }

    @Override
    protected void onResume() {
        // The flag is cleared before handling, so each stored intent is handled only once.
        if(newIntentPending) {
            newIntentPending = false;
            handleIntent(this.getIntent());
        }
        super.onResume();
    }

    /**
     * 处理打开软件后执行的事件
     */
    private void handleIntent(Intent intent) {
        // An intent whose action StringUtils.isEmpty rejects does nothing.
        if (StringUtils.isEmpty(intent.getAction())) {
            return;
        }
        // With ACTION_MAIN, the category picks a destination: a wallpaper preview for
        // download_paper_id, a tag looked up by show_classify_tag_id, or the cash slide page.
        // ACTION_MAIN with none of these categories changes nothing.
        if (intent.getAction().equals(Intent.ACTION_MAIN)) {
            if (intent.hasCategory("com.selrorix.intent.category.DOWNLOAD_WALLPAPER_FROM_NOTIFICATION")) {
                // 处理通知，跳转到壁纸下载落地页
                log.info("handleNotificationEventForDownload intent:{}", intent.toString());
                String downloadPaperId = intent.getStringExtra("download_paper_id");
                log.debug("[FenrovelActivity] downloadPaperId:{}", downloadPaperId);
                Bundle bundle = new Bundle();
                bundle.putString("type", "simple");
                bundle.putString("paperId", downloadPaperId);
                FragmentNavigator.getInstance().goToPreview(bundle);
            } else if (intent.hasCategory("com.selrorix.intent.category.SHOW_CLASSIFY_WALLPAPER")) {
                // 处理通知，跳转到某个分类
                log.info("handleNotificationEventForClassify intent:{}", intent);
                String classifyID = intent.getStringExtra("show_classify_tag_id");
                // The tag is looked up by key in the database session. If no row matches, the tag
                // is not opened and the id is logged.
                WallpaperTagData tagData = ProviderFactory.getDatabaseProvider().getDbSession().findByKey(classifyID);
                if(tagData != null) {
                    CategoryFragment.openTag(tagData);
                } else {
                    log.info("handleNotificationEventForClassify tagData is null,tagID:{}", classifyID);
                }
            } else if(intent.hasCategory("com.selrorix.intent.category.CASHSLIDE_FROM_NOTIFICATION")){
                // 处理通知，跳转到赚钱栏
                ProviderFactory.getStatusProvider().setLeavingApp(true);
                FragmentNavigator.getInstance().goToCashSlide();
            }
        } else if (intent.getAction().equals("action.com.fenrovel.ui.activity.downloadcenteractivity.OPEN")) {
            // Marked as leaving the app before the download center is shown, the same as the cash
            // slide branch does.
            ProviderFactory.getStatusProvider().setLeavingApp(true);
            // The category picks the tab: the APP category gives 1, and the WALLPAPER category or
            // no known category gives 0.
            int tabIndex = 0;
            if (intent.hasCategory("com.selrorix.intent.category.WALLPAPER")) {
                log.debug("[handleNotificationEventForJumpDownload] [category wallpaper]");
                tabIndex = 0;
            } else if (intent.hasCategory("com.selrorix.intent.category.APP")) {
                log.debug("[handleNotificationEventForJumpDownload] [category app]");
                tabIndex = 1;
            } else {
                log.debug("[handleNotificationEventForJumpDownload] [category null]");
                tabIndex = 0;
            }

            BaseFragment fragment = FragmentNavigator.getInstance().getTopFragment();
            // When the download center is already on top, only its page changes. Otherwise the tab
            // index goes to the navigator in a Bundle under "index".
            if (fragment instanceof DownloadCenterFragment) {
                log.debug("instanceof DownloadCenterFragment");
                ((DownloadCenterFragment) fragment).selectPage(tabIndex);
            } else {
                Bundle bundle1 = new Bundle();
                bundle1.putInt("index", tabIndex);
                FragmentNavigator.getInstance().goToDownloadCenter(bundle1);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is needed so that getIntent in onResume returns this intent and not the one
        // that launched the activity.
        setIntent(intent);
        newIntentPending = true;
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        log.debug("[onBackPressed]");
        // Order of precedence: an open sliding menu closes first, then MenuManager menu 1 is
        // hidden, then the navigator gets the press. The default back behaviour runs only when the
        // navigator returns false.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        } else {
            if (MenuManager.getInstance().isMenuShowing(1)) {
                MenuManager.getInstance().hideMenu(1);
            } else {
                if (!FragmentNavigator.getInstance().onBackPressed()) {
                    log.debug("[super.onBackPressed]");
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes what onCreate registered: the navigator's activity and both MenuManager menus.
        FragmentNavigator.getInstance().clearActivity(this);
        MenuManager.getInstance().setSecondaryMenu(null);
        MenuManager.getInstance().setPrimaryMenu(null);
    }
}
