/*
 * Settings screen with four entries: wallpaper update, lock screen, feedback and about. Entry
 * clicks go to onClick, which opens the matching settings page by name through FragmentNavigator.
 * onCreateView also fills in the version name and auto-update status and prepares the note sync
 * controller. The title bar's icon and title use SettingItemListener to toggle menu 1, which
 * onResume resumes and onPause pauses.
 */
package app.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.BaseFragment;
import com.selrorix.R;
import com.selrorix.homepage.FragmentNavigator;
import com.selrorix.homepage.view.Titlebar;

public class SettingFragment extends BaseFragment implements View.OnClickListener{
	private LinearLayout adviceItem;
	private LinearLayout wallpaperUpdateItem;
	private LinearLayout aboutItem;
	private LinearLayout lockScreenItem;
	private TextView aboutStatus;
	private TextView wallpaperUpdateStatus;
	private Titlebar titlebar;
	private static Logger logger = LoggerFactory.getLogger(SettingFragment.class);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logger.info("[onCreateView(...)]");
		View view=inflater.inflate(R.layout.layout_setting_fragment, container,false);
		titlebar=(Titlebar) view.findViewById(R.id.setting_fragment_title_bar);
		titlebar.setBackgroundColor(this.getResources().getColor(R.color.title_bar_background_colcor));
		// The left icon and the title share one listener, so either one toggles menu 1.
		titlebar.setLeftDecorateResouce(R.drawable.icon_menu_left,this.itemListener);
		titlebar.setLeftTitleButton(this.getResources().getString(R.string.setting),this.itemListener);
		wallpaperUpdateItem = (LinearLayout)view.findViewById(R.id.wallpaper_update_setting);
		lockScreenItem = (LinearLayout)view.findViewById(R.id.lockscreen_setting);
		adviceItem = (LinearLayout)view.findViewById(R.id.advice_feedback);
		aboutItem = (LinearLayout)view.findViewById(R.id.about_selrorix);
		wallpaperUpdateStatus = (TextView)view.findViewById(R.id.wallpaper_update_setting_status);
		aboutStatus = (TextView)view.findViewById(R.id.about_selrorix_status);
		
		wallpaperUpdateItem.setOnClickListener(this);
		lockScreenItem.setOnClickListener(this);
		adviceItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		// The about entry shows the app's version name from the status provider.
		aboutStatus.setText(ProviderFactory.getStatusProvider().getVersionName());
		refreshUpdateStatus();
		// prepare is called only when the controller is not already preparing; the notify callback
		// is cleared every time the view is built.
		NoteManager.NoteSyncController noteSync = NoteManager.getSync();
		if(!noteSync.isPreparing()){
			logger.info("NoteNotificationKit not prepared");
			noteSync.prepare();
		}else{
			logger.info("NoteNotificationKit has prepared");
		}
		noteSync.clearNotifyCallback();
		return view;
	}
	
	private View.OnClickListener itemListener = new SettingItemListener(this);

	@Override
	public void onResume(){
		super.onResume();
		MenuManager.getInstance().resumeMenu(1);
		refreshUpdateStatus();
		};
		
	@Override
	public void onPause(){
		super.onPause();
		MenuManager.getInstance().pauseMenu(1);
		};
	
	@Override
	public final boolean handleBackRequest() {
    return super.handleBackRequest();
  }

	/**
	 * Writes "auto" only when refresh is enabled; otherwise the status text is left as it is.
	 */
	private void refreshUpdateStatus(){
		if (RefreshWallpaperSchedulePreference.getInstance().isRefreshEnabled()) {
			wallpaperUpdateStatus.setText(this.getResources().getString(R.string.auto));
		}
	}
	
	@Override
	public void onClick(View view) {
		// Views are matched by identity against the four stored entries, and any other view is
		// ignored.
		if (view != null) {
			if (view == wallpaperUpdateItem){
				FragmentNavigator.getInstance().goToElseSetting("UpdateSettingFragment");
			}else if (view == lockScreenItem) {
				FragmentNavigator.getInstance().goToElseSetting("LockScreenSettingFragment");
			}else if (view == adviceItem){
				FragmentNavigator.getInstance().goToElseSetting("AdviceFeedbackFragment");
			}else if (view == aboutItem){
				FragmentNavigator.getInstance().goToElseSetting("AboutSelrorixSettingFragment");
			}
		}
	}
}
