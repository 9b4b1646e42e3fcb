/*
 * Keeps the panel's items in three lists and moves the selected flag between them by getKey.
 * initDataList builds dataItems from stored panel records, and updateLocalAppList builds
 * localAppItems from installed non-system apps. reload runs both, then rebuilds panelItems as
 * copies of every item, with selection capped at fourteen, and sorts them with selected items
 * first and then by sortOrder. saveSelected and restoreSelection persist and reapply the selected
 * keys through PanelUserSelectAppPreference, and updateRecentList seeds selection from recent
 * tasks on first run. All of this lives in one instance, created by getInstance.
 */
package app.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.fenrovel.common.data.simple.local.Panel;
import com.fenrovel.component.provider.ProviderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PanelManager {
	private static Logger log = LoggerFactory.getLogger(PanelManager.class);
	private static PanelManager instance = null;


	/**
	 * Every entry is an AppPanelItem or its subclass, which updateLocalAppList and reload rely on
	 * when they cast.
	 */
	private List<PanelItem> dataItems = new ArrayList<PanelItem>();
	/**
	 * Kept across initDataList calls, so every sdk-taobao record reuses this one item together
	 * with its inflated views.
	 */
	private TaobaoPanelItem taobaoItem = null;

	/**
	 * Shortcut items for installed apps whose package no data item already covers.
	 */
	private List<PanelItem> localAppItems = new ArrayList<PanelItem>();

	/**
	 * The list the panel shows and edits by index. reload fills it with fresh copies, so it shares
	 * no item objects with the other two lists.
	 */
	private List<PanelItem> panelItems = new ArrayList<PanelItem>();

	private Comparator<PanelItem> orderComparator = new ItemOrderComparator(this);
	private Comparator<PanelItem> clickComparator = new ItemClickComparator(this);

	private PanelManager() {

	}

	public static synchronized PanelManager getInstance() {
		if (null == instance) {
			instance = new PanelManager();
		}
		return instance;
	}

	public final void initDataList() {
		log.debug("initDataListAndIconMap");
		dataItems.clear();
		int i = 0;
		for (Panel panel : ((PanelHandler) PanelHandler.getInstance())
				.loadAll(ProviderFactory.getContext())) {
			log.debug("initDataListAndIconMap url ="+panel.getUrl());
			AppPanelItem item;
			// The taobao item is created and inflated only once and has its selection cleared on
			// each pass; every other record gets a new AppPanelItem.
			if (panel.getUrl().startsWith("sdk-taobao")) {
				if (null == taobaoItem) {
					taobaoItem = new TaobaoPanelItem(ProviderFactory.getPanelProvider().getContext());
					taobaoItem.initItem();
				}
				item = this.taobaoItem;
				item.setSelected(false);
			} else {
				item = new AppPanelItem(ProviderFactory.getContext());
			}

			item.setPanelData(panel);

			// An item is selected here only if it is visible and the preference call for its key
			// returns true.
			if (item.isVisible()) {
				if (PanelUserSelectAppPreference.getInstance().setUserApp(
						item.getKey(), item.isVisible())) {
					item.setSelected(true);
				}
			}
			// sortOrder follows load order, so the third record gets 2.
			item.setSortOrder(i);
			dataItems.add(item);
			i++;
		}

		// Carries selection over from the previous panelItems by key; reload depends on this
		// running before it clears panelItems.
		for (PanelItem itemOld : panelItems) {
			if (itemOld.isSelected()) {
				for (PanelItem oldServer : dataItems) {
					if (oldServer.getKey().equals(itemOld.getKey())) {
						oldServer.setSelected(true);
					}
				}
			}
		}

	}

	public final void updateLocalAppList() {
		log.debug("updateLocalAppPanelList[begin]");
		Context context = ProviderFactory.getContext();
		localAppItems.clear();
		
		PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        int size = packageInfos.size();
        // Walks the installed packages from last to first. An app is kept only if its FLAG_SYSTEM
        // bit is clear and it has an icon, a label and a main activity.
        for (int i = size -1; i >=0 ; i--) {
        	PackageInfo info = packageInfos.get(i);
        	ApplicationInfo app = info.applicationInfo;
        	if (null!= app && (app.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
        		try {
        			Drawable icon = app.loadIcon(pm);
        			String label = app.loadLabel(pm).toString();
					if (null != icon
							&& null != label
							&& PanelLauncher.hasMainActivity(context, app.packageName)) {
						log.debug("updateLocalAppPanelList label={},pkgName={}",
								label, app.packageName);
						boolean hasInCommon = false;
						String checkPkgName = app.packageName;
						// An app whose package already belongs to a data item's panel record is
						// skipped, so it is not offered twice.
						for (PanelItem tempItem : dataItems) {
							if (checkPkgName.equals(
									((AppPanelItem)tempItem).getPanelData().getPackageName())
									) {
								hasInCommon = true;
								break;
							}
						}
						if (!hasInCommon) {
							ShortcutPanelItem clickItem = new ShortcutPanelItem(
									context);
							clickItem.setIcon(icon);
							clickItem.setLabel(label);
							clickItem.setPackageName(app.packageName);
							localAppItems.add(clickItem);
						} else {
							log.debug("updateLocalAppPanelList[check same PkgName ][pkgName={}]",app.packageName);
						}
					}

				} catch (Exception e) {
					// A failure on one package is logged and the scan continues with the next.
					log.error(e);
				}

			}

		}

		for (PanelItem itemOld : panelItems) {
			if (itemOld.isSelected()) {
				for (PanelItem oldLocal : localAppItems) {
					if (oldLocal.getKey().equals(itemOld.getKey())) {
						oldLocal.setSelected(true);
					}
				}
			}
		}

		log.debug("updateLocalAppPanelList[end]");
	}

	public final void saveSelected() {
		List<String> selectedHps = new ArrayList<String>();
		for (PanelItem item : panelItems) {
			if (item.isSelected()) {
				selectedHps.add(item.getKey());
			}
		}
		PanelManager.saveSelectedList(selectedHps);
	}
	
	/**
	 * Joins the keys with a trailing comma, so clock and camera become "clock,camera,". An empty
	 * list stores an empty string, and a null list changes nothing.
	 */
	private static void saveSelectedList(List<String> selectedHps) {
		if (null != selectedHps) {
			if (selectedHps.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (String key : selectedHps) {
					sb.append(key).append(",");
				}
				String userSelectApp = sb.toString();
				PanelUserSelectAppPreference.getInstance().setUserApp(
						userSelectApp);
			} else {
				PanelUserSelectAppPreference.getInstance().setUserApp("");
			}
		}

	}

	public final void updateRecentList() {
		log.info("updateRecentList");
		// Runs only while the preference reports a first run and marks the first run done at the
		// end, so recent tasks seed the selection once.
		if (PanelUserSelectAppPreference.getInstance().isFirstApp()) {
			PackageManager pm = ProviderFactory.getContext()
					.getPackageManager();
			ActivityManager am = (ActivityManager) ProviderFactory
					.getContext().getSystemService(Context.ACTIVITY_SERVICE);

			// Checks up to twenty recent tasks and stops once panelItems holds fourteen selected
			// items or five local apps have been picked.
			List<RecentTaskInfo> recentTaskInfos = am.getRecentTasks(20, 0);
			// at most five not yet selected local apps are preselected from recent tasks
			int recentAddCount = 0;
			for (int i = 0; i < recentTaskInfos.size(); i++) {
				if (isFull()) {
					break;
				}
				if (recentAddCount >= 5) {
					break;
				}
				RecentTaskInfo taskinfo = recentTaskInfos.get(i);

				ResolveInfo recentResolveInfo = pm.resolveActivity(
						taskinfo.baseIntent, 0);
				if (null == recentResolveInfo
						|| null == recentResolveInfo.activityInfo) {
					continue;
				}
				log.info("recentTaskInfo " + recentResolveInfo.activityInfo.loadLabel(pm));
				// Selecting a matching panel item does not count toward the five; only a local app
				// that was not yet selected does.
				for (PanelItem hpItem : this.panelItems) {
					if (null != hpItem.getPackageName()
							&& hpItem.getPackageName().equals(
									recentResolveInfo.activityInfo.packageName)) {
						hpItem.setSelected(true);
						break;
					}
				}
				for (PanelItem appItem : this.localAppItems) {
					if (null != appItem.getPackageName()
							&& appItem
									.getPackageName()
									.equals(recentResolveInfo.activityInfo.packageName)
							&& !appItem.isSelected()) {
						appItem.setSelected(true);
						recentAddCount++;
						break;
					}
				}

			}
			PanelUserSelectAppPreference.getInstance().markNotFirstApp();
		}
	}


	/**
	 * Copies selection from panelItems to the data items with the same key, and falls back to
	 * local items only for keys that no data item has. It only sets flags and never clears them.
	 */
	public final void syncSelectedFromLocal() {
		for (PanelItem itemOld : panelItems) {
			if (itemOld.isSelected()) {
				boolean isFind = false;
				for (PanelItem tempItem : dataItems) {
					if (tempItem.getKey().equals(itemOld.getKey())) {
						tempItem.setSelected(true);
						isFind = true;
					}
				}
				if(!isFind){
					for (PanelItem tempItem : localAppItems) {
						if (tempItem.getKey().equals(itemOld.getKey())) {
							tempItem.setSelected(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Works in the opposite direction to syncSelectedFromLocal: selected data and local items mark
	 * every panelItems entry with the same key, and nothing is deselected.
	 */
	public final void syncSelectedFromAll() {
		for (PanelItem item : dataItems) {
			if (item.isSelected()) {
				for (PanelItem clickItem : panelItems) {
					if (clickItem.getKey().equals(item.getKey())) {
						clickItem.setSelected(true);
					}

				}
			}
		}
		for (PanelItem item : localAppItems) {
			if (item.isSelected()) {
				for (PanelItem clickItem : panelItems) {
					if (clickItem.getKey().equals(item.getKey())) {
						clickItem.setSelected(true);
					}

				}
			}
		}
	}

	public final void deselectAt(int index) {
		panelItems.get(index).setSelected(false);
	}

	public final void selectAt(int index) {
		panelItems.get(index).setSelected(true);
	}

	public final PanelItem getItemAt(int index) {
		return panelItems.get(index);
	}

	/**
	 * Items that are not AppPanelItem, such as local shortcuts, can always be removed; app items
	 * defer to isEditable.
	 */
	public final boolean canRemoveAt(int index) {
		PanelItem item = panelItems.get(index);
		boolean canRemove = true;
		if (item instanceof AppPanelItem) {
			canRemove = ((AppPanelItem) item).isEditable();
		}
		return canRemove;
	}

	public final List<PanelItem> getSelectedItems() {

		List<PanelItem> selecteds = new ArrayList<PanelItem>();
			for (PanelItem tempItem : dataItems) {
				if (tempItem.isSelected()) {
					selecteds.add(tempItem);
				}
			}
			for (PanelItem tempItem : localAppItems) {
				if (tempItem.isSelected()) {
					selecteds.add(tempItem);
				}
			}

		// Keeps only the first fourteen, with data items before local ones; with sixteen selected,
		// index 14 is removed twice.
		while (selecteds.size() > 14) {
			selecteds.remove(14);
		}
		return selecteds;
	}

	public final void fillAll(List<PanelItem> toFile) {
		// Appends to the caller's list without clearing it first.
		toFile.addAll(this.panelItems);
		
	}

	/**
	 * Both list builders must run before panelItems is cleared, because they read the old
	 * panelItems to carry selection over.
	 */
	public final void reload() {
		initDataList();
		updateLocalAppList();
		this.panelItems.clear();
		for (PanelItem tempItem : dataItems) {
			AppPanelItem clickItem = new AppPanelItem(ProviderFactory.getContext());
			clickItem.setIcon(tempItem.getIcon());
			clickItem.setLabel(tempItem.getLabel());
			clickItem.setPackageName(tempItem.getPackageName());
			clickItem.setPanelData(((AppPanelItem)tempItem).getPanelData());
			// isFull counts the selected copies already added. Once fourteen are in, each later
			// selected item is deselected in both the copy and its source, so the fifteenth
			// selected data item ends up unselected everywhere.
			if (tempItem.isSelected()
					&& !isFull()) {
				clickItem.setSelected(true);
			} else {
				tempItem.setSelected(false);
				clickItem.setSelected(false);
			}

			clickItem.setExtraText(tempItem.getExtraText());
			clickItem.setSortOrder(tempItem.getSortOrder());
			this.panelItems.add(clickItem);

		}

		for (PanelItem localItem : localAppItems) {
			ShortcutPanelItem shortItem = new ShortcutPanelItem(ProviderFactory.getContext());
			shortItem.setIcon(localItem.getIcon());
			shortItem.setLabel(localItem.getLabel());
			shortItem.setPackageName(localItem.getPackageName());
			
			if (localItem.isSelected() && !isFull()) {
				shortItem.setSelected(true);
			} else {
				localItem.setSelected(false);
				shortItem.setSelected(false);
			}
			shortItem.setExtraText(localItem.getExtraText());
			shortItem.setSortOrder(localItem.getSortOrder());
			this.panelItems.add(shortItem);

		}
		
		List<PanelItem> temp = panelItems;
		// Collections.sort is stable, so sorting by sortOrder and then by selection puts selected
		// items first and leaves each group in sortOrder.
		Collections.sort(temp, orderComparator);
		Collections.sort(temp, clickComparator);
	}

	/**
	 * Splits the saved comma-separated keys, skips empty entries and selects every item whose key
	 * matches. Only the panelItems pass stops at fourteen; data and local items are selected for
	 * every match.
	 */
	public final void restoreSelection() {
		String userApps = PanelUserSelectAppPreference.getInstance()
				.getUserApp();
		List<String> selecteds;
		if (!StringUtils.isEmpty(userApps)) {
			String[] selectedArray = userApps.split(",");
			selecteds = new ArrayList<String>(selectedArray.length);
			for (String selectString : selectedArray) {
				if (!StringUtils.isEmpty(selectString)) {
					selecteds.add(selectString);
				}
			}
		} else {
			selecteds = new ArrayList<String>();
		}
		for (PanelItem tempItem : panelItems) {
			for (String sel : selecteds) {
				if (sel.equals(tempItem.getKey()) && !isFull()) {
					tempItem.setSelected(true);
				}
			}

		}
		for (PanelItem tempItem : dataItems) {
			for (String sel : selecteds) {
				if (sel.equals(tempItem.getKey())) {
					tempItem.setSelected(true);
				}
			}
		}
		for (PanelItem tempItem : localAppItems) {
			for (String sel : selecteds) {
				if (sel.equals(tempItem.getKey())) {
					tempItem.setSelected(true);
				}
			}
		}
	
	}

	public final int getSelectedCount() {
		int count = 0;
		for (PanelItem tempItem : this.panelItems) {
			if (tempItem.isSelected()) {
				count++;
			}
		}
		return count;
	}

	public final boolean isFull() {
		// Counts only panelItems, so selections held in dataItems or localAppItems do not make the
		// panel full.
		return getSelectedCount() >= 14;
	}

}
