/*
 * Shows an alert about resuming on Wi-Fi and stores the answer in the group's resumeOnWifi flag:
 * any button sets it and cancelling clears it, which decides whether onWifiConnected restarts an
 * apk or wallpaper group.
 */
package com.fenrovel.component.download;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DialogCallback;
import com.fenrovel.component.provider.impl.ListViewHelper;
import com.selrorix.R;

final class ResumeDownloadTask implements Runnable{
	final DownloadTaskGroup group;
	
	ResumeDownloadTask(DownloadTaskGroup group){
		this.group = group;
	}
	
	@Override
	public final void run() {
		ListViewHelper listViewHelper = ProviderFactory.getAlertProvider().getAlertConfig(); 
		listViewHelper.setEmptyVisible(true);
		listViewHelper.setSelectedIndex(2);
		listViewHelper.setItemText(2, ProviderFactory.getContext().getString(R.string.ok));
		listViewHelper.addItems(new String[]{ProviderFactory.getContext().getString(R.string.download_tips_auto_resume)});
		
		ProviderFactory.getAlertProvider().showAlert(0, listViewHelper, false, new DialogCallback() {
			
			@Override
			public void onCancel() {
				group.resumeOnWifi = false;
			}
			
			@Override
			public void onButtonClick(int index) {
				group.resumeOnWifi = true;
			}
		});
	}
}
