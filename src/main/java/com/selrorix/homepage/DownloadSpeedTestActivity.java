/*
 * A two-tab screen that queues download speed tests: wallpapers read from the database provider in
 * one tab, and a fixed list of APK links in the other. Each tab pairs a spinner of pending choices
 * with a list backed by its own DownloadSpeedTestAdapter. A start button turns the selected choice
 * into a SpeedTestTask, hands it to that tab's adapter, and removes the choice from the spinner's
 * backing list so it can't be queued twice. On destroy, both adapters have removeAllTask called
 * and the app's process is ended.
 */
package com.selrorix.homepage;

import android.app.TabActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;
import com.selrorix.homepage.adapter.DownloadSpeedTestAdapter;

import java.util.ArrayList;
import java.util.List;

public class DownloadSpeedTestActivity extends TabActivity {
	private Spinner wallpaperSpinner;
	private Spinner apkSpinner;

	private ListView wallpaperListView;
	private ListView apkListView;

	private Button wallpaperStartButton;
	private Button apkStartButton;
	
	private DownloadSpeedTestAdapter wallpaperAdapter;
	private DownloadSpeedTestAdapter apkAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_download_speed_test);
		
		TabHost tabHost = getTabHost();
		
		// Each tab's content is a view inside this layout, found by id; the tag strings only name
		// the tabs.
		tabHost.addTab(tabHost.newTabSpec("wallpaperPage").setIndicator("壁纸下载").setContent(R.id.wallpaperDownload));
		tabHost.addTab(tabHost.newTabSpec("apkPage").setIndicator("APK下载").setContent(R.id.apkDownload));
		
		wallpaperSpinner = (Spinner) findViewById(R.id.wallpaperSpinner);
		// Reads every row the provider's reader returns. From each row only columns 0 and 3 are
		// used.
		Cursor cursor = ProviderFactory.getDatabaseProvider().getDbReader().queryAll();
		final List<String> wallpaperItems = new ArrayList<String>();
		while (cursor.moveToNext()) {
			// Keeps a row only when column 3 is 1 to 5 characters long. The spinner entry is
			// column 0, a space, then column 3.
			if (cursor.getString(3).length() > 0 && cursor.getString(3).length() < 6) {
				wallpaperItems.add(cursor.getString(0) + " " + cursor.getString(3));
			}
		}
		final ArrayAdapter<String> wallpaperSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, wallpaperItems);
		wallpaperSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		wallpaperSpinner.setAdapter(wallpaperSpinnerAdapter);
		
		apkSpinner = (Spinner) findViewById(R.id.apkSpinner);
		// apkUrls and apkNames are parallel lists: index i of one belongs with index i of the
		// other, and the spinner shows only the names.
		final List<String> apkUrls = new ArrayList<String>();
		final List<String> apkNames = new ArrayList<String>();
		apkUrls.add("http://app.mi.com/download/66889"); apkNames.add("捕鱼达人");
		apkUrls.add("http://app.mi.com/download/54435"); apkNames.add("怒斩三国");
		apkUrls.add("http://app.mi.com/download/56451"); apkNames.add("攻城掠地");
		apkUrls.add("http://app.mi.com/download/44427"); apkNames.add("舰队大作战");
		apkUrls.add("http://app.mi.com/download/59299"); apkNames.add("丛林战纪");
		apkUrls.add("http://app.mi.com/download/13053"); apkNames.add("二战风云");
		apkUrls.add("http://app.mi.com/download/56251"); apkNames.add("热血神将");
		apkUrls.add("http://app.mi.com/download/49776"); apkNames.add("部落冲突");
		apkUrls.add("http://app.mi.com/download/32036"); apkNames.add("家园");
		apkUrls.add("http://app.mi.com/download/32321"); apkNames.add("战争世界");
		final ArrayAdapter<String> apkSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, apkNames);
		apkSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		apkSpinner.setAdapter(apkSpinnerAdapter);
		
		wallpaperListView = (ListView) findViewById(R.id.wallpaperDownloadList);
		wallpaperAdapter = new DownloadSpeedTestAdapter(this);
		wallpaperListView.setAdapter(wallpaperAdapter);
		
		apkListView = (ListView) findViewById(R.id.apkDownloadList);
		apkAdapter = new DownloadSpeedTestAdapter(this);
		apkListView.setAdapter(apkAdapter);
		
		wallpaperStartButton = (Button) findViewById(R.id.wallpaperDownloadStart);
		wallpaperStartButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With an empty list there is no selection, so the guard keeps getSelectedItem
				// from being used.
				if (wallpaperItems.size() > 0) {
					DownloadSpeedTestAdapter.SpeedTestTask task = new DownloadSpeedTestAdapter.SpeedTestTask();
					task.type = 0; // 0: 壁纸, 1: apk;
					task.name = wallpaperSpinner.getSelectedItem().toString();
					// The URL is the text before the first space, which is column 0. For example,
					// the entry "123 abc" gives url "123" while name keeps "123 abc".
					task.url = wallpaperSpinner.getSelectedItem().toString().split(" ")[0];
					wallpaperAdapter.addNewTask(task);
					int pos = wallpaperSpinner.getSelectedItemPosition();
					// The entry is removed from the list backing the spinner, and the spinner
					// adapter is notified so the choice disappears.
					wallpaperItems.remove(pos);
					wallpaperSpinnerAdapter.notifyDataSetChanged();
				}
			}
		});
		
		apkStartButton = (Button) findViewById(R.id.apkDownloadStart);
		apkStartButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (apkNames.size() > 0) {
					// pos is read once and used to index both lists. Both lists then drop that
					// index, so they stay aligned: picking position 2 queues the third name with
					// the third URL.
					final int pos = apkSpinner.getSelectedItemPosition();
					DownloadSpeedTestAdapter.SpeedTestTask task = new DownloadSpeedTestAdapter.SpeedTestTask();
					task.type = 1; // 0: 壁纸, 1: apk;
					task.name = apkNames.get(pos);
					task.url = apkUrls.get(pos);
					apkAdapter.addNewTask(task);
					apkNames.remove(pos);
					apkUrls.remove(pos);
					apkSpinnerAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		apkAdapter.removeAllTask();
		wallpaperAdapter.removeAllTask();
		// The process ends here, after both adapters have had removeAllTask called.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}

	
}
