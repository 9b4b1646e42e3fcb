/*
 * Shows the Play Store invitation dialog and records the user's answer. showDialog sends an empty
 * message to ShowHandler, whose looper is the context's main looper, so the alert is configured
 * and shown on the main thread whichever thread called it. The handler fills the alert provider's
 * ListViewHelper with the message, title and texts for items 1 and 4, then registers
 * JumpAlertListener. Confirm (button 1), decline (button 4) and cancel each set the visited flag
 * that GooglePlayChecker reads, so the checker will not show the dialog again.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.AlertEventListener;
import com.fenrovel.component.provider.impl.ListViewHelper;
import com.fenrovel.planting.utils.IntentUtils;
import com.selrorix.R;

class GooglePlayPrompt {
  private static Logger            LOG      = LoggerFactory.getLogger(GooglePlayPrompt.class);
  
  private ShowHandler              handler;
  
  GooglePlayPrompt(Context context) {
    handler = new ShowHandler(context);
  }
  
  final void showDialog() {
    LOG.info("send handler,prepare to show dialog!");
    handler.sendEmptyMessage(0);
  }
  
  /**
   * Maps alert button ids to actions; only ids 1 and 4 are handled, the same indices ShowHandler
   * gives texts, and any other id throws an Error.
   */
  private static class JumpAlertListener implements AlertEventListener {
    private static Logger LOG = LoggerFactory.getLogger(JumpAlertListener.class);
    private Context       context;
    
    public JumpAlertListener(Context context) {
      this.context = context;
    }
    
    @Override
    public final void onButtonClick(int buttonId) {
      switch (buttonId) {
      case 1:{
        LOG.info("confirm to jump!!");
        Intent intent =
          new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + ProviderFactory.getStatusProvider().getPackageName2()));
        // The visit is recorded before the launch, so it still counts when the Play Store activity
        // cannot be started.
        markGooglePlayVisited();
        // The explicit component pins the intent to the Play Store app instead of letting the
        // system choose a handler for the market URI.
        intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.MainActivity"));
        // NEW_TASK is required because the context here is not necessarily an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
          IntentUtils.startActivityAnywhere(intent);
        } catch (ActivityNotFoundException e) {
          LOG.warn("", e);
          IntentUtils.makeToastResource(context, R.string.google_play_please_update, Toast.LENGTH_SHORT).show();
        }
      }
        break;
      case 4:
        LOG.info("cancel jumping by ALERT_BUTTON_NEGATIVE!!");
        markGooglePlayVisited();
        break;
      default:
        throw new Error("AlertEventListener must't catch here");
      }
    }
    
    @Override
    public final void onCancel() {
      markGooglePlayVisited();
      LOG.info("cancel jumping !!");
    }
    
    private static void markGooglePlayVisited() {
      PetSysStatusPreference.getInstance().markGooglePlayJump();
      LOG.info("has Visited GooglePlay,mark this visit");
    }
  }
  
  private static final class ShowHandler extends Handler {
    private Context context;
    
    public ShowHandler(Context context) {
      // Binding to the main looper makes handleMessage run on the UI thread, where the alert is
      // created.
      super(context.getMainLooper());
      this.context = context;
    }
    
    @Override
    public final void handleMessage(Message message) {
      LOG.info("receive msg,handle showing message!");
      ListViewHelper helper = ProviderFactory.getAlertProvider().getAlertConfig();
      helper.setSelectedIndex(5);
      helper.setEmptyVisible(true);
      helper.addItems(new String[] { context.getString(R.string.google_play_message) });
      helper.addItem(context.getString(R.string.google_play_title));
      // Item indices 1 and 4 are the same ids that JumpAlertListener.onButtonClick switches on.
      helper.setItemText(1, context.getString(R.string.google_play_confirm));
      helper.setItemText(4, context.getString(R.string.google_play_cancel));
      AlertEventListener listener = new JumpAlertListener(context);
      LOG.info("[google play] alertDialog show!");
      ProviderFactory.getAlertProvider().showAlert(0, helper, false, listener);
      super.handleMessage(message);
    }
  }
}
