package com.selrorix.integration.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.SelrorixRootActivity;
import com.selrorix.R;

public class MissionActivity extends SelrorixRootActivity {

	private ListView listView;
	private static int itemCount = 5;
	private TextView titleView;
	private ImageView backButton;
	TextView coinCountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission);
		listView = (ListView) findViewById(R.id.mission_listview);
		backButton = (ImageView) findViewById(R.id.titlebar_backbutton);
		coinCountView = (TextView) findViewById(R.id.user_coin_count);
		TaskRunner.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final String count=new StringBuilder().append(ProviderFactory.getUserProvider()
						.getUserPoints()).toString();
				coinCountView.post(new Runnable() {
					@Override
					public void run() {
						coinCountView.setText(count);
					}
				});
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MissionActivity.this.finish();
			}
		});
		titleView = (TextView) findViewById(R.id.titlebar_text);
		titleView.setText(getResources().getString(R.string.task));
		listView.setAdapter(new MissionListAdapter());
	}



	private final class MissionListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemCount;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(MissionActivity.this, R.layout.inc_mission_view, null);
			TextView missionName = (TextView) view.findViewById(R.id.mission_name);
			TextView missionCoin = (TextView) view.findViewById(R.id.mission_coin);
			TextView missionStatus = (TextView) view.findViewById(R.id.mission_status);
			plusGoldFormat = MissionActivity.this.getResources().getString(R.string.plus_gold);
			switch (position) {
				case 0:
					if (!signedIn){
						missionName.setText(MissionActivity.this.getResources().getString(R.string.daily_sign_in));
						missionCoin.setText(String.format(plusGoldFormat,signInCoins));
						missionStatus.setText(MissionActivity.this.getResources().getString(R.string.goto_sign_in));
					}
					break;
				case 1:
					missionName.setText(MissionActivity.this.getResources().getString(R.string.use_wallpaper));
					missionStatus.setText(MissionActivity.this.getResources().getString(R.string.goto_wallpaper_list));
					break;
				case 2:
					missionName.setText(MissionActivity.this.getResources().getString(R.string.wallpaper_duration));
					missionStatus.setText(MissionActivity.this.getResources().getString(R.string.goto_wallpaper_list));
					break;
				case 3:
					missionName.setText(MissionActivity.this.getResources().getString(R.string.account_bound));
					missionCoin.setText(String.format(plusGoldFormat,accountBoundCoins));
					if (accountBound){
						missionStatus.setText(MissionActivity.this.getResources().getString(R.string.mission_completed));
						missionStatus.setTextColor(MissionActivity.this.getResources().getColor(R.color.color_mission_completed));
					}else {
						missionStatus.setText(MissionActivity.this.getResources().getString(R.string.mission_incompleted));
					}
					break;
				case 4:
					missionName.setText(MissionActivity.this.getResources().getString(R.string.spend_gold));
					missionCoin.setText(String.format(plusGoldFormat,spendCoins));
					if (coinsSpent){
						missionStatus.setText(MissionActivity.this.getResources().getString(R.string.mission_completed));
						missionStatus.setTextColor(MissionActivity.this.getResources().getColor(R.color.color_mission_completed));
					}else {
						missionStatus.setText(MissionActivity.this.getResources().getString(R.string.mission_incompleted));
					}
					break;
			}
			return view;
		}
	}

	private String plusGoldFormat;
	private boolean signedIn=false,accountBound=false,coinsSpent=false;
	private String signInCoins="30",accountBoundCoins="50",spendCoins="100";
}
