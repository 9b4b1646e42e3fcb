/*
 * Handles each push message on a TaskRunner thread. When the subclass's isAvailable check passes
 * for the app context, the message goes to the database connection's countMatches. Exceptions from
 * either step are logged and not rethrown.
 */
package app.util;

import android.content.Context;

import com.fenrovel.common.data.simple.local.PushMessageData;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;

public abstract class PushProvider implements PushListener {

    private static Logger logger = LoggerFactory.getLogger(PushProvider.class);

    @Override
    public final void onPushData(final PushMessageData data) {
        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (isAvailable(ProviderFactory.getContext())) {
                        ProviderFactory.getDatabaseProvider().getDbConnection().countMatches(data);
                    }
                } catch (Exception e) {
                    PushProvider.logger.warn("[PushProvider] call ", e);
                }
            }
        });
    }

    /**
     * Evaluated per message on the worker thread; throwing is logged and skips the message.
     */
    public abstract boolean isAvailable(Context context)
            throws Exception;
}
