/*
 * Keeps one shared navigator that switches the host activity's fragment container between the
 * app's screens. Each goTo method looks up or builds a fragment by tag through
 * findOrCreateFragment, sets it up, and in most cases unwinds the back stack with cleanToHome
 * first. It then hands the fragment to gotoFragment, which replaces the container. setActivity
 * must be called before any navigation. Without an activity, lookups return null and the goTo
 * methods do nothing. clearActivity clears the field only for the same activity, so a newer
 * activity's registration survives an older one's teardown.
 */
package com.selrorix.homepage;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.FlagHolder;
import com.fenrovel.planting.utils.BaseFragment;
import com.fenrovel.planting.utils.SelrorixRootActivity;
import com.selrorix.R;

import java.lang.reflect.Field;

import app.util.AboutFragment;
import app.util.DailyWallpaperFragment;
import app.util.DownloadCenterFragment;
import app.util.FeedbackFragment;
import app.util.LockscreenSettingFragment;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PreviewFragment;
import app.util.SecondCategoryFragment;
import app.util.SettingFragment;
import app.util.WallpaperListFragment;
import app.util.WallpaperUpdateSettingFragment;

public final class FragmentNavigator {

	/**
	 * Host activity whose support FragmentManager backs every lookup and transaction. It is null
	 * until setActivity is called and after a matching clearActivity.
	 */
	private SelrorixRootActivity activity;
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static FragmentNavigator instance;
	private Logger logger = null;

	public static FragmentNavigator getInstance() {
		if (instance == null) {
			instance = new FragmentNavigator();
		}

		return instance;
	}

	private FragmentNavigator() {
		logger = LoggerFactory.getLogger("SelrorixFragmentManager");
	}

	public final SelrorixRootActivity getActivity() {
		return activity;
	}

	public final void setActivity(SelrorixRootActivity activity) {
		this.activity = activity;
	}

	/**
	 * Compares by reference, so a call from an activity that was already replaced by a newer one
	 * leaves the newer registration in place.
	 */
	public final void clearActivity(SelrorixRootActivity activity) {
		if (this.activity == activity) {
			this.activity = null;
		}
	}

	/**
	 * The home fragment is shown without a back stack entry and without pop animations, so it
	 * stays as the base layer that the other screens return to.
	 */
	public final void goToHomePage() {
		logger.debug("[goToHomePageFragment]");
		// Unwinds any screen above home before home is looked up by its tag.
		cleanToHome();
		DailyWallpaperFragment fragment = (DailyWallpaperFragment) findOrCreateFragment(
				"HomePageFragment", false);
		if (fragment != null) {
			cleanToHome();
			gotoFragment(fragment, "HomePageFragment", false,
					R.anim.setting_fragment_left_in,
					R.anim.setting_fragment_left_out, 0, 0);
		}
	}

	public final void goToDownloadCenter(Bundle bundle) {
		logger.debug("[goToDownloadCenterFragment]");
		DownloadCenterFragment fragment = (DownloadCenterFragment) findOrCreateFragment(
				"DownloadCenterFragment", false);
		// fragment is checked here as well as below, so a null activity skips the bundle when one
		// is given.
		if (bundle != null && fragment != null) {
			// -1 is the default when the bundle has no index, and it is passed to setCurrentPage
			// unchanged.
			int index = bundle.getInt("index", -1);
			logger.debug("[goToDownloadCenterFragment] [index:{}]", index);
			fragment.setCurrentPage(index);
		}
		if (fragment != null) {
			int inAnim = R.anim.setting_fragment_left_in;
			int outAnim = R.anim.setting_fragment_left_out;
			int popinAnim = R.anim.setting_fragment_right_in;
			int popOutanim = R.anim.setting_fragment_right_out;
			// The stack is unwound first, so the download center sits directly above home and one
			// back press returns there.
			cleanToHome();
			gotoFragment(fragment, "DownloadCenterFragment", true, inAnim,
					outAnim, popinAnim, popOutanim);
		}
	}

	public final void goToCashSlide() {
		logger.debug("[goToSelrorixCashSlideFragment]");
		BaseFragment fragment = findOrCreateFragment("CashSlideFragment",
				false);
		if (fragment != null) {
			int inAnim = R.anim.setting_fragment_left_in;
			int outAnim = R.anim.setting_fragment_left_out;
			int popinAnim = R.anim.setting_fragment_right_in;
			int popOutanim = R.anim.setting_fragment_right_out;
			// As with the download center, the stack is unwound to home before this screen is
			// pushed.
			cleanToHome();
			gotoFragment(fragment, "CashSlideFragment", true, inAnim, outAnim,
					popinAnim, popOutanim);
		}

	}

	public final void goToSetting() {
		logger.debug("[goToSettingFragment]");
		BaseFragment fragment = findOrCreateFragment("SettingFragment", false);
		if (fragment != null) {
			int inAnim = R.anim.setting_fragment_left_in;
			int outAnim = R.anim.setting_fragment_left_out;
			int popinAnim = R.anim.setting_fragment_right_in;
			int popOutanim = R.anim.setting_fragment_right_out;
			cleanToHome();
			gotoFragment(fragment, "SettingFragment", true, inAnim, outAnim,
					popinAnim, popOutanim);
		}
	}

