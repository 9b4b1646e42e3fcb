/*
 * Hosts the side menu, a LinearMenuView with entries for home, download center, settings and an
 * optional cash-slide page, and navigates through FragmentNavigator when an entry is clicked. The
 * cash-slide entry is wired, and its views kept, only when the CashSlideProvider exists and is
 * enabled; otherwise it is hidden. While the menu shows, the root view's touch listener hands
 * touches to the menu and consumes them. MenuShowListener restyles the entries on each show. The
 * PageLifecycle methods show, hide, enable or disable the menu once the view exists.
 */
package app.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovel.common.phone.util.TimeUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.BaseFragment;
import com.selrorix.R;
import com.selrorix.homepage.FragmentNavigator;
import com.selrorix.homepage.view.LinearMenuView;

@SuppressLint("InflateParams")
public class HomePageMenuFragment extends
		com.fenrovel.planting.utils.BaseFragment implements View.OnClickListener,
		PageLifecycle {
	Logger logger = LoggerFactory.getLogger(HomePageMenuFragment.class);

	private LinearMenuView menuView;

	/**
	 * Package-visible so MenuShowListener can restyle them. cashIcon and cashText stay null when
	 * the cash-slide provider is absent or disabled.
	 */
	ImageView homeIcon;
	ImageView downloadIcon;
	ImageView settingIcon;
	ImageView cashIcon;
	TextView homeText;
	TextView downloadText;
	TextView settingText;
	TextView cashText;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_home_page_menu, container,
				false);
		menuView = (LinearMenuView) view.findViewById(R.id.left_menu);

		view.findViewById(R.id.item_selrorix_choiceness).setOnClickListener(this);
		view.findViewById(R.id.item_download_manager).setOnClickListener(this);
		view.findViewById(R.id.item_setting).setOnClickListener(this);
		if (ProviderFactory.getCashSlideProvider() != null
				&& ProviderFactory.getCashSlideProvider().isEnable()) {
			view.findViewById(R.id.item_selrorix_cashslide).setOnClickListener(
					this);
			this.cashIcon = (ImageView) view
					.findViewById((R.id.cashslide_img));
			this.cashText = (TextView) view
					.findViewById((R.id.cashslide_text));
		} else {
			view.findViewById(R.id.item_selrorix_cashslide).setVisibility(
					View.GONE);
		}
		this.homeIcon = (ImageView) view.findViewById((R.id.home_img));
		this.homeText = (TextView) view.findViewById((R.id.home_text));

		this.downloadIcon = (ImageView) view.findViewById((R.id.download_img));
		this.downloadText = (TextView) view
				.findViewById((R.id.download_text));

		this.settingIcon = (ImageView) view.findViewById((R.id.setting_img));
		this.settingText = (TextView) view.findViewById((R.id.setting_text));

		menuView.setShowMenuListener(new MenuShowListener(this));

		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				boolean ret = false;
				// While the menu shows, the menu receives each touch and the touch is consumed. An
				// up or cancel that the menu reports as a click closes it. While hidden, returning
				// false lets the touch pass on.
				if (menuView.isShowing()) {
					ret = true;
					menuView.onTouchEvent(event);
					if (event.getAction() == MotionEvent.ACTION_CANCEL
							|| event.getAction() == MotionEvent.ACTION_UP) {

						if (menuView.isClick()) {
							menuView.hideMenu();
						}
					}
				}

				return ret;
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public final boolean handleBackRequest() {
		boolean consumed = false;
		if (menuView != null && menuView.isShowing()) {
			menuView.hideMenu();
			consumed = true;
		}
		return consumed;
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onClick(final View v) {

		// Clicks that arrive before onCreateView has set menuView are ignored.
		if (menuView == null) {
			return;
		}

		// Each entry navigates, and closes the menu, only when the top fragment is not already its
		// destination. Clicking the current page's entry leaves the menu open. A null top fragment
		// always navigates.
		if (v.getId() == R.id.item_selrorix_choiceness) {
			BaseFragment fragment = FragmentNavigator
					.getInstance().getTopFragment();
			if (fragment == null
					|| !(fragment instanceof DailyWallpaperFragment)) {
				FragmentNavigator
						.getInstance().goToHomePage();
				menuView.hideMenu();
			}
		} else if (v.getId() == R.id.item_download_manager) {
			// Marks a start time so the debug log below reports the elapsed time. The log is
			// written even when no navigation happened.
			TimeUtils.markStart();
			BaseFragment fragment = FragmentNavigator
					.getInstance().getTopFragment();
			if (fragment == null
					|| !(fragment instanceof DownloadCenterFragment)) {
				UaTracker.log(UaEvent.enter_download_center,
						null);
				FragmentNavigator
						.getInstance()
						.goToDownloadCenter((Bundle) null);
				menuView.hideMenu();
			}
			this.logger.debug("[clickGoToDownloadCenterTime:{}]",
					TimeUtils.elapsedSinceMark());
		} else if (v.getId() == R.id.item_setting) {
			BaseFragment fragment = FragmentNavigator
					.getInstance().getTopFragment();
			if (fragment == null
					|| !(fragment instanceof SettingFragment)) {
				UaTracker.log(
						UaEvent.enter_setting_page, null);
				FragmentNavigator.getInstance()
						.goToSetting();
				menuView.hideMenu();
			}
		} else if (v.getId() == R.id.item_selrorix_cashslide) {
			BaseFragment fragment = FragmentNavigator
					.getInstance().getTopFragment();
			// The cash-slide page is matched by comparing the top fragment's class name with the
			// provider's preview path, not by instanceof.
			if ((fragment == null)
					|| (!fragment
							.getClass()
							.getName()
							.equals(ProviderFactory
									.getCashSlideProvider().getPreviewPath()))) {
				UaTracker.log(UaEvent.selrorix_cash,
						null);
				FragmentNavigator.getInstance()
						.goToCashSlide();
				menuView.hideMenu();
			}
		}
	}

	@Override
	public final void onRefresh() {
		if (menuView != null) {
			menuView.showMenu(false);
		}
	}

	@Override
	public final void onReset() {
		if (menuView != null) {
			menuView.hideMenu();
		}
	}

	@Override
	public final boolean isReady() {
		// False before the view exists; otherwise whether the menu is showing.
		return menuView != null ? menuView.isShowing() : false;
	}

	@Override
	public final void disableMenu() {
		if (menuView != null) {
			menuView.setCanShow(false);
		}
	}

	@Override
	public final void enableMenu() {
		if (menuView != null) {
			menuView.setCanShow(true);
		}
	}
}
