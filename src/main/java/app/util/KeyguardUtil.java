/*
 * Disables and re-enables the system keyguard through one KeyguardManager and one KeyguardLock,
 * held in static fields and created on first use. reenableKeyguard does nothing until initKeyguard
 * has created the lock, through either disableKeyguard or isKeyguardSecure. Both toggles are
 * skipped in the main_page process type, and disabling is also skipped when LockScreenUtils
 * reports a secure lock.
 */
package app.util;

import android.app.KeyguardManager;
import android.content.Context;

import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.LockScreenUtils;
import com.selrorix.plugin.module.tools.FenrovelException;

public class KeyguardUtil {
	private static KeyguardManager keyguardManager = null;
	private static KeyguardManager.KeyguardLock keyguardLock = null;
	private static Logger log = LoggerFactory.getLogger(KeyguardUtil.class);
	
	/**
	 * Synchronized so that concurrent first calls create the manager and the lock only once; later
	 * calls reuse them and ignore the context.
	 */
	private synchronized static void initKeyguard(Context context) {
		if (keyguardManager == null) {
			keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			log.debug("we had to get the KM.");
		}
		if (keyguardLock == null) {
			keyguardLock = keyguardManager.newKeyguardLock("SelrorixLocker");
		}
	}
	
	public synchronized static void disableKeyguard(Context context) {

		if (ProviderFactory.getStatusProvider().getProcessType() == IStatusProvider.PROCESS_TYPE.main_page) {
			return;
		}
		
		try {
			if (LockScreenUtils.isSecureLockEnabled(context)) {
				log.info("isSystemKeyguardSecure, so can not disable Keyguard.");
				return;
			}
		} catch (FenrovelException e) {
			log.warn("SystemLevelApiUtil.isSystemKeyguardSecure(context) EXCEPTION");
		}
		initKeyguard(context);
		log.info("disable Keyguard km {} kl {}" , keyguardManager,keyguardLock );
		keyguardLock.reenableKeyguard();
		keyguardLock.disableKeyguard();
	}

	public synchronized static void reenableKeyguard() {
		if (ProviderFactory.getStatusProvider().getProcessType() == IStatusProvider.PROCESS_TYPE.main_page) {
			return;
		}
		
		if (keyguardLock == null) {
			return;
		}
		
		log.info("reenable Keyguard kl {}" , keyguardLock);
		keyguardLock.reenableKeyguard();
		
	}
	
	public static boolean isKeyguardSecure(Context context) {
		initKeyguard(context);

		try {
			// Returns LockScreenUtils.isKeyguardLocked for the shared manager, and false when that
			// call throws.
			return LockScreenUtils.isKeyguardLocked(keyguardManager);
		} catch (FenrovelException e) {
			log.warn("", e);
		}
		return false;
	}
}