	/**
	 * This method does not call cleanToHome, so the sub-screen stacks on whatever is showing. The
	 * tag must be one that findOrCreateFragment builds, or one already added; otherwise the result
	 * is null and nothing happens.
	 */
	public final void goToElseSetting(String tag) {
		logger.debug("[goToElseSettingFragment]");
		BaseFragment fragment = findOrCreateFragment(tag, false);
		if (fragment != null) {
			gotoFragment(fragment, tag, true,
					R.anim.setting_fragment_left_in,
					R.anim.setting_fragment_left_out,
					R.anim.setting_fragment_right_in,
					R.anim.setting_fragment_right_out);
		}
	}

	/**
	 * An existing PreviewFragment found by tag is reused and pushed again with the new state.
	 * There is no cleanToHome call, so it stacks above the current screen.
	 */
	public final void goToPreview(Bundle bundle) {
		logger.debug("[gotoPreviewFragment]");
		PreviewFragment fragment = (PreviewFragment) findOrCreateFragment(
				"PreviewFragment", false);
		if (fragment != null) {
			fragment.setSavedState(bundle);
			gotoFragment(fragment, "PreviewFragment", true,
					R.anim.setting_fragment_left_in,
					R.anim.setting_fragment_left_out,
					R.anim.setting_fragment_right_in,
					R.anim.setting_fragment_right_out);
		}
	}

	public final void goToSecondCategory(Bundle bundle, Runnable runnable) {
		logger.debug("[goToSecondCategoryFragment] bundle = {}", bundle);
		// The stack is unwound before the new instance is built, so the category screen always
		// sits directly on home.
		cleanToHome();
		SecondCategoryFragment fragment = (SecondCategoryFragment) findOrCreateFragment(
				"SecondLevelCategoryFragment", true);
		// Forced new instance, so setSavedState never lands on a fragment already on the back stack; a
		// null activity gives no fragment and nothing is shown.
		if (fragment == null) {
			return;
		}
		fragment.setSavedState(bundle);
		fragment.setPendingTask(runnable);
		// Enter and exit animations are 0, and only the pop animations are set. gotoFragment still
		// calls setCustomAnimations because the pop values are nonzero.
		gotoFragment(fragment, "SecondLevelCategoryFragment", true, 0, 0,
				R.anim.setting_fragment_right_in,
				R.anim.setting_fragment_right_out);
	}

	/**
	 * param must be non-null because isFromCategory is written into it before the fragment is
	 * shown.
	 */
	public final void goToWallpaperList(Bundle param, Runnable runnable,
			boolean isFromCategory) {
		int inAni = 0;
		int outAni = 0;
		// When opened from a category, the stack is unwound to home first. Otherwise the list
		// stacks on the current screen.
		if (isFromCategory) {
			cleanToHome();
		}
		WallpaperListFragment fragment = (WallpaperListFragment) findOrCreateFragment(
				"WallpaperListFragment", true);
		if (fragment == null) {
			return;
		}
		param.putBoolean("isFromCategory", isFromCategory);
		fragment.markPendingRefresh();
		fragment.setSavedState(param);
		fragment.setPostRunnable(runnable);
		// getTopFragment is read before the replace below, so it still returns the screen being
		// left. When that screen is the second-level category and isFromCategory is false, the
		// list hides its edit button.
		if (getTopFragment() != null
				&& getTopFragment() instanceof SecondCategoryFragment
				&& !isFromCategory) {
			fragment.hideEditButton();
		}

		int popinAnim = R.anim.setting_fragment_right_in;
		int popOutanim = R.anim.setting_fragment_right_out;

		// Example: isFromCategory true gives enter and exit 0,0 with only the right-in and
		// right-out pop animations; false adds the left-in and left-out animations as well.
		if (!isFromCategory) {
			inAni = R.anim.setting_fragment_left_in;
			outAni = R.anim.setting_fragment_left_out;
		}
		gotoFragment(fragment, "WallpaperListFragment", true, inAni, outAni,
				popinAnim, popOutanim);
	}

	/**
	 * Never forces a new instance, so an already added fragment with this tag is returned before
	 * any new one is built.
	 */
	public final BaseFragment getFragment(String tag) {
		return findOrCreateFragment(tag, false);
	}

