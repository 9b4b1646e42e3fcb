/*
 * Shows a wallpaper list for a tag taken from the fragment's saved arguments, under a title bar
 * with a back button and an optional edit button. The list rows come from a database query on that
 * tag, wrapped in WallpaperListAdapater, which also receives scroll events and is released with
 * the view. On resume and pause the fragment resumes or pauses menus 0 and 1 through MenuManager.
 * Which of them resumes depends on whether it was opened from a category and whether the edit
 * button is enabled.
 */
package app.util;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.BaseFragment;
import com.selrorix.R;
import com.selrorix.homepage.adapter.WallpaperListAdapater;
import com.selrorix.homepage.view.Titlebar;

public class WallpaperListFragment extends BaseFragment {
    private static Logger logger = LoggerFactory.getLogger(WallpaperListFragment.class);

    private boolean fromCategory;
    private ListView listView;

    private WallpaperListAdapater adapter;

    /**
     * hideEditButton must clear this before onCreateView to keep the edit button out of the title
     * bar; onResume reads it too.
     */
    private boolean showEditButton = true;
    private String paperTag;

    private Cursor cursor;
    private Runnable postRunnable;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public final boolean handleBackRequest() {
        return super.handleBackRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fromCategory) {
            MenuManager.getInstance().resumeMenu(1);
        } else {
            MenuManager.getInstance().pauseMenu(1);
        }

        // Menu 0 is resumed only when menu 1 is not showing, so after opening from a category with
        // menu 1 visible, menu 0 stays paused.
        if (!MenuManager.getInstance().isMenuShowing(1)
                && showEditButton) {
            MenuManager.getInstance().resumeMenu(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both menus are paused on leaving, so onResume must restore whichever applies.
        MenuManager.getInstance().pauseMenu(1);
        MenuManager.getInstance().pauseMenu(0);
    }

    public final void setPostRunnable(Runnable postRunnable) {
        this.postRunnable = postRunnable;
    }

    /**
     * Schedules the stored runnable on the main thread after 200 ms; nothing runs when none was
     * set.
     */
    @Override
    public final void refreshOnResume() {
        if (postRunnable != null) {
            TaskRunner.getInstance().postToMainDelayed(postRunnable, 200);
        }
    }

    public final String getPaperTag() {
        return paperTag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.debug("onCreateView()");
        View layout = inflater.inflate(R.layout.layout_wallpaper_list, container, false);

        listView = (ListView) layout.findViewById(R.id.lv_image);
        // Arguments come from BaseFragment's saved state; tag, title and isFromCategory are read
        // from it, and isFromCategory is written back below.
        Bundle arguments = getSavedState();
        // This clears the field; it is then set from the arguments below.
        fromCategory = false;

        paperTag = arguments.getString("tag");
        final String title = arguments.getString("title");

        fromCategory = arguments.getBoolean("isFromCategory");

        String date = arguments.getString("date");
        logger.info("[onCreateView] date:{} paperId:{}", date, arguments.getString("tag"));
        // The same tag selects the rows and is handed to the adapter.
        Cursor listCursor = ProviderFactory.getDatabaseProvider().getDbReader().queryRaw(paperTag);
        adapter = new WallpaperListAdapater(getActivity(), listCursor, paperTag);
        listView.setAdapter(adapter);
        // The adapter is also the scroll listener, so it sees the scroll state of the list it
        // fills.
        listView.setOnScrollListener(adapter);
        // Posted so the scroll to the top runs after the list has laid out its items.
        if (fromCategory && listView.getCount() > 0) {
            listView.post(new Runnable() {

                @Override
                public void run() {
                    listView.setSelectionFromTop(0, 0);
                }
            });
        }
        // Writing false back means a later onCreateView on the same saved state does not treat the
        // page as a fresh category entry again.
        arguments.putBoolean("isFromCategory", false);
        Titlebar titlebar = (Titlebar) layout.findViewById(R.id.home_title_bar);
        if (showEditButton) {
            // The edit button toggles menu 0: hides it if showing, otherwise shows it.
            titlebar.addNewRightButton(R.drawable.icon_edit,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (MenuManager.getInstance().isMenuShowing(0)) {
                                MenuManager.getInstance().hideMenu(0);
                            } else {
                                MenuManager.getInstance().showMenu(0);
                            }
                        }
                    });
        }
        titlebar.setLeftButtonResouce(R.drawable.icon_return_arrow_p,
                title, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });
        return layout;
    }

    @Override
    public void onDestroyView() {
        logger.debug("onDestroyView()");
        super.onDestroyView();
        if (adapter != null) {
            // Releases the adapter together with the view that used it; the next onCreateView
            // builds a new one.
            adapter.release();
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString()).append(" type:").append(paperTag);
        return builder.toString();
    }

    public final void hideEditButton() {
        showEditButton = false;
    }
}
