/*
 * Full-screen wallpaper preview pager. onCreateView restores the type and position, picks an
 * adapter for the type and starts a background comment sync for every paper id. It also builds the
 * title bar with back, collect and share buttons and wires the pager to PreviewPageListener. The
 * helper listener classes read and write the package-private fields (adapter, collected,
 * collectButton, titlebar, optionsMenu, menuItem) to keep the like icon and the "n/total P" title
 * in step with the shown page. A static instance lets getPreviewHeight read the live pager height,
 * and onDestroy clears it and tears the adapter down.
 */
package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrovel.common.data.simple.local.CommentInfoData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.common.phone.util.TimeUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.BaseFragment;
import com.fenrovel.planting.utils.ClickListenerRegistry;
import com.fenrovel.util.function.Product;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;
import com.selrorix.R;
import com.selrorix.homepage.preview.AbstractPreviewAdapter;
import com.selrorix.homepage.preview.LocalPreviewAdapter;
import com.selrorix.homepage.preview.PaperPreviewAdapter;
import com.selrorix.homepage.preview.PaperPreviewAdapter2;
import com.selrorix.homepage.preview.SimplePreviewAdapter;
import com.selrorix.homepage.view.PreviewListView;
import com.selrorix.homepage.view.Titlebar;

import java.util.List;

public class PreviewFragment extends BaseFragment implements BooleanCallback {
	/**
	 * Shared with PreviewPageListener and ShareClickListener, which log through it.
	 */
	static Logger logger = LoggerFactory.getLogger(PreviewFragment.class);
	AbstractPreviewAdapter adapter;
	private PreviewListView viewPager;

	/**
	 * Mirrors the like flag of the page on screen. It is set here and updated by
	 * CollectClickListener and PreviewPageListener.
	 */
	boolean collected;
	ImageView collectButton;
	Titlebar titlebar;

	/**
	 * Set in onCreateView and cleared by onStart, so the jump to the restored index happens at
	 * most once per created view.
	 */
	private boolean needsSync;
	private int index;
	private String type;
	private String paperId;
	/**
	 * Points at the fragment whose view was created most recently; it is cleared in onDestroy.
	 */
	private static PreviewFragment instance;
	MenuItem menuItem;
	Menu optionsMenu;