	/**
	 * Unless isForceToCreateNew is set, this returns the fragment already registered under the
	 * tag. Otherwise it builds one for a known tag, and an unknown tag with nothing registered
	 * returns null. Usage events for the four settings sub-screens are logged only when an
	 * instance is built, so reopening an existing one logs nothing.
	 */
	private BaseFragment findOrCreateFragment(String tag,
			boolean isForceToCreateNew) {
		if (activity == null) {
			logger.error("mActivity is null.");
			return null;
		}
		BaseFragment fragment = null;
		FragmentManager fgMgr = activity.getSupportFragmentManager();
		if (!isForceToCreateNew) {
			// The cast assumes every fragment registered under these tags is a BaseFragment.
			fragment = (BaseFragment) fgMgr.findFragmentByTag(tag);
		}
		if (fragment == null) {
			if (tag.equals("PreviewFragment")) {
				fragment = new PreviewFragment();
			} else if (tag.equals("SettingFragment")) {
				fragment = new SettingFragment();
			} else if (tag.equals("DownloadCenterFragment")) {
				fragment = new DownloadCenterFragment();
			} else if (tag.equals("WallpaperListFragment")) {
				fragment = new WallpaperListFragment();
			} else if (tag.equals("HomePageFragment")) {
				fragment = new DailyWallpaperFragment();
			} else if (tag.equals("AboutSelrorixSettingFragment")) {
				fragment = new AboutFragment();
				UaTracker.log(UaEvent.setting_about, null);
			} else if (tag.equals("LockScreenSettingFragment")) {
				fragment = new LockscreenSettingFragment();
				UaTracker.log(UaEvent.setting_unlock_option, null);
			} else if (tag.equals("UpdateSettingFragment")) {
				fragment = new WallpaperUpdateSettingFragment();
				UaTracker.log(UaEvent.setting_wp_update_open, null);
			} else if (tag.equals("AdviceFeedbackFragment")) {
				fragment = new FeedbackFragment();
				UaTracker.log(UaEvent.setting_feedback, null);
			} else if (tag.equals("CashSlideFragment")) {
				// This screen is supplied by the cash slide provider instead of being constructed
				// here.
				fragment = ProviderFactory.getCashSlideProvider().getPreviewSize();
			} else if (tag.equals("SecondLevelCategoryFragment")) {
				fragment = new SecondCategoryFragment();
			}
		}
		return fragment;
	}

	/**
	 * Needs a non-null activity. Callers reach this only after findOrCreateFragment returned a
	 * fragment, which in turn required the activity.
	 */
	private void gotoFragment(BaseFragment selrorixFragment, String tag,
			boolean addBackToStack, int inAnim, int outAnim, int popinAnim,
			int popoutAnim) {
		logger.debug(
				"gotoFragment fragment = {},"
						+ "tag = {},addBackToStack = {}", selrorixFragment, tag,
				addBackToStack);

		FragmentManager fgMgr = activity.getSupportFragmentManager();
		fgMgr.findFragmentById(R.id.fragment_container);
		FragmentTransaction transaction = fgMgr.beginTransaction();
		// When all four values are 0, setCustomAnimations is skipped and the transaction keeps its
		// default transitions.
		if (inAnim != 0 || outAnim != 0 || popinAnim != 0 || popoutAnim != 0) {
			transaction.setCustomAnimations(inAnim, outAnim, popinAnim,
					popoutAnim);
		}
		// replace removes whatever occupies the container and registers the new fragment under the
		// tag, so later findFragmentByTag calls can reuse it.
		transaction.replace(R.id.fragment_container, selrorixFragment, tag);
		if (addBackToStack) {
			// Entries pushed here carry no back stack name.
			transaction.addToBackStack(null);
		}
		// commit only schedules the transaction, so getTopFragment called right after still
		// returns the previous fragment.
		transaction.commit();

	}

	/**
	 * Returns the fragment that currently occupies the container. It returns null when no activity
	 * is set or the container is empty.
	 */
	public final BaseFragment getTopFragment() {
		if (activity == null) {
			return null;
		}

		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		BaseFragment top_fragment = (BaseFragment) fragmentManager
				.findFragmentById(R.id.fragment_container);

		logger.debug("[top_fragment]=[{}]", top_fragment);
		return top_fragment;
	}

	/**
	 * The top fragment decides whether the back press is consumed, and its answer is passed back
	 * to the caller. An activity and a top fragment must both exist.
	 */
	public final boolean onBackPressed() {
		logger.debug("[onBackPressed]");
		return getTopFragment().handleBackRequest();
	}

	/**
	 * When the top fragment is neither missing nor the home fragment, this pops synchronously back
	 * to the entry named HOME_TAG. With flag 0 the pop is not inclusive, so that entry is kept.
	 */
	private void cleanToHome() {
		BaseFragment topFragment = getTopFragment();
		if (null != topFragment && !(topFragment instanceof DailyWallpaperFragment)) {
			logger.debug("[cleanToHome]");
			FragmentManager fgMgr = activity.getSupportFragmentManager();
			// clear the saved-state flag so the back stack can be popped
			try {
				// The field is looked up on the manager's runtime class. If the lookup or the
				// write fails, the stack trace is printed and the pop below is still attempted.
				Field stateField = fgMgr.getClass().getDeclaredField(
						"mStateSaved");
				stateField.setAccessible(true);
				stateField.set(fgMgr, false);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// FlagHolder is enabled only around the synchronous pop, so code that reads it while
			// fragments are being torn down sees true.
			FlagHolder.setEnabled(true);
			fgMgr.popBackStackImmediate("HOME_TAG", 0);
			FlagHolder.setEnabled(false);
		}

	}
}
