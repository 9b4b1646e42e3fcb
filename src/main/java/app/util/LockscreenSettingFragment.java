/*
 * Settings screen with four rows: the lockscreen function itself, unlock sound, unlock vibration
 * and user-define unlock. onActivityCreated finds the title bar, rows, checkboxes and labels in
 * the activity's view tree and reads the three sub-settings from LockScreenPreference and
 * UserSettingPreference. onResume reads the function state from the lockscreen provider and calls
 * refreshViews. A row click flips the matching flag, writes it to its store, redraws and logs an
 * on or off UaEvent. refreshViews greys out and disables the three sub-rows while the function is
 * off.
 */
package app.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.BaseFragment;
import com.selrorix.R;
import com.selrorix.homepage.view.Titlebar;

public class LockscreenSettingFragment extends BaseFragment implements View.OnClickListener {
    private static Logger logger = LoggerFactory.getLogger(LockscreenSettingFragment.class);
    private Titlebar titlebar;
    private LinearLayout functionRow;
    private LinearLayout soundRow;
    private LinearLayout vibrationRow;
    private LinearLayout userDefineRow;
    private CheckBox functionCheckBox;
    private CheckBox soundCheckBox;
    private CheckBox vibrationCheckBox;
    private CheckBox userDefineCheckBox;
    /**
     * Local copies of the four settings. onClick flips them and refreshViews draws from them, so
     * each must match its store after every click.
     */
    private boolean functionEnabled;
    private boolean soundEnabled;
    private boolean vibrationEnabled;
    private boolean userDefineEnabled;
    private TextView soundShow;
    private TextView vibrationShow;
    private TextView userDefineShow;
    
