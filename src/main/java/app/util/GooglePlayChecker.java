/*
 * Decides whether to invite the user to open this app's Play Store page. open() stops at once if
 * the PetSysStatusPreference flag records an earlier visit. Otherwise it requires the Play Store
 * package to be installed (isOpen), a Google account to exist (isClosed) and the channel id to
 * pass a numeric check. Only then does it hand off to GooglePlayPrompt. The flag is set not here
 * but by the prompt's listener.
 */
package app.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageInfo;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.SessionState;

import java.util.List;

public final class GooglePlayChecker implements SessionState {
  private static Logger LOG = LoggerFactory.getLogger(GooglePlayChecker.class);
  
  /**
   * synchronized, so concurrent callers run the checks one at a time.
   */
  @Override
  public final synchronized void open() {
    boolean isOpen = false;
    boolean hasVisited = PetSysStatusPreference.getInstance().isGooglePlayJump();
    if (hasVisited) {
      LOG.warn("has Visited GooglePlay,can't visit again");
    } else {
      LOG.info("hasn't Visited GooglePlay,frist visit");
      boolean isValideChannelId = false;
      // && short-circuits, so the account lookup in isClosed runs only when the Play Store is
      // installed.
      isOpen = isOpen() && isClosed();
      if (isOpen) {
        long channelId = ProviderFactory.getStatusProvider().getChannel();
        // channel id must be at least 5000000000000000 and end in 1008
        isValideChannelId = channelId >= 5000000000000000L && channelId % 10000L == 1008;
        // For example 5000000000011008 passes, 4999999999991008 fails the lower bound, and
        // 5000000000011009 fails the remainder test (1009).
        if (isValideChannelId) {
          LOG.info("channelId is OK,id= " + channelId);
        } else {
          LOG.warn("channelId is worng!! id= " + channelId);
        }
      }
      // isValideChannelId is still false when the install or account check failed, so this
      // combines all three checks.
      isOpen = isOpen && isValideChannelId;
      if (isOpen) {
        LOG.info("starting to jump");
        // GooglePlayPrompt binds its handler to the context's main looper, so open() may be called
        // from any thread.
        GooglePlayPrompt prompt = new GooglePlayPrompt(ProviderFactory.getContext());
        prompt.showDialog();
      }
    }
  }
  
  @Override
  public final boolean isOpen() {
    // Linear scan over every installed package; flags 0 asks for no extra package details.
    List<PackageInfo> packages = ProviderFactory.getContext().getPackageManager().getInstalledPackages(0);
    boolean isInstalled = false;
    for (PackageInfo info : packages) {
      if (info.packageName.equals("com.android.vending")) {
        isInstalled = true;
        break;
      }
    }
    
    if (isInstalled) {
      LOG.info("GooglePlay Installed!!");
    } else {
      LOG.error("GooglePlay isn't Installed");
    }
    return isInstalled;
  }
  
  /**
   * True when at least one account of type "com.google" exists; any exception from the lookup is
   * logged and counted as no account.
   */
  @Override
  public final boolean isClosed() {
    boolean hasAccount = false;
    try {
      AccountManager accountManager = AccountManager.get(ProviderFactory.getContext());
      String typeGoogle = "com.google";
      Account[] accounts = accountManager.getAccountsByType(typeGoogle);
      if (accounts.length > 0) {
        LOG.info("check account of Google,OK");
        hasAccount = true;
      } else {
        LOG.error("GooglePlay has't account of Google");
      }
    } catch (java.lang.Exception e) {
      LOG.error("GooglePlay has't account of Google");
    }
    return hasAccount;
  }
}
