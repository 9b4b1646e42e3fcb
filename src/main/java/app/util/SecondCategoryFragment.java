/*
 * Screen listing the sub-categories of one tag. onCreateView reads "tag" and "name" from the saved
 * state and sets up the title bar, with back through CategoryBackListener and edit through
 * CategoryEditListener toggling menu 0. It then queries a cursor for the tag and shows it in a
 * list whose item clicks open that category's wallpaper list. onResume and onPause coordinate
 * menus 0 and 1 in MenuManager, and onResume also runs an optional task set through
 * setPendingTask.
 */
package app.util;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.BaseFragment;
import com.selrorix.R;
import com.selrorix.homepage.FragmentNavigator;
import com.selrorix.homepage.adapter.SecondCategoryListViewAdapter;
import com.selrorix.homepage.view.Titlebar;

public class SecondCategoryFragment extends BaseFragment {
    private Logger logger = LoggerFactory
	    .getLogger(SecondCategoryFragment.class);
    private ListView listView;
    private String name;
    private String tagName;
    private Cursor cursor;
    private SecondCategoryListViewAdapter categoryAdapter;
    private Runnable pendingTask;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	logger.debug("onCreateView");
	View view = inflater.inflate(R.layout.layout_second_category_fragment,container, false);
	this.listView = (ListView) view.findViewById(R.id.second_category_vlistview);
	// The saved state is used without a fallback, so it must be present with "tag" and "name".
	Bundle bundle=getSavedState();
	this.tagName=bundle.getString("tag");
	this.name=bundle.getString("name");
	logger.info("[onCreateView] tag:{}", this.tagName);
	Titlebar titleBar = (Titlebar) view.findViewById(R.id.second_category_title_bar);
	titleBar.setLeftButtonResouce(R.drawable.icon_return_arrow_p, name, backListener);
	titleBar.setBackgroundColor(this.getResources().getColor(R.color.title_bar_background_colcor));
	titleBar.addNewRightButton(R.drawable.icon_edit, new CategoryEditListener(this));
	// Without a tag the title bar is still configured, but null is returned, so the fragment has
	// no view.
	if (tagName == null) {
	    return null;
	} else {
	    PackageSyncer.getInstance();
	    this.cursor = ProviderFactory
		.getDatabaseProvider()
		.getDbSession().queryByName(tagName);
	    logger.debug("cursor.getCount() = " + cursor.getCount());
	    // A color of 0 is transparent, so list rows show no selection highlight.
	    this.listView.setSelector(new ColorDrawable(0));
	    this.categoryAdapter = new SecondCategoryListViewAdapter(getActivity(),
		cursor);
	    this.listView.setAdapter(this.categoryAdapter);
	    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    // The row's tag holds the holder set by SecondCategoryListViewAdapter, which carries
		    // the category for that row.
		    SecondCategoryListViewAdapter.CategoryHolder categoryHolder = (SecondCategoryListViewAdapter.CategoryHolder) view.getTag();
		    logger.debug("[onItemClick][position:{}][tagName:{}]",position, categoryHolder.getCategory().getName());
		    openCategory(categoryHolder.getCategory());
		}
	    });
	}
	return view;
    }

    private View.OnClickListener backListener = new CategoryBackListener(this);
    
    /**
     * Builds the wallpaper list arguments ("tag" and "title") from the category and logs
     * enter_wallpaper_tag with its id. It then navigates without a third bundle and with the last
     * flag false.
     */
    public final void openCategory(WallpaperTagData category) {
	logger.info("top2 = {}", FragmentNavigator.getInstance().getTopFragment());
	Bundle wallpapers = new Bundle();
	wallpapers.putString("tag", category.getTag());
	wallpapers.putString("title", category.getName());
	IUaMap uamap = UaTracker.creatUaMap();
	uamap.append("id", category.getId());
	UaTracker.log(UaEvent.enter_wallpaper_tag, uamap);
	FragmentNavigator.getInstance().goToWallpaperList(wallpapers, null, false);
    }
    
    @Override
    public void onResume(){
	super.onResume();
	// The task is posted 200 ms after every resume and is not cleared, so it runs again on each
	// resume until replaced.
	if(pendingTask != null){
	    TaskRunner.getInstance().postToMainDelayed(pendingTask, 200);
	}
	// Menu 1 is paused first, and menu 0 is resumed only while menu 1 is not showing.
	MenuManager.getInstance().pauseMenu(1);
	if (!MenuManager.getInstance().isMenuShowing(1))
	    MenuManager.getInstance().resumeMenu(0);
    };

    @Override
    public void onPause(){
	super.onPause();
	MenuManager.getInstance().pauseMenu(1);
	MenuManager.getInstance().pauseMenu(0);
    };
    
    public final String getTagName() {
	return this.tagName;
    }
    
    /**
     * Passing null stops onResume from posting anything.
     */
    public final void setPendingTask(Runnable r){
	this.pendingTask = r;
    }

}
