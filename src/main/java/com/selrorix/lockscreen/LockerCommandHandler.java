/*
 * Handles each start command of a service that hosts lock-screen modules. The first command runs
 * the daemon check and starts the daemon, and stops the service if the check fails. A daemon
 * restart or a null intent restarts every module marked enabled in LockerServicePreference.
 * Otherwise the "module" and "operation" extras start or stop one module. The running set and the
 * enabled flags are kept in step, the service stops itself once the set is empty, and onDestroy
 * finishes whatever is still recorded.
 */
package com.selrorix.lockscreen;

import android.app.Service;
import android.content.Intent;

import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IModuleProvider.MODULE_NAME;
import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.service.daemon.LockScreenDaemon;

import java.util.HashSet;

import app.util.LockerServicePreference;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.ServiceLifecycle;

public class LockerCommandHandler implements ServiceLifecycle {
    private static Logger log = LoggerFactory.getLogger(LockerCommandHandler.class);
    private HashSet<MODULE_NAME> runningModules = new HashSet<MODULE_NAME>();
    private Service service;
    private boolean daemonStarted = false;

    @Override
    public void onStartService(Intent intent, Service service) {
        this.service = service;
        // A null intent is handled like a daemon start below: both restore the enabled modules.
        boolean isDaemon = (intent != null ? intent.getBooleanExtra("isDaemon", false) : false);
        // The daemon check runs only on the first command after creation or after onDestroy; later
        // commands skip it.
        if (daemonStarted == false) {
            if (!LockScreenDaemon.getInstance().daemonCheck(service, isDaemon)) {
                service.stopSelf();
                return;
            }
            LockScreenDaemon.getInstance().startDaemon(service, getClass().getName());
            daemonStarted = true;
        }

        log.debug("handleCommand[begin]");
        if (isDaemon || intent == null) {
            log.info("system restart LockerService");
            IModuleProvider provider = null;
            for (String actionName : LockerServicePreference.getInstance().getAll().keySet()) {
                MODULE_NAME key = MODULE_NAME.valueOfDefault(actionName);
                if (LockerServicePreference.getInstance().isModuleEnabled(key)) {
                    provider = ProviderFactory.getProvider(key);
                    provider.startModule(null);
                    recordModuleStarted(key);
                }
            }
        } else {
            MODULE_NAME key = MODULE_NAME.valueOfDefault(intent.getStringExtra("module"));
            String action = intent.getStringExtra("operation");
            IModuleProvider provider = ProviderFactory.getProvider(key);
            log.info("name:{} operation:{}", key, action);
            // A module name with no provider is only logged, and no running state or preference
            // changes.
            if (provider != null) {
                if ("start_provider".equals(action)) {
                    provider.startModule(intent);
                    recordModuleStarted(key);
                } else if ("stop_provider".equals(action)) {
                    provider.finishModule();
                    // Stopping clears both the running set and the enabled flag, so the module is
                    // not restored on the next restart command.
                    runningModules.remove(key);
                    LockerServicePreference.getInstance().setModuleEnabled(key, false);
                } else {
                    log.warn("handleCommand[action do noting]");
                }
            } else {
                log.warn("handleCommand[provider==null]");
            }
        }
        log.info("taskSet size:{}", runningModules.size());
        // Checked after every command, so stopping the last module, or a restart with nothing
        // enabled, ends the service.
        if (runningModules.isEmpty()) {
            log.debug("stopSelf");
            service.stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // The service field is stored in onStartService and passed to stopDaemon here.
        LockScreenDaemon.getInstance().stopDaemon(service, false);
        daemonStarted = false;
        IModuleProvider provider = null;
        // Enabled flags in the preference are left as they are here, so a later restart command
        // starts these modules again.
        for (MODULE_NAME type : runningModules) {
            provider = ProviderFactory.getProvider(type);
            if (provider != null) {
                provider.finishModule();
            }
        }
    }

    /**
     * Runs after each successful start. Starting the same module twice keeps one set entry, and
     * the enabled flag is persisted for the restart path.
     */
    private void recordModuleStarted(MODULE_NAME moduleName) {
        runningModules.add(moduleName);
        LockerServicePreference.getInstance().setModuleEnabled(moduleName, true);
    }

}
