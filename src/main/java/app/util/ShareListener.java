/*
 * Share button handler for AboutFragment: it logs a share event, then opens the system chooser
 * with a plain-text send intent whose text comes from TextFormatter filling a placeholder
 * template.
 */
package app.util;

import android.content.Intent;
import android.view.View;

import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.IntentUtils;
import com.selrorix.R;

final class ShareListener implements View.OnClickListener {

    final AboutFragment fragment;

    ShareListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public void onClick(View v) {
         UaTracker.log(UaEvent.setting_share, null);
         Intent sendIntent = new Intent("android.intent.action.SEND");
         sendIntent.setType("text/plain");
         sendIntent.putExtra("android.intent.extra.TEXT", TextFormatter.format("${client.android.to.friend.sms.skill}"));
         // The chooser title is read from this fragment's resources.
         IntentUtils.startActivityFrom(this.fragment.getActivity(), Intent.createChooser(sendIntent, this.fragment.getResources().getString(R.string.share_dialog_title)));
    }
}
