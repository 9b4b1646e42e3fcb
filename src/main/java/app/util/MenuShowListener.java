/*
 * On each show of the side menu, resets every entry of the given HomePageMenuFragment to its
 * normal icon and menu_text color list. It then highlights the entry matching the fragment on top
 * of FragmentNavigator. The fragment's icon and text fields must already have been set by its
 * onCreateView. The cash-slide pair is reset only when the provider exists and is enabled.
 */
package app.util;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.BaseFragment;
import com.selrorix.R;
import com.selrorix.homepage.FragmentNavigator;
import com.selrorix.homepage.view.LinearMenuView;

final class MenuShowListener implements LinearMenuView.ShowMenuListener {
	final HomePageMenuFragment fragment;

	MenuShowListener(final HomePageMenuFragment instance) {
		fragment = instance;
	}

	@Override
	public final void onShow() {
		fragment.logger.info("[onMenuShow]");

		fragment.homeIcon
				.setImageResource(R.drawable.icon_home_01d);
		fragment.homeText.setTextColor(fragment.getResources()
				.getColorStateList(R.drawable.menu_text));
		fragment.downloadIcon
				.setImageResource(R.drawable.icon_home_03d);
		fragment.downloadText.setTextColor(fragment
				.getResources().getColorStateList(
						R.drawable.menu_text));
		fragment.settingIcon
				.setImageResource(R.drawable.icon_home_04d);
		fragment.settingText.setTextColor(fragment
				.getResources().getColorStateList(
						R.drawable.menu_text));
		if (ProviderFactory.getCashSlideProvider() != null
				&& ProviderFactory.getCashSlideProvider().isEnable()) {
			fragment.cashIcon
					.setImageResource(R.drawable.icon_home_05d);
			fragment.cashText
					.setTextColor(fragment
							.getResources()
							.getColorStateList(
									R.drawable.menu_text));
		}

		// highlight the entry of the fragment currently on top
		BaseFragment fragment = FragmentNavigator.getInstance()
				.getTopFragment();
		// A null top fragment counts as the home page. The local fragment shadows the field, so
		// the menu's own views are reached through this.fragment.
		if (fragment == null
				|| fragment instanceof DailyWallpaperFragment) {
			this.fragment.homeIcon
					.setImageResource(R.drawable.icon_home_01_press);
			this.fragment.homeText.setTextColor(this.fragment
					.getResources().getColor(
							R.color.home_menu_text_color_press));
		} else if (fragment instanceof DownloadCenterFragment) {
			this.fragment.downloadIcon
					.setImageResource(R.drawable.icon_home_03_press);
			this.fragment.downloadText.setTextColor(this.fragment
					.getResources().getColor(
							R.color.home_menu_text_color_press));
		} else if (fragment instanceof SettingFragment) {
			this.fragment.settingIcon
					.setImageResource(R.drawable.icon_home_04_press);
			this.fragment.settingText.setTextColor(this.fragment
					.getResources().getColor(
							R.color.home_menu_text_color_press));
		} else if (ProviderFactory.getCashSlideProvider() != null
				&& fragment
				.getClass()
				.getName()
				.equals(ProviderFactory
						.getCashSlideProvider().getPreviewPath())) {
			// The cash-slide page is recognised by its class name equalling the provider's preview
			// path.
			this.fragment.cashIcon
					.setImageResource(R.drawable.icon_home_05_press);
			this.fragment.cashText
					.setTextColor(this.fragment
							.getResources()
							.getColor(
									R.color.home_menu_text_color_press));
		} else {
			// Any other top fragment gets the plain home entry, the same look the reset above
			// already gave it, so nothing is highlighted.
			this.fragment.homeIcon
					.setImageResource(R.drawable.icon_home_01d);
			this.fragment.homeText.setTextColor(this.fragment
					.getResources().getColorStateList(
							R.drawable.menu_text));
		}
	}
}
