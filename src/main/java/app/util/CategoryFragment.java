/*
 * Builds a category screen with two grids of tags, each filled from its own database cursor: the
 * operation grid from queryAll with adapter mode 0, and the category grid from queryPending with
 * mode 1. A tap on either grid reads the tag data from the tapped cell's view holder and passes it
 * to the static openTag. openTag chooses between the wallpaper list and the second category screen
 * through FragmentNavigator and logs the visit. The cursors are opened in onCreateView and closed
 * in onDestroyView, so each view creation gets fresh ones.
 */
package app.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.BaseFragment;
import com.selrorix.R;
import com.selrorix.homepage.FragmentNavigator;
import com.selrorix.homepage.adapter.CategoryGridViewAdapter;
import com.selrorix.homepage.view.CategoryGridView;
import com.selrorix.homepage.view.Titlebar;

public final class CategoryFragment extends BaseFragment 
{

	private CategoryGridView operationGrid;
	private CategoryGridView categoryGrid;
	private CategoryGridViewAdapter operationAdapter;
	private CategoryGridViewAdapter categoryAdapter;
	private Cursor operationCursor;
	private Cursor categoryCursor;
	private Logger logger = null;
	
	public CategoryFragment()
	{
		logger = LoggerFactory.getLogger("CategoryFragment");
	}

	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
	{
		// Start time for the elapsed-time debug log written just before returning.
		long l = System.currentTimeMillis();
		View view = layoutinflater.inflate(R.layout.layout_category, viewgroup, false);
		Titlebar titlebar = (Titlebar)view.findViewById(R.id.category_title_bar);
		titlebar.setLeftTitleText(getResources().getString(R.string.category_title));
		titlebar.setBackgroundColor(getResources().getColor(R.color.title_bar_background_colcor));
		PackageSyncer.getInstance();
		operationCursor = ProviderFactory.getDatabaseProvider().getDbSession().queryAll();
		logger.debug("onCreateView_cursor={}", Integer.valueOf(operationCursor.getCount()));
		operationGrid = (CategoryGridView)view.findViewById(R.id.gridview_operation);
		// A ColorDrawable with color 0 is fully transparent, so tapping a cell draws no selection
		// highlight.
		operationGrid.setSelector(new ColorDrawable(0));
		operationAdapter = new CategoryGridViewAdapter(getActivity(), operationCursor, 0, true);
		operationGrid.setAdapter(operationAdapter);
		operationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
			{
				// The adapter is expected to put a CategoryViewHolder in each cell's tag; both
				// grids use the same lookup.
				CategoryGridViewAdapter.CategoryViewHolder categoryviewholder = (CategoryGridViewAdapter.CategoryViewHolder)view.getTag();
				logger.debug("[onItemClick][position:{}][tagName:{}]", Integer.valueOf(i), categoryviewholder.getData().getName());
				openTag(categoryviewholder.getData());
			}
			
		});
		
		PackageSyncer.getInstance();
		categoryCursor = ProviderFactory.getDatabaseProvider().getDbSession().queryPending();
		categoryGrid = (CategoryGridView)view.findViewById(R.id.gridview_category);
		categoryGrid.setSelector(new ColorDrawable(0));
		categoryAdapter = new CategoryGridViewAdapter(getActivity(), categoryCursor, 1, true);
		categoryGrid.setAdapter(categoryAdapter);
		categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
			{
				CategoryGridViewAdapter.CategoryViewHolder categoryviewholder = (CategoryGridViewAdapter.CategoryViewHolder)view.getTag();
				logger.debug("[onItemClick][position:{}][tagName:{}]", Integer.valueOf(i), categoryviewholder.getData().getName());
				openTag(categoryviewholder.getData());
			}
			
		});
		logger.debug("onCreateView_usetime={}", Long.valueOf(System.currentTimeMillis() - l));
		setHasOptionsMenu(false);
		return view;
	}

	/**
	 * Opens the screen for a tag. The top fragment may already show this same tag, as a
	 * WallpaperListFragment with an equal paper tag or a SecondCategoryFragment with an equal tag
	 * name. If it does and menu 0 is showing, the menu is hidden first, and navigation still
	 * happens afterwards.
	 */
	public static void openTag(WallpaperTagData wallpapertagdata)
	{
		BaseFragment basefragment = FragmentNavigator.getInstance().getTopFragment();
		if(basefragment != null && (basefragment instanceof WallpaperListFragment))
		{
			String s = ((WallpaperListFragment)basefragment).getPaperTag();
			if(s != null && s.equals(wallpapertagdata.getTag()) && MenuManager.getInstance().isMenuShowing(0))
				MenuManager.getInstance().hideMenu(0);
		} else
		if(basefragment != null && (basefragment instanceof SecondCategoryFragment))
		{
			String s1 = ((SecondCategoryFragment)basefragment).getTagName();
			if(s1 != null && s1.equals(wallpapertagdata.getTag()) && MenuManager.getInstance().isMenuShowing(0))
				MenuManager.getInstance().hideMenu(0);
		}
		// Only a has-child value of exactly "1" leads to the second category screen; null or any
		// other value, such as "0", opens the wallpaper list. The list gets the name under
		// "title", while the second category gets it under "name".
		if(!"1".equals(wallpapertagdata.getHasChild()))
		{
			Bundle bundle = new Bundle();
			bundle.putString("tag", wallpapertagdata.getTag());
			bundle.putString("title", wallpapertagdata.getName());
			// The runnable passed to the navigator hides menu 0 if it is still showing.
			FragmentNavigator.getInstance().goToWallpaperList(bundle, new Runnable() {

				public void run()
				{
					if(MenuManager.getInstance().isMenuShowing(0))
						MenuManager.getInstance().hideMenu(0);
				}
			}
, true);
		} else
		{
			Bundle bundle1 = new Bundle();
			bundle1.putString("tag", wallpapertagdata.getTag());
			bundle1.putString("name", wallpapertagdata.getName());
			FragmentNavigator.getInstance().goToSecondCategory(bundle1, new Runnable() {

				public void run()
				{
					if(MenuManager.getInstance().isMenuShowing(0))
						MenuManager.getInstance().hideMenu(0);
				}
			});
		}
		// The visit is logged with the tag id on both branches.
		IUaMap map = UaTracker.creatUaMap();
		map.append("id", wallpapertagdata.getId());
		UaTracker.log(UaEvent.enter_wallpaper_tag, map);
	}

	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
	}

	public void onDestroy()
	{
		super.onDestroy();
	}

	public void onDetach()
	{
		super.onDetach();
	}

	public void onPause()
	{
		super.onPause();
	}

	public void onResume()
	{
		super.onResume();
	}

	public void onDestroyView() {
		// Closing and nulling both cursors here pairs with onCreateView reopening them, and the
		// null checks make a second call harmless.
		super.onDestroyView();
		if (categoryCursor != null) {
			categoryCursor.close();
			categoryCursor = null;
		}
		if (operationCursor != null) {
			operationCursor.close();
			operationCursor = null;
		}
	}

}