    /**
     * Created during field initialisation with this fragment. A click on it calls onBackPressed on
     * the hosting HomePageActivity.
     */
    private View.OnClickListener backListener = new BackButtonListener(this);
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.info("[onCreateView(...)]");
        View rootView = inflater.inflate(R.layout.layout_lockscreen_setting_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every view is looked up through getActivity().findViewById, so these ids must be
        // reachable from the activity's window when onActivityCreated runs.
        titlebar = (Titlebar) getActivity().findViewById(R.id.lockscreen_setting_fragment_title_bar);
        titlebar.setBackgroundColor(getResources().getColor(R.color.title_bar_background_colcor));
        // The back arrow and the title share one listener.
        titlebar.setLeftButtonResouce(R.drawable.icon_return_arrow_p, 
                getResources().getString(R.string.lockscreen_setting),
                backListener);
        functionRow = (LinearLayout) getActivity().findViewById(R.id.lockscreen_function_layout);
        soundRow = (LinearLayout) getActivity().findViewById(R.id.unlock_sound_layout);
        vibrationRow = (LinearLayout) getActivity().findViewById(R.id.unlock_vibration_layout);
        userDefineRow = (LinearLayout) getActivity().findViewById(R.id.user_define_unlock_layout);
        // setOnClickListener makes each row clickable. refreshViews, called from onResume, then
        // sets the sub-rows' clickable state from functionEnabled, so it must run after these
        // calls.
        functionRow.setOnClickListener(this);
        soundRow.setOnClickListener(this);
        vibrationRow.setOnClickListener(this);
        userDefineRow.setOnClickListener(this);
        functionCheckBox = (CheckBox) getActivity().findViewById(R.id.lockscreen_function_checkbox);
        soundCheckBox = (CheckBox) getActivity().findViewById(R.id.unlock_sound_checkbox);
        vibrationCheckBox = (CheckBox) getActivity().findViewById(R.id.unlock_vibration_checkbox);
        userDefineCheckBox = (CheckBox) getActivity().findViewById(R.id.user_define_unlock_checkbox);
        // The three sub-settings are read only here and are not re-read on resume, unlike
        // functionEnabled.
        soundEnabled = LockScreenPreference.getInstance().isPlaySound();
        vibrationEnabled = UserSettingPreference.getInstance().isVibrateEnabled();
        userDefineEnabled = LockScreenPreference.getInstance().isUserDefineUnlock();
        soundShow = (TextView) getActivity().findViewById(R.id.unlock_sound_show);
        vibrationShow = (TextView) getActivity().findViewById(R.id.unlock_vibration_show);
        userDefineShow = (TextView) getActivity().findViewById(R.id.user_define_unlock_show);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The function state is re-read from the provider on every resume and then drawn.
        // refreshViews relies on the views found in onActivityCreated, so onActivityCreated must
        // have run before this point.
        functionEnabled = ProviderFactory.getLockscreenProvider().isEnable();
        refreshViews();
    }
    
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked row's id, and any other id is ignored.
        if (v != null) {
            int id = v.getId();
            if (id == R.id.lockscreen_function_layout) {
                // The local flag is flipped first, then the provider is updated. Enabling calls
                // startSession, and disabling reports the new state through
                // refreshModuleStatus(false).
                functionEnabled = !functionEnabled;
                IUaMap map;
                if (functionEnabled) {
                    ProviderFactory.getLockscreenProvider().startSession();
                    map = UaTracker.creatUaMap().append("ua_action", "on");
                } else {
                    ProviderFactory.getLockscreenProvider().refreshModuleStatus(functionEnabled);
                    map = UaTracker.creatUaMap().append("ua_action", "off");
                }
                // Redrawn before logging, so the sub-rows switch their clickable state at once.
                refreshViews();
                UaTracker.log(UaEvent.setting_lockscreen, map);
            } else if (id == R.id.unlock_sound_layout){
                // Each sub-row follows the same pattern: flip the flag, store it, redraw, then log
                // with ua_action on or off. Sub-rows receive touch clicks only while the function
                // is on, because refreshViews makes them unclickable otherwise.
                soundEnabled = !soundEnabled;
                IUaMap map;
                if (soundEnabled) {
                    LockScreenPreference.getInstance().setPlaySound(true);
                    map = UaTracker.creatUaMap().append("ua_action", "on");
                } else {
                    LockScreenPreference.getInstance().setPlaySound(false);
                    map = UaTracker.creatUaMap().append("ua_action", "off");
                }
                refreshViews();
                UaTracker.log(UaEvent.setting_lockscreen_sound, map);
            } else if (id == R.id.unlock_vibration_layout){
                // Vibration is stored in UserSettingPreference, while sound and user-define unlock
                // are stored in LockScreenPreference.
                vibrationEnabled = !vibrationEnabled;
                IUaMap map;
                if (vibrationEnabled) {
                    UserSettingPreference.getInstance().setVibrateEnabled(true);
                    map = UaTracker.creatUaMap().append("ua_action", "on");
                } else {
                    UserSettingPreference.getInstance().setVibrateEnabled(false);
                    map = UaTracker.creatUaMap().append("ua_action", "off");
                }
                refreshViews();
                UaTracker.log(UaEvent.setting_lockscreen_vibration, map);
            } else if (id == R.id.user_define_unlock_layout){
                userDefineEnabled = !userDefineEnabled;
                IUaMap map;
                if (userDefineEnabled) {
                    LockScreenPreference.getInstance().setUserDefineUnlock(true);
                    map = UaTracker.creatUaMap().append("ua_action", "on");
                } else {
                    LockScreenPreference.getInstance().setUserDefineUnlock(false);
                    map = UaTracker.creatUaMap().append("ua_action", "off");
                }
                refreshViews();
                UaTracker.log(UaEvent.setting_lockscreen_force, map);
            }
        }
    }
    
    /**
     * Draws every row from the four flags. With the function on, the sub-rows are clickable on the
     * selector background and each icon is open or closed by its own flag. With the function off
     * they are unclickable on a flat colour, and a sub-setting that is on gets the reverse closed
     * icon, so it still looks different from one that is off.
     */
    private void refreshViews() {
        // Only the function row uses the checked state; the sub-rows change their button drawable
        // instead.
        functionCheckBox.setChecked(functionEnabled);
        if (functionEnabled) {
            soundRow.setClickable(true);
            vibrationRow.setClickable(true);
            userDefineRow.setClickable(true);
            // setBackgroundDrawable brings back the selector background that setBackgroundColor
            // replaced while the rows were disabled.
            soundRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.settings_page_list_selector));
            vibrationRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.settings_page_list_selector));
            userDefineRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.settings_page_list_selector));
            soundShow.setTextColor(getResources().getColor(R.color.setting_fragment_list_text_clickable));
            vibrationShow.setTextColor(getResources().getColor(R.color.setting_fragment_list_text_clickable));
            userDefineShow.setTextColor(getResources().getColor(R.color.setting_fragment_list_text_clickable));
            if (soundEnabled) {
                soundCheckBox.setButtonDrawable(R.drawable.button_open_set);
            } else {
                soundCheckBox.setButtonDrawable(R.drawable.button_close_set);
            }
            if (vibrationEnabled) {
                vibrationCheckBox.setButtonDrawable(R.drawable.button_open_set);
            } else {
                vibrationCheckBox.setButtonDrawable(R.drawable.button_close_set);
            }
            if (userDefineEnabled) {
                userDefineCheckBox.setButtonDrawable(R.drawable.button_open_set);
            } else {
                userDefineCheckBox.setButtonDrawable(R.drawable.button_close_set);
            }
        } else {
            soundRow.setClickable(false);
            vibrationRow.setClickable(false);
            userDefineRow.setClickable(false);
            soundRow.setBackgroundColor(getResources().getColor(R.color.setting_fragment_list_background_unclickable));
            vibrationRow.setBackgroundColor(getResources().getColor(R.color.setting_fragment_list_background_unclickable));
            userDefineRow.setBackgroundColor(getResources().getColor(R.color.setting_fragment_list_background_unclickable));
            soundShow.setTextColor(getResources().getColor(R.color.setting_fragment_list_text_unclickable));
            vibrationShow.setTextColor(getResources().getColor(R.color.setting_fragment_list_text_unclickable));
            userDefineShow.setTextColor(getResources().getColor(R.color.setting_fragment_list_text_unclickable));
            if (soundEnabled) {
                soundCheckBox.setButtonDrawable(R.drawable.button_close_set_reverse);
            } else {
                soundCheckBox.setButtonDrawable(R.drawable.button_close_set);
            }
            if (vibrationEnabled) {
                vibrationCheckBox.setButtonDrawable(R.drawable.button_close_set_reverse);
            } else {
                vibrationCheckBox.setButtonDrawable(R.drawable.button_close_set);
            }
            if (userDefineEnabled) {
                userDefineCheckBox.setButtonDrawable(R.drawable.button_close_set_reverse);
            } else {
                userDefineCheckBox.setButtonDrawable(R.drawable.button_close_set);
            }
        }
    }
}
