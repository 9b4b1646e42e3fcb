/*
 * Drives the lock-screen module. On start it registers the lock-screen event listener, checks
 * whether the system keyguard is secure, and opens the lock-screen activity for a wallpaper id
 * taken from the start intent. A keyguard that is not secure is disabled at once. A secure one is
 * checked again three seconds later through MainHandler, which calls back into
 * handleLockScreenMessage on the main looper. On stop the pending check is cancelled and a
 * re-enable message is queued. While the product flag is set, the entry points do nothing of their
 * own. Unlock requests from other processes are passed to the config object.
 */
package com.selrorix.lockscreen;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.util.function.Product;
import com.selrorix.plugin.card.impl.action.IActionMap;

import app.util.KeyguardUtil;
import app.util.LockScreenExtension;
import app.util.Logger;
import app.util.LoggerFactory;

public class LockScreenProvider extends LockScreenModuleProvider {

    private Logger log = LoggerFactory.getLogger(LockScreenProvider.class);
    private final LockScreenControl lockScreenReceiver = new LockScreenEventListener();
    private LockScreenExtension coverAppHandler = null;
    /**
     * Messages posted here run on the main looper and are forwarded to handleLockScreenMessage.
     */
    private Handler mainHandler = new MainHandler(this, Looper.getMainLooper());

    protected final void handleLockScreenMessage(Message message) {
        // 100: delayed keyguard check, 101: re-enable the system keyguard
        if (message.what == 100) {
            boolean  isSystemKeyguard = KeyguardUtil.isKeyguardSecure(ProviderFactory.getContext());
            log.debug("refreshModuleStatus_isSystemKeyguard={} after 3 second.", isSystemKeyguard);
            // Only a keyguard that is still not secure after the delay is disabled; a secure one
            // is left in place.
            if (!isSystemKeyguard) {
                KeyguardUtil.disableKeyguard(ProviderFactory.getContext());
            }
        } else if (message.what == 101) {
            log.debug("MSG_REENABLE_KEYGUARD");
            KeyguardUtil.reenableKeyguard();
        }
    }

    @Override
    protected void onStart(Intent intent) {
        super.onStart(intent);
        if (!Product.lenovo.isEnable()) {
            lockScreenReceiver.start(getContext());
            // The keyguard check runs before the activity opens, and setOption below runs the same
            // check again when a paper_id is present.
            scheduleKeyguardCheck();
            String paperId = intent.getStringExtra("paper_id");
            if (paperId != null) {
                setOption(paperId, false);
            }
            log.debug("LockScreenProvider on start");
        }
    }

    /**
     * Disables a keyguard that is not secure immediately; a secure one gets a second look after
     * 3000 ms, when message 100 reaches handleLockScreenMessage.
     */
    private void scheduleKeyguardCheck() {
        boolean isSystemKeyguard = KeyguardUtil.isKeyguardSecure(ProviderFactory.getContext());
        log.debug("isSystemKeyguard={}", isSystemKeyguard);
        if (!isSystemKeyguard) {
            KeyguardUtil.disableKeyguard(ProviderFactory.getContext());
        } else {
            Message message = Message.obtain(mainHandler, 100);
            mainHandler.sendMessageDelayed(message, 3000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!Product.lenovo.isEnable()) {
            lockScreenReceiver.stop(ProviderFactory.getContext());
            // Pending delayed checks are removed first, so a late message 100 cannot disable the
            // keyguard after the re-enable message 101 has run on the same handler.
            mainHandler.removeMessages(100);
            Message message = Message.obtain(mainHandler, 101);
            mainHandler.sendMessage(message);
            log.info("onStop");
        }
    }

    @Override
    public final void setOption(String paperId, boolean fromMyWallpaper) {
        if (!Product.lenovo.isEnable()) {
            if (!fromMyWallpaper) {
                scheduleKeyguardCheck();
            }
            log.debug("[selrorix openLockScreenActivity] paper_id:{}", paperId);
            Intent intent = new Intent();
            intent.putExtra("paper_id", paperId);
            intent.putExtra("operation", "open_activity");
            intent.setClassName(this.getContext(), getSessionId());
            intent.addCategory("com.selrorix.intent.category.PREVIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(ProviderFactory.getContext().getPackageName());
            IntentUtils.startPackageActivity(intent);
            log.debug("[selrorix servcie] [lock screen activity start]");
        }
    }

    @Override
    public final String getSessionId() {
        // Picks the activity class name used by setOption; the first name applies only while the
        // product flag is set.
        return Product.lenovo.isEnable()? "com.lenovo.coverapp.MainActivity" : "com.selrorix.lockscreen.ui.LockScreenActivity";
    }
    

    @Override
    public final boolean handleIntent2(Intent intent) {
        // Sends an "unlock" sync aimed at the lockscreen process type, which receiveSyncModule
        // handles by calling requestUnlock on the config. The return value only reports whether
        // this process holds a config.
        sendSyncModule(intent, IModuleProvider.MODULE_METHOD.sync_process, IStatusProvider.PROCESS_TYPE.lockscreen, "unlock");
        return getConfig() != null;
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public void receiveSyncModule(Intent intent, String fromPackage, String operation) {
        log.debug("receiveSyncModule_operation={}", operation);
        if (!Product.lenovo.isEnable()) {
            // The action map is applied only in the lockscreen process; in any other process the
            // operation falls through to the superclass.
            if ("push_flash_props_show".equals(operation)
                    && ProviderFactory.getStatusProvider().getProcessType() == IStatusProvider.PROCESS_TYPE.lockscreen) {
                IActionMap actionMap = (IActionMap) intent.getParcelableExtra("action_map");
                ProviderFactory.getNotificationProvider().mapActions(actionMap);
                return;
            } else if ("unlock".equals(operation)) {
                String activityName = ProviderFactory.getStatusProvider().getCurrentActivityName();
                if (getConfig() != null) {
                    log.warn("[unlock()] [LockScreenActivity is not null!]" + activityName);
                    getConfig().requestUnlock(intent);
                } else {
                    log.warn("[unlock()] [LockScreenActivity is null!]" + activityName);
                }
                return;
            }
        }
        // Reached for unrecognised operations, and for every operation while the product flag is
        // set.
        super.receiveSyncModule(intent, fromPackage, operation);
    }

    @Override
    public final LockScreenExtension getSettings() {
        log.debug("getCoverAppHandler coverAppHandler={}", coverAppHandler != null);
        return coverAppHandler;
    }

}
