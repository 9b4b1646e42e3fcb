/*
 * Callbacks for an activity's create, start, resume, pause and stop steps and its intents, plus
 * key down and up handlers that return a boolean.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

public interface ActivityLifecycle {
    void onActivityCreate(Activity activity);

    void handleIntent(Intent intent, Activity activity);

    boolean onKeyDown(int keyCode);

    void onResume2();

    void onActivityResume(Activity activity);

    boolean onKeyUp(int keyCode);

    void onPause2();

    void onActivityPause(Activity activity);

    void onStop();

    void onActivityStop(Activity activity);

    void onStart();

}
