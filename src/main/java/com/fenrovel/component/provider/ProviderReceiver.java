/*
 * Applies sync broadcasts from other processes or packages to the local module they name.
 * handleReceive reads the module, method, package, operation and process extras and resolves the
 * module through ProviderFactory.getProviderByName. It acts only when no valid process is given or
 * the process matches this one's type. sync_status starts or finishes the module or refreshes its
 * flags, and sync_process and sync_package pass the intent to receiveSyncModule. Pid and package
 * checks skip broadcasts this process or package sent. Any exception is logged and swallowed.
 */
package com.fenrovel.component.provider;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;

import app.util.Logger;
import app.util.LoggerFactory;

public class ProviderReceiver extends SelrorixBroadcastReceiver {
    private static final Logger logger = LoggerFactory.getLogger(ProviderReceiver.class);

    @Override
    public final void handleReceive(Context context, Intent intent) {
        // One try covers the whole method, so a failure from an extra, a cast or a module call is
        // logged and the broadcast is dropped.
        try {
            String action = intent.getAction();
            if ("action.com.selrorix.provider.sync".equals(action)) {
                String val = intent.getStringExtra("module");
                String log = intent
                        .getStringExtra("method");
                String pk = intent.getStringExtra("package");
                String refresh = intent.getStringExtra("operation");
                // A null or unknown module name resolves to emptyProvider, so the calls below
                // always have a target.
                IModuleProvider provider = ProviderFactory
                        .getProviderByName(val);
                String val2 = intent.getStringExtra("process");
                // The argument array is built before the logger checks its level, so
                // getProcessType runs even when debug output is off.
                logger.debug("ProviderReceiver method={}, operation={}, process={}",
                        new Object[]{log, refresh, ProviderFactory.getStatusProvider().getProcessType()});
                IStatusProvider.PROCESS_TYPE proc_type = null;
                // An unparseable process value is logged and leaves proc_type null, which the next
                // check treats as every process. So "wallpaper" acts only where getProcessType is
                // wallpaper, while an unknown string acts everywhere.
                if (val2 != null) {
                    try {
                        proc_type = IStatusProvider.PROCESS_TYPE.valueOf(val2);
                    }catch (Exception e){
                        logger.error(e);
                    }
                }
                if(proc_type == null || ProviderFactory.getStatusProvider().getProcessType() == proc_type){
                    if (IModuleProvider.MODULE_METHOD.sync_status.name()
                            .equals(log)) {
                        // A missing pid extra reads as 0. The broadcast is skipped only when the
                        // pid equals this process's own.
                        if(intent.getIntExtra("pid", 0) != ProviderFactory.getStatusProvider().getPid()) {
                            // Operation strings are matched exactly; any other value, or null,
                            // does nothing.
                            if ("startModule".equals(refresh)) {
                                provider.startModule(intent);
                            } else if ("finishModule".equals(refresh)) {
                                provider.finishModule();
                            } else if ("refreshModule".equals(refresh)) {
                                // Each flag is optional, and a missing extra leaves it unchanged.
                                // Note the key is "exist" for the second flag.
                                // Boolean.parseBoolean gives false for anything but a
                                // case-insensitive "true".
                                String enable = intent.getStringExtra("enable");
                                if (enable != null) {
                                    provider.moduleName().setEnable(Boolean.parseBoolean(enable));
                                }
                                String exists = intent.getStringExtra("exist");
                                if (exists != null){
                                    provider.moduleName().setExists(Boolean.parseBoolean(exists));
                                }
                                logger.info("refresh module:{} enable:{} exist:{}", new Object[]{val, enable, exists});
                            }
                        }
                    } else if (IModuleProvider.MODULE_METHOD.sync_process.name()
                            .equals(log)) {
                        if(intent.getIntExtra("pid", 0) != ProviderFactory.getStatusProvider().getPid()) {
                            provider.receiveSyncModule(intent, pk, refresh);
                        }
                    } else if (IModuleProvider.MODULE_METHOD.sync_package.name()
                            .equals(log)) {
                        // Only the package is compared here, not the pid, so every process of the
                        // sending package skips it. A null package extra counts as foreign and is
                        // applied.
                        if(!ProviderFactory.getContext().getPackageName().equals(pk)) {
                            provider.receiveSyncModule(intent, pk, refresh);
                        }
                    }
                }
                // Logged for every sync action, including those no branch acted on.
                logger.info("receive broadcast action:{} module:{} method:{} enable:{} operation:{}",
                        new Object[]{action, val, log, provider.isEnable(), refresh});
            }
        } catch (Exception e) {
            logger.debug("ProviderFactory error");
            logger.error("", e);
        }
    }
}