	@Override
	public void onStart() {
		super.onStart();

		logger.info(
				"setCurIndex currentIndex:{} previewListAdapter.getCurIndex():{}",
				index, adapter.getCurrentPosition());
		// The pager is moved only when the adapter's position differs from the restored index,
		// e.g. restored 4 while the adapter reports 0.
		if (needsSync && index != adapter.getCurrentPosition()) {
			viewPager.setCurrentItem(index);
			adapter.setShowImage(true);
		}
		needsSync = false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		logger.info("onCreate");
		super.onCreate(savedInstanceState);
	};

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.resumeAllPages();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Listener and adapter are detached from the pager before the adapter is destroyed.
		// Nulling adapter makes the listeners and the comment callback skip their work afterward.
		if (instance != null) {
			instance = null;
			viewPager.setOnPageChangeListener(null);
			viewPager.setAdapter(null);
			adapter.destroy();
			adapter = null;
		}
	};

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match what onCreateView reads back. paperId is stored only for "simple", and
		// pos falls back to 0 without an adapter.
		outState.putString("type", type);
		if ("simple".equals(type)) {
			outState.putString("paperId", paperId);
		}
		if (adapter != null) {
			outState.putInt("pos", adapter.getCurrentPosition());
		} else {
			outState.putInt("pos", 0);
		}
	}

	@Override
	public final boolean handleBackRequest() {
		// The adapter gets the first chance to consume back for the current item; with no adapter
		// the request is not handled here.
		return adapter != null ? adapter.dispatchBackCalled(viewPager
				.getCurrentItem()) : false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logger.info("onCreateView");
		TimeUtils.markStart();
		instance = this;
		View view = inflater.inflate(R.layout.layout_preview, container, false);
		viewPager = (PreviewListView) view.findViewById(R.id.viewpager);
		viewPager.setOffscreenPageLimit(1);

		needsSync = true;

		// State from getSavedState takes priority, and the platform bundle is the fallback. One of
		// them must be non-null and carry "type".
		Bundle state = getSavedState();
		if (state == null) {
			state = savedInstanceState;
		}
		type = state.getString("type");
		// A "simple" preview shows a single paper by id, so it always starts at index 0.
		if ("simple".equals(type)) {
			paperId = state.getString("paperId");
			index = 0;
		} else {
			index = state.getInt("pos");
		}
		logger.info("[onCreateView] type:{} pos:{}", type, index);
		adapter = getAdapter(type, index);
		adapter.setPreviewListScrollListener(this);

		// The final copy feeds the background task. onLoaded checks the field instead, so it does
		// nothing once onDestroy has nulled it.
		final AbstractPreviewAdapter syncAdapter = adapter;
		TaskRunner.getInstance().execute(new Runnable() {

			@Override
			public final void run() {
				// The sync runs on TaskRunner. When comments load, the adapter is told its cursor
				// changed; errors are only logged.
				CommentManager.getInstance().syncWallpapers(
						syncAdapter.getAllPaperIds(),
						new CommentLoadListener() {

							@Override
							public final void onLoaded(
									List<CommentInfoData> commentInfo) {
								if (adapter != null) {
									adapter.notifyCursorChanged();
								}
							}

							@Override
							public final void onError(
									ProtocolErrorPackage errorPackage) {
								logger.error(
										"onCommentCountLoadError error:{}",
										errorPackage);
							}
						});
			}
		});
		logger.info("[onCreateView] previewListAdapter "
				+ adapter.getCount());
		String paperId = adapter.getCurrentPaperId();

		IUaMap uamap = UaTracker.creatUaMap();
		uamap.append("id", paperId);
		UaTracker.log(UaEvent.transition_enter, uamap);

		titlebar = (Titlebar) view.findViewById(R.id.preview_title_bar);
		titlebar
				.setLeftButtonResouce(R.drawable.edit_arrow_p, " ", new PreviewBackListener(this));

		// The initial icon follows the stored flag: "1" gives icon_collect and anything else
		// icon_collect_white. The view is kept in collectButton for later swaps.
		WallpaperLocalData wallpaperLocalData = ProviderFactory.getDatabaseProvider().getDbReader()
				.findByName(paperId);
		// findByName is assumed to return a row for the current paper here. A null result
		// would throw, unlike the null check in PreviewPageListener.
		if ("1".equals(wallpaperLocalData.getLike())) {
			collected = true;
			collectButton = (ImageView) titlebar.addNewRightButton(
					R.drawable.icon_collect, collectListener);
		} else {
			collected = false;
			collectButton = (ImageView) titlebar.addNewRightButton(
					R.drawable.icon_collect_white, collectListener);
		}
		titlebar.addNewRightButton(R.drawable.icon_prevew_out_d, shareListener);
		// A color of 0 is fully transparent, so the title bar overlays the image.
		titlebar.setBackgroundColor(0);
		// The title is the 1-based position over the count, e.g. position 2 of 10 gives "3/10P".
		String text = new StringBuilder().append(
				adapter.getCurrentPosition() + 1).append("/").append(
				adapter.getCount()).append("P").toString();

		titlebar.setCenterTitleText(text, Color.WHITE);

		logger.info(
				"[onCreateView] initialIndex:{} adapter:{}",
				index, viewPager.getAdapter());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageListener);
		// The restored index is applied right away as well as in onStart; a negative index skips
		// it.
		if (index >= 0) {
			viewPager.setCurrentItem(index);
		}
		logger.debug("onCreateView_usetime={}", TimeUtils.elapsedSinceMark());
		return view;
	}

	/**
	 * Field initializers run at construction, before onCreateView, so this listener and the click
	 * listeners below already exist when the view is built.
	 */
	private ViewPager.OnPageChangeListener pageListener = new PreviewPageListener(this);

	/**
	 * "daily", "download" and "simple" get dedicated adapters, and any other type gets
	 * LocalPreviewAdapter. A null type throws on equals.
	 */
	private AbstractPreviewAdapter getAdapter(String type, int pos) {
		logger.info("[getAdapter] type:{}", type);
		if (type.equals("daily")) {
			return new PaperPreviewAdapter(getActivity(), type, pos);
		} else if (type.equals("download")) {
			return new SimplePreviewAdapter(getActivity(), type, pos);
		} else if (type.equals("simple")) {
			return new PaperPreviewAdapter2(getActivity(), type, pos, paperId);
		} else {
			return new LocalPreviewAdapter(getActivity(), type, pos);
		}
	}

	View.OnClickListener collectListener = new CollectClickListener(this);
	View.OnClickListener shareListener = new ShareClickListener(this);

	/**
	 * With no live preview, the screen height is returned instead of the pager height.
	 */
	public static int getPreviewHeight() {
		if (instance != null) {
			return instance.viewPager.getHeight();
		} else {
			return ProviderFactory.getStatusProvider().getScreenHeight();
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Only in Product.mx mode: the menu is kept so the listeners can clear and rebuild it.
		// Entry 0 of the registry, the collect entry, becomes menuItem.
		if (Product.mx.isEnable()) {
			optionsMenu = menu;
			menuItem = (MenuItem) ClickListenerRegistry.getInstance()
					.getMenuItems().get(0);
			logger.debug("menuItem = {}", menuItem);
		}
	}

	public final Titlebar getTitlebar() {
		return titlebar;
	}

	/**
	 * The adapter calls this back to allow or block swiping; before the view exists, the value is
	 * dropped.
	 */
	@Override
	public final void onChanged(boolean value) {
		if (viewPager != null) {
			viewPager.setCanScroll(value);
		}
	}

}
