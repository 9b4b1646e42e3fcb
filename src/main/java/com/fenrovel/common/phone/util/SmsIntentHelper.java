package com.fenrovel.common.phone.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

/**
 * Builds the intent that opens the messaging app: the default SMS app's launch intent, or the
 * generic mms-sms conversation list when there is none.
 */
public final class SmsIntentHelper {
	public static Intent createSmsIntent(Context context) {
		Intent intent = null;
		String smsPackage = Telephony.Sms.getDefaultSmsPackage(context);
		if (smsPackage != null) {
			intent = context.getPackageManager().getLaunchIntentForPackage(smsPackage);
		}
		if (intent == null) {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.setType("vnd.android-dir/mms-sms");
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
