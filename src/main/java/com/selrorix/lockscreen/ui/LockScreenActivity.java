/*
 * Hosts the lock screen as a thin shell. onCreate fetches a controller from the lock-screen module
 * once, and then each lifecycle, back, key and new-intent callback calls one controller method, or
 * does nothing when there is no controller. The setContentView overloads inflate without a parent
 * and force full-screen layout parameters.
 */
package com.selrorix.lockscreen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenrovel.planting.utils.SelrorixRootActivity;

import app.util.ActivityLifecycle;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PluginHost;

public class LockScreenActivity extends SelrorixRootActivity {
    private Logger logger = LoggerFactory.getLogger(LockScreenActivity.class);

    private ActivityLifecycle lockScreenController;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        logger.info("onCreate {} {}", PluginHost.getLockScreenModule(),
                PluginHost.getLockScreenModule().isExist());
        // Fetched only once; if it is null, every later forward is skipped for the life of the
        // activity.
        lockScreenController = PluginHost.getLockScreenModule().getController();
        if (lockScreenController != null) {
            lockScreenController.onActivityResume(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every callback checks for null, since the module may return no controller.
        if (lockScreenController != null) {
            lockScreenController.onStart();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key does not finish the activity by
        // itself and only the controller reacts.
        if (lockScreenController != null) {
            lockScreenController.onResume2();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lockScreenController != null) {
            lockScreenController.onActivityStop(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lockScreenController != null) {
            lockScreenController.onPause2();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lockScreenController != null) {
            lockScreenController.onActivityPause(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (lockScreenController != null) {
            lockScreenController.onActivityCreate(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lockScreenController != null) {
            lockScreenController.onStop();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (lockScreenController != null) {
            lockScreenController.handleIntent(intent, this);
        }
    }

    @Override
    public void setContentView(int resId) {
        // Inflating with a null parent drops the layout root's parameters, so the View overload
        // below supplies MATCH_PARENT for both dimensions.
        View view = (getLayoutInflater().inflate(resId, null));
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller handles the key first; when it is missing or returns false, the default
        // key handling runs.
        boolean result = lockScreenController != null && lockScreenController.onKeyDown(keyCode);
        if (!result) {
            return super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The controller is only notified; the return value always comes from the default
        // handling.
        if (lockScreenController != null) {
            lockScreenController.onKeyUp(keyCode);
        }
        return super.onKeyUp(keyCode, event);
    }

}
