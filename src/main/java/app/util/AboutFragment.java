package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.BaseFragment;
import com.fenrovel.planting.utils.IntentUtils;
import com.selrorix.R;
import com.selrorix.homepage.CopyrightActivity;
import com.selrorix.homepage.view.Titlebar;

public class AboutFragment extends BaseFragment  implements View.OnClickListener {
	private static Logger logger = LoggerFactory.getLogger(AboutFragment.class);
	private Titlebar titleBar;
	private LinearLayout updateLayout 						= 			null;
	private LinearLayout copyrightLayout 					= 			null;
	private TextView statusText								=			null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_about_selrorix_fragment,
				container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle activityCreated) {
		super.onActivityCreated(activityCreated);
		titleBar = (Titlebar) getActivity().findViewById(R.id.about_selrorix_fragment_title_bar);
		titleBar.setBackgroundColor(getResources().getColor(
				R.color.title_bar_background_colcor));
		titleBar.setLeftButtonResouce(R.drawable.icon_return_arrow_p,getResources().getString(R.string.about_selrorix),backListener);
		titleBar.addNewRightButton(R.drawable.icon_setting_share, shareListener);
		
		updateLayout 							= 			(LinearLayout)getActivity().findViewById(R.id.about_selrorix_check_for_update_layout);
		copyrightLayout							=			(LinearLayout)getActivity().findViewById(R.id.about_selrorix_copyright_layout);
		statusText								=			(TextView)getActivity().findViewById(R.id.check_for_update_status_show);
		
		updateLayout.setOnClickListener(this);
		copyrightLayout.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so the label follows the current version name, shown with a leading
		// "v".
		statusText.setText("v"+ProviderFactory.getStatusProvider().getVersionName());
	}
	
	private View.OnClickListener shareListener = new ShareListener(this);
	
	private View.OnClickListener backListener = new BackListener(this);
	
	@Override
	public void onClick(View v) {
		// A null view is ignored, and any id other than the two rows does nothing.
		if (v == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.about_selrorix_check_for_update_layout) {
			UaTracker.log(UaEvent.setting_check_update, null);
			logger.info("manualUpdate");
			ProviderFactory.getUpdateProvider().startManualUpdate();
		} else if (id == R.id.about_selrorix_copyright_layout) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), CopyrightActivity.class);
			IntentUtils.startPackageActivityFrom(getActivity(), intent);
		}

	}
}
