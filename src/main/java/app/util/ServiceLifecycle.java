/*
 * Hooks taking a service's start intent together with the service, and its destroy.
 */
package app.util;

import android.app.Service;
import android.content.Intent;

/**
 * service lifecycle management
 *
 */
public interface ServiceLifecycle {
    void onDestroy();

    void onStartService(Intent intent, Service service);
}
