/*
 * Clears the status provider's cache when external storage is mounted, removed or shared, logging
 * each action with the mount state read before any clear. Other actions are only logged.
 */
package com.selrorix.receiver;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;

import app.util.Logger;
import app.util.LoggerFactory;

public class SdcardReceiver extends SelrorixBroadcastReceiver {
  private static Logger log = LoggerFactory.getLogger(SdcardReceiver.class);

  @Override
  public final void handleReceive(Context context, Intent intent) {
    String action = intent.getAction();
    log.info("action:{} isSDCardMounted:{}", action, Boolean.valueOf(ProviderFactory.getStatusProvider().isSdcardMounted()));
    // Mounting and removal or sharing take the same step, since either change makes the cached
    // storage status stale.
    if ("android.intent.action.MEDIA_MOUNTED".equals(action)) {
      ProviderFactory.getStatusProvider().clearCache();
    } else if (("android.intent.action.MEDIA_REMOVED".equals(action)) || ("android.intent.action.MEDIA_SHARED".equals(action))) {
      ProviderFactory.getStatusProvider().clearCache();
    }
  }
}
