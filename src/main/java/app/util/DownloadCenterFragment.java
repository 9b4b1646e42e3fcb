/*
 * Hosts a pager of two download-center tab fragments, with a title, a strip of color indicators
 * and a delete button in the title bar. onCreateView builds the tabs, the indicator views and a
 * DownloadPagerAdapter. The pager's callbacks then keep the title, the indicator colors and the
 * delete button's visibility in step with the current page. The package-visible editing flag and
 * adapter are shared with DeleteButtonClickListener, which switches select mode;
 * updateDeleteButton and handleBackRequest reflect or undo that. When Product.mx is enabled, the
 * delete action runs through ClickListenerRegistry and the options menu instead of the title-bar
 * ImageView.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.ClickListenerRegistry;
import com.fenrovel.util.function.Product;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.selrorix.R;
import com.selrorix.homepage.view.Titlebar;

import java.util.ArrayList;

public class DownloadCenterFragment extends
		com.fenrovel.planting.utils.BaseFragment implements ViewPager.OnPageChangeListener,
		android.view.View.OnClickListener {
	Logger logger = LoggerFactory.getLogger(DownloadCenterFragment.class);
	private ArrayList<DownloadCenterTab> pages;
	DownloadPagerAdapter adapter;
	private ViewPager viewPager;
	private LinearLayout tabContainer;
	private TextView title;
	private String[] tabNames;
	/**
	 * Index of the shown page, written by onPageSelected and setCurrentPage. onResume treats -1 as
	 * unset and uses 0.
	 */
	private int currentPage;
	private int selectedColor;
	private int unselectedColor;
	private boolean destroyed;
	private ImageView deleteButton;
	private Bitmap cachedBitmap = null;
	/**
	 * True while the adapter is in select mode; written here and by DeleteButtonClickListener.
	 */
	boolean editing;
	/**
	 * Only captured in onPrepareOptionsMenu when Product.mx is enabled. updateDeleteButton uses it
	 * in that mode, so it must already have been captured by then.
	 */
	private Menu optionsMenu;

	/**
	 * Both listeners are built once per fragment instance and reused each time onCreateView runs.
	 */
	private View.OnClickListener deleteListener = new DeleteButtonClickListener(this);

	private View.OnClickListener backListener = new BackClickListener(this);

	@Override
	public void onAttach(final Activity activity) {
		this.logger.debug("[onAttach]");
		super.onAttach(activity);

		// Colors and tab names are loaded at attach time because onCreateView reads tabNames[0]
		// and tabNames[1] and paints the indicators with unselectedColor.
		this.selectedColor = activity.getResources().getColor(
				R.color.fragment_selected);
		this.unselectedColor = activity.getResources().getColor(
				R.color.fragment_unselected);
		this.tabNames = this.getResources().getStringArray(
				R.array.download_center_fragment_names);
		// Every attach starts outside select mode.
		this.editing = false;
	}

	@Override
	public void onDetach() {
		this.logger.debug("[onDetach]");
		super.onDetach();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		this.logger.debug("[onCreate]");
		super.onCreate(savedInstanceState);

	}

	/**
	 * Drops every tab fragment from the fragment manager the adapter was given. commit can throw
	 * IllegalStateException once state has been saved; that case is only logged, and the tabs
	 * stay.
	 */
	private void removeFragments() {
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		for (DownloadCenterTab tab : this.pages) {
			trans.remove(tab);
		}
		try {
			trans.commit();
		} catch (IllegalStateException e) {
			this.logger.error(e);
		}
	}

	@Override
	public void onDestroy() {
		this.logger.debug("[onDestroy]");
		// Set before removal so the delayed task posted by onDestroyView skips a second removal.
		this.destroyed = true;
		super.onDestroy();
		removeFragments();
	}

	@Override
	public void onPause() {
		this.logger.debug("[onPause]");
		super.onPause();
		// Pairs with resumeMenu in onResume, which uses the same menu id.
		MenuManager.getInstance().pauseMenu(1);
	}

	public final void selectPage(final int position) {
		// No effect for the page already shown or for an index outside the adapter's range. The
		// pager animates the switch, and onPageSelected then updates the title and state.
		if (this.currentPage == position) {
			return;
		}
		if (position < 0 || position >= this.adapter.getCount()) {
			return;
		}
		this.viewPager.setCurrentItem(position, true);
	}

	@Override
	public void onClick(final View v) {
		// Used as the click target of the title-bar decoration and title when not leaving the app;
		// each click flips the menu between shown and hidden.
		UaTracker.log(UaEvent.homepage_click_selrorix, null);
		if (MenuManager.getInstance()
				.isMenuShowing(1)) {
			MenuManager.getInstance().hideMenu(
					1);
		} else {
			MenuManager.getInstance().showMenu(
					1);
		}
	}

	@Override
	public void onResume() {
		this.logger.debug("[onResume]");
		super.onResume();
		// Any other value must lie within the tab count, because tabNames and the indicator
		// children are indexed by it directly.
		if (this.currentPage == -1) {
			this.currentPage = 0;
		}
		this.title.setText(this.tabNames[this.currentPage]);
		this.tabContainer.getChildAt(this.currentPage).setBackgroundColor(
				this.selectedColor);
		// Posted: onResume runs inside the fragment manager's pending transactions, and the pager
		// adds its tab fragments through that same manager, which may not be entered again.
		final int page = this.currentPage;
		TaskRunner.getInstance().postToMainDelayed(new Runnable() {
			@Override
			public final void run() {
				viewPager.setCurrentItem(page, true);
			}
		}, 0);
		MenuManager.getInstance().resumeMenu(
				1);
		// Without Product.mx, the delete button fades in over 200 ms and is set VISIBLE when the
		// fade ends.
		if (!Product.mx.isEnable()) {
			AnimationHelper.animateAlpha(deleteButton, 0, 1, 200,
					new AnimatorAdapter() {
						@Override
						public final void onAnimationEnd(
								final Animator animation) {
							((View) ((ObjectAnimator) animation).getTarget())
									.setVisibility(View.VISIBLE);
						}
					});
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		this.logger.debug("[onCreateView]");

		View view = inflater.inflate(R.layout.layout_download_center,
				container, false);
		this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		this.tabContainer = (LinearLayout) view.findViewById(R.id.viewpager_tab);
		this.title = (TextView) view.findViewById(R.id.pager_title);

		// Tab order here fixes the order of pages, titles and indicators. The string array needs
		// at least two entries.
		this.pages = new ArrayList<DownloadCenterTab>();
		DownloadCenterTab tab = new DownloadCenterWallpaperFragment();
		tab.setTitle(this.tabNames[0]);
		this.pages.add(tab);
		tab = new DownloadCenterAppFragment();
		tab.setTitle(this.tabNames[1]);
		this.pages.add(tab);

		// one indicator strip per page
		for (int i = 0; i < this.pages.size(); i++) {
			View item = new View(this.getActivity());
			item.setBackgroundColor(this.unselectedColor);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params.setMargins(4, 2, 4, 2);
			this.tabContainer.addView(item, params);
		}

		// The adapter gets the fragment manager that removeFragments later uses to drop the tabs.
		this.adapter = new DownloadPagerAdapter(this.getFragmentManager(),
				this.pages);
		this.viewPager.setAdapter(this.adapter);
		this.viewPager.setOnPageChangeListener(this);

		final Titlebar titlebar = (Titlebar) view
				.findViewById(R.id.download_center_fragment_titlebar);
		// With the leaving-app flag set, the left button finishes the activity through
		// backListener. Otherwise the decoration and the title route to onClick and toggle the
		// menu.
		if (ProviderFactory.getStatusProvider().isLeavingApp()) {
			titlebar.setLeftButtonResouce(
					R.drawable.icon_return_arrow_p,
					getResources().getString(R.string.download_center),
					backListener);
		} else {
			titlebar.setLeftDecorateResouce(R.drawable.icon_menu_left, this);
			titlebar.setLeftTitleButton(
					getResources().getString(R.string.download_center),
					this);
		}

		// The button is added even in mx mode, where updateDeleteButton and onPageSelected leave
		// it untouched.
		this.deleteButton = (ImageView) titlebar.addNewRightButton(
				R.drawable.icon_actionbar_delete_selector, deleteListener);

		return view;
	}

	void updateDeleteButton(final boolean show) {
		// In mx mode the icon is swapped by re-registering deleteListener under the red or the
		// plain drawable. The options menu is then rebuilt by clearing it and calling
		// onPrepareOptionsMenu. Otherwise the ImageView's selected state shows whether editing is
		// on.
		if (Product.mx.isEnable()) {
			final ClickListenerRegistry instance = ClickListenerRegistry
					.getInstance();
			instance.clear();
			if (show) {
				instance.addClickListener(
						R.drawable.icon_actionbar_delete_red, deleteListener);
			} else {
				instance.addClickListener(R.drawable.icon_actionbar_delete,
						deleteListener);
			}
			optionsMenu.clear();
			this.onPrepareOptionsMenu(optionsMenu);
		} else {
			deleteButton.setSelected(show);
		}
	}

	@Override
	public final boolean handleBackRequest() {
		// Returns true when back was handled here: with the leaving-app flag the activity
		// finishes. Otherwise select mode is cancelled if editing, which outside mx mode also
		// requires the delete button to be visible. False leaves back to the caller.
		boolean consumed = false;
		final boolean leaveFlag = ProviderFactory.getStatusProvider().isLeavingApp();
		this.logger.debug("onRequestBack leaveLumoFlag={}", leaveFlag);
		if (leaveFlag) {
			this.getActivity().finish();
			ProviderFactory.getStatusProvider().setLeavingApp(false);
			consumed = true;
		} else if (editing && !Product.mx.isEnable()
				&& deleteButton.getVisibility() == View.VISIBLE) {
			adapter.endSelectMode();
			editing = false;
			updateDeleteButton(false);
			consumed = true;
		} else if (editing && Product.mx.isEnable()) {
			adapter.endSelectMode();
			editing = false;
			updateDeleteButton(false);
			consumed = true;
		}
		return consumed;
	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroyView() {
		this.logger.debug("[onDestroyView]");

		// Tab removal waits 500 ms and is skipped if onDestroy has run meanwhile, because
		// onDestroy removes the tabs itself.
		TaskRunner.getInstance().postToMainDelayed(new Runnable() {
			@Override
			public final void run() {
				if (!destroyed) {
					removeFragments();
				}
			}
		}, 500);
		// Dropped with the view; the next onCreateView builds a fresh adapter.
		this.adapter = null;
		super.onDestroyView();
	}

	@Override
	public void onPageScrollStateChanged(final int position) {
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset,
			final int positionOffsetPixels) {
		// blend the indicator colors of the current and the next page
		final ArgbEvaluator v = new ArgbEvaluator();
		// Example: at positionOffset 0.25 the current strip sits a quarter of the way from
		// selected to unselected color, and the next strip sits a quarter of the way back. At 0
		// the current strip is fully selected.
		final int selected = (Integer) v.evaluate(positionOffset,
				this.selectedColor, this.unselectedColor);
		this.tabContainer.getChildAt(position).setBackgroundColor(selected);

		// The last page has no next strip, so the second blend is skipped.
		if (position + 1 < this.tabNames.length) {
			final int unselected = (Integer) v.evaluate(positionOffset,
					this.unselectedColor, this.selectedColor);
			this.tabContainer.getChildAt(position + 1).setBackgroundColor(
					unselected);
		}
	}

	@Override
	public void onPageSelected(final int position) {
		this.currentPage = position;
		this.title.setText(this.tabNames[position]);
		// The title is updated even when no tab fragment exists at that position; only the
		// item-count check is skipped.
		if (pages.size() <= position) {
			return;
		}
		int existsCount = pages.get(position).getItemCount();

		// In mx mode the title-bar button is not shown or hidden per page.
		if (Product.mx.isEnable()) {
			return;
		}

		// A page with no items fades the visible button out over 200 ms and sets it GONE at the
		// end. A page with items fades a GONE button back in. Other visibility states are left
		// alone.
		if (existsCount <= 0 && deleteButton.getVisibility() == View.VISIBLE) {
			AnimationHelper.animateAlpha(deleteButton, 1, 0, 200,
					new AnimatorAdapter() {
						@Override
						public final void onAnimationEnd(
								final Animator animation) {
							((View) ((ObjectAnimator) animation).getTarget())
									.setVisibility(View.GONE);
						}
					});
		} else if (existsCount > 0
				&& deleteButton.getVisibility() == View.GONE) {
			AnimationHelper.animateAlpha(deleteButton, 0, 1, 200,
					new AnimatorAdapter() {
						@Override
						public final void onAnimationEnd(
								final Animator animation) {
							((View) ((ObjectAnimator) animation).getTarget())
									.setVisibility(View.VISIBLE);
						}
					});
		}
	}

	public final void setCurrentPage(final int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * No-op base listener, so the fades only override onAnimationEnd to set the target view's
	 * visibility.
	 */
	class AnimatorAdapter implements Animator.AnimatorListener {
		@Override
		public void onAnimationStart(final Animator animation) {
		}

		@Override
		public void onAnimationEnd(final Animator animation) {
		}

		@Override
		public void onAnimationCancel(final Animator animation) {
		}

		@Override
		public void onAnimationRepeat(final Animator animation) {

		}
	}

	@Override
	public void onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Keeps the menu so updateDeleteButton can clear and re-prepare it later.
		if (Product.mx.isEnable()) {
			this.optionsMenu = menu;
		}
	}

}
